/*
 * Runs the trainer's home screen, which loads recent and upcoming workouts from the server, shows
 * workout, revenue and client statistics, and records client payments. onCreate binds the views,
 * then wires the header, then starts the body; the listeners need the views, so this order must
 * hold. The get_workout_data task fills the shared lists in WebService, and the two RecyclerView
 * adapters are built from those lists. Tapping a recent workout copies it once per client into
 * tmp_tracking_workout_model and opens a paged dialog with one page per client. On each page,
 * submit or cancel rebuilds four parallel row lists. After the last page, tracking_payment posts
 * those rows and removes that workout from the recent list.
 */
package com.CalleDex.CalleDex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.adapter.CustomHomeTrainerRecentWorkoutsAdapter;
import com.CalleDex.adapter.CustomLinearLayoutManager;
import com.CalleDex.adapter.CustomHomeTrainerUpcomingWorkoutsAdapter_Backup;
import com.CalleDex.model.ModelHomeRecentTrainerUsers;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkoutList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.CustomProgressView;
import com.CalleDex.mycustom.CustomViewPager;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Home_Trainer_Backup extends BaseActivity {

    View menu_block, round_logo_block, about_block, header_graph, referesh_block;
    TextView lbl_home_title,txt_progress_scheduled_workouts, txt_progress_attended_workouts, txt_progress_group_workouts, txt_scheduled_workouts, txt_attended_workouts, txt_group_workouts, txt_scheduled_workouts_arrow, txt_attended_workouts_arrow, txt_group_workouts_arrow,txt_statistics;
    LinearLayout recent_tracking_block, upcoming_block, header_statistics_block;
    CustomProgressView arc_progress_scheduled_workouts, arc_progress_attended_workouts, arc_progress_group_workouts;
    ImageView img_menu_share, img_refresh;

    ScrollView home_list_scroll;
    RecyclerView list_workouts,list_recent_tracking_workouts;
    /**
     * Filled by get_workout_data in the background and read on the UI thread in onPostExecute. The
     * field is created once per activity instance and never cleared, so running the task twice on
     * one instance would add the same workouts again.
     */
    ModelHomeUpcomingTrainerWorkoutList upcoming_workouts_listing = new ModelHomeUpcomingTrainerWorkoutList();
    ModelHomeRecentTrainerWorkoutList recent_workouts_listing = new ModelHomeRecentTrainerWorkoutList();
    CustomHomeTrainerUpcomingWorkoutsAdapter_Backup adapter_upcoming;
    CustomHomeTrainerRecentWorkoutsAdapter adapter_recent;

    /**
     * Backs the payment dialog's pager. It holds one workout copy per client of the tapped recent
     * workout, and getCount and instantiateItem both read it by page index.
     */
    ArrayList<ModelHomeRecentTrainerWorkout> tmp_tracking_workout_model = new ArrayList<>();
    /**
     * Gathers the per-client workout copies built in the recent-list tap handler. Its list is then
     * handed to tmp_tracking_workout_model.
     */
    ModelHomeRecentTrainerWorkoutList tmp_tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();
    /**
     * Index of the tapped row in WebService.workoutrecenthome_model. tracking_payment removes the
     * row at this index once the payment post returns.
     */
    int recent_tracking_workout_pos;
    TextView recent_tracking_workouts_lbl_norecord_found,upcoming_tracking_workouts_lbl_norecord_found;

    /**
     * Set to 1 when the 7-day statistics are shown and to 0 for the 30-day ones. Nothing in the
     * shown code reads it back.
     */
    int statistics_status = 0;
    Dialog dialog_info,dialog_payment;
    TextView txt_dialog_close;

    CustomViewPager dialog_mViewPager;
    /**
     * Page the payment dialog is on. It is reset to 0 when the dialog opens, and each submit or
     * cancel adds one.
     */
    int dialog_img_current_idx = 0;
    /**
     * Page count captured when the payment dialog opens. Once dialog_img_current_idx reaches it,
     * the collected rows are posted.
     */
    int dialog_slider_length = 0;

    DialogCustomPagerAdapter dialog_mCustomPagerAdapter;
    /**
     * client_id, amount, paid and wid are parallel lists: the entries at one index form one
     * payment row. They are cleared and rebuilt on every submit or cancel, and tracking_payment
     * reads them by shared index.
     */
    ArrayList<String> client_id = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> paid = new ArrayList<>();
    ArrayList<String> wid = new ArrayList<>();

    /**
     * The layout must be set before FindViewById looks up views. mContext is assigned here, before
     * header and Body, whose listeners and tasks use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home_trainer);
        mContext = this;

        FindViewById();
        header();
        Body();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Binds every view and configures both lists. Any lookup failure is caught and sent to eh's
     * add_error_report task when WebService.error_report is set, so later methods may meet null
     * views.
     */
    public void FindViewById() {
        try {
            img_menu_share = (ImageView) findViewById(R.id.img_menu_share);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            referesh_block = findViewById(R.id.referesh_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            header_graph = findViewById(R.id.header_graph);
            about_block = findViewById(R.id.about_block);
            header_graph.setVisibility(View.VISIBLE);
            img_refresh = (ImageView) findViewById(R.id.img_refresh);
            recent_tracking_block = (LinearLayout) findViewById(R.id.recent_tracking_block);
            upcoming_block = (LinearLayout) findViewById(R.id.upcoming_block);

            txt_progress_scheduled_workouts = (TextView) findViewById(R.id.txt_progress_scheduled_workouts);
            txt_progress_attended_workouts = (TextView) findViewById(R.id.txt_progress_attended_workouts);
            txt_progress_group_workouts = (TextView) findViewById(R.id.txt_progress_group_workouts);

            txt_scheduled_workouts = (TextView) findViewById(R.id.txt_scheduled_workouts);
            txt_attended_workouts = (TextView) findViewById(R.id.txt_attended_workouts);
            txt_group_workouts = (TextView) findViewById(R.id.txt_group_workouts);
            txt_scheduled_workouts_arrow = (TextView) findViewById(R.id.txt_scheduled_workouts_arrow);
            txt_attended_workouts_arrow = (TextView) findViewById(R.id.txt_attended_workouts_arrow);
            txt_group_workouts_arrow = (TextView) findViewById(R.id.txt_group_workouts_arrow);


            arc_progress_scheduled_workouts = (CustomProgressView) findViewById(R.id.arc_progress_scheduled_workouts);
            arc_progress_attended_workouts = (CustomProgressView) findViewById(R.id.arc_progress_attended_workouts);
            arc_progress_group_workouts = (CustomProgressView) findViewById(R.id.arc_progress_group_workouts);

            home_list_scroll = (ScrollView) findViewById(R.id.home_list_scroll);
            // Moves the scroll view to its top, first with an instant jump and then with a smooth
            // scroll to (0, 0).
            home_list_scroll.fullScroll(ScrollView.FOCUS_UP);
            home_list_scroll.smoothScrollTo(0, 0);

            list_workouts = (RecyclerView) findViewById(R.id.list_workouts);
            // Upcoming workouts use a one-column GridLayoutManager, which lays rows out like a
            // vertical list.
            list_workouts.setHasFixedSize(true);
            GridLayoutManager mLayoutManager=new GridLayoutManager(mContext,1);
            list_workouts.setLayoutManager(mLayoutManager);
            list_workouts.setItemAnimator(new DefaultItemAnimator());

            list_recent_tracking_workouts = (RecyclerView) findViewById(R.id.list_recent_tracking_workouts);
            list_recent_tracking_workouts.setHasFixedSize(true);
            // The recent list uses the custom linear manager in vertical, non-reversed order.
            // GridLayoutManager.VERTICAL is the same orientation constant as the one on
            // LinearLayoutManager.
            CustomLinearLayoutManager mLayoutManager2=new CustomLinearLayoutManager(mContext,GridLayoutManager.VERTICAL,false);
            list_recent_tracking_workouts.setLayoutManager(mLayoutManager2);
            list_recent_tracking_workouts.setItemAnimator(new DefaultItemAnimator());

            txt_statistics = (TextView) findViewById(R.id.txt_statistics);
            header_statistics_block = (LinearLayout) findViewById(R.id.header_statistics_block);

            upcoming_tracking_workouts_lbl_norecord_found = (TextView) findViewById(R.id.upcoming_tracking_workouts_lbl_norecord_found);
            recent_tracking_workouts_lbl_norecord_found = (TextView) findViewById(R.id.recent_tracking_workouts_lbl_norecord_found);

        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 1:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Each time the screen returns to the foreground, the menu is initialised again through
     * uf.show_menu_init.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uf.show_menu_init(mContext, act);
    }

    /**
     * Attaches click handlers to the header blocks. about_block opens the info dialog, and
     * referesh_block restarts this activity to reload its data.
     */
    public void header() {
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.show_menu(mContext);
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            about_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_info();
                }
            });

            referesh_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reusing getIntent relaunches this same screen with the extras it was started
                    // with. finish comes before startActivity so the old instance leaves the
                    // stack.
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    startActivity(intent);
                    // A zero pair of animations removes the transition, so the restart looks like
                    // an in-place reload.
                    overridePendingTransition(0, 0);
                }
            });

        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 2:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Wires the body. It shows any pending notification once, sends the device token, sets the
     * list and block click handlers, starts the workout download and toggles the statistics
     * period. A failure anywhere before the download starts skips the remaining setup and is
     * reported.
     */
    public void Body() {
        try {
            //native notification
            if (WebService.show_display_notification_trainer) {
                // The flag is cleared before the dialog is built, so the same notification is
                // shown only once even if Body runs again.
                WebService.show_display_notification_trainer = false;
                dialog_notification(WebService.notification_title_trainer, WebService.notification_desc_trainer);
            }

            // With a connection, the current Firebase instance token is passed to
            // update_device_details. A null token becomes the string "null" because of the "" +
            // concatenation.
            if (uf.chkinternet()) {
                eh.new update_device_details().execute("" + FirebaseInstanceId.getInstance().getToken());
            }

            recent_tracking_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, Screen_Tracking_Payments_Tab.class);
                    startActivity(intent);
                }
            });

            upcoming_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the selected date string makes the calendar screen open with no
                    // date preselected.
                    WebService.workouts_calendar_selected_str_date="";
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                }
            });

            // Tapping a recent workout turns it into payment pages, one per client. For example, a
            // workout with 3 users gives 3 copies of the workout, each holding one user with a
            // blank amount and status. It then opens dialog_payment on those copies.
            list_recent_tracking_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int pos) {
                    try {
                        // Only tmp_tracking_workout_model is cleared here. Copies are appended to
                        // tmp_tracking_payment_listing, whose list is then assigned back over it.
                        tmp_tracking_workout_model.clear();
                        ArrayList<ModelHomeRecentTrainerUsers> all_user=WebService.workoutrecenthome_model.get(pos).users_info();
                        for (int item1 = 0; item1 < all_user.size(); item1++) {
                            // A fresh model is built for each user so that every page can keep its
                            // own amount, status and removed flag.
                            ModelHomeRecentTrainerWorkout tmpModel = new ModelHomeRecentTrainerWorkout();
                            tmpModel.workout_id(WebService.workoutrecenthome_model.get(pos).workout_id());
                            tmpModel.workout_title(WebService.workoutrecenthome_model.get(pos).workout_title());
                            tmpModel.workout_type(WebService.workoutrecenthome_model.get(pos).workout_type());
                            tmpModel.workout_date(WebService.workoutrecenthome_model.get(pos).workout_date());
                            tmpModel.workout_time(WebService.workoutrecenthome_model.get(pos).workout_time());
                            tmpModel.workout_location(WebService.workoutrecenthome_model.get(pos).workout_location());
                            tmpModel.workout_location_place_id(WebService.workoutrecenthome_model.get(pos).workout_location_place_id());
                            tmpModel.workout_location_lat(WebService.workoutrecenthome_model.get(pos).workout_location_lat());
                            tmpModel.workout_location_lng(WebService.workoutrecenthome_model.get(pos).workout_location_lng());
                            tmpModel.workout_is_repeat(WebService.workoutrecenthome_model.get(pos).workout_is_repeat());
                            tmpModel.workout_work_type(WebService.workoutrecenthome_model.get(pos).workout_work_type());
                            tmpModel.workout_image(WebService.workoutrecenthome_model.get(pos).workout_image());
                            tmpModel.workout_min_people(WebService.workoutrecenthome_model.get(pos).workout_min_people());
                            tmpModel.workout_max_people(WebService.workoutrecenthome_model.get(pos).workout_max_people());
                            tmpModel.workout_deadline(WebService.workoutrecenthome_model.get(pos).workout_deadline());
                            tmpModel.workout_date_added(WebService.workoutrecenthome_model.get(pos).workout_date_added());
                            tmpModel.workout_trainer_id(WebService.workoutrecenthome_model.get(pos).workout_trainer_id());
                            tmpModel.workout_numweeks(WebService.workoutrecenthome_model.get(pos).workout_numweeks());
                            tmpModel.workout_status(WebService.workoutrecenthome_model.get(pos).workout_status());

                            // Blank payment fields leave the amount box empty and neither radio
                            // button checked when the page is first drawn. user_is_removed starts
                            // as "" so that equals("1") in the row filter is false.
                            tmpModel.payment_amount("");
                            tmpModel.payment_status("");
                            tmpModel.user_is_removed("");


                            ModelHomeRecentTrainerUsers tmpModelUsers = new ModelHomeRecentTrainerUsers();
                            tmpModelUsers.user_email(all_user.get(item1).user_email());
                            tmpModelUsers.user_fname(all_user.get(item1).user_fname());
                            tmpModelUsers.user_lname(all_user.get(item1).user_lname());
                            tmpModelUsers.user_profile_image(all_user.get(item1).user_profile_image());
                            tmpModelUsers.user_phone(all_user.get(item1).user_phone());
                            tmpModelUsers.user_client_id(all_user.get(item1).user_client_id());
                            tmpModelUsers.user_home_address(all_user.get(item1).user_home_address());
                            tmpModelUsers.user_workout_address(all_user.get(item1).user_workout_address());
                            tmpModelUsers.user_home_address_place_id(all_user.get(item1).user_home_address_place_id());
                            tmpModelUsers.user_home_address_lat(all_user.get(item1).user_home_address_lat());
                            tmpModelUsers.user_home_address_lng(all_user.get(item1).user_home_address_lng());
                            tmpModelUsers.user_workout_address_place_id(all_user.get(item1).user_workout_address_place_id());
                            tmpModelUsers.user_workout_address_lat(all_user.get(item1).user_workout_address_lat());
                            tmpModelUsers.user_workout_address_lng(all_user.get(item1).user_workout_address_lng());
                            tmpModelUsers.user_workout_type(all_user.get(item1).user_workout_type());
                            tmpModelUsers.user_how_did(all_user.get(item1).user_how_did());
                            tmpModelUsers.user_comments(all_user.get(item1).user_comments());
                            tmpModelUsers.user_next_workout(all_user.get(item1).user_next_workout());
                            tmpModelUsers.user_workout_attended(all_user.get(item1).user_workout_attended());
                            tmpModelUsers.user_workout_paid(all_user.get(item1).user_workout_paid());
                            tmpModelUsers.user_workout_due(all_user.get(item1).user_workout_due());
                            tmpModelUsers.payment_link(all_user.get(item1).payment_link());

                            tmpModel.users_info(tmpModelUsers);
                            tmp_tracking_payment_listing.add_workouts_tracking_workout_lst(tmpModel);
                        }

                        // The pager adapter reads this list, so it must be assigned before
                        // dialog_payment creates the adapter.
                        tmp_tracking_workout_model=tmp_tracking_payment_listing.get_workouts_tracking_workout_lst();
                        // A workout with no users gets an alert instead of an empty dialog. When
                        // there are users, the tapped position is stored so the row can be removed
                        // after the payment post.
                        if (all_user.size()>0) {
                            dialog_payment(pos);
                            recent_tracking_workout_pos=pos;
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.str_pager_payment_no_user));
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 3:" + ex.getMessage(), dh.get_details());
                    }
                }

                @Override
                public void onLongClick(View view, int pos) {
                }
            }));



            // Both shared lists are emptied before the download starts; onPostExecute replaces
            // them with the parsed results. With no connection, the lists keep their old contents
            // and only an alert is shown.
            if (uf.chkinternet()) {
                WebService.workoutrecenthome_model.clear();
                WebService.workouthome_model.clear();
                new get_workout_data().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            // Switches the statistics header between two periods. The TextView's tag holds the
            // next state as a String: tag "1" switches to 7 days and stores "0", and any other tag
            // switches to 30 days and stores "1". A missing tag makes getTag() return null, which
            // throws here; the exception is caught and reported.
            header_statistics_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (txt_statistics.getTag().equals("1")) {
                            statistics_status = 1;
                            txt_statistics.setTag("0");
                            txt_statistics.setText(sh.get_string(R.string.str_header_home_two_seven));
                            statistics("7");
                        } else {
                            statistics_status = 0;
                            txt_statistics.setTag("1");
                            txt_statistics.setText(sh.get_string(R.string.str_header_home_two));
                            statistics("30");
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 4:" + ex.getMessage(), dh.get_details());
                    }
                }
            });


        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 5:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Downloads the trainer's workout lists in the background, then binds them to both
     * RecyclerViews on the UI thread. Its fields carry the raw response, server status and message
     * from doInBackground to onPostExecute.
     */
    class get_workout_data extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts at "0", so if the response never yields a status, onPostExecute
         * treats the call as failed and alerts strError, which stays "" in that case.
         */
        String resultServer = "", strException = "", strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        /**
         * Posts the GetTrainerWorkoutList action with the stored user id and token, then parses
         * the reply. Only status "1" is parsed further, and both lists are read from the "data"
         * object. The first missing key or malformed value throws, stops parsing and is returned
         * as the exception text. Workouts added to the listings before that point are kept.
         */
        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> postDataParams = new ArrayList<>();
            postDataParams.add(new BasicNameValuePair("action", "GetTrainerWorkoutList"));
            postDataParams.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            postDataParams.add(new BasicNameValuePair("token", "" + WebService.user_token));

            // The request runs on the background thread, and the raw reply is kept for the error
            // report sent from onPostExecute.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, postDataParams);
            try {
                JSONObject objMain = new JSONObject(resultServer);
                strStatusID = objMain.getString("status");
                strError = objMain.getString("msg");
                if (strStatusID.equals("1")) {
                    // "data" is read as a string and parsed again, so the server may send it
                    // either as a nested object or as a JSON-encoded string.
                    JSONObject objData = new JSONObject(objMain.getString("data"));

                    // The recent list is parsed first. Every workout key read with getString is
                    // required; one missing key ends parsing of both lists.
                    JSONArray datArr2 = new JSONArray(objData.getString("workout_recent_list"));
                    for (int item1 = 0; item1 < datArr2.length(); item1++) {
                        JSONObject jsonOBJ = datArr2.getJSONObject(item1);

                        ModelHomeRecentTrainerWorkout tmpModel = new ModelHomeRecentTrainerWorkout();
                        tmpModel.workout_id(jsonOBJ.getString("id"));
                        tmpModel.workout_title(jsonOBJ.getString("title"));
                        tmpModel.workout_type(jsonOBJ.getString("workout_type"));
                        tmpModel.workout_date(jsonOBJ.getString("date"));
                        tmpModel.workout_time(jsonOBJ.getString("time"));
                        tmpModel.workout_location(jsonOBJ.getString("location"));
                        tmpModel.workout_location_place_id(jsonOBJ.getString("location_place_id"));
                        tmpModel.workout_location_lat(jsonOBJ.getString("location_lat"));
                        tmpModel.workout_location_lng(jsonOBJ.getString("location_lng"));
                        tmpModel.workout_is_repeat(jsonOBJ.getString("is_repeat"));
                        tmpModel.workout_work_type(jsonOBJ.getString("work_group_type"));
                        tmpModel.workout_image(jsonOBJ.getString("workout_image"));
                        tmpModel.workout_min_people(jsonOBJ.getString("min_people"));
                        tmpModel.workout_max_people(jsonOBJ.getString("max_people"));
                        tmpModel.workout_deadline(jsonOBJ.getString("deadline"));
                        tmpModel.workout_date_added(jsonOBJ.getString("date_added"));
                        tmpModel.workout_trainer_id(jsonOBJ.getString("trainer_id"));
                        tmpModel.workout_numweeks(jsonOBJ.getString("num_weeks"));
                        tmpModel.workout_status(jsonOBJ.getString("status"));
                        tmpModel.is_completed(jsonOBJ.getString("is_completed"));

                        tmpModel.payment_amount("");
                        tmpModel.payment_status("");

                        // Each user entry is passed to users_info on the same workout model, once
                        // per user in the array.
                        JSONArray datArr_recent_USR = new JSONArray(jsonOBJ.getString("user_list"));
                        for (int item2 = 0; item2 < datArr_recent_USR.length(); item2++) {
                            JSONObject jsonOBJ_user = datArr_recent_USR.getJSONObject(item2);

                            ModelHomeRecentTrainerUsers tmpModelUsers = new ModelHomeRecentTrainerUsers();
                            tmpModelUsers.user_email(jsonOBJ_user.getString("email"));
                            tmpModelUsers.user_fname(jsonOBJ_user.getString("fname"));
                            tmpModelUsers.user_lname(jsonOBJ_user.getString("lname"));
                            tmpModelUsers.user_profile_image(jsonOBJ_user.getString("profile_image"));
                            tmpModelUsers.user_phone(jsonOBJ_user.getString("phone"));
                            tmpModelUsers.user_client_id(jsonOBJ_user.getString("client_id"));
                            tmpModelUsers.user_home_address(jsonOBJ_user.getString("home_address"));
                            tmpModelUsers.user_workout_address(jsonOBJ_user.getString("workout_address"));
                            tmpModelUsers.user_home_address_place_id(jsonOBJ_user.getString("home_address_place_id"));
                            tmpModelUsers.user_home_address_lat(jsonOBJ_user.getString("home_address_lat"));
                            tmpModelUsers.user_home_address_lng(jsonOBJ_user.getString("home_address_lng"));
                            tmpModelUsers.user_workout_address_place_id(jsonOBJ_user.getString("workout_address_place_id"));
                            tmpModelUsers.user_workout_address_lat(jsonOBJ_user.getString("workout_address_lat"));
                            tmpModelUsers.user_workout_address_lng(jsonOBJ_user.getString("workout_address_lng"));
                            tmpModelUsers.user_workout_type(jsonOBJ_user.getString("workout_type"));
                            tmpModelUsers.user_how_did(jsonOBJ_user.getString("how_did_get"));
                            tmpModelUsers.user_comments(jsonOBJ_user.getString("comments"));
                            tmpModelUsers.user_next_workout(jsonOBJ_user.getString("next_workout"));
                            tmpModelUsers.user_workout_attended(jsonOBJ_user.getString("workout_attended"));
                            tmpModelUsers.user_workout_paid(jsonOBJ_user.getString("paid"));
                            tmpModelUsers.user_workout_due(jsonOBJ_user.getString("due"));
                            tmpModelUsers.payment_link(jsonOBJ_user.getString("link"));

                            tmpModel.users_info(tmpModelUsers);
                        }
                        // A workout joins the recent listing only after all its users were parsed,
                        // so one that fails mid-way is left out.
                        recent_workouts_listing.add_workouts_tracking_workout_lst(tmpModel);
                    }

                    // The upcoming list uses the same workout and user keys as the recent list.
                    // The difference is that payment fields are not initialised on its models.
                    JSONArray datArr = new JSONArray(objData.getString("workout_upcomming_list"));
                    for (int item1 = 0; item1 < datArr.length(); item1++) {
                        JSONObject jsonOBJ = datArr.getJSONObject(item1);

                        ModelHomeUpcomingTrainerWorkout tmpModel = new ModelHomeUpcomingTrainerWorkout();
                        tmpModel.workout_id(jsonOBJ.getString("id"));
                        tmpModel.workout_title(jsonOBJ.getString("title"));
                        tmpModel.workout_type(jsonOBJ.getString("workout_type"));
                        tmpModel.workout_date(jsonOBJ.getString("date"));
                        tmpModel.workout_time(jsonOBJ.getString("time"));
                        tmpModel.workout_location(jsonOBJ.getString("location"));
                        tmpModel.workout_location_place_id(jsonOBJ.getString("location_place_id"));
                        tmpModel.workout_location_lat(jsonOBJ.getString("location_lat"));
                        tmpModel.workout_location_lng(jsonOBJ.getString("location_lng"));
                        tmpModel.workout_is_repeat(jsonOBJ.getString("is_repeat"));
                        tmpModel.workout_work_type(jsonOBJ.getString("work_group_type"));
                        tmpModel.workout_image(jsonOBJ.getString("workout_image"));
                        tmpModel.workout_min_people(jsonOBJ.getString("min_people"));
                        tmpModel.workout_max_people(jsonOBJ.getString("max_people"));
                        tmpModel.workout_deadline(jsonOBJ.getString("deadline"));
                        tmpModel.workout_date_added(jsonOBJ.getString("date_added"));
                        tmpModel.workout_trainer_id(jsonOBJ.getString("trainer_id"));
                        tmpModel.workout_numweeks(jsonOBJ.getString("num_weeks"));
                        tmpModel.workout_status(jsonOBJ.getString("status"));
                        tmpModel.is_completed(jsonOBJ.getString("is_completed"));

                        JSONArray datArr_upcoming_USR = new JSONArray(jsonOBJ.getString("user_list"));
                        for (int item2 = 0; item2 < datArr_upcoming_USR.length(); item2++) {
                            JSONObject jsonOBJ_user = datArr_upcoming_USR.getJSONObject(item2);

                            ModelHomeUpcomingTrainerUsers tmpModelUsers = new ModelHomeUpcomingTrainerUsers();
                            tmpModelUsers.user_email(jsonOBJ_user.getString("email"));
                            tmpModelUsers.user_fname(jsonOBJ_user.getString("fname"));
                            tmpModelUsers.user_lname(jsonOBJ_user.getString("lname"));
                            tmpModelUsers.user_profile_image(jsonOBJ_user.getString("profile_image"));
                            tmpModelUsers.user_phone(jsonOBJ_user.getString("phone"));
                            tmpModelUsers.user_client_id(jsonOBJ_user.getString("client_id"));
                            tmpModelUsers.user_home_address(jsonOBJ_user.getString("home_address"));
                            tmpModelUsers.user_workout_address(jsonOBJ_user.getString("workout_address"));
                            tmpModelUsers.user_home_address_place_id(jsonOBJ_user.getString("home_address_place_id"));
                            tmpModelUsers.user_home_address_lat(jsonOBJ_user.getString("home_address_lat"));
                            tmpModelUsers.user_home_address_lng(jsonOBJ_user.getString("home_address_lng"));
                            tmpModelUsers.user_workout_address_place_id(jsonOBJ_user.getString("workout_address_place_id"));
                            tmpModelUsers.user_workout_address_lat(jsonOBJ_user.getString("workout_address_lat"));
                            tmpModelUsers.user_workout_address_lng(jsonOBJ_user.getString("workout_address_lng"));
                            tmpModelUsers.user_workout_type(jsonOBJ_user.getString("workout_type"));
                            tmpModelUsers.user_how_did(jsonOBJ_user.getString("how_did_get"));
                            tmpModelUsers.user_comments(jsonOBJ_user.getString("comments"));
                            tmpModelUsers.user_next_workout(jsonOBJ_user.getString("next_workout"));
                            tmpModelUsers.user_workout_attended(jsonOBJ_user.getString("workout_attended"));
                            tmpModelUsers.user_workout_paid(jsonOBJ_user.getString("paid"));
                            tmpModelUsers.user_workout_due(jsonOBJ_user.getString("due"));
                            tmpModelUsers.payment_link(jsonOBJ_user.getString("link"));

                            tmpModel.users_info(tmpModelUsers);
                        }
                        upcoming_workouts_listing.add_workouts_tracking_workout_lst(tmpModel);
                    }

                }
            } catch (Exception ex) {
                // Any parse or network failure ends up here; the message prefixed with "Catch:"
                // becomes the result, which onPostExecute reports.
                strException = "Catch:" + ex.getMessage();
            }

            return strException;
        }

        /**
         * Runs on the UI thread. It closes the progress dialog, reports a non-blank exception text
         * together with the raw reply, alerts on status "0", publishes both lists to WebService
         * and binds them. It then draws the 30-day statistics and makes upcoming rows open their
         * detail screen.
         */
        @Override
        protected void onPostExecute(String strFromDoInBg) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strFromDoInBg)) {
                    eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 7:" + strFromDoInBg + "@" + resultServer, dh.get_details());
                }
            }
            // Only the exact status "0" shows the message; any other non-"1" status skips the
            // alert, and no lists are parsed for it.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }

            // The adapters are always rebuilt, even on failure, so an empty or partial result
            // still replaces what was shown.
            WebService.workouthome_model = upcoming_workouts_listing.get_workouts_tracking_workout_lst();
            adapter_upcoming=new CustomHomeTrainerUpcomingWorkoutsAdapter_Backup(WebService.workouthome_model, mContext, list_workouts);
            list_workouts.setAdapter(adapter_upcoming);

            WebService.workoutrecenthome_model = recent_workouts_listing.get_workouts_tracking_workout_lst();
            adapter_recent=new CustomHomeTrainerRecentWorkoutsAdapter(WebService.workoutrecenthome_model, mContext, list_recent_tracking_workouts);
            list_recent_tracking_workouts.setAdapter(adapter_recent);

            // Each "no record" label is shown only when its list is empty, for example after a
            // failed call.
            if(WebService.workouthome_model.size() > 0){
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
            }

            if(WebService.workoutrecenthome_model.size() > 0){
                recent_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                recent_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
            }
            // The statistics start on the 30-day period, which matches the header state in which
            // tag "0" leads to 7 days next.
            statistics("30");
            // The position is passed as a String extra named "position". The detail screen is
            // expected to index WebService.workouthome_model with it, so the list must not change
            // between the tap and that lookup. Exceptions from the tap are ignored.
            list_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int pos) {
                    try {
                        intent = new Intent(mContext, Screen_Workout_Show_Trainer.class);
                        intent.putExtra("position", "" + pos);
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onLongClick(View view, int pos) {
                }
            }));

        }
    }

    /**
     * Shows a pushed notification's title and text in the trial-period layout, with its second
     * line and join button hidden. Closing the dialog by any route blanks the stored notification
     * strings.
     */
    public void dialog_notification(String title, String msg) {
        try {
            final Dialog dialog_trail_period = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_trail_period.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_trail_period.setContentView(R.layout.dialog_trial_period_ended);
            dialog_trail_period.setCanceledOnTouchOutside(true);
            dialog_trail_period.setCancelable(true);
            // The dialog window is sized to the full display metrics in pixels.
            int LAYOUT_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
            int LAYOUT_HEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;
            dialog_trail_period.getWindow().setLayout(LAYOUT_WIDTH, LAYOUT_HEIGHT);

            ImageView img_dialog_cancel = (ImageView) dialog_trail_period.findViewById(R.id.img_dialog_cancel);
            TextView lbl_title = (TextView) dialog_trail_period.findViewById(R.id.lbl_title);
            TextView txt_dialog_first = (TextView) dialog_trail_period.findViewById(R.id.txt_dialog_first);
            TextView txt_dialog_second = (TextView) dialog_trail_period.findViewById(R.id.txt_dialog_second);
            Button btn_join_now = (Button) dialog_trail_period.findViewById(R.id.btn_join_now);

            txt_dialog_second.setVisibility(View.GONE);
            btn_join_now.setVisibility(View.GONE);

            lbl_title.setText(title);
            txt_dialog_first.setText(msg);

            dialog_trail_period.show();

            // The listener is attached after show(). A back press or outside touch still reaches
            // it, and it clears the stored title and description just as the close icon does.
            dialog_trail_period.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_trail_period.dismiss();
                    WebService.notification_title_trainer = "";
                    WebService.notification_desc_trainer = "";
                }
            });

            img_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_trail_period.dismiss();
                    WebService.notification_title_trainer = "";
                    WebService.notification_desc_trainer = "";
                }
            });

            btn_join_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_trail_period.dismiss();
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Draws the three statistic blocks for a period of days, given as "7" or "30" by its callers.
     * It calls dh.GET_STATISTIC(days), then reads the totals and diffs from the WebService fields,
     * sets the three arcs and texts, and colours each diff red or green with an arrow.
     */
    public void statistics(String days) {
        dh.GET_STATISTIC(days);

        // Prefixing "0" lets an empty total parse as 0 instead of throwing. For example, ""
        // becomes "0", which is 0, and "12" becomes "012", which is 12. The total must still be a
        // whole number; a decimal revenue such as "12.5" throws here.
        arc_progress_scheduled_workouts.setProgress(Integer.parseInt("0"+WebService.workout_total));
        arc_progress_attended_workouts.setProgress(Integer.parseInt("0"+WebService.revenue_total));
        arc_progress_group_workouts.setProgress(Integer.parseInt("0"+WebService.clients_total));
        // The totals are wrapped in HTML size tags and rendered through Html.fromHtml. Revenue is
        // drawn smaller and prefixed with a dollar sign.
        txt_progress_scheduled_workouts.setText(Html.fromHtml("<big><center>"+WebService.workout_total+"</center></big>"));
        txt_progress_attended_workouts.setText(Html.fromHtml("<center><small>$"+WebService.revenue_total+"</small></center>"));
        txt_progress_group_workouts.setText(Html.fromHtml("<big><center>"+WebService.clients_total+"</center></big>"));

        // When sh.check_number_sign accepts the diff, the red branch drops the first character and
        // shows the rest, so "-3" shows as "3" with the red arrow. Any other value is shown
        // unchanged in green with the other arrow.
        if (sh.check_number_sign(WebService.workout_diff)) {
            String diff=WebService.workout_diff;
            // A one-character diff would leave nothing after the first character is removed, so
            // "0" is shown instead.
            if(diff.length()>1){
                txt_scheduled_workouts.setText(diff.substring(1,diff.length()));
            }else{
                txt_scheduled_workouts.setText("0");
            }
            txt_scheduled_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
            txt_scheduled_workouts_arrow.setText(Html.fromHtml("&#9660;"));
            txt_scheduled_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));
        } else {
            txt_scheduled_workouts.setText(WebService.workout_diff);
            txt_scheduled_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
            txt_scheduled_workouts_arrow.setText(Html.fromHtml("&#9650;"));
            txt_scheduled_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }

        if (sh.check_number_sign(WebService.revenue_diff)) {
            String diff=WebService.revenue_diff;
            if(diff.length()>1){
                txt_attended_workouts.setText("$"+diff.substring(1,diff.length()));
            }else{
                txt_attended_workouts.setText("$0");
            }
            txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
            txt_attended_workouts_arrow.setText(Html.fromHtml("&#9660;"));
            txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));
        } else {
            txt_attended_workouts.setText("$"+WebService.revenue_diff);
            txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
            txt_attended_workouts_arrow.setText(Html.fromHtml("&#9650;"));
            txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }

        if (sh.check_number_sign(WebService.clients_diff)) {
            String diff=WebService.clients_diff;
            if(diff.length()>1){
                txt_group_workouts.setText(diff.substring(1,diff.length()));
            }else{
                txt_group_workouts.setText("0");
            }
            txt_group_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
            txt_group_workouts_arrow.setText(Html.fromHtml("&#9660;"));
            txt_group_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));
        } else {
            txt_group_workouts.setText(WebService.clients_diff);
            txt_group_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
            txt_group_workouts_arrow.setText(Html.fromHtml("&#9650;"));
            txt_group_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }
    }

    /**
     * Opens the full-screen info popup with the home help text. Only the close icon or back can
     * close it, because outside touches are turned off.
     */
    public void dialog_info() {
        try {

            dialog_info = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_home_info);
            dialog_info.setCanceledOnTouchOutside(false);
            // Unlike dialog_notification, this dialog takes its size from the default display's
            // getSize.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int LAYOUT_WIDTH = size.x;
            int LAYOUT_HEIGHT = size.y;
            dialog_info.getWindow().setLayout(LAYOUT_WIDTH, LAYOUT_HEIGHT);

            ImageView img_dialog_info_cancel = (ImageView) dialog_info.findViewById(R.id.img_dialog_info_cancel);
            TextView txt_dialog_info = (TextView) dialog_info.findViewById(R.id.txt_dialog_info);

            dialog_info.show();
            txt_dialog_info.setText(sh.get_string(R.string.str_home_popup_text));
            dialog_info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_info.dismiss();
                }
            });

            img_dialog_info_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_info.dismiss();
                }
            });
        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 6:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Opens the payment pager for the copies in tmp_tracking_workout_model. The pos argument is
     * not used inside; the caller stores the tapped position separately. The pager starts at page
     * 0 with the page index reset.
     */
    @SuppressWarnings("deprecation")
    public void dialog_payment(int pos) {
        try {
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment.setContentView(R.layout.dialog_tracking_payment_viewpager);
            dialog_payment.setCanceledOnTouchOutside(true);
            dialog_payment.setCancelable(true);
            dialog_payment.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            dialog_payment.show();

            dialog_mViewPager = (CustomViewPager) dialog_payment.findViewById(R.id.pager);
            // Paging is turned off through setPagingEnabled(false). Pages are changed from the
            // submit and cancel buttons with setCurrentItem.
            dialog_mViewPager.setPagingEnabled(false);
            // The page count is captured now and does not change while the dialog is open. Submit
            // and cancel compare the advancing index against it.
            dialog_slider_length = tmp_tracking_workout_model.size();

            // With clipToPadding off and 80 px of side padding, the edges of the neighbouring
            // pages stay visible, and a 40 px margin separates the pages.
            dialog_mViewPager.setClipToPadding(false);
            dialog_mViewPager.setPadding(80, 0, 80, 0);
            dialog_mViewPager.setPageMargin(40);

            // The adapter is created after tmp_tracking_workout_model was filled, because getCount
            // reads that list directly.
            dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);
            dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);
            // Opening the dialog always starts from the first client.
            dialog_mViewPager.setCurrentItem(0);
            dialog_img_current_idx = 0;
            dialog_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            dialog_payment.show();

            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment.dismiss();
                }
            });

            // At this point txt_dialog_close holds whatever close view the latest instantiateItem
            // bound, or null if no page was created yet. instantiateItem also wires each page's
            // own close view.
            if (txt_dialog_close!=null)
                txt_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_payment.dismiss();
                    }
                });

        } catch (Exception ex) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 8:" + ex.getMessage(), dh.get_details());
        }
    }

    /**
     * Builds one payment page per entry of tmp_tracking_workout_model. Each page has the client's
     * photo and name, an amount box, a paid/unpaid radio pair, a send-link block and submit/cancel
     * buttons. Edits are written back into the entry at the page's index.
     */
    class DialogCustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        Animation animation;

        public DialogCustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }

        /**
         * The page count follows the live size of the outer list, not the snapshot taken in
         * dialog_slider_length.
         */
        @Override
        public int getCount() {
            return tmp_tracking_workout_model.size();
        }

        /**
         * Every page's root view must be a RelativeLayout, because this method and destroyItem
         * both cast to it.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        public String getItemImage(int pos) {
            String url_image = WebService.tracking_workout_model.get(pos).workout_image();
            return url_image;
        }

        /**
         * Inflates one page for index pos and binds it from tmp_tracking_workout_model.get(pos).
         * Every listener closes over pos, so changes go back to that same entry. The view is added
         * to the container here, as PagerAdapter requires when a view is returned as its own key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            View itemView = mLayoutInflater.inflate(R.layout.dialog_tracking_payment_viewpager_item_design, container, false);
            final Holder holder = new Holder();
            holder.txt_dialog_payment_status = (TextView) itemView.findViewById(R.id.txt_dialog_payment_status);
            holder.img_dialog_profile_user = (ImageView) itemView.findViewById(R.id.img_dialog_profile_user);
            holder.txt_dialog_name = (TextView) itemView.findViewById(R.id.txt_dialog_name);
            holder.txt_dialog_payment = (EditText) itemView.findViewById(R.id.txt_dialog_payment);
            holder.txt_dialog_send_paypal_link = (TextView) itemView.findViewById(R.id.txt_dialog_send_paypal_link);
            holder.img_dialog_paypal_logo = (ImageView) itemView.findViewById(R.id.img_dialog_paypal_logo);

            holder.dialog_radio_payment_status = (RadioGroup) itemView.findViewById(R.id.dialog_radio_payment_status);
            holder.dialog_radio_no = (RadioButton) itemView.findViewById(R.id.dialog_radio_no);
            holder.dialog_radio_yes = (RadioButton) itemView.findViewById(R.id.dialog_radio_yes);

            // The shared field is overwritten with each new page's close view, so it always points
            // to the close view of the latest page built.
            txt_dialog_close = (TextView) itemView.findViewById(R.id.txt_dialog_close);

            holder.send_payment_link_block = (LinearLayout) itemView.findViewById(R.id.send_payment_link_block);
            holder.btn_submit_payment = (Button) itemView.findViewById(R.id.btn_submit_payment);
            holder.btn_cancel_payment = (Button) itemView.findViewById(R.id.btn_cancel_payment);

            // The loop writes each user's photo and name into the same two views. Pages built by
            // the recent-list tap were each given one user, so one image load and one name are set
            // per page.
            ArrayList<ModelHomeRecentTrainerUsers> all_user=tmp_tracking_workout_model.get(pos).users_info();
            if (all_user.size()>0){
                for(int i=0;i < all_user.size();i++)
                {
                    Glide.with(mContext)
                            .load(all_user.get(i).user_profile_image())
                            .priority(Priority.HIGH)
                            .placeholder(R.drawable.ic_profile_default)
                            .transform(new CircleTransform(mContext, ""))
                            .into(holder.img_dialog_profile_user);
                    holder.txt_dialog_name.setText(all_user.get(i).user_fname()+" "+all_user.get(i).user_lname());
                }
            }
            // The amount box starts from the stored amount, which is blank on the first visit. It
            // is not saved on typing; only submit or cancel store it.
            holder.txt_dialog_payment.setText(tmp_tracking_workout_model.get(pos).payment_amount());

            // Only "0" or "1" preselects a button. Any other stored status, including the initial
            // "", leaves both unchecked, and the page then needs a choice before it can be
            // submitted.
            String paid_status=tmp_tracking_workout_model.get(pos).payment_status();
            if(paid_status.equals("0")){
                holder.dialog_radio_no.setChecked(true);
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            }else if(paid_status.equals("1")){
                holder.dialog_radio_yes.setChecked(true);
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            }
            // A new choice is stored in the page's model right away as "0" or "1", and the two
            // text colours are swapped to mark the checked one.
            holder.dialog_radio_payment_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.dialog_radio_no) {
                        tmp_tracking_workout_model.get(pos).payment_status("0");
                        holder.dialog_radio_no.setChecked(true);
                        holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                    } else if (checkedId == R.id.dialog_radio_yes) {
                        tmp_tracking_workout_model.get(pos).payment_status("1");
                        holder.dialog_radio_yes.setChecked(true);
                        holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                    }
                }
            });

            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment.dismiss();
                }
            });

            txt_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_payment.dismiss();
                }
            });

            // Sends the page client's payment link as a message through send_message_to_client.
            // The client id and link come from the first user of this page's model.
            holder.send_payment_link_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (uf.chkinternet()) {
                            new send_message_to_client().execute("" + tmp_tracking_workout_model.get(pos).users_info().get(0).user_client_id(), "" + tmp_tracking_workout_model.get(pos).users_info().get(0).payment_link());
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 9:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            // Validates the page and stores its amount and status, then rebuilds the payment rows
            // from every page and moves on. A blank amount or no checked status shows an alert and
            // neither stores nor advances.
            holder.btn_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else if (holder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                        } else {
                            // The status stored is the tag of the checked RadioButton, read as a
                            // String. This tag can differ from the "0" or "1" written by the
                            // change listener, so submit uses the tag.
                            int selectedId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                            RadioButton selected_value = (RadioButton) holder.dialog_radio_payment_status.findViewById(selectedId);
                            String paid_tag = (String) selected_value.getTag();

                            tmp_tracking_workout_model.get(pos).payment_status("" + paid_tag);
                            tmp_tracking_workout_model.get(pos).payment_amount(holder.txt_dialog_payment.getText().toString());

                            JSONArray all_data_arr=new JSONArray();
                            // The rows are rebuilt from scratch each time, so earlier pages edited
                            // again, or cancelled later, are shown correctly in the final post.
                            client_id.clear();
                            amount.clear();
                            paid.clear();
                            wid.clear();
                            // collect one entry per user of every workout that has an amount and a status and was not cancelled
                            for(int item=0;item<tmp_tracking_workout_model.size();item++){
                                // A page gives rows only when its amount and status are both
                                // non-blank and it is not marked removed. For example, with page A
                                // at amount "20" and status "1", page B cancelled and page C still
                                // blank, only A's users become rows.
                                if (!sh.check_blank_data("" + tmp_tracking_workout_model.get(item).payment_amount()) && !sh.check_blank_data("" + tmp_tracking_workout_model.get(item).payment_status()) && !tmp_tracking_workout_model.get(item).user_is_removed().equals("1")){

                                    ArrayList<ModelHomeRecentTrainerUsers> all_user=tmp_tracking_workout_model.get(item).users_info();

                                    for(int item1=0;item1<all_user.size();item1++){
                                        client_id.add(""+all_user.get(item1).user_client_id());
                                        amount.add(""+tmp_tracking_workout_model.get(item).payment_amount());
                                        paid.add(""+tmp_tracking_workout_model.get(item).payment_status());
                                        wid.add(""+tmp_tracking_workout_model.get(item).workout_id());
                                    }
                                }
                            }

                            // The index counts pages handled, not the page on screen. With 3
                            // pages, the third submit or cancel raises it to 3, which is at least
                            // dialog_slider_length, so tracking_payment is started.
                            dialog_img_current_idx = dialog_img_current_idx + 1;
                            if (dialog_img_current_idx >= dialog_slider_length) {
                                try {
                                    if (uf.chkinternet()) {
                                        new tracking_payment().execute();
                                    } else {
                                        ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                    }
                                } catch (Exception ex) {
                                    if (WebService.error_report)
                                        eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 10:" + ex.getMessage(), dh.get_details());
                                }

                            }
                            // Runs after the post is started too; the index then points past the
                            // last page.
                            dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                        }

                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 11:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            // Same validation, row rebuild and advance as submit; only the page's removed mark
            // differs, as its inner comment explains.
            holder.btn_cancel_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else if (holder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                        } else {
                            int selectedId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                            RadioButton selected_value = (RadioButton) holder.dialog_radio_payment_status.findViewById(selectedId);
                            String paid_tag = (String) selected_value.getTag();

                            tmp_tracking_workout_model.get(pos).payment_status("" + paid_tag);
                            tmp_tracking_workout_model.get(pos).payment_amount(holder.txt_dialog_payment.getText().toString());
                            // Cancel stores the same values as submit and also marks the page as
                            // removed, which leaves it out of the rows. It requires an amount and a
                            // status, just as submit does.
                            tmp_tracking_workout_model.get(pos).user_is_removed("1");

                            JSONArray all_data_arr=new JSONArray();
                            client_id.clear();
                            amount.clear();
                            paid.clear();
                            wid.clear();
                            // collect one entry per user of every workout that has an amount and a status and was not cancelled
                            for(int item=0;item<tmp_tracking_workout_model.size();item++){
                                if (!sh.check_blank_data("" + tmp_tracking_workout_model.get(item).payment_amount()) && !sh.check_blank_data("" + tmp_tracking_workout_model.get(item).payment_status()) && !tmp_tracking_workout_model.get(item).user_is_removed().equals("1")){

                                    ArrayList<ModelHomeRecentTrainerUsers> all_user=tmp_tracking_workout_model.get(item).users_info();

                                    for(int item1=0;item1<all_user.size();item1++){
                                        client_id.add(""+all_user.get(item1).user_client_id());
                                        amount.add(""+tmp_tracking_workout_model.get(item).payment_amount());
                                        paid.add(""+tmp_tracking_workout_model.get(item).payment_status());
                                        wid.add(""+tmp_tracking_workout_model.get(item).workout_id());
                                    }
                                }
                            }

                            // The advance and the final post work exactly as in submit, so a
                            // cancelled last page still sends the rows of the other pages.
                            dialog_img_current_idx = dialog_img_current_idx + 1;
                            if (dialog_img_current_idx >= dialog_slider_length) {
                                try {
                                    if (uf.chkinternet()) {
                                        new tracking_payment().execute();
                                    } else {
                                        ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                    }
                                } catch (Exception ex) {
                                    if (WebService.error_report)
                                        eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 12:" + ex.getMessage(), dh.get_details());
                                }

                            }
                            dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                        }

                    } catch (Exception ex) {
                        if (WebService.error_report)
                            eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 13:" + ex.getMessage(), dh.get_details());
                    }
                }
            });

            // The container is passed to inflate with attachToRoot false, so the view is added
            // here explicitly.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * Holds the views of one page. Each instantiateItem makes its own Holder, and the
         * listeners capture it, so page views are never shared.
         */
        public class Holder {
            RadioButton dialog_radio_no, dialog_radio_yes;
            RadioGroup dialog_radio_payment_status;
            Button btn_submit_payment,btn_cancel_payment;
            LinearLayout send_payment_link_block;
            TextView txt_dialog_payment_status, txt_dialog_name, txt_dialog_send_paypal_link;
            ImageView img_dialog_profile_user, img_dialog_paypal_logo;
            EditText txt_dialog_payment;
        }

    }

    /**
     * Posts the collected payment rows. The rows are built into a JSON array on the UI thread,
     * sent in the background, and the recent workout is then removed from the home list.
     */
    class tracking_payment extends AsyncTask<String, String, String> {

        String resultServer, strStatusID = "0", strError = "", strException = "";
        JSONObject obj_payment;
        JSONArray datarr_payment = new JSONArray();
        /**
         * The JSON array is built here on the UI thread from client_id, amount, paid and wid, one
         * object per shared index. For example, index 0 becomes {"client_id", "amount", "paid",
         * "wid"} from the four lists. If building fails, the array keeps the rows made so far.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                for(int item=0;item<client_id.size();item++) {
                    obj_payment = new JSONObject();
                    obj_payment.put("client_id", client_id.get(item));
                    obj_payment.put("amount", amount.get(item));
                    obj_payment.put("paid", paid.get(item));
                    obj_payment.put("wid", wid.get(item));
                    datarr_payment.put(obj_payment);
                }
            }catch (Exception ex){

            }

            ah.Show_Custom_Progress_Dialog();
        }

        /**
         * Sends the TrackingPaymentTrainer action with the user id, token and the rows as indented
         * JSON text, then reads status and msg. Any failure, including a non-JSON reply, becomes
         * the returned exception text.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "TrackingPaymentTrainer"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                // toString(4) pretty-prints the array with a four-space indent; the server gets
                // that whole text as one form field.
                nameValuePairs.add(new BasicNameValuePair("payment_data", "" +datarr_payment.toString(4)));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

                JSONObject objMain = new JSONObject(resultServer);
                strStatusID = objMain.getString("status");
                strError = objMain.getString("msg");

                if (strStatusID.equals("1")) {
                }

            } catch (Exception ex) {
                strException = "" + ex.getMessage();
            }
            return strException;
        }


        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 14:" + result + "@" + resultServer, dh.get_details());
                }
            }

            // These steps run whatever the status: the rows and raw reply are shown, the dialog
            // closes, and the workout at recent_tracking_workout_pos leaves the shared recent list
            // before the adapter refresh. Errors in these steps are ignored.
            try {
                ah.Show_Alert_Dialog(""+datarr_payment.toString(4)+"\n"+resultServer);
                dialog_payment.dismiss();
                WebService.workoutrecenthome_model.remove(recent_tracking_workout_pos);
                adapter_recent.notifyDataSetChanged();
            }catch(Exception ex){}
            System.out.println(resultServer+"\n\n"+strException);
            // Only a non-"1" status shows the server's msg. strError stays "" when the reply could
            // not be parsed.
            if (strStatusID.equals("1")) {
            } else {
                ah.alert("" + strError);
            }
        }
    }

    /**
     * Sends one text message to a client. params[0] is the client id and params[1] is the message
     * text, and the server's msg is always shown afterwards.
     */
    class send_message_to_client extends AsyncTask<String, String, String> {
        String strStatusID = "0", strError = "", resultServer = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("action", "SendMessageToClient"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // Both parameters are required; calling execute with fewer than two strings throws in
            // the background before anything is sent.
            nameValuePairs.add(new BasicNameValuePair("client_id", params[0] + ""));
            nameValuePairs.add(new BasicNameValuePair("message", "" + params[1]));
            // The timestamp is built from dth as a "yyyy-MM-dd" date, a space and the current time
            // with seconds.
            nameValuePairs.add(new BasicNameValuePair("datetime", "" + dth.getCurrentDate("yyyy-MM-dd") + " " + dth.getCurrentTimeSecond(true)));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objMain = new JSONObject(resultServer);
                strStatusID = objMain.getString("status");
                strError = objMain.getString("msg");
                if (strStatusID.equals("1")) {
                }
            } catch (Exception ex) {
                strException = strException + ex.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            // The server's msg is shown for success and failure alike; it is "" when the reply
            // could not be parsed.
            ah.alert(strError);
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute("Screen_Home_Trainer", "CATCH 15:" + result + "@" + resultServer, dh.get_details());
                }
            }
            if (strStatusID.equals("1")) {
            }
        }
    }
}
