/*
 * Binds joined-event items to item_heikeng_join rows. For each item it picks one of two text
 * layouts and one of four status styles. Tapping a row opens BlackResultActivity with the item's
 * heikeng and join ids. HeikengJoinActivity passes each list the view model emits to setData,
 * which takes the list by reference and redraws every row.
 */
package com.selritra.app.view.black.list.join;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengItem;
import com.selritra.app.view.black.result.BlackResultActivity;

import java.util.ArrayList;
import java.util.List;

public class HeikengJoinListAdapter extends RecyclerView.Adapter<HeikengJoinListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before the first setData.
     */
    private List<HeikengItem> data = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public HeikengJoinListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, not copied; the view model's loadMore appends to that
     * same list and then emits it again, which calls this method. A null argument clears the list
     * currently held instead.
     */
    public void setData(List<HeikengItem> data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HeikengJoinListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeikengJoinListAdapter.ViewHolder(layoutInflater.inflate(R.layout.item_heikeng_join, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HeikengJoinListAdapter.ViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's five views once per inflated row, so bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateV;
        TextView passwordV;
        TextView nameTV;
        ImageView iconIMG;
        TextView statusTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateV = itemView.findViewById(R.id.tv_date);
            passwordV = itemView.findViewById(R.id.tv_password);
            nameTV = itemView.findViewById(R.id.tv_name);
            iconIMG = itemView.findViewById(R.id.img_icon);
            statusTV = itemView.findViewById(R.id.tv_status);
        }

        /**
         * Recycled rows keep the previous item's sizes, colours, visibility and listener, so both
         * branches and the status switch set every property they change.
         */
        public void bind(final HeikengItem item) {
            if (item == null) return;
            // Without a spot name the row shows two lines: the name view holds the start date at
            // 14sp, and the date view holds the password in dark text with the password view
            // hidden. With a name it shows three lines: name at 16sp, date at 12sp in grey, and
            // the password visible.
            if (TextUtils.isEmpty(item.getFishingSpotName())) {
                passwordV.setVisibility(View.GONE);
                nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                nameTV.setText("活动日期：" + item.getStartTime());
                dateV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                dateV.setTextColor(Color.parseColor("#ff1b1c2b"));
                dateV.setText("活动口令：" + item.getPassword());

            } else {
                passwordV.setVisibility(View.VISIBLE);
                nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                nameTV.setText(item.getFishingSpotName());
                dateV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                dateV.setTextColor(Color.parseColor("#ff757588"));
                dateV.setText("活动日期：" + item.getStartTime());
                passwordV.setText("活动口令：" + item.getPassword());

            }
            statusTV.setText(item.getStatusDesc());
            // Falls back to getStataus when getStatus is null, then to "". A switch on a null
            // String would throw NullPointerException; "" and any unknown code get the default
            // style.
            String status = item.getStatus();
            if (status == null) status = item.getStataus();
            if (status == null) status = "";
            switch (status) {
                // Each case sets text colour, row background and icon together. A new case needs
                // all three, or a recycled row keeps the look of its previous status.
                case "DCQ": {
                    statusTV.setTextColor(Color.parseColor("#ff4584e7"));
                    itemView.setBackgroundResource(R.drawable.bg_corner_dcq);
                    iconIMG.setImageResource(R.drawable.icon_join_dcq);
                    break;
                }
                case "DQR": {
                    statusTV.setTextColor(Color.parseColor("#ffff8a15"));
                    itemView.setBackgroundResource(R.drawable.bg_corner_dqr);
                    iconIMG.setImageResource(R.drawable.icon_join_dqr);
                    break;
                }
                case "YQR": {
                    statusTV.setTextColor(Color.parseColor("#ff35b7b0"));
                    itemView.setBackgroundResource(R.drawable.bg_corner_yqr);
                    iconIMG.setImageResource(R.drawable.icon_join_yqr);
                    break;
                }
                default: {
                    statusTV.setTextColor(Color.parseColor("#ff757588"));
                    itemView.setBackgroundResource(R.drawable.bg_corner_ycq);
                    iconIMG.setImageResource(R.drawable.icon_join_ycq);
                    break;
                }
            }
            // The lambda captures this item and is replaced on every bind, so a recycled row opens
            // the item it currently shows.
            itemView.setOnClickListener((e) -> BlackResultActivity.start(itemView.getContext(), item.getHeikengId() + "", item.getJoinId() + ""));
        }
    }
}
