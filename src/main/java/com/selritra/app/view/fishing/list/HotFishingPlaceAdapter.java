/*
 * Renders fishing-place rows in three view types chosen by getItemViewType: -1 for "empty" or
 * "location" placeholder items, 1 for hot places and 2 for nearby places. setData replaces the row
 * list and addData appends to it, both redrawing every row. Tapping a place row opens its detail
 * screen for a logged-in user and logs an analytics event naming the tab. The action on a
 * "location" row calls the listener that the fragment sets, which requests location permission.
 */
package com.selritra.app.view.fishing.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.util.Log;
import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.view.fishing.detail.FishingPlaceDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HotFishingPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData keeps the caller's list object itself, so later addData and clear calls change that
     * same list.
     */
    private List<FishingPlaceItem> data = new ArrayList<>();
    private Activity context;
    private String type;

    /**
     * "hot" selects the hot layout and tab label; any other value is treated as nearby.
     */
    public HotFishingPlaceAdapter(Activity context, String type) {
        this.context = context;
        this.type = type;
    }

    private OnLocationClickListener onLocationClickListener;

    public void setOnLocationClickListener(OnLocationClickListener onLocationClickListener) {
        this.onLocationClickListener = onLocationClickListener;
    }

    /**
     * Null empties the current list instead of replacing it, leaving zero rows.
     */
    public void setData(List<FishingPlaceItem> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null pages are ignored without a redraw.
     */
    public void addData(List<FishingPlaceItem> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new EmptyViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_empty, parent, false), onLocationClickListener);
        } else if (viewType == 1) {
            return new HotViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_fishing_place_hot, parent, false));
        } else {
            return new HotViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_fishing_place_nearby, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotViewHolder) {
            ((HotViewHolder) holder).bind(data.get(position));
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).bind(data.get(position));
        }
    }

    class HotViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView tag;
        private TextView distance;

        HotViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_bg);
            name = itemView.findViewById(R.id.tv_name);
            tag = itemView.findViewById(R.id.tv_tag);
            distance = itemView.findViewById(R.id.tv_distance);
        }

        /**
         * A null item leaves the row's views as they were.
         */
        void bind(FishingPlaceItem item) {
            if (item == null) {
                return;
            }
            name.setText(item.getName());
            // A null or empty distance shows nothing; "3.2" is shown as 距您3.2公里.
            if (TextUtils.isEmpty(item.getDistance())) {
                distance.setText("");
            } else {
                distance.setText("距您" + item.getDistance() + "公里");
            }

            tag.setText(item.getAddressAreaName());

            Glide.with(cover)
                    .load(item.getPic())
                    .into(cover);

            // The detail screen opens and the event is logged only when AccountManager.ifLogin
            // returns true.
            itemView.setOnClickListener(v -> {
                if (AccountManager.getInstance().ifLogin(context)) {
                    FishingPlaceDetailActivity.start(itemView.getContext(), item);
                    // The tab sent with the place id is 热门 for "hot" and 附近 for anything else.
                    String tab = "热门";
                    if ("hot".equals(type)) {
                        tab = "热门";
                    } else {
                        tab = "附近";
                    }
                    Analytics.onEvent("diaochang_xiangqing", new Analytics.Param().setParam("type", tab)
                            .setParam("id", item.getId()));
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView message;
        private TextView action;
        private OnLocationClickListener onLocationClickListener;

        public EmptyViewHolder(@NonNull View itemView, OnLocationClickListener onLocationClickListener) {
            super(itemView);
            message = itemView.findViewById(R.id.tv_message);
            action = itemView.findViewById(R.id.tv_action);
            this.onLocationClickListener = onLocationClickListener;
        }

        /**
         * "empty" hides the action button, "location" shows it with a click handler, and any other
         * view type leaves the row unchanged.
         */
        void bind(FishingPlaceItem item) {
            if (item != null) {
                if ("empty".equals(item.getViewType())) {
                    action.setVisibility(View.GONE);
                    message.setText("没有找到钓场信息");
                } else if ("location".equals(item.getViewType())) {
                    Log.i("location", "click requestPermission");
                    action.setVisibility(View.VISIBLE);
                    // The handler is set again on every bind, and the listener may be null if none
                    // was set before rows were created.
                    action.setOnClickListener((view) -> {
                        if (onLocationClickListener != null) {
                            onLocationClickListener.onClick();
                        }
                    });
                    message.setText("定位失败");
                }
            }


        }
    }

    public interface OnLocationClickListener {
        void onClick();
    }

    @Override
    public int getItemViewType(int position) {

        // A null item is given the place type for this adapter's type, not the placeholder type.
        if (data.get(position) != null && ("empty".equals(data.get(position).getViewType())
                || "location".equals(data.get(position).getViewType()))) {
            return -1;
        } else {
            if ("hot".equals(type)) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
