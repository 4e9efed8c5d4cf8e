/*
 * Shows upcoming trainer workouts as grid cells, each with its date, time and title and with a
 * stack of participant avatars, while null list entries become full-width progress cells. The
 * constructor sets a span lookup so that progress cells span every column. It also adds a scroll
 * listener that asks the OnLoadMoreListener for more data only while the user scrolls down near
 * the end, then sets a loading flag that holds until setLoaded. In onBindViewHolder the
 * participant block is rebuilt on each bind. Up to five circular avatars are loaded through Glide
 * with growing start margins, and one text item shows how many participants are left over. The
 * RecyclerView must already have a GridLayoutManager when the adapter is constructed.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.CalleDex.OnLoadMoreListener;
import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CustomHomeTrainerUpcomingWorkoutsAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    View itemView = null;
    List<ModelWorkoutCalendars> workoutList;
    private OnLoadMoreListener onLoadMoreListener;

    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;

    Context mContext;
    Date_Helper dth;
    TextView txt_participants_no;
    /**
     * margin and cnt serve as per-bind scratch values for laying out participants;
     * onBindViewHolder resets both at the start of each workout bind.
     */
    int margin = 40, cnt = 0, total = 0;
    ImageView img_profile_participants;

    RecyclerView recyclerView;
    private GridLayoutManager mManager;

    String main_article_img_url;


    //constructor of the class
    public CustomHomeTrainerUpcomingWorkoutsAdapter(List<ModelWorkoutCalendars> workoutList, Context mContext, RecyclerView recyclerView) {
        this.workoutList = workoutList;
        this.mContext = mContext;
        dth = new Date_Helper();

        this.recyclerView = recyclerView;
        // The cast needs a GridLayoutManager to be set on the RecyclerView before construction.
        this.mManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // the progress row spans the full width of the grid
        this.mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a progress cell gets span 2 and fills its own row, while
                // each workout cell takes one column.
                return getItemViewType(position) == VIEW_PROG ? mManager.getSpanCount() : 1;
            }
        });

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // With 30 items and the last visible position at 25, the check 30 <= 25 + 5
                    // holds and the end is treated as reached.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (dy > 0) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Stays set until the caller calls setLoaded after appending the new
                            // page.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    public void Set_Base_Image_Url(String url) {
        main_article_img_url = url;
    }


    // This method returns our layout for every single row
    @Override
    public int getItemViewType(int position) {
        // A null entry placed by the caller marks the loading footer position.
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
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_upcoming_item_design, parent, false);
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
            CustomHomeTrainerUpcomingWorkoutsAdapter.MyViewHolder userViewHolder = (CustomHomeTrainerUpcomingWorkoutsAdapter.MyViewHolder) holder;
            final ModelWorkoutCalendars workout = workoutList.get(position);

            // The participants list belongs to this workout; its size decides how many avatars and
            // whether a count item appear.
            final ArrayList<ModelWrokoutParticipants> list = workoutList.get(position).participants_info();
            margin = 50;
            cnt = 0;
            // Holders are recycled, so views added by an earlier bind are cleared before this
            // workout's participants are added.
            userViewHolder.block_participants.removeAllViews();

            // first five participants as overlapping images, the rest as one count item
            for (int i = 0; i < list.size(); i++) {
                // Participants at indexes 0 to 4 each get an avatar; any later participant only
                // adds to cnt.
                if (i < 5) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each avatar is a fresh view with no parent, so it can be added to
                    // block_participants below.
                    itemView = inflater.inflate(R.layout.participants_image_item_design, null, false);

                    ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                    // The image's layout params are copied and given a start margin, which offsets
                    // each avatar along the block so they overlap.
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                    mParams.setMarginStart(margin);
                    img_profile_participants.setLayoutParams(mParams);

                    // Memory caching is skipped and the default profile drawable shows until the
                    // image is loaded, cropped to a circle with a white tint.
                    Glide.with(mContext)
                            .load(list.get(i).participants_image())
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_profile_default)
                            .bitmapTransform(new CircleTransform(mContext, "#FFFFFF"))
                            .into(img_profile_participants);

                    img_profile_participants.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    // cnt counts participants past the fifth; only the first of them inflates and
                    // adds the count text view, and the rest skip the add through continue. With 8
                    // participants the block gets 5 avatars and one text item, and cnt ends at 3.
                    cnt = cnt + 1;
                    if (cnt > 1) continue;
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    itemView = inflater.inflate(R.layout.participants_text_item_design, null, false);
                    txt_participants_no = (TextView) itemView.findViewById(R.id.txt_participants_no);
                }
                // margin starts at 50 for each bind and grows by 50 per added view, so the avatars
                // start at 50, 100, 150, 200 and 250.
                margin = margin + 50;
                userViewHolder.block_participants.addView(itemView);
            }

            // This block runs only when more than five participants exist, so txt_participants_no
            // was assigned during this bind. It points at the one text view inflated for the
            // extra participants.
            if (cnt > 0) {
                txt_participants_no.setVisibility(View.VISIBLE);
                txt_participants_no.setBackgroundColor(Color.YELLOW);
                txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                txt_participants_no.setText(cnt + "");
            }

            // The date is rewritten from yyyy-MM-dd to dd.MM.yy, and the time is formatted for the
            // current app language, with three spaces between them.
            userViewHolder.txt_workout_time.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", workout.workout_date()) + "   " + dth.getTimeWithAP(workout.workout_time() + "", WebService.user_language_name));

            userViewHolder.txt_workout_title.setText(workout.workout_title());
        } else {
            CustomHomeTrainerUpcomingWorkoutsAdapter.ProgressViewHolder userViewHolder = (CustomHomeTrainerUpcomingWorkoutsAdapter.ProgressViewHolder) holder;
            userViewHolder.progressBar.setIndeterminate(true);
        }

    }

    //This method gives the size of the list
    @Override
    public int getItemCount() {
        // The count includes any null progress entry, and the scroll listener compares its trigger
        // against this count.
        return workoutList.size();
    }


    //Sub Class to initialize the elements of an upcoming workout row
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_workout_time, txt_workout_title;
        public ImageView img_join_time;
        RelativeLayout block_participants;

        //Sub Class view holder
        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            img_join_time = (ImageView) view.findViewById(R.id.img_join_time);
            // The participant avatars and the count item are added into this block at bind time.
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
