/*
 * Binds a list of HeikengListItem to item_heikeng_list rows showing start time and participant
 * count. A tap opens HeikengScoreActivity for that item's id. setData swaps or empties the list
 * and redraws every row.
 */
package com.selritra.app.view.black.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengListItem;
import com.selritra.app.view.black.score.HeikengScoreActivity;

import java.util.ArrayList;
import java.util.List;

public class HeikengListAdapter extends RecyclerView.Adapter<HeikengListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until the first setData.
     */
    private List<HeikengListItem> data = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public HeikengListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null list is kept by reference, not copied, so later in-place appends by its owner
     * show up on the next notifyDataSetChanged. A null list clears the held list in place. Every
     * call redraws all rows.
     */
    public void setData(List<HeikengListItem> data) {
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

        ImageView iconIMG;
        TextView dateV, countV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateV = itemView.findViewById(R.id.tv_date);
            countV = itemView.findViewById(R.id.tv_count);
            iconIMG = itemView.findViewById(R.id.img_icon);
        }

        public void bind(HeikengListItem item) {
            // A null entry leaves the row's views as they were last set.
            if (item == null) {
                return;
            }
            iconIMG.setImageResource(R.drawable.icon_list_heikeng);
            dateV.setText("活动日期：" + item.getStartTime());
            countV.setText("参加人数：" + item.getCount() + "人");
            // The listener is set again on each bind, so a recycled row opens its current item.
            // The id is joined to an empty string so it is passed as a String.
            itemView.setOnClickListener(v ->
                HeikengScoreActivity.start(itemView.getContext(), "" + item.getId())
            );
        }
    }
}
