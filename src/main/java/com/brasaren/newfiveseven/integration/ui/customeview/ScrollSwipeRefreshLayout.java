/*
 * A SwipeRefreshLayout that declines its own touch handling while a registered scroll target is
 * scrolled down, so the refresh gesture starts only near the target's top.
 */
package com.brasaren.newfiveseven.integration.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    private ViewGroup scrollTarget;

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getViewGroup() {
        return scrollTarget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = scrollTarget;
        if (view != null) {
            // A scrollY of 2 or more reports the event as unhandled; 0 or 1, or no target set,
            // falls through to normal refresh handling.
            if (view.getScrollY() > 1) {
                return false;
            } else return super.onTouchEvent(event);
        } else return super.onTouchEvent(event);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        scrollTarget = viewGroup;
    }
}
