/*
 * Shows the details of one workout, fetched by id, and lets a client cancel their participation in
 * it. onCreate reads role, uid and workout_id from the launching Intent, binds the views and
 * header links, then starts get_workout_detail. That task posts a GetWorkoutDetail request on a
 * background thread and parses the reply into upcoming_workouts_listing. Its onPostExecute copies
 * that list into workouthomeclient_model and calls Body, which fills read-only fields and a row of
 * overlapping participant avatars from the first entry. The cancel button starts cancel_workout,
 * which posts CancelParticipation for that same entry and opens Screen_Home when the server
 * answers with status 1.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkoutList;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers used throughout (uf, ah, eh, dh, sh, dth, jh), mContext and intent are not declared
 * here, so they come from BaseActivity.
 */
public class Screen_Workout_Cancel_Home_ID extends BaseActivity {

    ImageView img_profile_back, img_profile_back_overlay;
    EditText txt_workout_title, txt_wrokout_type, txt_wrokout_date, txt_wrokout_time, txt_wrokout_location, txt_wrokout_participants, txt_wrokout_repeat;
    RelativeLayout menu_block, round_logo_block, block_participants_workout_cancel;
    LinearLayout workout_detail_block;
    Button btn_cancel_workout;
    private List<ModelWorkoutCalendars> workoutList;

    /**
     * Index of the displayed workout; Body resets it to 0, and cancel_workout reads the same
     * index, so cancellation targets the workout on screen.
     */
    int position = 0;
    /**
     * Left margin for the next avatar, in the units setMargins takes; it grows by 50 per
     * participant, so three avatars sit at 50, 100 and 150.
     */
    int margin = 50;
    View itemView = null;
    /**
     * Filled from Intent extras in onCreate and sent as request parameters by get_workout_detail.
     */
    String role = "", uid = "", workout_id = "";

    /**
     * Collects parsed workouts in the background task; onPostExecute copies its list into
     * workouthomeclient_model on the UI thread.
     */
    ModelHomeUpcomingTrainerWorkoutList upcoming_workouts_listing = new ModelHomeUpcomingTrainerWorkoutList();
    /**
     * Source of every value Body shows; only the element at position is read.
     */
    ArrayList<ModelHomeUpcomingTrainerWorkout> workouthomeclient_model = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_cancel1);
        mContext = this;

        // Views must be bound before Header runs, because Header attaches listeners to menu_block
        // and round_logo_block; with them unbound the listeners throw and the catch reports the
        // error instead.
        FindViewById();
        Header();

        // Any of these extras may be absent and come back null; each use below prefixes "" so a
        // null is sent or compared as the text "null" and does not throw.
        role = getIntent().getStringExtra("role");
        uid = getIntent().getStringExtra("uid");
        workout_id = getIntent().getStringExtra("workout_id");

        // When the role in the Intent differs from the logged-in user type, the screen launches
        // Screen_Home_Trainer with CLEAR_TOP and finishes.
        if (!WebService.user_login_type.equals("" + role)) {
            intent = new Intent(mContext, Screen_Home_Trainer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        if (uf.chkinternet()) {
            // Empties the list before the fetch so Body never shows entries left from an earlier
            // load.
            workouthomeclient_model.clear();
            new get_workout_detail().execute();
        } else {
            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
        }

    }

    /**
     * Wires the two header areas: the menu opens Screen_Home with CLEAR_TOP and closes this
     * screen, and the round logo hands off to uf.get_home_screen.
     */
    public void Header() {
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, Screen_Home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception e) {
            // Failures are only sent to the error-report task when WebService.error_report is on;
            // otherwise they are swallowed.
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Cancel_Home_ID", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Binds every view Body and Header use; a failure here shows its message in a dialog rather
     * than the error report.
     */
    public void FindViewById() {
        try {
            menu_block = (RelativeLayout) findViewById(R.id.menu_block);
            round_logo_block = (RelativeLayout) findViewById(R.id.round_logo_block);
            workout_detail_block = (LinearLayout) findViewById(R.id.workout_detail_block);
            img_profile_back = (ImageView) findViewById(R.id.img_profile_back);
            img_profile_back_overlay = (ImageView) findViewById(R.id.img_profile_back_overlay);

            txt_workout_title = (EditText) findViewById(R.id.txt_workout_title);
            txt_wrokout_type = (EditText) findViewById(R.id.txt_wrokout_type);
            txt_wrokout_date = (EditText) findViewById(R.id.txt_wrokout_date);
            txt_wrokout_time = (EditText) findViewById(R.id.txt_wrokout_time);
            txt_wrokout_location = (EditText) findViewById(R.id.txt_wrokout_location);
            txt_wrokout_participants = (EditText) findViewById(R.id.txt_wrokout_participants);
            txt_wrokout_repeat = (EditText) findViewById(R.id.txt_wrokout_repeat);
            block_participants_workout_cancel = (RelativeLayout) findViewById(R.id.block_participants_workout_cancel);
            btn_cancel_workout = (Button) findViewById(R.id.btn_cancel_workout);
            btn_cancel_workout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ah.Show_Alert_Dialog("" + e.getMessage());
        }
    }

    /**
     * Renders the workout at index 0 of workouthomeclient_model. If the fetch failed and the list
     * is empty, the first get throws and the catch reports it as CATCH 4, leaving the fields
     * blank.
     */
    public void Body() {
        try {
            position = 0;
            txt_workout_title.setText(workouthomeclient_model.get(position).workout_title());

            // Caching is turned off on disk and in memory, so the image is always loaded fresh;
            // the bitmap goes to the overlay view through a SimpleTarget instead of straight into
            // a view.
            Glide.with(mContext)
                    .load(workouthomeclient_model.get(position).workout_image())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_demo_placeholder_two)
                    .into(new SimpleTarget<Bitmap>(

                    ) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img_profile_back_overlay.setImageBitmap(resource);
                        }
                    });

            txt_wrokout_type.setText(workouthomeclient_model.get(position).workout_type());
            // The server date arrives as year-month-day and is shown as month/day/year, such as
            // 2020-03-07 becoming 03/07/2020.
            txt_wrokout_date.setText(Date_Helper.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", workouthomeclient_model.get(position).workout_date()));
            // Time is formatted with an AM/PM marker according to the user's language setting.
            txt_wrokout_time.setText(dth.getTimeWithAP("" + workouthomeclient_model.get(position).workout_time(), WebService.user_language_name));
            txt_wrokout_location.setText(workouthomeclient_model.get(position).workout_location());


            // A num_weeks of "0" means the workout does not repeat; any other value builds "every
            // N weeks" text from three string resources, so "2" reads every 2 weeks.
            if (workouthomeclient_model.get(position).workout_numweeks().equals("0")) {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
            } else {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat) + " " + workouthomeclient_model.get(position).workout_numweeks() + " " + sh.get_string(R.string.str_new_workout_weeks_repeat));
            }

            // Confirmed participants parsed from user_list; its size drives both the participant
            // count and the number of avatars.
            ArrayList<ModelHomeUpcomingTrainerUsers> all_confirmed_guest_list = workouthomeclient_model.get(position).users_info();

            // A max_people of "0" shows only the participant count; otherwise the maximum follows,
            // so 3 users with a maximum of 10 read as 3, the participants label, the max label,
            // then "10)".
            if (workouthomeclient_model.get(position).workout_max_people().equals("0")) {
                txt_wrokout_participants.setText(all_confirmed_guest_list.size() + " " + sh.get_string(R.string.str_new_workout_participants));
            } else {
                txt_wrokout_participants.setText(all_confirmed_guest_list.size() + " " + sh.get_string(R.string.str_new_workout_participants) + " " + sh.get_string(R.string.str_new_workout_participants_max) + " " + workouthomeclient_model.get(position).workout_max_people() + ")");
            }

            // Clears earlier avatars so a repeated render does not stack duplicates.
            block_participants_workout_cancel.removeAllViews();
            for (int i = 0; i < all_confirmed_guest_list.size(); i++) {
                // Inflating with a null parent drops the root layout params from XML, which is why
                // the image's own params are copied and given the margin before the view is added.
                itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participants_image_item_design, null, false);

                final ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                params.setMargins(margin, 0, 0, 0);
                img_profile_participants.setLayoutParams(params);

                Glide.with(mContext)
                        .load(all_confirmed_guest_list.get(i).user_profile_image())
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_profile_default)
                        .bitmapTransform(new CircleTransform(mContext, "#FFFFFF"))
                        .into(img_profile_participants);

                // Each participant image is shifted further right so the avatars overlap
                margin += 50;
                block_participants_workout_cancel.addView(itemView);

                img_profile_participants.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // Only the label depends on the user type: trainers see one cancel text and everyone
            // else sees another.
            if (WebService.user_login_type.equals("Trainer")) {
                btn_cancel_workout.setText(sh.get_string(R.string.str_workout_cancel1));
            } else {
                btn_cancel_workout.setText(sh.get_string(R.string.str_workout_cancel));
            }

            btn_cancel_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The request is sent only for the Client login type; for any other type a
                        // click does nothing.
                        if (WebService.user_login_type.equals("Client")) {
                            if (uf.chkinternet()) {
                                new cancel_workout().execute();
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Workout_Cancel_Home_ID", "CANCEL 1:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Disables workout_detail_block and all its descendants, so the EditText fields act as
            // a read-only display.
            enableDisableView(workout_detail_block, false);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Cancel_Home_ID", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Walks the view tree depth first, setting the same enabled state on each ViewGroup and on
     * every child it holds.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /* Web-service call */

    class get_workout_detail extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts as "0", so if the reply cannot be parsed before status is read,
         * onPostExecute still treats it as a failure and alerts with the empty strError.
         */
        String resultServer = "", strException = "", strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts; onPostExecute closes it whether
            // the request succeeded or not.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> postDataParams = new ArrayList<>();

            postDataParams.add(new BasicNameValuePair("action", "GetWorkoutDetail"));
            postDataParams.add(new BasicNameValuePair("workout_id", "" + workout_id));
            postDataParams.add(new BasicNameValuePair("role", "" + role));
            postDataParams.add(new BasicNameValuePair("uid", "" + uid));

            // The call blocks on this background thread; its raw text is parsed below, and any
            // parse error lands in the catch.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, postDataParams);

            try {
                JSONObject jo = new JSONObject(resultServer);
                // Status and msg are read before the success check, so a failed reply still
                // supplies the message shown to the user.
                strStatusID = jo.getString("status");
                strError = jo.getString("msg");
                if (strStatusID.equals("1")) {
                    // data and workout_row are read with getString and parsed again; getString
                    // returns the text of a nested object, so this works whether the server nests
                    // them as objects or as JSON strings.
                    JSONObject joo = new JSONObject(jo.getString("data"));
                    JSONObject workout_row = new JSONObject(joo.getString("workout_row"));

                    ModelHomeUpcomingTrainerWorkout objModelHomeClientItem = new ModelHomeUpcomingTrainerWorkout();
                    objModelHomeClientItem.workout_id(workout_row.getString("id"));
                    objModelHomeClientItem.workout_title(workout_row.getString("title"));
                    objModelHomeClientItem.workout_type(workout_row.getString("workout_type"));
                    objModelHomeClientItem.workout_date(workout_row.getString("date"));
                    objModelHomeClientItem.workout_time(workout_row.getString("time"));
                    objModelHomeClientItem.workout_location(workout_row.getString("location"));
                    objModelHomeClientItem.workout_location_place_id(workout_row.getString("location_place_id"));
                    objModelHomeClientItem.workout_location_lat(workout_row.getString("location_lat"));
                    objModelHomeClientItem.workout_location_lng(workout_row.getString("location_lng"));
                    objModelHomeClientItem.workout_is_repeat(workout_row.getString("is_repeat"));
                    objModelHomeClientItem.workout_work_type(workout_row.getString("work_group_type"));
                    objModelHomeClientItem.workout_image(workout_row.getString("workout_image"));
                    objModelHomeClientItem.workout_min_people(workout_row.getString("min_people"));
                    objModelHomeClientItem.workout_max_people(workout_row.getString("max_people"));
                    objModelHomeClientItem.workout_deadline(workout_row.getString("deadline"));
                    objModelHomeClientItem.workout_date_added(workout_row.getString("date_added"));
                    objModelHomeClientItem.workout_trainer_id(workout_row.getString("trainer_id"));
                    objModelHomeClientItem.workout_numweeks(workout_row.getString("num_weeks"));
                    objModelHomeClientItem.workout_status(workout_row.getString("status"));
                    objModelHomeClientItem.is_completed(workout_row.getString("is_completed"));

                    // joined and next_date are read only for the Client role; for other roles they
                    // are set to empty strings, so those keys need not be present.
                    if (role.equals("Client")) {
                        objModelHomeClientItem.workout_joined(workout_row.getString("joined"));
                        objModelHomeClientItem.workout_next_date(workout_row.getString("next_date"));
                    } else {
                        objModelHomeClientItem.workout_joined("");
                        objModelHomeClientItem.workout_next_date("");
                    }

                    // Every field below is read with getString, so one missing key in any user
                    // aborts the whole parse, and that workout is never added to the listing.
                    JSONArray user_array = new JSONArray(workout_row.getString("user_list"));

                    for (int j = 0; j < user_array.length(); j++) {
                        JSONObject user_array_data = user_array.getJSONObject(j);

                        ModelHomeUpcomingTrainerUsers client_users = new ModelHomeUpcomingTrainerUsers();
                        client_users.user_email(user_array_data.getString("email"));
                        client_users.user_fname(user_array_data.getString("fname"));
                        client_users.user_lname(user_array_data.getString("lname"));
                        client_users.user_profile_image(user_array_data.getString("profile_image"));
                        client_users.user_phone(user_array_data.getString("phone"));
                        client_users.user_client_id(user_array_data.getString("client_id"));

                        client_users.user_home_address(user_array_data.getString("home_address"));
                        client_users.user_workout_address(user_array_data.getString("workout_address"));
                        client_users.user_home_address_place_id(user_array_data.getString("home_address_place_id"));
                        client_users.user_home_address_lat(user_array_data.getString("home_address_lat"));
                        client_users.user_home_address_lng(user_array_data.getString("home_address_lng"));
                        client_users.user_workout_address_place_id(user_array_data.getString("workout_address_place_id"));
                        client_users.user_workout_address_lat(user_array_data.getString("workout_address_lat"));
                        client_users.user_workout_address_lng(user_array_data.getString("workout_address_lng"));

                        client_users.user_workout_type(user_array_data.getString("workout_type"));
                        client_users.user_how_did(user_array_data.getString("how_did_get"));
                        client_users.user_comments(user_array_data.getString("comments"));
                        client_users.user_next_workout(user_array_data.getString("next_workout"));
                        client_users.user_workout_attended(user_array_data.getString("workout_attended"));
                        client_users.user_workout_paid(user_array_data.getString("paid"));
                        client_users.user_workout_due(user_array_data.getString("due"));
                        client_users.payment_link(user_array_data.getString("link"));

                        // Each parsed participant is appended to the workout's users_info list,
                        // which Body later reads for the count and the avatars.
                        objModelHomeClientItem.users_info(client_users);
                    }
                    // Runs only when status is "1" and every field parsed; otherwise the listing
                    // stays empty.
                    upcoming_workouts_listing.add_workouts_tracking_workout_lst(objModelHomeClientItem);
                }
            } catch (Exception je) {
                // The exception text is returned as the task result, but onPostExecute ignores its
                // argument.
                strException = "Catch:_ID" + je.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            ah.Close_Custom_Progress_Dialog();
            // Failure is detected only by status "0"; Body is still called after the alert and
            // handles an empty list through its own catch.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }
            // Runs on the UI thread, so replacing the list and rendering here does not touch views
            // from the background thread.
            workouthomeclient_model = upcoming_workouts_listing.get_workouts_tracking_workout_lst();
            Body();
        }
    }

    /* Web-service call */

    class cancel_workout extends AsyncTask<String, String, String> {
        /**
         * resultServer is included in the error report so the raw server reply can be seen next to
         * the exception.
         */
        String resultServer, strException = "", strStatusID = "0", strError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> postDataParams = new ArrayList<>();

            postDataParams.add(new BasicNameValuePair("action", "CancelParticipation"));
            postDataParams.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            postDataParams.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // Uses the same index Body displayed, so the cancelled workout is the one on screen;
            // the user id and token come from the logged-in session, not from the Intent extras.
            postDataParams.add(new BasicNameValuePair("wid", "" + workouthomeclient_model.get(position).workout_id()));

            resultServer = jh.getHttpPost(WebService.BASE_URL, postDataParams);

            try {
                JSONObject jo11 = new JSONObject(resultServer);
                strStatusID = jo11.getString("status");
                strError = jo11.getString("msg");
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            // A non-blank result means the reply could not be parsed; it is reported as CATCH 5
            // together with the raw response.
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute("Screen_Workout_Cancel_Home_ID", "CATCH 5:" + result + "@" + resultServer, dh.get_details());
                }
            }
            // On status "1" the home screen opens and this screen finishes; the alert below is
            // shown in either case.
            if (strStatusID.equals("1")) {
                intent = new Intent(mContext, Screen_Home.class);
                startActivity(intent);
                finish();
            }
            // Shows the server's msg, or an empty string when parsing failed before msg was read.
            ah.alert(strError);
        }
    }
}
