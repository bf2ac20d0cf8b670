/*
 * Banner adapter for competition pictures: it inflates one rounded-image page per URL and leaves
 * loading the image to a subclass that implements onBindView.
 */
package com.selritra.app.view.competition.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.widget.imageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public abstract class PicAdapter extends BannerAdapter<String, PicAdapter.ViewHolder> {
    public PicAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the banner's RecyclerView attaches the page itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_competition_banner, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused whenever the page is rebound.
            imageView = view.findViewById(R.id.img_cover);
        }
    }
}
