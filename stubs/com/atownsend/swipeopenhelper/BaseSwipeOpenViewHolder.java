// Stand-in for the SwipeOpenItemTouchHelper library's BaseSwipeOpenViewHolder (library not
// available here). A row that SwipeOpenItemTouchHelper can swipe open: getSwipeView() is the
// layer that slides; the start / end hidden sizes are how far it opens to uncover the views on
// the start / end side; notifyStartOpen / notifyEndOpen are called when it has opened that way.
// Used by CustomHomeTrainerRecentWorkoutsAdapter1.
package com.atownsend.swipeopenhelper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder {

    public BaseSwipeOpenViewHolder(View itemView) {
        super(itemView);
    }

    @NonNull
    public abstract View getSwipeView();

    public abstract float getStartHiddenViewSize();

    public abstract float getEndHiddenViewSize();

    public abstract void notifyStartOpen();

    public abstract void notifyEndOpen();
}
