/*
 * A ViewPager that ignores all touch input. Pages change only through code such as setCurrentItem.
 */
package com.valrotia.changevoices.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages only through its tabs: swiping is turned off.
 */
public class NoTouchViewPager extends ViewPager {

    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false consumes no touch, so the pager can never be dragged to scroll.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the pager never intercepts, every touch stays with the child views and the
        // controls on each page keep working.
        return false;
    }
}
