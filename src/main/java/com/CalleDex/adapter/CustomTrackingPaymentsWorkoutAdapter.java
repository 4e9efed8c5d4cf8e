/*
 * Single-row-type adapter over a list of ModelTrackingPaymentsWorkout entries. onCreateViewHolder
 * inflates the recent-workout row layout. onBindViewHolder hides that layout's divider and writes
 * the reformatted date and time and the workout title for the entry at the position. The list is
 * held by reference, so it is read afresh at every bind and count.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelTrackingPaymentsWorkout;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;

import java.util.List;

/**
 * Workout rows for payment tracking (date and time, title), in the rows of
 * CustomHomeTrainerRecentWorkoutsAdapter. Declared by Screen_Tracking_Payments_Workout, which
 * never builds one; the swipe version in use is CustomTrackingPaymentsWorkoutAdapter1.
 */
public class CustomTrackingPaymentsWorkoutAdapter extends RecyclerView.Adapter {

    private List<ModelTrackingPaymentsWorkout> workoutList;
    Context mContext;
    RecyclerView recyclerView;
    /**
     * Created once per adapter and used for every row's date and time text.
     */
    Date_Helper dth;

    public CustomTrackingPaymentsWorkoutAdapter(List<ModelTrackingPaymentsWorkout> list, Context ctx, RecyclerView recyclerView) {
        this.workoutList = list;
        this.mContext = ctx;
        this.recyclerView = recyclerView;
        dth = new Date_Helper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_recent_item_design, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder h = (MyViewHolder) holder;
        ModelTrackingPaymentsWorkout workout = workoutList.get(position);

        // Hidden on every bind, so no row of this list shows the divider that the shared layout
        // carries.
        h.recent_tracking_divider.setVisibility(View.GONE);
        // The date is rewritten from "yyyy-MM-dd" to "dd.MM.yy", then three spaces, then the time
        // from getTimeWithAP in the current app language. The "" + makes a null time read "null"
        // instead of failing.
        h.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));
        h.txt_workout_title.setText(workout.workout_title());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size; an empty list shows no rows.
        return workoutList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_workout_time, txt_workout_title;
        View recent_tracking_divider;

        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            // Looked up as a plain View, since only its visibility is changed.
            recent_tracking_divider = view.findViewById(R.id.recent_tracking_divider);
        }
    }
}
