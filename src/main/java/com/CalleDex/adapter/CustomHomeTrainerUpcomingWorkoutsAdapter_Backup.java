/*
 * Shows a paged grid of upcoming workouts, where each null entry in the list is drawn as a
 * full-width progress row and every other entry as a card with date, time, title and a strip of
 * participant avatars. The constructor hooks a span lookup and a scroll listener onto the
 * RecyclerView's GridLayoutManager. The listener calls onLoadMore once when the user scrolls down
 * near the end, then sets the loading flag. That flag blocks further calls until the caller
 * appends data and calls setLoaded. The RecyclerView must already have a GridLayoutManager set,
 * because the constructor casts to it without a check.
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
import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CustomHomeTrainerUpcomingWorkoutsAdapter_Backup extends RecyclerView.Adapter{

    /**
     * View type constants; getItemViewType maps null list entries to VIEW_PROG and all others to
     * VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    View itemView=null;
    private List<ModelHomeUpcomingTrainerWorkout> workoutList;
    Context mContext;
    String main_article_img_url;
    Date_Helper dth;
    /**
     * Number of items from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;
    private GridLayoutManager mManager;

    public CustomHomeTrainerUpcomingWorkoutsAdapter_Backup(List<ModelHomeUpcomingTrainerWorkout> workoutList, Context ctx, RecyclerView recyclerView) {
        this.workoutList = workoutList;
        this.mContext = ctx;
        dth=new Date_Helper();
        this.recyclerView = recyclerView;

        // This cast runs before the instanceof test below, so a layout manager of any other type
        // fails here.
        mManager = (GridLayoutManager) recyclerView.getLayoutManager();

        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A progress row fills the whole row, so with a span count of 3 it spans 3 columns
                // while each workout card takes 1.
                return (getItemViewType(position) == VIEW_PROG) ? mManager.getSpanCount() : 1;
            }
        });

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With totalItemCount 20, lastVisibleItem 15 and threshold 5, 20 <= 20
                    // triggers a load; dy > 0 limits this to downward scrolls, and loading is set
                    // even with no listener, so no second trigger fires until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && dy>0) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

    }

    public void Set_Base_Image_Url(String url){
        this.main_article_img_url=url;
    }

    @Override
    public int getItemViewType(int position) {
        // Callers add a null entry to show the progress footer while a page loads.
        return workoutList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Must be called after a page has been appended, or the scroll listener never requests another
     * page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.screen_home_upcoming_item_design, parent, false);
            vh = new CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.MyViewHolder(v);
        } else {
            View v = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.progress_item, parent, false);
            vh = new CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * These fields are shared by every bind; margin and cnt are reset at the start of each bind,
     * and the text view reference points at whichever row inflated one most recently.
     */
    ImageView img_profile_participants;
    TextView txt_participants_no;
    int margin=40;
    int cnt=0;
    int total=0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.MyViewHolder) {

            CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.MyViewHolder h = (CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.MyViewHolder) holder;
            final ModelHomeUpcomingTrainerWorkout m = workoutList.get(position);



            ArrayList<ModelHomeUpcomingTrainerUsers> workout_participants = workoutList.get(position).users_info();
            // Each avatar is offset 50 more than the previous one, so five avatars sit at margins
            // 50, 100, 150, 200 and 250 and overlap.
            margin=50;
            cnt=0;
            // Holders are recycled, so the participant views from the row previously bound to this
            // holder must be cleared before adding new ones.
            h.block_participants.removeAllViews();

            // The first five participants are shown as overlapping images, the rest are counted
            for(int i=0;i<workout_participants.size();i++){
                if(i<5) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, then added to block_participants at the end of the
                    // iteration.
                    itemView = inflater.inflate(R.layout.participants_image_item_design, null, false);

                    ImageView img_participant = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                    // Copies the image's own XML layout params into RelativeLayout params so its
                    // width and height are kept while the start margin is changed.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_participant.getLayoutParams());

                    layoutParams.setMarginStart(margin);
                    img_participant.setLayoutParams(layoutParams);

                    // Memory caching is skipped for these avatars; the default profile drawable
                    // shows until the image arrives, and CircleTransform is given a white colour
                    // string.
                    Glide.with(mContext)
                            .load(workout_participants.get(i).user_profile_image())
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_profile_default)
                            .bitmapTransform(new CircleTransform(mContext,"#FFFFFF"))
                            .into(img_participant);

                    img_participant.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                else{
                    // cnt counts participants beyond the fifth. Only the first of them inflates
                    // and adds the count text view, and later ones continue before the margin and
                    // addView steps. With 8 participants, this gives 5 avatars and one text view
                    // showing 3.
                    cnt++;
                    if (cnt > 1) continue;
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The count view is added without the start margin used for the avatars.
                    itemView = inflater.inflate(R.layout.participants_text_item_design, null, false);
                    txt_participants_no=(TextView)itemView.findViewById(R.id.txt_participants_no);
                }
                margin = margin + 50;
                h.block_participants.addView(itemView);
            }
            // txt_participants_no refers to the one text view inflated in the loop, and it only
            // exists for this row when cnt is above zero.
            if(cnt>0){
                txt_participants_no.setVisibility(View.VISIBLE);
                txt_participants_no.setBackgroundColor(Color.YELLOW);
                txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                txt_participants_no.setText(""+cnt);
            }

            // The stored date is converted from the yyyy-MM-dd format to dd.MM.yy, and the time is
            // formatted through Date_Helper using the user's language setting.
            h.txt_workout_time.setText(Date_Helper.FormateDateFromString("yyyy-MM-dd","dd.MM.yy",m.workout_date())+"   "+dth.getTimeWithAP(""+m.workout_time() , WebService.user_language_name));
            h.txt_workout_title.setText(m.workout_title());


        } else {
            ((CustomHomeTrainerUpcomingWorkoutsAdapter_Backup.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes any null progress placeholder, so the footer counts as a position.
        return workoutList.size();
    }

    /**
     * Caches the card's views once per holder so binding avoids repeated lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_workout_time,txt_workout_title;
        public ImageView img_join_time;
        RelativeLayout block_participants;

        public MyViewHolder(View view) {
            super(view);

            txt_workout_time=(TextView)view.findViewById(R.id.txt_workout_time);
            txt_workout_title=(TextView)view.findViewById(R.id.txt_workout_title);
            img_join_time=(ImageView) view.findViewById(R.id.img_join_time);

            block_participants=(RelativeLayout) view.findViewById(R.id.block_participants);

        }
    }


    /**
     * Holder for the progress footer row drawn for null entries.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_wheel);
        }
    }


}
