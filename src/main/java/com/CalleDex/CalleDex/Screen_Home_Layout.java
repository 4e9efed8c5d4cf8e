/*
 * Shows the client's upcoming workouts on the home screen. onCreate binds the views, wires the
 * header clicks and fills the progress header with fixed numbers. When online, it empties the
 * shared WebService.workouthomeclient_model list and starts get_workout_data. That task fetches
 * "GetClientWorkoutList" off the main thread and parses every workout and its user_list into
 * upcoming_workouts_listing. Back on the main thread it publishes that list to
 * WebService.workouthomeclient_model and calls set_upcoming_detail to inflate one row per workout.
 * Each stage catches its own exceptions and, when WebService.error_report is on, reports them with
 * its own numbered "CATCH" tag.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkoutList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Home_Layout extends BaseActivity {

    TextView lbl_home_title;
    View menu_block, referesh_block, round_logo_block;
    TextView txt_participants_no;

    ScrollView home_list_scroll;
    LinearLayout list_workouts;

    View header_graph;
    TextView txt_progress_scheduled_workouts, txt_progress_attended_workouts, txt_progress_group_workouts;
    /**
     * margin is the start offset, in pixels, for the next participant image, and cnt counts a
     * row's participants beyond the fifth; set_upcoming_detail resets both for every row.
     */
    int margin = 40, cnt = 0, total = 0;

    View itemView_upcoming = null;
    /**
     * Filled by get_workout_data on its background thread and read only in onPostExecute, after
     * parsing has finished.
     */
    ModelHomeUpcomingTrainerWorkoutList upcoming_workouts_listing = new ModelHomeUpcomingTrainerWorkoutList();
    View itemView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home_layout);

        // Must be set before the helper calls below, since they use mContext for inflating, Glide
        // and resources.
        mContext = Screen_Home_Layout.this;

        FindViewById();
        header();
        Body();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes the activity, the whole process is killed, so
        // leaving the home screen ends the app instead of returning to an earlier screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void FindViewById() {
        try {
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            referesh_block = findViewById(R.id.referesh_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            header_graph = findViewById(R.id.header_graph);
            header_graph.setVisibility(View.VISIBLE);
            txt_progress_scheduled_workouts = (TextView) findViewById(R.id.txt_progress_scheduled_workouts);
            txt_progress_attended_workouts = (TextView) findViewById(R.id.txt_progress_attended_workouts);
            txt_progress_group_workouts = (TextView) findViewById(R.id.txt_progress_group_workouts);

            home_list_scroll = (ScrollView) findViewById(R.id.home_list_scroll);
            // Both calls put the list back at its top when the screen is created.
            home_list_scroll.fullScroll(ScrollView.FOCUS_UP);
            home_list_scroll.smoothScrollTo(0, 0);
            list_workouts = (LinearLayout) findViewById(R.id.list_workouts);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home_Layout", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation, so the menu is set
        // up again each time.
        uf.show_menu_init(mContext, act);
    }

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

                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home_Layout", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {

            // These progress figures are fixed strings written into HTML; none of them comes from
            // the fetched workout data.
            txt_progress_scheduled_workouts.setText(Html.fromHtml("<big><center>" + "7" + "</center></big>"));
            txt_progress_attended_workouts.setText(Html.fromHtml("<center><big>" + "5" + "</big><small>" + "/7" + "</small></center>"));
            txt_progress_group_workouts.setText(Html.fromHtml("<big><center>" + "2" + "</center></big>"));

            if (uf.chkinternet()) {
                // The shared list is emptied before the fetch starts; onPostExecute later replaces
                // it with a new list.
                WebService.workouthomeclient_model.clear();
                new get_workout_data().execute();
            } else {
                // Offline, no fetch runs, list_workouts stays empty and the shared list is left as
                // it was.
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection) + "");
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home_Layout", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Builds rows for the half-open index range [mini, maxi) of
     * WebService.workouthomeclient_model, so maxi must not exceed its size. It first removes every
     * row, so each call replaces the list. If an exception stops it partway, the rows added so far
     * stay visible.
     */
    public void set_upcoming_detail(int mini, int maxi) {

        try {
            list_workouts.removeAllViews();
            for (int i = mini; i < maxi; i++) {
                itemView_upcoming = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.screen_home_upcoming_item_design, null, false);
                // Each row is tagged "item_" plus its index, e.g. "item_0" for the first workout.
                itemView_upcoming.setTag("item_" + i);

                TextView txt_workout_time = (TextView) itemView_upcoming.findViewById(R.id.txt_workout_time);
                TextView txt_workout_title = (TextView) itemView_upcoming.findViewById(R.id.txt_workout_title);
                ImageView img_join_time = (ImageView) itemView_upcoming.findViewById(R.id.img_join_time);
                final RelativeLayout block_participants = (RelativeLayout) itemView_upcoming.findViewById(R.id.block_participants);

                // Trace for 8 users: images get start margins 50, 100, 150, 200 and 250. The sixth
                // user adds the text item and raises margin to 350. The seventh and eighth only
                // raise cnt, which ends at 3.
                margin = 50;
                // Counts participants beyond the first five. For example, 8 users give 5 images, 1
                // text item and cnt = 3.
                cnt = 0;
                ArrayList<ModelHomeUpcomingTrainerUsers> users_list = WebService.workouthomeclient_model.get(i).users_info();
                block_participants.removeAllViews();
                // the first five participants get an image, the rest a text item
                for (int j = 0; j < users_list.size(); j++) {
                    if (j < 5) {
                        itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participants_image_item_design, null, false);
                        ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                        RelativeLayout.LayoutParams params = new RelativeLayout.
                                LayoutParams(img_profile_participants.getLayoutParams());
                        // Each image in the RelativeLayout starts 50 pixels further along than the
                        // one before.
                        params.setMarginStart(margin);
                        img_profile_participants.setLayoutParams(params);

                        // Loads the profile image without the memory cache, showing the default
                        // profile drawable until it arrives, and cropped by CircleTransform with a
                        // white colour argument.
                        Glide.with(mContext)
                                .load(users_list.get(j).user_profile_image())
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
                        cnt++;
                        // Only the first overflow user inflates a text item; later ones only raise
                        // cnt. The continue skips both the margin step and addView, so at most one
                        // text item joins the row.
                        if (cnt > 1) continue;
                        itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participants_text_item_design, null, false);
                        // The one text item, which the block below fills with the count.
                        txt_participants_no = (TextView) itemView.findViewById(R.id.txt_participants_no);
                    }
                    margin += 50;
                    block_participants.addView(itemView);
                }

                // cnt > 0 means this row's loop inflated a text item and assigned it to
                // txt_participants_no, so the count goes onto this row and not an earlier one.
                if (cnt > 0) {
                    txt_participants_no.setVisibility(View.VISIBLE);
                    txt_participants_no.setBackgroundColor(Color.YELLOW);
                    txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                    txt_participants_no.setText("" + cnt);
                }

                // The date is rewritten from yyyy-MM-dd to dd.MM.yy, and the time is formatted by
                // dth in the user's language, with three spaces between them.
                txt_workout_time.setText(Date_Helper.FormateDateFromString("yyyy-MM-dd", "dd.MM.yy", WebService.workouthomeclient_model.get(i).workout_date()) + "   " + dth.getTimeWithAP("" + WebService.workouthomeclient_model.get(i).workout_time(), WebService.user_language_name));
                txt_workout_title.setText(WebService.workouthomeclient_model.get(i).workout_title());
                list_workouts.addView(itemView_upcoming);
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home_Layout", "CATCH 5:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Fetches and parses the workout list on a background thread, then renders it on the main
     * thread; the progress dialog stays open throughout.
     */
    class get_workout_data extends AsyncTask<String, String, String> {

        /**
         * The raw response is kept so that a failure report can include it.
         */
        String resultServer = "";
        String strException = "";
        /**
         * The status starts at "0", so if parsing fails before "status" is read, onPostExecute
         * still shows the alert, with an empty message.
         */
        String strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "GetClientWorkoutList"));
            params.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            params.add(new BasicNameValuePair("token", "" + WebService.user_token));

            // A blocking network call, allowed here because doInBackground runs off the main
            // thread.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, params);
            try {
                JSONObject obj = new JSONObject(resultServer);
                // getString throws if a key is missing; the catch below turns that into
                // strException.
                strStatusID = obj.getString("status");
                strError = obj.getString("msg");

                // Workouts are parsed only for status "1"; any other status leaves
                // upcoming_workouts_listing unchanged.
                if (strStatusID.equals("1")) {

                    // "data" is read as a string and parsed again, which works whether the server
                    // sends it as a nested object or as JSON text.
                    JSONObject objData = new JSONObject(obj.getString("data"));

                    JSONArray array_workout_list = new JSONArray(objData.getString("workout_upcomming_list"));
                    for (int j = 0; j < array_workout_list.length(); j++) {
                        JSONObject obj_workout = array_workout_list.getJSONObject(j);

                        ModelHomeUpcomingTrainerWorkout data = new ModelHomeUpcomingTrainerWorkout();
                        // Every field is read with getString, so one missing key aborts this
                        // workout and all later ones; workouts already added stay in the listing.
                        data.workout_id(obj_workout.getString("id"));
                        data.workout_title(obj_workout.getString("title"));
                        data.workout_type(obj_workout.getString("workout_type"));
                        data.workout_date(obj_workout.getString("date"));
                        data.workout_time(obj_workout.getString("time"));
                        data.workout_location(obj_workout.getString("location"));
                        data.workout_location_place_id(obj_workout.getString("location_place_id"));
                        data.workout_location_lat(obj_workout.getString("location_lat"));
                        data.workout_location_lng(obj_workout.getString("location_lng"));
                        data.workout_is_repeat(obj_workout.getString("is_repeat"));
                        data.workout_work_type(obj_workout.getString("work_group_type"));
                        data.workout_image(obj_workout.getString("workout_image"));
                        data.workout_min_people(obj_workout.getString("min_people"));
                        data.workout_max_people(obj_workout.getString("max_people"));
                        data.workout_deadline(obj_workout.getString("deadline"));
                        data.workout_date_added(obj_workout.getString("date_added"));
                        data.workout_trainer_id(obj_workout.getString("trainer_id"));
                        data.workout_numweeks(obj_workout.getString("num_weeks"));
                        data.workout_status(obj_workout.getString("status"));

                        // Each workout's user_list is parsed into user models, which the home rows
                        // later use for the participant images and count.
                        JSONArray array_users_list = new JSONArray(obj_workout.getString("user_list"));
                        for (int i = 0; i < array_users_list.length(); i++) {
                            JSONObject obj_users = array_users_list.getJSONObject(i);

                            ModelHomeUpcomingTrainerUsers data_users = new ModelHomeUpcomingTrainerUsers();
                            data_users.user_email(obj_users.getString("email"));
                            data_users.user_fname(obj_users.getString("fname"));
                            data_users.user_lname(obj_users.getString("lname"));
                            data_users.user_phone(obj_users.getString("phone"));
                            data_users.user_profile_image(obj_users.getString("profile_image"));
                            data_users.user_client_id(obj_users.getString("client_id"));
                            data_users.user_home_address(obj_users.getString("home_address"));
                            data_users.user_workout_address(obj_users.getString("workout_address"));
                            data_users.user_home_address_place_id(obj_users.getString("home_address_place_id"));
                            data_users.user_home_address_lat(obj_users.getString("home_address_lat"));
                            data_users.user_home_address_lng(obj_users.getString("home_address_lng"));
                            data_users.user_workout_address_place_id(obj_users.getString("workout_address_place_id"));
                            data_users.user_workout_address_lat(obj_users.getString("workout_address_lat"));
                            data_users.user_workout_address_lng(obj_users.getString("workout_address_lng"));
                            data_users.user_workout_type(obj_users.getString("workout_type"));
                            data_users.user_how_did(obj_users.getString("how_did_get"));
                            data_users.user_comments(obj_users.getString("comments"));
                            data_users.user_next_workout(obj_users.getString("next_workout"));
                            data_users.user_workout_attended(obj_users.getString("workout_attended"));
                            data_users.user_workout_paid(obj_users.getString("paid"));
                            data_users.user_workout_due(obj_users.getString("due"));

                            data.users_info(data_users);
                        }

                        // A workout is added only after all its users have parsed, so a failure
                        // inside user_list drops that whole workout.
                        upcoming_workouts_listing.add_workouts_tracking_workout_lst(data);
                    }
                }


            } catch (Exception ex) {
                strException = ("Catch:" + ex.getMessage());
            }
            // Returns an empty string on success or "Catch:" plus the message on failure;
            // onPostExecute receives this as strReson.
            return strException;
        }

        @Override
        protected void onPostExecute(String strReson) {
            // The dialog is closed first, so it is dismissed on both success and failure.
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                // A report is sent only when strReson is not blank, i.e. when parsing threw; it
                // carries the raw response after "@".
                if (!sh.check_blank_data(strReson)) {
                    eh.new add_error_report().execute("Screen_Home_Layout", "CATCH 4:" + strReson + "@" + resultServer, dh.get_details());
                }
            }
            // Status "0" covers both a server refusal, shown with its msg, and a failure to parse
            // the status at all.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }

            // The shared list is replaced even after a failure, so the screen shows whatever
            // workouts were parsed before the error, possibly none.
            WebService.workouthomeclient_model = upcoming_workouts_listing.get_workouts_tracking_workout_lst();
            // The full range renders every parsed workout, and nothing when the list is empty.
            set_upcoming_detail(0, WebService.workouthomeclient_model.size());
        }
    }
}
