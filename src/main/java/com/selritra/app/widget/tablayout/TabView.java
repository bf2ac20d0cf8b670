/*
 * Shows one tab as a LinearLayout holding a single centred TextView. setChecked switches the text
 * between the selected and normal colour, size and boldness. The setters only store values, so
 * they take effect on the next setChecked call.
 */
package com.selritra.app.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TabView extends LinearLayout {

    private TextView title;
    private ImageView icon;

    private Drawable selectIcon;
    private Drawable normalIcon;

    private Drawable selectBg;
    private Drawable normalBg;

    private int selectColor;
    private int normalColor;
    private float selectTextSize = 14f;
    private float normalTextSize = 14f;

    private CharSequence tabTitleStr;

    private boolean isChecked = false;
    private boolean isSelectBold = true;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
        initView(context);
    }

    private void initAttrs(AttributeSet attrs) {
    }

    private void initView(Context context) {
        // SuperTabLayout replaces this gravity when it builds each tab.
        setGravity(Gravity.CENTER);

        title = new TextView(context);
        addView(title);
    }

    public void setText(CharSequence title) {
        tabTitleStr = title;
        this.title.setText(tabTitleStr);
    }

    public void setChecked(boolean checked){
        isChecked = checked;
        // The text is restyled on every call, even if the checked state is unchanged.
        updateStatus();
    }


    private void updateStatus() {

        if (isChecked) {

            // Bold is only added when selected bold is enabled, but an unselected tab always has
            // it cleared.
            if (isSelectBold) {
                title.getPaint().setFakeBoldText(true);
            }
            title.setTextColor(selectColor);
            // Sizes are taken as dp values.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectTextSize);
        } else {
            title.getPaint().setFakeBoldText(false);
            title.setTextColor(normalColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
        }
    }

    public void setSelectBold(boolean selectBold) {
        isSelectBold = selectBold;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectTextSize(float textSize){
        selectTextSize = textSize;
    }

    public void setNormalTextSize(float textSize){
        this.normalTextSize = textSize;
    }
}
