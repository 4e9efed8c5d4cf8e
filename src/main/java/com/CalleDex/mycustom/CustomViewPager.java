/*
 * ViewPager that ignores touch while disabled. Both touch methods then return false without
 * calling super, so the pager neither takes gestures from its children nor reacts to those that
 * reach it.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setPagingEnabled(false). Pages can then be
 * changed only from code (setCurrentItem).
 */
public class CustomViewPager extends ViewPager {

    private boolean enabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && short-circuits, so while disabled ViewPager's own touch handling is not run at all.
        return this.enabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets child views keep every touch while paging is off.
        return this.enabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
