/*
 * Lets a horizontal drag go to the child under it instead of being taken as a pull to refresh.
 * Each gesture starts fresh on ACTION_DOWN. Once a move has gone past the touch slop horizontally
 * and further sideways than vertically, no later move of that gesture is intercepted.
 */
package com.selritra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves mostly horizontal drags to its children (such as a banner).
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean horizontalDrag;

    public CustomSwipeToRefresh(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                // With a slop of 16 px, a move of 20 px across and 8 px down counts as horizontal,
                // while 20 across and 25 down is left to the refresh logic.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        // DOWN also reaches the parent here, so it can record the start of a possible pull.
        return super.onInterceptTouchEvent(ev);
    }
}
