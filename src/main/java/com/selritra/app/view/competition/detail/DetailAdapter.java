/*
 * Lists a contest's info entries as key and value rows for a ListView. setData copies the given
 * list into the adapter's own list, so later changes to the caller's list show only after setData
 * is called again. Rows whose entry is marked hasPhone show the value in the accent colour, and a
 * tap opens the dialer with that value as the number.
 */
package com.selritra.app.view.competition.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.CompetitionDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per info entry: its key and value. A row marked hasPhone dials its value on tap.
 */
public class DetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<CompetitionDetail.InfoBean> data = new ArrayList<>();

    public DetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows.
     */
    public void setData(List<CompetitionDetail.InfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CompetitionDetail.InfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each row sets its own colour and click handling below, undoing
        // whatever the previous entry left.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_competition_detail_info, parent, false);
        CompetitionDetail.InfoBean info = data.get(position);
        TextView keyV = view.findViewById(R.id.tv_key);
        TextView valueV = view.findViewById(R.id.tv_value);
        keyV.setText(info.getKey());
        valueV.setText(info.getValue());
        valueV.setTextColor(context.getResources().getColor(info.isHasPhone() ? R.color.colorAccent : R.color.colorTitle));
        if (info.isHasPhone()) {
            // ACTION_DIAL only prefills the dialer with "tel:" plus the value; the call is not
            // placed from here.
            view.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getValue()))));
        } else {
            // Clearing the listener alone would leave a reused row clickable, so clickability is
            // turned off as well.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }
}
