package com.selritra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

/**
 * While needScroll is true, this view scrolls itself before a nested child (it takes the child's
 * upward pre-scroll). When false, it neither intercepts touches nor takes pre-scroll, so the
 * inner list scrolls; what the list leaves unconsumed still scrolls this view.
 */
public class MNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;

    public MNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public MNestedScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return needScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (needScroll && dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
