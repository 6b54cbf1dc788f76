/*
 * Draws one filled pill behind a TabLayout's selected tab and makes it follow a ViewPager as the
 * pager scrolls. The pager calls onPageScrolled, which stores the page index and fraction through
 * setPosition and invalidates the view. onDraw then reads the TabLayout's tab strip and blends the
 * current tab's bounds toward the next tab's. Nothing is drawn until setupWithTabLayout has been
 * called, and setFullColor sets the fill.
 */
package com.brasaren.newfiveseven.integration.ui.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Lies behind a TabLayout and fills a rounded shape under the selected tab, sliding with the
 * pager's scroll offset.
 */
public class ShapeIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private TabLayout tabLayout;
    private int position;
    private float offset;

    public ShapeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
    }

    public void setPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    public void setFullColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tabLayout == null) {
            return;
        }
        // The TabLayout's first child is taken as the strip that holds one view per tab, so the
        // child index equals the tab index.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        View tab = strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(position + 1);
        if (next != null) {
            // Example: tab left 100, next tab left 220, offset 0.25 gives 100 + 120 × 0.25 = 130.
            // At the last tab there is no next child, so the shape stays on that tab.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Tab bounds are in the strip's scrolled coordinates, so the TabLayout's horizontal scroll
        // is subtracted to keep the shape under the visible tab.
        rect.set(left - tabLayout.getScrollX(), 0, right - tabLayout.getScrollX(), getHeight());
        // A radius of half the height makes both short ends fully round.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
