/*
 * Lists the players of one HeikengInfo in a RecyclerView, with an optional search that narrows the
 * rows by name or phone. setData stores the info and, if a search term is held, hands off to
 * setFilter, which builds a filtered copy of the player list into data. Every row index used by
 * binding, itemRefresh and the listener callbacks is an index into that current, possibly
 * filtered, list. Rows read the stored HeikengInfo when they are bound, so setData must run with a
 * non-null info before any rows appear.
 */
package com.selritra.app.view.black.info;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengInfo;

import java.util.ArrayList;
import java.util.List;

public class BlackPlayerAdapter extends RecyclerView.Adapter<BlackPlayerAdapter.ViewHolder> {

    private Context context;
    private ItemActionListener itemActionListener;
    private LayoutInflater layoutInflater;
    /**
     * Rows shown right now: either the info's own player list or a filtered copy of it. It starts
     * empty, so getItemCount is 0 before setData.
     */
    private List<HeikengInfo.Player> data = new ArrayList<>();
    private HeikengInfo heikengInfo;
    /**
     * Last search term, kept so that a later setData applies it again.
     */
    private String filter;

    public BlackPlayerAdapter(Context context) {
        this.context = context;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setData(HeikengInfo heikengInfo) {
        // A null info is ignored and the previous rows stay.
        if (heikengInfo == null) return;
        if (heikengInfo.getPlayers() == null) {
            data.clear();
        } else {
            data = heikengInfo.getPlayers();
        }
        this.heikengInfo = heikengInfo;
        // A search still in the box is applied again to the new list.
        if (!TextUtils.isEmpty(filter) && !data.isEmpty()) {
            setFilter(filter);
            return;
        }
        notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        // Filtering always starts from the full player list of the stored info, not from the
        // current rows, so widening a search brings rows back. An empty term or an empty list
        // falls through to setData, which restores the full list.
        if (!TextUtils.isEmpty(filter) && heikengInfo.getPlayers() != null && !heikengInfo.getPlayers().isEmpty()) {
            List<HeikengInfo.Player> temp = new ArrayList<>(heikengInfo.getPlayers());
            // Walks backwards so that removing index i does not shift the entries still to be
            // checked. Example: the term "13" keeps a player whose phone contains "13" even if the
            // name does not.
            for (int i = temp.size() - 1; i >= 0; i--) {
                // Matching is a case-sensitive substring test on either field, and a null field
                // never matches.
                if ((temp.get(i).getPlayerName() != null && temp.get(i).getPlayerName().contains(filter))
                        || (temp.get(i).getPlayerPhone() != null && temp.get(i).getPlayerPhone().contains(filter))) {

                } else {
                    temp.remove(i);
                }
            }
            data = temp;
            notifyDataSetChanged();
        } else {
            setData(heikengInfo);
        }
    }

    public void itemRefresh(BlackInfoViewModel.SubmitScore submitScore) {
        if (submitScore == null) return;
        // The position is in the current, possibly filtered, list; positions out of range are
        // dropped.
        if (submitScore.position < 0 || submitScore.position >= data.size()) return;
        HeikengInfo.Player temp = data.get(submitScore.position);
        // Sets the score text on the player object itself, and bind then shows it in place of the
        // status description.
        temp.setResultStr(submitScore.score);
        data.set(submitScore.position, temp);
        notifyItemChanged(submitScore.position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the adapter's context and reused for each new row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        return new ViewHolder(layoutInflater.inflate(R.layout.item_black_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ItemActionListener {
        void onStatusClick(int position, HeikengInfo.Player player, HeikengInfo heikengInfo);

        void onItemDeleteClick(int position, HeikengInfo.Player player);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, phone, number, status;
        private View line, item;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            phone = itemView.findViewById(R.id.tv_phone);
            number = itemView.findViewById(R.id.tv_number);
            status = itemView.findViewById(R.id.tv_status);
            line = itemView.findViewById(R.id.view_line);
            this.item = itemView;
        }

        /**
         * Fills one row. Both listeners capture position, so it stays correct only until the row
         * is bound again.
         */
        public void bind(final HeikengInfo.Player player, final int position) {
            if (player == null) return;
            name.setText(player.getPlayerName());
            phone.setText(player.getPlayerPhone());
            // Null and 0 both mean no number yet and show the placeholder text.
            if (player.getNumber() == null || player.getNumber() == 0) {
                number.setText("待抽签");
                number.setTextColor(Color.parseColor("#FFD2D2D4"));
            } else {
                number.setText("" + player.getNumber());
                number.setTextColor(Color.parseColor("#FF1B1C2B"));
            }
            // Because && binds tighter than ||, this is true when the player status is DQR or YCQ,
            // the player has a result, or the info status is CQ. Example: info CQ, player YQR and
            // no result gives the first color.
            if (("DQR").equals(player.getStatus())
                    || ("CQ".equals(heikengInfo.getStatus()) && !"YCQ".equals(player.getStatus())
                    || (null != player.getResult())
                    || ("YCQ".equals(player.getStatus())))) {
                status.setTextColor(Color.parseColor("#FFFF8A15"));
            } else {
                status.setTextColor(Color.parseColor("#FFD7BCA1"));
            }
            // A score text set by itemRefresh takes precedence over the status labels.
            if (TextUtils.isEmpty(player.getResultStr())) {
                // Under info status CQ, a player in YQR gets a fixed label instead of the
                // description from getStatusDesc.
                if ("CQ".equals(heikengInfo.getStatus()) && "YQR".equals(player.getStatus())) {
                    status.setText("代抽签");
                } else {
                    status.setText(player.getStatusDesc());
                }
            } else {
                status.setText(player.getResultStr());
            }
            status.setOnClickListener((view) -> {
                if (itemActionListener != null) {
                    itemActionListener.onStatusClick(position, player, heikengInfo);
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemDeleteClick(position, player);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }
}
