/*
 * Turns raw touches on a RecyclerView into row clicks. onInterceptTouchEvent feeds events to one
 * GestureDetector and reports onClick when the detector returns true for an event over a row. A
 * long press is reported from the detector's own callback, using the RecyclerView stored by the
 * last intercepted event. The listener never consumes events, so the list keeps scrolling
 * normally.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap (onClick) and a long press (onLongClick) on a RecyclerView row, with the row's
 * view and adapter position. Rows are looked up in the RecyclerView this listener is added to.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ClickListener clickListener;
    // the list that last delivered a touch; a long press is reported for its row
    private RecyclerView touchedView;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        this.touchedView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the tap-up
                // event, and that is what fires onClick in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The gesture callback gets no RecyclerView, so the row is looked up in the list
                // that last passed through onInterceptTouchEvent.
                View child = touchedView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerTouchListener.this.clickListener != null) {
                    RecyclerTouchListener.this.clickListener.onLongClick(child, touchedView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Stored before anything else so that a long press later in this gesture finds its row in
        // this list.
        touchedView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector is fed an event only when a row is under the
        // finger and a listener is set.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // false: the RecyclerView keeps the event, so scrolling and the rows' own handling go on.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
