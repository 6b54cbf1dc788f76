/*
 * A ViewPager that, unless set scrollable, watches drags and blocks leftward ones on page 3 while
 * MainActivity.overviewMode is set. The page it checks is supplied by the caller through the
 * setters, not read from the pager.
 */
package com.brasaren.newfiveseven.integration.ui.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

public class SlidingControlViewpager extends ViewPager {
    private boolean scrollable = false;
    /**
     * Starts at 1 and changes only through the two setters below, never by swiping.
     */
    private int currentPage = 1;
    private float lastTouchX;

    public SlidingControlViewpager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When scrollable is true, all filtering is skipped.
        if (this.scrollable) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastTouchX = ev.getX();

                break;
            case MotionEvent.ACTION_MOVE:

                // The delta uses the previous event, not the down point; moving from x=200 to
                // x=180 gives -20, a leftward drag.
                float delatX = ev.getX() - lastTouchX;
                // Swallow leftward drags on page 3 while in overview mode
                if (MainActivity.overviewMode && currentPage == 3 && delatX < 0) {
                    return true;
                }
                lastTouchX = ev.getX();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setCurrernPostion(int position) {
        currentPage = position;
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSlidingControlCurrentItem(int position) {
        setCurrentItem(position);
        this.currentPage = position;
    }
}
