/*
 * Binds the upcoming-workouts list. getItemViewType picks a workout row or a spinner row depending
 * on whether the entry is null. onBindViewHolder fills workout rows with the formatted date and
 * time, the title and a stack of participant avatars. The avatar loop keeps margin, cnt, itemView
 * and txt_participants_no as adapter fields, so they are reset at the start of every bind. The
 * next bind reuses them.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's upcoming workouts on Screen_Home, in the rows of the trainer's twin
 * (CustomHomeTrainerUpcomingWorkoutsAdapter): date and time, title and overlapping participant
 * avatars. A null entry is shown as the loading row. Taps are handled by the screen.
 */
public class CustomHomeClientUpcomingWorkoutsAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    View itemView = null;
    List<ModelWorkoutCalendars> workoutList;

    Context mContext;
    Date_Helper dth;
    TextView txt_participants_no;
    /**
     * Start offset in pixels for the next avatar, and the number of participants beyond the fifth.
     * Both are reset for each bind.
     */
    int margin = 50, cnt = 0;

    RecyclerView recyclerView;

    //constructor of the class
    public CustomHomeClientUpcomingWorkoutsAdapter(List<ModelWorkoutCalendars> workoutList, Context mContext, RecyclerView recyclerView) {
        this.workoutList = workoutList;
        this.mContext = mContext;
        dth = new Date_Helper();
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the spinner row; any other entry selects a workout row.
        return workoutList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_upcoming_item_design, parent, false);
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
            final ModelWorkoutCalendars workout = workoutList.get(position);

            final ArrayList<ModelWrokoutParticipants> list = workout.participants_info();
            // Reset because the fields still hold the values left by the previous row's bind.
            margin = 50;
            cnt = 0;
            // recycled rows still hold the avatars of the workout they showed before
            userViewHolder.block_participants.removeAllViews();

            // first five participants as overlapping images, the rest only counted
            for (int i = 0; i < list.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (i < 5) {
                    // Inflated without a parent, so its layout params are replaced just below.
                    itemView = inflater.inflate(R.layout.participants_image_item_design, null, false);

                    ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                    // Copies the image's size and adds a start margin that grows by 50 pixels per
                    // avatar: 50, 100, 150, 200 and 250 for the first five, so they overlap inside
                    // the RelativeLayout.
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                    mParams.setMarginStart(margin);
                    img_profile_participants.setLayoutParams(mParams);

                    // skipMemoryCache(true) keeps these avatars out of Glide's memory cache, so
                    // each bind fetches them again.
                    Glide.with(mContext)
                            .load(list.get(i).participants_image())
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_profile_default)
                            .bitmapTransform(new CircleTransform(mContext, "#FFFFFF"))
                            .into(img_profile_participants);
                } else {
                    // Counts each participant past the fifth. Only the first of them inflates the
                    // count label; later ones only add to cnt. With 8 participants, i = 5 inflates
                    // the label, i = 6 and 7 only count, and cnt ends at 3.
                    cnt = cnt + 1;
                    // Skips the margin step and addView, so only one count label is ever added to
                    // a row.
                    if (cnt > 1) continue;
                    itemView = inflater.inflate(R.layout.participants_text_item_design, null, false);
                    txt_participants_no = (TextView) itemView.findViewById(R.id.txt_participants_no);
                }
                // Grows after each added view, so each avatar in the next step sits further along.
                margin = margin + 50;
                userViewHolder.block_participants.addView(itemView);
            }

            // With five or fewer participants, cnt stays 0 and no label was inflated in this bind,
            // so txt_participants_no is left alone. Otherwise the label shows the extra count, for
            // example "3" for 8 participants.
            if (cnt > 0) {
                txt_participants_no.setVisibility(View.VISIBLE);
                txt_participants_no.setBackgroundColor(Color.YELLOW);
                txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                txt_participants_no.setText(cnt + "");
            }

            // The date is rewritten from "yyyy-MM-dd" to "dd.MM.yy", then three spaces, then the
            // time from getTimeWithAP in the current app language. The "" + turns a null time into
            // "null" instead of failing.
            userViewHolder.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));
            userViewHolder.txt_workout_title.setText(workout.workout_title());
        } else {
            ProgressViewHolder userViewHolder = (ProgressViewHolder) holder;
            // Spinner row: nothing is bound from the list, only the bar is set spinning.
            userViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }

    //Sub Class to initialize the elements of an upcoming workout row
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_workout_time, txt_workout_title;
        public ImageView img_join_time;
        RelativeLayout block_participants;

        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            img_join_time = (ImageView) view.findViewById(R.id.img_join_time);
            // Avatars and the count label are added to this layout at bind time; it starts with
            // whatever the row layout puts there.
            block_participants = (RelativeLayout) view.findViewById(R.id.block_participants);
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
