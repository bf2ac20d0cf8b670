/*
 * Binds a list of HeikengRankItem to item_heikeng_score rows in a RecyclerView. Ranks 1 to 3 show
 * as images instead of a number. setData replaces the list and redraws every row.
 */
package com.selritra.app.view.black.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengRankItem;

import java.util.ArrayList;
import java.util.List;

public class HeikengScoreAdapter extends RecyclerView.Adapter<HeikengScoreAdapter.ViewHolder> {

    /**
     * Never null. The item count and binding both read it directly.
     */
    private List<HeikengRankItem> data = new ArrayList<>();
    private LayoutInflater layoutInflater;
    public HeikengScoreAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<HeikengRankItem> data) {
        if (data != null) {
            // Keeps the caller's list itself rather than a copy, so later changes to that list
            // show after the next notify.
            this.data = data;
        } else {
            // Empties the list object that is currently held, which may be one passed in by an
            // earlier setData call.
            this.data.clear();
        }
        // Redraws every row; no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_heikeng_score, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView rankV;
        ImageView rankImg;
        TextView nameV;
        TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            rankV = itemView.findViewById(R.id.tv_rank);
            rankImg = itemView.findViewById(R.id.img_rank);
            nameV = itemView.findViewById(R.id.tv_name);
            value = itemView.findViewById(R.id.tv_value);
        }

        void bind(HeikengRankItem item) {
            // A null item returns early and leaves the recycled row showing its previous content.
            if (item == null) {
                return;
            }
            // Every branch sets the visibility of both rank views, because recycled holders keep
            // the state of their last row. Example: index 4 hides the image and shows the text
            // "4".
            if (item.getIndex() == 1) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.top_1);
                rankV.setVisibility(View.GONE);
            } else if (item.getIndex() == 2) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.icon_top_2);
                rankV.setVisibility(View.GONE);
            } else if (item.getIndex() == 3) {
                rankImg.setVisibility(View.VISIBLE);
                rankImg.setImageResource(R.drawable.icon_top_3);
                rankV.setVisibility(View.GONE);
            } else {
                rankImg.setVisibility(View.GONE);
                rankV.setText(""+item.getIndex());
                rankV.setVisibility(View.VISIBLE);
            }
            nameV.setText(item.getPlayerName());
            value.setText(item.getResultStr());
        }
    }
}
