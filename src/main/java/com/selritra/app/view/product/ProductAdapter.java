/*
 * Feeds a list of products into a RecyclerView grid, one card per item showing a name, a
 * description, an image and a play marker. The adapter owns its own list, which setData replaces
 * and addData extends, along with a last-page flag supplied by the caller. Tapping a card hands
 * ProductSwitchActivity the card's position, the adapter's whole list and that flag, and logs an
 * analytics event. This lets the paged view open on the tapped item and carry on paging from
 * there.
 */
package com.selritra.app.view.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.view.product.detail.ProductSwitchActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setData copies items into it instead of keeping the caller's list, and
     * this same list is the one a click passes on.
     */
    private ArrayList<ProductInfo> data = new ArrayList<>();

    private boolean isLastPage;

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView desc;
        private ImageView play;
        private TextView tvName;

        ViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.img_bg);
            desc = view.findViewById(R.id.tv_desc);
            tvName = view.findViewById(R.id.tv_name);
            play = view.findViewById(R.id.img_play);
        }

        /**
         * Fills one card; position, infos and isLastPage are not used for display, only captured
         * for the click handler.
         */
        void bind(ProductInfo info, int position, ArrayList<ProductInfo> infos,
                  boolean isLastPage) {
            if (info == null) {
                return;
            }

            // INVISIBLE rather than GONE keeps the text's space in the card layout when there is
            // no description.
            if (TextUtils.isEmpty(info.getInfo())) {
                desc.setVisibility(View.INVISIBLE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(info.getInfo());
            }

            if (TextUtils.isEmpty(info.getName())) {
                tvName.setVisibility(View.INVISIBLE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(info.getName());
            }

            // An empty picture URL selects the cover image and shows the play marker; otherwise
            // the picture itself is loaded and the marker is removed.
            if (TextUtils.isEmpty(info.getPicUrl())) {
                Glide.with(desc.getContext())
                        .load(info.getCoverUrl())
                        .into(cover);
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
                Glide.with(desc.getContext())
                        .load(info.getPicUrl())
                        .into(cover);
            }


            // The listener is set again on every bind so it always carries the item now shown. The
            // event's type value depends only on whether a video URL is present, not on which
            // image URL the card loaded.
            itemView.setOnClickListener(v -> {
                ProductSwitchActivity
                        .start(itemView.getContext(), position, infos, isLastPage);
                Analytics.onEvent("chanpin_xiangqing", new Analytics.Param()
                        .setParam("type", !TextUtils.isEmpty(info.getVideoUrl()) ? "视频" : "图片")
                        .setParam("id", info.getId()));
            });
        }
    }

    private Context context;

    ProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A null list empties the adapter rather than keeping old items. The flag is stored before the
     * redraw so binds triggered by it pass the new value.
     */
    public void setData(List<ProductInfo> list, boolean lastPage) {
        isLastPage = lastPage;
        if (list != null) {
            data.clear();
            data.addAll(list);
        } else {
            data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without changing isLastPage, and redraws everything even when the list is null.
     */
    public void addData(List<ProductInfo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Hands the adapter's live list to the holder by reference; ProductSwitchActivity.start
        // then parcels it into the intent.
        holder.bind(data.get(position), position, data, isLastPage);
    }

}
