/*
 * Backs the competition RecyclerView. It holds the current list, inflates one item_competition row
 * per entry and fills the row through ViewHolder.bind. setData swaps in a whole list on refresh
 * and addData appends later pages; both redraw every row. Tapping a row opens that competition's
 * detail screen by its id.
 */
package com.selritra.app.view.competition;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.selritra.app.bean.reponse.Competition;
import com.selritra.app.view.competition.detail.CompetitionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CompetitionAdapter extends RecyclerView.Adapter<CompetitionAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<Competition> data = new ArrayList<>();

    public CompetitionAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The given list itself becomes the backing list, so later addData calls append into that same
     * object; null clears the current list instead.
     */
    public void setData(@Nullable List<Competition> data) {
        if (data != null) {
            this.data = data;
        }else {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Null adds nothing and skips the redraw.
     */
    public void addData(@Nullable List<Competition> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_competition, parent, false));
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
        ImageView coverImg;
        TextView nameV;
        TextView dateV;
        TextView moneyV;
        TextView addressV;
        TextView tagTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.img_cover);
            nameV = itemView.findViewById(R.id.tv_name);
            dateV = itemView.findViewById(R.id.tv_date);
            moneyV = itemView.findViewById(R.id.tv_money);
            addressV = itemView.findViewById(R.id.tv_address);
            tagTV = itemView.findViewById(R.id.tv_tag);
        }

        /**
         * A null entry leaves the recycled row showing whatever it held before.
         */
        void bind(Competition info) {
            if (info == null) {
                return;
            }
            Glide.with(coverImg).load(info.getPic()).into(coverImg);
            nameV.setText(info.getName());
            dateV.setText(info.getContestStartTime());
            // Concatenation turns the amount into text; setText with an int would instead look up
            // a string resource.
            moneyV.setText(info.getMoney() + "");
            addressV.setText(info.getAddress());
            // Set again on every bind, because recycled holders move between competitions.
            itemView.setOnClickListener(view -> {
                CompetitionDetailActivity.start(itemView.getContext(), info.getId());
            });
            // The player's status takes precedence over the contest's; with neither, the tag is
            // hidden, which also clears a tag left from an earlier binding.
            if (!TextUtils.isEmpty(info.getStatusOfPlayerDesc())) {
                tagTV.setVisibility(View.VISIBLE);
                tagTV.setText(info.getStatusOfPlayerDesc());
            } else if (!TextUtils.isEmpty(info.getStatusOfContestDesc())) {
                tagTV.setVisibility(View.VISIBLE);
                tagTV.setText(info.getStatusOfContestDesc());
            } else {
                tagTV.setVisibility(View.GONE);
            }
        }
    }
}
