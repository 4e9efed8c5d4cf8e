/*
 * Shows recent trainer workouts in a RecyclerView, where a null entry in the list is drawn as a
 * spinning progress row instead of a workout row. The constructor attaches a scroll listener. When
 * the last visible row comes within five rows of the end, that listener asks the
 * OnLoadMoreListener for more data and sets a loading flag. The flag blocks further requests until
 * the caller calls setLoaded. Each workout row shows the reformatted date and time followed by the
 * title. The RecyclerView must already have a CustomLinearLayoutManager before this adapter is
 * constructed, because the constructor casts it.
 */
package com.CalleDex.adapter;

import android.content.Context;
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

import java.util.List;

public class CustomHomeTrainerRecentWorkoutsAdapter extends RecyclerView.Adapter {
    /**
     * The two view type codes returned by getItemViewType and switched on in onCreateViewHolder; a
     * null list entry maps to VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    View itemView = null;
    private List<ModelHomeRecentTrainerWorkout> workoutList;
    //To LoadMore RecyclerView
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * With 20 items and the last visible position at 15, the check 20 <= 15 + 5 holds, so a load
     * is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is requested until setLoaded is called; while true, scrolling
     * requests nothing more.
     */
    private boolean loading;

    Context mContext;
    Date_Helper dth;
    TextView txt_participants_no;
    int margin = 40, cnt = 0, total = 0;
    ImageView img_profile_participants;

    RecyclerView recyclerView;
    CustomLinearLayoutManager mManager;

    String main_article_img_url;


    //constructor of the class
    public CustomHomeTrainerRecentWorkoutsAdapter(List<ModelHomeRecentTrainerWorkout> workoutList, Context mContext, RecyclerView recyclerView) {
        this.workoutList = workoutList;
        this.mContext = mContext;
        dth = new Date_Helper();

        this.recyclerView = recyclerView;
        // The cast needs the layout manager to be set, and to be this custom type, before this
        // line runs.
        this.mManager = (CustomLinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both values are read fresh on each scroll event, so rows added by a finished
                // load move the trigger point further down.
                totalItemCount = mManager.getItemCount();
                lastVisibleItem = mManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so later scrolls stay
                    // quiet until setLoaded is called.
                    loading = true;
                }
            }
        });
    }

    public void Set_Base_Image_Url(String url) {
        main_article_img_url = url;
    }


    // This method returns our layout for every single row
    @Override
    public int getItemViewType(int position) {
        // The caller appends null to show a loading footer; that position gets the progress
        // layout.
        return workoutList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Re-arms the scroll trigger; the caller calls it once a requested page has been added to the
     * list.
     */
    public void setLoaded() {
        loading = false;
    }

    //This method Inflate the layout (Giving a look to our rows)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_recent_item_design, parent, false);
            vh = new CustomHomeTrainerRecentWorkoutsAdapter.MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new CustomHomeTrainerRecentWorkoutsAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    //This method will be called for each row of our RecyclerView
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CustomHomeTrainerRecentWorkoutsAdapter.MyViewHolder) {
            CustomHomeTrainerRecentWorkoutsAdapter.MyViewHolder userViewHolder = (CustomHomeTrainerRecentWorkoutsAdapter.MyViewHolder) holder;
            // The same list is shared with the caller, so a position here matches what
            // getItemCount reported at layout time.
            final ModelHomeRecentTrainerWorkout workout = workoutList.get(position);

            // The size includes any null progress entry, so one workout plus a loading footer
            // still shows the divider.
            if (workoutList.size() > 1) {
                userViewHolder.recent_tracking_divider.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.recent_tracking_divider.setVisibility(View.GONE);
            }

            workoutList.get(position).users_info();
            margin = 50;
            cnt = 0;
            // The date is rewritten from yyyy-MM-dd to dd.MM.yy and the time is formatted for the
            // app's current language, with three spaces between them.
            userViewHolder.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));

            userViewHolder.txt_workout_title.setText(workout.workout_title());
        } else {
            CustomHomeTrainerRecentWorkoutsAdapter.ProgressViewHolder userViewHolder = (CustomHomeTrainerRecentWorkoutsAdapter.ProgressViewHolder) holder;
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
        // Removes the entry from the shared list and then animates only that row; rows after it
        // shift up by one position.
        workoutList.remove(position);
        notifyItemRemoved(position);
    }

    //Sub Class to initialize the elements of a workout row
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the holder constructor and reused each time the holder is
         * rebound.
         */
        public TextView txt_workout_time, txt_workout_title;
        public ImageView img_workout_title_restore;
        RelativeLayout block_participants;
        LinearLayout recent_tracking_divider;

        //Sub Class view holder
        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            img_workout_title_restore = (ImageView) view.findViewById(R.id.img_workout_title_restore);
            block_participants = (RelativeLayout) view.findViewById(R.id.block_participants);
            recent_tracking_divider = (LinearLayout) view.findViewById(R.id.recent_tracking_divider);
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
