/*
 * Shows workout calendar entries in a RecyclerView, draws any null entry as a loading spinner row,
 * and supports paging and filtering by date. A scroll listener set up in the constructor asks the
 * OnLoadMoreListener for more data when the user scrolls down near the end. It then blocks repeat
 * requests until setLoaded is called. Binding reads from workoutList_filter, which starts as the
 * same list object as workoutList and is replaced by the result of getFilter. Each bound row draws
 * up to five participant avatars plus a count of the rest, and picks its time field and icon from
 * WebService.user_login_type.
 */
package com.CalleDex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.CalleDex.FilterListeners;
import com.CalleDex.CalleDex.OnLoadMoreListener;
import com.CalleDex.CalleDex.R;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class CustomWorkoutsAdapter extends RecyclerView.Adapter implements Filterable {

    String main_article_img_url;
    Date_Helper dth;

    ImageView img_profile_participants;
    TextView txt_participants_no;

    Context mContext;
    RecyclerView recyclerView;
    FilterListeners filterListeners;
    /**
     * Shared across binds: holds the most recently inflated participant view, so each loop pass
     * can add it to the row after the if/else.
     */
    View itemView = null;

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from a load-more request until setLoaded, so the scroll listener does not fire
     * onLoadMore again on every scroll event.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager mManager;
    /**
     * Start margin for the next participant avatar; reset to 50 on each bind and raised by 50 for
     * each added view.
     */
    int margin = 40;
    /**
     * Number of participants beyond the fifth in the row being bound.
     */
    int cnt = 0;
    int total = 0;

    private List<ModelWorkoutCalendars> workoutList;
    /**
     * Rows actually displayed. Until a filter result is published this is the same list object as
     * workoutList, so a change to one shows in the other.
     */
    private List<ModelWorkoutCalendars> workoutList_filter;

    /**
     * The RecyclerView must already have its layout manager set, because it is read and cast here
     * to install the paging listener.
     */
    public CustomWorkoutsAdapter(List<ModelWorkoutCalendars> workouts_Data, Context mContext, RecyclerView recyclerView) {
        this.workoutList = workouts_Data;
        workoutList_filter = workouts_Data;
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        dth = new Date_Helper();

        mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The paging listener is only added for a LinearLayoutManager, since it relies on
        // findLastVisibleItemPosition.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Example: with 20 items and the last visible at position 15, 20 <= 15 + 5, so
                    // a downward scroll (dy > 0) triggers one load; upward scrolls never do.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && dy > 0) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so paging stays blocked until
                        // setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    public void Set_Base_Image_Url(String base_img_url) {
        this.main_article_img_url = base_img_url;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list marks the placeholder row shown while the next page loads.
        return workoutList_filter.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call once the new items have been added, to allow the next load-more request.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Holds the views of one workout row; block_participants is the container that participant
     * views are added to at bind time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_workout_time, txt_workout_title;
        public ImageView img_join_time;
        RelativeLayout block_participants;

        public MyViewHolder(View view) {
            super(view);
            txt_workout_time = (TextView) view.findViewById(R.id.txt_workout_time);
            txt_workout_title = (TextView) view.findViewById(R.id.txt_workout_title);
            img_join_time = (ImageView) view.findViewById(R.id.img_join_time);
            block_participants = (RelativeLayout) view.findViewById(R.id.block_participants);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_wheel);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Any view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.screen_workout_calendar_item_design, parent, false);
            return new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);
            return new ProgressViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            if (workoutList_filter.size() > 0) {

                final ModelWorkoutCalendars data_model = workoutList_filter.get(position);
                final ArrayList<ModelWrokoutParticipants> participants_list = workoutList_filter.get(position).participants_info();
                margin = 50;
                cnt = 0;
                // Holders are recycled, so views left by the row this holder showed before must be
                // cleared before new ones are added.
                holder.block_participants.removeAllViews();

                // the first five participants are shown as images, the rest are only counted
                for (int i = 0; i < participants_list.size(); i++) {
                    if (i < 5) {
                        LayoutInflater inflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemView = inflater1.inflate(R.layout.participants_image_item_design, null, false);
                        ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);

                        // Each avatar is offset 50 pixels more than the one before, giving start
                        // margins of 50, 100 and so on up to 250 for the fifth.
                        RelativeLayout.LayoutParams im_params = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                        im_params.setMarginStart(margin);
                        img_profile_participants.setLayoutParams(im_params);

                        // The memory cache is skipped, a circle transform with a white colour is
                        // applied, and the default profile drawable shows until the image arrives.
                        Glide.with(mContext).load(participants_list.get(i).participants_image())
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
                        // Only the first participant past the fifth inflates a text view, which
                        // shows the count.
                        cnt = cnt + 1;
                        if (cnt > 1) continue;
                        LayoutInflater inflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemView = inflater2.inflate(R.layout.participants_text_item_design, null, false);
                        txt_participants_no = (TextView) itemView.findViewById(R.id.txt_participants_no);
                    }
                    // Participants after the first extra one skip this step, so the count text
                    // view is added to the row only once.
                    margin = margin + 50;
                    holder.block_participants.addView(itemView);
                }

                // Example: 8 participants give 5 avatars and cnt 3, so the text view added after
                // the avatars shows "3". With 5 or fewer, cnt stays 0 and no count is shown.
                if (cnt > 0) {
                    txt_participants_no.setVisibility(View.VISIBLE);
                    txt_participants_no.setBackgroundColor(Color.YELLOW);
                    txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                    txt_participants_no.setText(""+cnt);
                }

                // Client users see workout_time and other login types see workout_r_time, both
                // formatted by getTimeWithAP in the user's language.
                if(WebService.user_login_type.equals("Client"))
                    holder.txt_workout_time.setText(dth.getTimeWithAP("" + data_model.workout_time(),WebService.user_language_name));
                else
                    holder.txt_workout_time.setText(dth.getTimeWithAP("" + data_model.workout_r_time(),WebService.user_language_name));

                holder.txt_workout_title.setText(data_model.workout_title());
                if(WebService.user_login_type.equals("Client"))
                {
                    // Joined workouts show the time icon and others the join icon, while
                    // non-client users always get the time icon. The drawable is loaded as a
                    // bitmap and set on the holder's image when ready.
                    if ((data_model.workout_joined().equals("1"))) {
                        Glide.with(mContext).load(R.drawable.ic_workout_time).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.img_join_time.setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        Glide.with(mContext).load(R.drawable.ic_workout_join).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.img_join_time.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
                else
                {
                    Glide.with(mContext).load(R.drawable.ic_workout_time).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            holder.img_join_time.setImageBitmap(bitmap);
                        }
                    });
                }

            }

        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, including any null progress placeholder.
        return workoutList_filter.size();
    }

    /**
     * position must be valid in both the displayed list and WebService.workoutcalendar_model,
     * because the same index is removed from each. When no filter result has been published, the
     * displayed list is also workoutList.
     */
    public void removeItem(int position) {
        workoutList_filter.remove(position);
        WebService.workoutcalendar_model.remove(position);
        notifyItemRemoved(position);
    }

    public void setFilterListeners(FilterListeners filterListeners) {
        this.filterListeners = filterListeners;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that matches the query against each row's
        // workout_date_outer.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Log.d("TAG:", charSequence.toString());
                String pos = "";
                List<ModelWorkoutCalendars> result;

                String charString = charSequence.toString();


                // An empty query restores the full workoutList.
                if (charString.isEmpty()) {
                    result = workoutList;

                } else {
                    Log.d("ELSE:", charSequence.toString());
                    List<ModelWorkoutCalendars> filteredList = new ArrayList<>();
                    int s = 0;
                    // The contains match is case-sensitive and matching rows keep their order.
                    // Example: the query "05" keeps every row whose outer date text includes "05".
                    for (ModelWorkoutCalendars row : workoutList) {

                        if (row.workout_date_outer().contains(charString)) {
                            // pos and s only build a log message that lists matched titles with
                            // their index in workoutList.
                            pos += row.workout_title().toLowerCase() + "==" + charString.toLowerCase() + "==" + row.workout_joined().toLowerCase() + "   -->  " + s + ",\n";
                            filteredList.add(row);
                        }
                        s++;
                    }

                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                Log.d("pos:", pos);
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list, tells the filter listener how many rows matched,
                // then redraws every row.
                workoutList_filter = (ArrayList<ModelWorkoutCalendars>) filterResults.values;

                if (filterListeners != null && workoutList_filter != null) {
                    filterListeners.filteringFinished(workoutList_filter.size());
                }

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the list object currently displayed.
     */
    public List<ModelWorkoutCalendars> getFilterArray() {
        return workoutList_filter;
    }
}
