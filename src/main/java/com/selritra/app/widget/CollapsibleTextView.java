/*
 * Shows a text folded to three lines, with a toggle under it that switches between 展开 and 收起.
 * setDesc lays the text out without a line limit and sets checkLines. The next onMeasure then
 * measures once without a limit, and only when the text spans more than three lines does it show
 * the toggle and fold the text. The toggle flips expanded, and each setDesc resets it to folded.
 */
package com.selritra.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.app.R;

/**
 * A text folded to a few lines, with a "展开"/"收起" toggle shown only when the text is longer.
 * The layout's android:textSize and android:textColor apply to the text.
 */
public class CollapsibleTextView extends LinearLayout {
    /**
     * A text of exactly three lines gets no toggle; four or more lines fold to three.
     */
    private static final int FOLDED_LINES = 3;
    private final TextView descView;
    private final TextView toggleView;
    private boolean expanded;
    private boolean checkLines;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        toggleView = new TextView(context);
        // Only the text view takes the layout's size and colour; the toggle keeps the default size
        // and uses colorPrimary.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        if (a.hasValue(0)) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        ColorStateList color = a.getColorStateList(1);
        if (color != null) {
            descView.setTextColor(color);
        }
        a.recycle();
        toggleView.setTextColor(getResources().getColor(R.color.colorPrimary));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            applyState();
        });
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text folded; the next measure decides whether the toggle is needed.
     */
    public void setDesc(CharSequence text, TextView.BufferType type) {
        expanded = false;
        checkLines = true;
        // The limit is lifted so the coming measure counts every line of the new text, not the
        // three it may have been folded to.
        descView.setMaxLines(Integer.MAX_VALUE);
        descView.setText(text, type);
        toggleView.setVisibility(GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass only counts lines at the given width. If the toggle appears or the limit
        // changes, the final measure below accounts for it.
        if (checkLines) {
            // Cleared before measuring, so later passes, such as those after a toggle tap, skip
            // the count and leave the toggle as it is.
            checkLines = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // For a text of five lines at this width, the toggle shows 展开 and the text is cut to
            // three lines.
            if (descView.getLineCount() > FOLDED_LINES) {
                toggleView.setVisibility(VISIBLE);
                applyState();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyState() {
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
