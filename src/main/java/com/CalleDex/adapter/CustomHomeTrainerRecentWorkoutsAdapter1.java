/*
 * Shows recent trainer workouts as swipeable rows built on BaseSwipeOpenViewHolder from the
 * swipe-open helper library, with null list entries drawn as progress rows. Swiping a row reveals
 * an edit button at the start side and a delete button at the end side. The row background turns
 * green or red to match whichever button is exposed. Taps on either button or on the row body
 * report the holder's current adapter position to the ButtonCallbacks given to the constructor, so
 * the caller decides how to edit, delete or open the item. Each row shows the reformatted date and
 * time followed by the title.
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

import com.CalleDex.CalleDex.OnLoadMoreListener;
import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import java.util.List;

public class CustomHomeTrainerRecentWorkoutsAdapter1 extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    View itemView = null;
    private List<ModelHomeRecentTrainerWorkout> workoutList;
    //To LoadMore RecyclerView
    private OnLoadMoreListener onLoadMoreListener;

    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;

    Context mContext;
    Date_Helper dth;
    TextView txt_participants_no;
    int margin = 40, cnt = 0, total = 0;
    ImageView img_profile_participants;

    RecyclerView recyclerView;
    CustomLinearLayoutManager mManager;

    String main_article_img_url;
    private final boolean horizontal;
    /**
     * Receives every click from the rows; it must be non-null, because the click listeners call it
     * without a check.
     */
    private ButtonCallbacks callbacks;

    //constructor of the class
    public CustomHomeTrainerRecentWorkoutsAdapter1(List<ModelHomeRecentTrainerWorkout> workoutList, Context mContext, RecyclerView recyclerView, boolean horizontal, ButtonCallbacks callbacks) {
        this.workoutList = workoutList;
        this.mContext = mContext;
        dth = new Date_Helper();

        this.recyclerView = recyclerView;
        this.horizontal = horizontal;
        this.callbacks = callbacks;
        // The RecyclerView must already carry a CustomLinearLayoutManager, or this cast fails.
        this.mManager = (CustomLinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void Set_Base_Image_Url(String url) {
        main_article_img_url = url;
    }


    // This method returns our layout for every single row
    @Override
    public int getItemViewType(int position) {
        // A null entry in the shared list is rendered as a progress row instead of a workout row.
        return workoutList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    public void setLoaded() {
        loading = false;
    }

    //This method Inflate the layout (Giving a look to our rows)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Workout rows use the swipeable layout, which holds the row body and the hidden edit
            // and delete buttons looked up in MyViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_recent_item_design1, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    //This method will be called for each row of our RecyclerView
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;
            final ModelHomeRecentTrainerWorkout workout = workoutList.get(position);

            if (workoutList.size() > 1) {
                userViewHolder.recent_tracking_divider.setVisibility(View.GONE);
            } else {
                userViewHolder.recent_tracking_divider.setVisibility(View.GONE);
            }

            workoutList.get(position).users_info();
            margin = 50;
            cnt = 0;
            // The date goes from yyyy-MM-dd to dd.MM.yy, and the time is formatted for the app
            // language, with three spaces between the date and the time.
            userViewHolder.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));
            userViewHolder.txt_workout_title.setText(workout.workout_title());
        } else {
            ProgressViewHolder userViewHolder = (ProgressViewHolder) holder;
            userViewHolder.progressBar.setIndeterminate(true);
        }

    }

    //This method gives the size of the list
    @Override
    public int getItemCount() {
        return workoutList.size();
    }

    //Delete an item from the list
    public void delete(final int position) {
        // Callers can use this from removePosition; the entry leaves the shared list and only that
        // row is animated out.
        workoutList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each method receives getAdapterPosition() at click time, which is RecyclerView.NO_POSITION
     * (-1) if the holder is no longer bound to an item.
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

        //Sub Class view holder
        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            recent_tracking_divider = (LinearLayout) view.findViewById(R.id.recent_tracking_divider);
            img_join_time = (ImageView) view.findViewById(R.id.img_join_time);
            block_participants = (RelativeLayout) view.findViewById(R.id.block_participants);
            full_msg_block = (LinearLayout) view.findViewById(R.id.full_msg_block);
            deleteButton = view.findViewById(R.id.delete_button);
            editButton = view.findViewById(R.id.edit_button);
            // Listeners are attached once per holder and read the position only when clicked, so
            // they stay correct after rebinding or after rows shift.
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

        /**
         * The row body is the layer that moves; the edit and delete buttons sit behind it and show
         * as it slides.
         */
        @NonNull
        @Override
        public View getSwipeView() {
            return full_msg_block;
        }

        /**
         * The row opens at the start side exactly as far as the edit button is wide; before the
         * first measure pass this width is 0.
         */
        @Override
        public float getStartHiddenViewSize() {
            return editButton.getMeasuredWidth();
        }

        /**
         * The end side opens by the delete button's measured width, so the whole button is
         * exposed.
         */
        @Override
        public float getEndHiddenViewSize() {
            return deleteButton.getMeasuredWidth();
        }

        @Override
        public void notifyStartOpen() {
            // make the background match the color of the button that is exposed.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.payment_green_color));
        }

        @Override
        public void notifyEndOpen() {
            // make the background match the color of the button that is exposed.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.payment_red_color));
        }
    }

    //Sub Class to show a progress indicator at the bottom of the RecyclerView
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        /**
         * The progress row layout is shared with the non-swipeable adapters and only needs its
         * spinner set to indeterminate on bind.
         */
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_wheel);
        }
    }


}
