/*
 * Shows a list of orders in a RecyclerView, with each row inflated from item_making and filled by
 * ViewHolder.bind. setData keeps the list reference it is given and redraws every row. bind styles
 * the row by whether the order is the user's own (isMy), then rebuilds a strip of exactly five
 * worker slots from the order's worker list every time the row is bound.
 */
package com.selritra.app.view.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.bean.OrderInfo;
import com.selritra.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MakingOrderAdapter extends RecyclerView.Adapter<MakingOrderAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<OrderInfo> orderInfos = new ArrayList<>();
    private Context context;

    public MakingOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound. The
     * list must not be null, because getItemCount calls size on it.
     */
    void setData(List<OrderInfo> list) {
        orderInfos = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_making, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(orderInfos.get(position));
    }

    @Override
    public int getItemCount() {
        return orderInfos.size();
    }

    /**
     * Looks up the row's views once in the constructor, so bind makes no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bg;

        ImageView selectBg;

        TextView name;

        TextView status;

        LinearLayout workerContainer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.img_orderBg);
            selectBg = itemView.findViewById(R.id.img_selectBg);
            name = itemView.findViewById(R.id.tv_name);
            status = itemView.findViewById(R.id.tv_status);
            workerContainer = itemView.findViewById(R.id.layout_workerContainer);
        }

        void bind(OrderInfo info) {
            // Both branches set every styled property, because a recycled holder still shows the
            // previous order's styling. Own orders get the selected background and a visible
            // overlay. Other orders hide the overlay with GONE.
            if (info.isMy()) {
                bg.setImageResource(R.drawable.bg_order_selected);
                selectBg.setVisibility(View.VISIBLE);
            } else {
                bg.setImageResource(R.drawable.bg_order);
                selectBg.setVisibility(View.GONE);
            }

            if (info.isMy()) {
                name.setTextColor(name.getContext().getResources().getColor(R.color.colorTitle));
            } else {
                name.setTextColor(name.getContext().getResources().getColor(R.color.colorWeak2));
            }
            name.setText(info.getCustomerName());
            if (info.isMy()) {
                status.setTextColor(status.getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                status.setTextColor(status.getContext().getResources().getColor(R.color.colorTitle));
            }

            // Clears the slots from the previous binding. Without this, a recycled row would gain
            // five more slots on each bind.
            workerContainer.removeAllViews();

            // Always five slots: assigned workers first, empty placeholders for the rest
            for (int i = 0; i < 5; i++) {
                LinearLayout linearLayout = new LinearLayout(workerContainer.getContext());
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                ImageView imageView = new ImageView(workerContainer.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView view = new TextView(workerContainer.getContext());

                // With two workers, slots 0 and 1 show icon_worker and the worker codes, and slots
                // 2 to 4 show bg_worker with no text. A null worker list gives five placeholders.
                // Workers beyond the fifth are not shown.
                if (info.getWorkers() != null && i < info.getWorkers().size()) {
                    imageView.setImageResource(R.drawable.icon_worker);
                    view.setText(info.getWorkers().get(i).getWorkerCode());
                } else {
                    imageView.setImageResource(R.drawable.bg_worker);
                }
                view.setTextColor(Color.parseColor("#FF865C32"));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);

                // A 4dp top padding separates the code text from the icon above it.
                view.setPadding(0, DensityUtils.dip2px(workerContainer.getContext(), 4), 0, 0);

                // The icon is a fixed 18dp square, converted to pixels for the layout params.
                int lengthPx = DensityUtils.dip2px(workerContainer.getContext(), 18);
                linearLayout.addView(imageView, new ViewGroup.LayoutParams(lengthPx, lengthPx));

                linearLayout.addView(view);

                // Width 0 with weight 1 splits the container's width equally among the five slots.
                workerContainer.addView(linearLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

            }

        }
    }
}
