// Stand-in for the SwipeOpenItemTouchHelper library (library not available here), for the swipe
// rows of Screen_Home_Trainer and Screen_Tracking_Payments_Workout1/2.
// Swiping a BaseSwipeOpenViewHolder row sideways slides its swipe view with the finger (the
// support ItemTouchHelper's START / END directions, relative to the list's layout direction);
// on release the row stays open by the hidden size of the side it uncovered, if it was pulled at
// least half that far, and otherwise closes. Rows stay open while they scroll in and out of view
// and are all closed when the adapter's data changes. Driven by the touch events alone (the
// support ItemTouchHelper moves rows only while drawing, in onChildDraw).
package com.atownsend.swipeopenhelper;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SwipeOpenItemTouchHelper implements RecyclerView.OnItemTouchListener,
        RecyclerView.OnChildAttachStateChangeListener {

    public static final int START = ItemTouchHelper.START;
    public static final int END = ItemTouchHelper.END;

    private static final String STATE_POSITIONS = "swipe_open_positions";
    private static final String STATE_OFFSETS = "swipe_open_offsets";

    // One helper per list: the screens make a new helper on every load and attach it to the same
    // list, which releases the one attached before.
    private static final Map<RecyclerView, WeakReference<SwipeOpenItemTouchHelper>> ATTACHED = new WeakHashMap<>();

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private boolean closeOnAction;
    private int touchSlop;

    // adapter position -> translationX of the swipe view, for the rows that are open
    private final Map<Integer, Float> openRows = new HashMap<>();

    private BaseSwipeOpenViewHolder touched;
    private boolean swiping;
    private float downX;
    private float downY;
    private float startOffset;

    public SwipeOpenItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Says towards which sides (START and/or END flags) a row may be swiped. */
    public abstract static class Callback {
        public abstract int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
    }

    public static class SimpleCallback extends Callback {
        private final int swipeDirs;

        public SimpleCallback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return swipeDirs;
        }
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) {
            return;
        }
        if (recyclerView != null) {
            detach();
        }
        if (rv == null) {
            return;
        }
        WeakReference<SwipeOpenItemTouchHelper> previous = ATTACHED.get(rv);
        if (previous != null && previous.get() != null) {
            previous.get().detach();
        }
        ATTACHED.put(rv, new WeakReference<>(this));
        recyclerView = rv;
        touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        rv.addOnItemTouchListener(this);
        rv.addOnChildAttachStateChangeListener(this);
        rv.addOnScrollListener(scrollListener);
        watchAdapter();
        applyToVisibleRows();
    }

    /** When on, touching another row or scrolling the list closes the rows that are open. */
    public void setCloseOnAction(boolean closeOnAction) {
        this.closeOnAction = closeOnAction;
    }

    public void onSaveInstanceState(Bundle outState) {
        int[] positions = new int[openRows.size()];
        float[] offsets = new float[openRows.size()];
        int i = 0;
        for (Map.Entry<Integer, Float> row : openRows.entrySet()) {
            positions[i] = row.getKey();
            offsets[i] = row.getValue();
            i++;
        }
        outState.putIntArray(STATE_POSITIONS, positions);
        outState.putFloatArray(STATE_OFFSETS, offsets);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        int[] positions = savedInstanceState.getIntArray(STATE_POSITIONS);
        float[] offsets = savedInstanceState.getFloatArray(STATE_OFFSETS);
        if (positions == null || offsets == null) {
            return;
        }
        openRows.clear();
        for (int i = 0; i < positions.length && i < offsets.length; i++) {
            openRows.put(positions[i], offsets[i]);
        }
        applyToVisibleRows();
    }

    // ---- touch handling

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                View child = rv.findChildViewUnder(downX, downY);
                RecyclerView.ViewHolder holder = child != null ? rv.getChildViewHolder(child) : null;
                touched = holder instanceof BaseSwipeOpenViewHolder ? (BaseSwipeOpenViewHolder) holder : null;
                if (closeOnAction) {
                    closeAllExcept(touched);
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (swiping || touched == null) {
                    return swiping;
                }
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                startOffset = touched.getSwipeView().getTranslationX();
                if (startOffset == 0 && maxOffset(touched, dx > 0) == 0) {
                    // this row cannot be swiped that way
                    touched = null;
                    return false;
                }
                swiping = true;
                ViewParent parent = rv.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveTo(startOffset + dx);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                swiping = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!swiping || touched == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(startOffset + e.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                moveTo(startOffset + e.getX() - downX);
                settle();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // ---- rows coming into and going out of view

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() != adapter) {
            watchAdapter();
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof BaseSwipeOpenViewHolder) {
            BaseSwipeOpenViewHolder row = (BaseSwipeOpenViewHolder) holder;
            Float offset = openRows.get(row.getAdapterPosition());
            row.getSwipeView().setTranslationX(offset != null ? offset : 0f);
            if (offset != null && offset != 0) {
                notifyOpen(row, offset);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (recyclerView != null && touched != null && touched.itemView == view) {
            touched = null;
            swiping = false;
        }
    }

    // ---- internals

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (closeOnAction && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                closeAllExcept(null);
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeAllExcept(null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            closeAllExcept(null);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            closeAllExcept(null);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeAllExcept(null);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            closeAllExcept(null);
        }
    };

    private void watchAdapter() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapter = recyclerView.getAdapter();
        openRows.clear();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    private void detach() {
        RecyclerView rv = recyclerView;
        rv.removeOnItemTouchListener(this);
        rv.removeOnChildAttachStateChangeListener(this);
        rv.removeOnScrollListener(scrollListener);
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        WeakReference<SwipeOpenItemTouchHelper> current = ATTACHED.get(rv);
        if (current != null && current.get() == this) {
            ATTACHED.remove(rv);
        }
        recyclerView = null;
        adapter = null;
        touched = null;
        swiping = false;
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** How far the row may slide right (towardRight) or left: the hidden size of the side uncovered. */
    private float maxOffset(BaseSwipeOpenViewHolder row, boolean towardRight) {
        // moving right goes towards END in a left-to-right list and towards START in a right-to-left one
        int direction = towardRight != isRtl() ? END : START;
        if ((callback.getSwipeDirs(recyclerView, row) & direction) == 0) {
            return 0;
        }
        // sliding towards END uncovers the start side, sliding towards START the end side
        return Math.max(0f, direction == END ? row.getStartHiddenViewSize() : row.getEndHiddenViewSize());
    }

    private void moveTo(float offset) {
        float max = maxOffset(touched, true);
        float min = -maxOffset(touched, false);
        touched.getSwipeView().setTranslationX(Math.max(min, Math.min(max, offset)));
    }

    /**
     * This stub snaps the row straight to open or closed; the library animates the swipe view to
     * where it comes to rest.
     */
    private void settle() {
        BaseSwipeOpenViewHolder row = touched;
        touched = null;
        swiping = false;
        float offset = row.getSwipeView().getTranslationX();
        float size = offset == 0 ? 0 : maxOffset(row, offset > 0);
        int position = row.getAdapterPosition();
        if (size > 0 && Math.abs(offset) >= size / 2) {
            float open = offset > 0 ? size : -size;
            row.getSwipeView().setTranslationX(open);
            if (position != RecyclerView.NO_POSITION) {
                openRows.put(position, open);
            }
            notifyOpen(row, open);
        } else {
            row.getSwipeView().setTranslationX(0f);
            openRows.remove(position);
        }
    }

    private void notifyOpen(BaseSwipeOpenViewHolder row, float offset) {
        // slid right in a left-to-right list (or left in a right-to-left one): the start side shows
        if ((offset > 0) != isRtl()) {
            row.notifyStartOpen();
        } else {
            row.notifyEndOpen();
        }
    }

    private void closeAllExcept(BaseSwipeOpenViewHolder keep) {
        Float kept = null;
        int keptPosition = keep != null ? keep.getAdapterPosition() : RecyclerView.NO_POSITION;
        if (keep != null) {
            kept = openRows.get(keptPosition);
        }
        openRows.clear();
        if (kept != null) {
            openRows.put(keptPosition, kept);
        }
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseSwipeOpenViewHolder && holder != keep) {
                ((BaseSwipeOpenViewHolder) holder).getSwipeView().setTranslationX(0f);
            }
        }
    }

    private void applyToVisibleRows() {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            onChildViewAttachedToWindow(recyclerView.getChildAt(i));
        }
    }
}
