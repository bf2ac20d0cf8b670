/*
 * Shows a full-width popup list below an anchor view and reports which item the user picked. The
 * constructor builds the popup, its list and the adapter once. setData and setSelectedItemPosition
 * only store values in shared fields, and the adapter reads those fields whenever rows are drawn.
 * Tapping a row that is not an EmptyItem records it as selected and redraws the rows so it takes
 * the highlight color. It then calls the listener and closes the popup.
 */
package com.selritra.app.view.competition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritra.app.R;

import java.util.List;

import lombok.Builder;

/**
 * @description 下拉菜单
 */
public class DropDownMenu {

    private Context mContext;
    private View mAnchorView;
    private PopupWindow mPopupWindow;
    private ListView mListView;
    private List<Item> mDataList;
    /**
     * -1 matches no row position, so until a row is chosen every row is drawn in the default
     * color.
     */
    private int mSelectItemPosition = -1;
    private OnItemClickListener onItemClickListener;

    public DropDownMenu(Context context, View anchorView) {
        this.mContext = context;
        this.mAnchorView = anchorView;
        initPopupWindow();
    }

    public void setData(List<Item> data) {
        this.mDataList = data;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.mSelectItemPosition = selectedItemPosition;
    }

    private void initPopupWindow() {
        // The null check means the popup, list and adapter are created only once for each menu.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
            // root params be read without adding the view to any parent.
            View customView = LayoutInflater.from(mContext).inflate(R.layout
                    .drop_down_menu, new LinearLayout(mContext), false);
            mPopupWindow.setContentView(customView);

            mListView = mPopupWindow.getContentView().findViewById(R.id.drop_down_menu_lv);
            ListViewAdapter adapter = new ListViewAdapter();
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                // EmptyItem rows do nothing when tapped: the selection is kept, no callback is
                // made and the menu stays open.
                if (mDataList.get(position) instanceof EmptyItem) {
                    return;
                }
                // The selection is stored before the callback, so a listener that reads the
                // adapter sees the new highlight position.
                mSelectItemPosition = position;
                adapter.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, mDataList.get(position));
                }
                // 隐藏下拉菜单
                dismiss();
            });

            // A background drawable and outside-touchable are set together so that touches outside
            // the popup close it; focusable lets the popup take input such as the back key.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
    }

    public void show() {
        // Zero x and y offsets place the popup flush against the anchor's bottom edge.
        mPopupWindow.showAsDropDown(mAnchorView, 0,0, Gravity.BOTTOM);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null listener is ignored, so an existing dismiss listener cannot be cleared through this
     * method.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (listener != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end of the list return null, and getView then leaves that row's
            // text unchanged.
            return mDataList != null && position < mDataList.size() ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so inflation and lookup
            // happen only for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.drop_down_menu_item,
                        parent, false);
                holder = new ViewHolder(convertView);
                holder.dropDownMenuItemTv = convertView.findViewById(R.id.drop_down_menu_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getItem(position) != null && getItem(position) instanceof Item) {
                Item item = (Item) getItem(position);
                holder.dropDownMenuItemTv.setText(item.name);
                // The color is recomputed for every bound row because recycled views keep their
                // old color. For example, with mSelectItemPosition at 2, only row 2 gets the first
                // color and every other row gets the second.
                holder.dropDownMenuItemTv.setTextColor(Color.parseColor( mSelectItemPosition == position
                        ? "#FFFF8A15" : "#FF1B1C2B"));
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.drop_down_menu_item_tv)
            TextView dropDownMenuItemTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Inflates an unattached sample row and measures it with AT_MOST specs and a large bound,
         * so the row reports its natural height. It returns 0 if no view is inflated.
         */
        int getItemHeight() {
            View item = LayoutInflater.from(mContext).inflate(R.layout.drop_down_menu_item, mListView, false);
            int height = 0;
            if (item != null) {
                final int MAX = 0x1FFFFFFF;
                int wSpec = View.MeasureSpec.makeMeasureSpec(MAX, View.MeasureSpec.AT_MOST);
                int hSpec = View.MeasureSpec.makeMeasureSpec(MAX, View.MeasureSpec.AT_MOST);
                item.measure(wSpec, hSpec);

                height = item.getMeasuredHeight();
            }

            return height;
        }
    }

    /**
     * The Lombok builder goes through the package-private constructor. name is shown as the row
     * text, and key is not read inside this class.
     */
    @Builder
    public static class Item {
        public String name;
        public String key;

        Item(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    /**
     * index is the row's position in the list passed to setData.
     */
    public interface OnItemClickListener {
         void onItemClick(int index, Item item);
    }

    /**
     * A placeholder row that the click handler ignores.
     */
    public static class EmptyItem extends Item {
        EmptyItem() {
            super("", "null-item");
        }
    }
}
