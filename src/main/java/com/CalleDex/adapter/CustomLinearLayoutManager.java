/*
 * Lets a list be frozen in place. While the flag is off, both canScroll methods return false, so
 * the RecyclerView ignores scrolling in either direction. While it is on, they report whatever the
 * base manager would.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling can be switched off with setScrollEnabled(false).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so a new manager behaves like a plain LinearLayoutManager until told otherwise.
     */
    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
