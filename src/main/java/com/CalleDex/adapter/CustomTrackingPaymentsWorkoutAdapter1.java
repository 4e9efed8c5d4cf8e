/*
 * Binds a list of workouts to a RecyclerView. Each non-null entry gets a swipeable row with its
 * formatted date, time and title, and each null entry gets a spinning loading row. getItemViewType
 * picks the type, onCreateViewHolder builds the matching holder, and onBindViewHolder relies on
 * that pairing by checking the holder's class. Row clicks never change the list themselves; they
 * only pass the row's current adapter position to the ButtonCallbacks given at construction. The
 * caller therefore owns removing or editing entries and notifying the adapter afterwards, and
 * because the list is held by reference, its changes show after that notify.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import java.util.List;

/**
 * Workouts page of Screen_Tracking_Payments_Tab, in the swipe rows of
 * CustomHomeTrainerRecentWorkoutsAdapter1: swiping a row open uncovers edit (payments) and delete
 * (cancel) buttons, whose clicks, like a tap on the row, go to ButtonCallbacks. A null entry is
 * shown as the loading row. The callers' lists use a GridLayoutManager, so no layout manager type
 * is assumed here.
 */
public class CustomTrackingPaymentsWorkoutAdapter1 extends RecyclerView.Adapter {
    /**
     * The two values only need to differ, and they must match between getItemViewType and
     * onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Any element may be null, and a null marks a loading row at that position.
     */
    private List<ModelHomeRecentTrainerWorkout> workoutList;

    Context mContext;
    /**
     * One helper is created here and reused for every bind.
     */
    Date_Helper dth;
    RecyclerView recyclerView;
    private final boolean horizontal;
    private ButtonCallbacks callbacks;

    //constructor of the class
    public CustomTrackingPaymentsWorkoutAdapter1(List<ModelHomeRecentTrainerWorkout> workoutList, Context mContext, RecyclerView recyclerView, boolean horizontal, ButtonCallbacks callbacks) {
        this.workoutList = workoutList;
        this.mContext = mContext;
        dth = new Date_Helper();
        this.recyclerView = recyclerView;
        this.horizontal = horizontal;
        this.callbacks = callbacks;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to VIEW_PROG, so onBindViewHolder never reads workout fields from a
        // null. For example, the list [w1, w2, null] gives the types 1, 1, 0.
        return workoutList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // attachToRoot is false because RecyclerView adds the view itself; parent is still
            // passed so the XML layout params apply.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_recent_item_design1, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;
            final ModelHomeRecentTrainerWorkout workout = workoutList.get(position);

            // The shared row layout has a divider, which these rows keep hidden.
            userViewHolder.recent_tracking_divider.setVisibility(View.GONE);
            // A date stored as "yyyy-MM-dd" is shown as "dd.MM.yy", and a time of "14:30:00"
            // becomes "02:30 PM", joined by three spaces. When either part doesn't parse, that
            // part is "". The + "" makes a null time "null", which also yields "".
            userViewHolder.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));
            userViewHolder.txt_workout_title.setText(workout.workout_title());
        } else {
            ProgressViewHolder userViewHolder = (ProgressViewHolder) holder;
            // The bar spins with no value, marking that more rows are on the way.
            userViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Null loading entries are counted too, so each one gets a row.
        return workoutList.size();
    }

    /**
     * Each method receives getAdapterPosition(), which is RecyclerView.NO_POSITION (-1) while a
     * row is being removed or is not yet laid out.
     */
    public interface ButtonCallbacks {
        void removePosition(int adapterPosition);
        void editPosition(int adapterPosition);
        void itemPosition(int adapterPosition);
    }

    //Sub Class to initialize the elements of a swipeable workout row
    public class MyViewHolder extends BaseSwipeOpenViewHolder {
        public TextView txt_workout_time, txt_workout_title;
        LinearLayout recent_tracking_divider;
        LinearLayout full_msg_block;
        public ImageView img_join_time;
        RelativeLayout block_participants;
        public View deleteButton;
        public View editButton;

        public MyViewHolder(View view) {
            super(view);
            // The layout must contain delete_button, edit_button and full_msg_block, or the
            // listener setup below throws a NullPointerException.
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            recent_tracking_divider = (LinearLayout) view.findViewById(R.id.recent_tracking_divider);
            img_join_time = (ImageView) view.findViewById(R.id.img_join_time);
            block_participants = (RelativeLayout) view.findViewById(R.id.block_participants);
            full_msg_block = (LinearLayout) view.findViewById(R.id.full_msg_block);
            deleteButton = view.findViewById(R.id.delete_button);
            editButton = view.findViewById(R.id.edit_button);
            // Listeners are attached once per holder and read getAdapterPosition only at click
            // time, so a recycled holder reports the row it shows now, not the row it was created
            // for.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.removePosition(getAdapterPosition());
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.editPosition(getAdapterPosition());
                }
            });
            full_msg_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.itemPosition(getAdapterPosition());
                }
            });
        }

        @NonNull
        @Override
        public View getSwipeView() {
            // This block slides sideways, uncovering the edit button at the start and the delete
            // button at the end.
            return full_msg_block;
        }

        @Override
        public float getStartHiddenViewSize() {
            // The swipe opens exactly as far as the button is wide; before layout the measured
            // width is 0.
            return editButton.getMeasuredWidth();
        }

        @Override
        public float getEndHiddenViewSize() {
            return deleteButton.getMeasuredWidth();
        }

        @Override
        public void notifyStartOpen() {
            // the background takes the colour of the button uncovered
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.payment_green_color));
        }

        @Override
        public void notifyEndOpen() {
            // The end side holds the delete button, hence the red background.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.payment_red_color));
        }
    }

    //Sub Class to show a progress indicator at the bottom of the RecyclerView
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_wheel);
        }
    }
}
