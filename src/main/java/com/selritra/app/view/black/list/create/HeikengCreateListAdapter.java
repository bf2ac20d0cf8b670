/*
 * Shows the user's HeikengItem entries in item_heikeng_list rows with creation time and password.
 * A tap opens BlackInfoActivity for that item's heikeng id. setData swaps or empties the list and
 * redraws every row.
 */
package com.selritra.app.view.black.list.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengItem;
import com.selritra.app.view.black.info.BlackInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class HeikengCreateListAdapter extends RecyclerView.Adapter<HeikengCreateListAdapter.ViewHolder> {

    /**
     * Empty at first, so nothing is drawn until setData.
     */
    private List<HeikengItem> data = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public HeikengCreateListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, so appends that HeikengCreateVM makes to that list
     * show on the next redraw. A null list clears the held list in place.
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_heikeng_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateV, countV;
        ImageView iconImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateV = itemView.findViewById(R.id.tv_date);
            countV = itemView.findViewById(R.id.tv_count);
            iconImg = itemView.findViewById(R.id.img_icon);
        }

        public void bind(HeikengItem item) {
            // A null entry leaves the row showing what it was last bound to.
            if (item == null) {
                return;
            }
            iconImg.setImageResource(R.drawable.icon_launch_heikeng);
            dateV.setText("创建时间：" + item.getCreateTime());
            countV.setText("活动口令：" + item.getPassword());
            // The listener is replaced on each bind, so a recycled row opens its current item. The
            // id is sent as a String.
            itemView.setOnClickListener(v ->
                BlackInfoActivity.start(itemView.getContext(), "" + item.getHeikengId())
            );
        }
    }
}
