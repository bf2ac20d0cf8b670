/*
 * Binds products into full-height pages for the vertical pager. Each page shows a name, an
 * optional collapsible description over a backdrop, and either a picture or a lazily set-up video
 * player. setData keeps the list it is given, so when the ViewModel later appends to that list,
 * the adapter counts and binds from it. Video players are only prepared here, never started, and
 * each is tagged with its video URL, a fixed tag and its position.
 */
package com.selritra.app.view.product.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.widget.CollapsibleTextView;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ProductSwitchAdapter extends RecyclerView.Adapter<ProductSwitchAdapter.PageViewHolder> {

    private static final String TAG = "ProductSwitchAdapter";
    private List<ProductInfo> data;
    private LayoutInflater layoutInflater;

    public ProductSwitchAdapter(Context context) {
        data = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, not copied. A null argument clears the current list in
     * place, and that list may also be held by the caller.
     */
    public void setData(List<ProductInfo> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageViewHolder(layoutInflater.inflate(R.layout.item_switch_product, parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewRecycled(@NonNull PageViewHolder holder) {
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {

        StandardGSYVideoPlayer videoPlayer;
        ImageView imageProduct;
        OrientationUtils orientationUtils;
        View bg;

        public PageViewHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.video_player);
            imageProduct = itemView.findViewById(R.id.img_product);
            bg = itemView.findViewById(R.id.view_bg);
        }

        public void bind(ProductInfo info, int position) {
            if (info == null) {
                return;
            }
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(info.getName());
            CollapsibleTextView collapsibleTextView = itemView.findViewById(R.id.tv_detail);
            // The backdrop shows whenever there is a name or a description, and is removed only
            // when both are empty.
            if (TextUtils.isEmpty(info.getName()) && TextUtils.isEmpty(info.getInfo())) {
                bg.setVisibility(View.GONE);
            } else {
                bg.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the description's space in the page even when it has no text.
            if (TextUtils.isEmpty(info.getInfo())) {
                collapsibleTextView.setVisibility(View.INVISIBLE);
            } else {
                collapsibleTextView.setVisibility(View.VISIBLE);
                collapsibleTextView.setDesc(info.getInfo(), TextView.BufferType.NORMAL);
            }
            if (TextUtils.isEmpty(info.getVideoUrl())) {
                videoPlayer.setVisibility(View.GONE);
                imageProduct.setVisibility(View.VISIBLE);
                // The keyed tag is cleared for picture items, so a recycled holder never keeps the
                // URL of a video it showed before.
                videoPlayer.setTag(R.id.product_item_type, null);
                Glide.with(imageProduct)
                        .load(info.getPicUrl())
                        .into(imageProduct);
            } else {
                imageProduct.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setTag(R.id.product_item_type, info.getVideoUrl());
                // setUpLazy only prepares the URL; nothing in this adapter starts playback.
                videoPlayer.setUpLazy(info.getVideoUrl(), true, null, null,
                        info.getName());
                videoPlayer.getTitleTextView().setVisibility(View.GONE);
                videoPlayer.getBackButton().setVisibility(View.GONE);
                // Title, back and full-screen controls are hidden and the player's touch gestures
                // are turned off, so a page shows just the video.
                videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                videoPlayer.setIsTouchWiget(false);
                // The plain tag is separate from the keyed tag above. It and the play position are
                // set on every video bind, so they always match the current item.
                videoPlayer.setTag(TAG);
                videoPlayer.setPlayPosition(position);
            }

        }
    }
}
