/*
 * Shows one workout's details as a read-only form and lets the user cancel it. onCreate reads the
 * "position" and "from" extras and picks one of two shared static lists on WebService. It then
 * calls FindViewById, Header and Body in that order, because the later two use the view fields
 * that FindViewById binds. Body fills the fields, places participant avatars and sets up the
 * cancel button. Trainers send a CancelWorkout request; clients pick from a three-item dialog, and
 * its first two options send CancelParticipation with either the workout's sub_id or "0". Both
 * background tasks post to WebService.BASE_URL and, when the status is "1", open the screen that
 * matches "from".
 */
package com.CalleDex.CalleDex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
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
import org.json.JSONObject;

/**
 * Screen for a single workout entry, addressed by its index in a shared list rather than by a copy
 * of the workout.
 */
public class Screen_Workout_Cancel extends BaseActivity {


    RelativeLayout menu_block, round_logo_block, block_participants_workout_cancel;
    LinearLayout workout_detail_block;
    ImageView img_profile_back, img_profile_back_overlay;
    EditText txt_workout_title, txt_wrokout_type, txt_wrokout_date, txt_wrokout_time, txt_wrokout_location, txt_wrokout_participants, txt_wrokout_repeat;
    private List<ModelWorkoutCalendars> workoutList;
    /**
     * Index into workoutcalendar_model, read from the intent; every field shown and both server
     * requests use this same entry.
     */
    int position = 0;
    /**
     * Left margin in pixels for the next participant avatar; Body adds 50 after each one, so
     * avatars get 50, 100, 150 and so on.
     */
    int margin = 50;
    /**
     * Holds the participant row most recently inflated in Body's loop.
     */
    View itemView = null;
    /**
     * "1" selects WebService.workouthomeclient_model1 and Screen_Home as the screen to open after
     * a successful cancel; any other value selects WebService.workoutcalendar_model and
     * Screen_Workout_Calendar.
     */
    String from = "";
    /**
     * Replaced in onCreate by a reference to one of the WebService lists, so this screen reads the
     * same list object and not a copy.
     */
    ArrayList<ModelWorkoutCalendars> workoutcalendar_model = new ArrayList<ModelWorkoutCalendars>();
    private String userChoosenTask;
    Button btn_cancel_workout;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_workout_cancel1);
        mContext = this;

        // The extra arrives as a string; prefixing "" turns a missing extra into "null", which
        // Integer.parseInt rejects with a NumberFormatException.
        position = Integer.parseInt("" + getIntent().getStringExtra("position"));
        // The extra must be present, since equals is called on it directly below.
        from = getIntent().getStringExtra("from");

        if (from.equals("1"))
            workoutcalendar_model = WebService.workouthomeclient_model1;
        else
            workoutcalendar_model = WebService.workoutcalendar_model;

        // The order matters: Header and Body use the views bound here, and Body also needs
        // workoutcalendar_model, which is set above.
        FindViewById();
        Header();
        Body();
    }

    /**
     * Wires the two header blocks: the menu block closes this screen and returns to the previous
     * one, and the logo block hands off to uf.get_home_screen().
     */
    public void Header() {
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Errors are sent only when WebService.error_report is true, and each catch in this
            // class uses its own "CATCH n" label so reports can be told apart.
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Workout_Cancel", "CATCH 1:" + e.getMessage(), dh.get_details());
        }
    }

    /**
     * Each cast must match the view type in screen_workout_cancel1. A mismatch throws, is caught
     * below, and leaves the remaining fields null for Header and Body.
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
            btn_cancel_workout =(Button) findViewById(R.id.btn_cancel_workout);


        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Workout_Cancel", "CATCH 2:" + e.getMessage(), dh.get_details());
        }
    }

    /**
     * Fills every field from the workout at position. It lays out participant avatars, sets the
     * cancel button's label and click handling by login type, and finally disables the detail
     * block. Any exception stops the remaining steps and is only reported.
     */
    public void Body() {
        try {

            txt_workout_title.setText(workoutcalendar_model.get(position).workout_title());

            // Loads the workout image as a Bitmap into a SimpleTarget, skipping both disk and
            // memory caches so it is fetched again on each load. The result goes into
            // img_profile_back_overlay, not img_profile_back.
            Glide.with(mContext)
                    .load(workoutcalendar_model.get(position).workout_image())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_demo_placeholder_two)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                            img_profile_back_overlay.setImageBitmap(resource);
                        }
                    });

            txt_wrokout_type.setText(workoutcalendar_model.get(position).workout_type());

            // Clients see workout_date and workout_time; every other login type sees
            // workout_r_date and workout_r_time. The date is reformatted from yyyy-MM-dd to
            // MM/dd/yyyy.
            if (WebService.user_login_type.equals("Client")) {
                txt_wrokout_date.setText(Date_Helper.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", workoutcalendar_model.get(position).workout_date()));
                txt_wrokout_time.setText(dth.getTimeWithAP("" + workoutcalendar_model.get(position).workout_time(), WebService.user_language_name));

            } else {
                txt_wrokout_date.setText(Date_Helper.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", workoutcalendar_model.get(position).workout_r_date()));
                txt_wrokout_time.setText(dth.getTimeWithAP("" + workoutcalendar_model.get(position).workout_r_time(), WebService.user_language_name));

            }

            txt_wrokout_location.setText(workoutcalendar_model.get(position).location());

            // num_weeks "0" means the workout does not repeat. Any other value is placed between
            // the "every" and "weeks" strings, so "2" gives "<every> 2 <weeks>".
            if (workoutcalendar_model.get(position).num_weeks().equals("0")) {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));

            } else {
                txt_wrokout_repeat.setText("" + sh.get_string(R.string.str_new_workout_every_repeat) + " " + workoutcalendar_model.get(position).num_weeks() + " " + sh.get_string(R.string.str_new_workout_weeks_repeat));

            }

            // The participant count shown below is the size of this list, not a server-side total.
            ArrayList<ModelWrokoutParticipants> adapter_data_model = workoutcalendar_model.get(position).participants_info();

            // max_people "0" shows only the count. Otherwise the max string and value follow,
            // ending in ")": 3 participants with max 10 gives "3 <participants> <max> 10)".
            if (workoutcalendar_model.get(position).max_people().equals("0")) {
                txt_wrokout_participants.setText(adapter_data_model.size() + " " + sh.get_string(R.string.str_new_workout_participants));
            } else {
                txt_wrokout_participants.setText(adapter_data_model.size() + " " + sh.get_string(R.string.str_new_workout_participants) + " " + sh.get_string(R.string.str_new_workout_participants_max) + " " + workoutcalendar_model.get(position).max_people() + ")");
            }

            // Clears earlier avatars so a second run of Body does not add duplicates to the
            // container.
            block_participants_workout_cancel.removeAllViews();

            for (int i = 0; i < adapter_data_model.size(); i++) {

                // Inflated with no parent, so the row has no RelativeLayout params until addView
                // below attaches it.
                itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.participants_image_item_design, null, false);

                ImageView img_profile_icon = (ImageView) itemView.findViewById(R.id.img_profile_participants);

                // Copies the image's existing width and height into RelativeLayout params so a
                // left margin can be set without losing its size.
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                        img_profile_icon.getLayoutParams());

                parms.setMargins(margin, 0, 0, 0);

                img_profile_icon.setLayoutParams(parms);

                // Each avatar is drawn circular with a white colour passed to CircleTransform,
                // skips the memory cache, and shows ic_profile_default until its image arrives.
                Glide.with(mContext)
                        .load(adapter_data_model.get(i).participants_image())
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.ic_profile_default)
                        .bitmapTransform(new CircleTransform(mContext, "#FFFFFF"))
                        .into(img_profile_icon);

                // Moves the next avatar 50 pixels further right. Because margin is a field, the
                // offsets keep growing from where the last run of Body stopped.
                margin = margin + 50;

                block_participants_workout_cancel.addView(itemView);


                img_profile_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }


            // Only trainers get the str_workout_cancel1 label; other login types keep the label
            // from the layout.
            if (WebService.user_login_type.equals("Trainer"))
                btn_cancel_workout.setText(sh.get_string(R.string.str_workout_cancel1));


            // Chooses the action by login type at click time. Trainers cancel the whole workout,
            // clients get the options dialog, and any other type gets no response.
            btn_cancel_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(WebService.user_login_type.equals("Trainer"))
                    {
                        // The request is started only when uf.chkinternet() returns true;
                        // otherwise an alert shows the no_internet_connection message.
                        if (uf.chkinternet()) {

                            new cancel_workout().execute();

                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    }else if(WebService.user_login_type.equals("Client"))
                    {

                        // The three options are the resource strings option_1 to option_3. The
                        // tapped item is identified by comparing its text with those strings
                        // again, not by its index.
                        final CharSequence[] items = {mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1), mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2), mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3)};

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                // Option 1 closes the list and asks for confirmation; on yes it
                                // cancels participation using this workout's sub_id.
                                if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1))) {

                                    userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1);
                                    dialog.dismiss();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                    builder.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));
                                    builder.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                            if (uf.chkinternet()) {
                                                // sub_id is turned into a string with "" so the task
                                                // always gets a non-null parameter, even when sub_id
                                                // returns null.
                                                new cancel_client_workout().execute(""+workoutcalendar_model.get(position).sub_id());
                                            } else {

                                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));

                                            }



                                        }
                                    });
                                    builder.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();


                                } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2))) {
                                    userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2);


                                    dialog.dismiss();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                    builder.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));
                                    builder.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();

                                            if (uf.chkinternet()) {
                                                new cancel_client_workout().execute("0");
                                            } else {

                                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));

                                            }



                                        }
                                    });
                                    builder.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();

                                } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3))) {
                                    dialog.dismiss();

                                }
                            }
                        });
                        builder.show();
                    }
                }
            });

            // Runs after all listeners are set and turns off the whole detail block, including its
            // EditTexts, so the details cannot be edited here.
            enableDisableView(workout_detail_block, false);


        } catch (Exception e) {
            if (WebService.error_report)
                eh.new add_error_report().execute("Screen_Workout_Cancel", "CATCH 3:" + e.getMessage(), dh.get_details());
        }
    }

    // Sets the enabled state of the view and, recursively, of all its children.
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);

        // Only a ViewGroup is descended into, so the recursion ends at each leaf view.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }



    /**
     * Sends a CancelParticipation request for the workout at position. Its only parameter is the
     * sub_id to send, and it cannot run without one because params[0] is read directly.
     */
    class cancel_client_workout extends AsyncTask<String, String, String> {
        String resultServer;
        /**
         * Status starts as "0", so a failed request or unparsable reply never counts as success.
         * strException stays empty unless parsing throws.
         */
        String strStatusID = "0", strError = "", strException = "";
        String id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();

        }

        @Override
        protected String doInBackground(String... params) {

            // Keeps the sub_id in a field of the task; the request itself reads params[0] again.
            id=""+params[0];
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "CancelParticipation"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("wid", "" + workoutcalendar_model.get(position).workout_id()));
            nameValuePairs.add(new BasicNameValuePair("sub_id",""+params[0]));

            // The POST runs on the background thread, and the reply is expected as a JSON object
            // with "status" and "msg".
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {

                JSONObject c = new JSONObject(resultServer);

                // Status is read before msg. A reply of {"status":"1"} with no msg therefore
                // leaves strStatusID "1" and strError "", and the screen still navigates.
                strStatusID = c.getString("status");
                strError = c.getString("msg");

            } catch (Exception e) {

                strException = e.getMessage() + "";

            }

            // Returns the parse error text, which stays empty when parsing worked. onPostExecute
            // uses it to decide whether to send an error report.
            return strException;
        }


        @Override
        protected void onPostExecute(String strResult) {

            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult + "")) {
                    // The report joins the exception text and the raw server reply with "@", so
                    // the failing response is kept with the error.
                    eh.new add_error_report().execute("Screen_Workout_Cancel", "CATCH 5:" + strResult + "@" + resultServer, dh.get_details());
                }
            }



            // Only status "1" counts as success. This activity then opens the screen chosen by
            // "from" and finishes, so the cancelled workout is no longer shown here.
            if (strStatusID.equals("1")) {

                if (from.equals("1")) {

                    intent = new Intent(mContext, Screen_Home.class);
                    startActivity(intent);
                    finish();


                } else {

                    // The static WebService.from_cal_to_home flag is set just before
                    // Screen_Workout_Calendar is started.
                    WebService.from_cal_to_home = true;
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                    finish();
                }


            }

            // Shown on every outcome, after navigation on success. When parsing failed it shows
            // whatever strError held, which may be the empty default.
            ah.alert(strError);

        }
    }



    /**
     * Cancels the whole workout at position with a CancelWorkout request. It takes no parameters
     * and otherwise matches cancel_client_workout, including the navigation on status "1".
     */
    class cancel_workout extends AsyncTask<String, String, String> {
        String resultServer;
        /**
         * Same defaults as the client task: only a parsed status of "1" leads to navigation.
         */
        String strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();

        }

        @Override
        protected String doInBackground(String... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "CancelWorkout"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // No sub_id is sent here; the request names the workout only by its workout_id.
            nameValuePairs.add(new BasicNameValuePair("wid", "" + workoutcalendar_model.get(position).workout_id()));

            // A null or non-JSON reply makes the JSONObject constructor throw. Its message then
            // becomes the task result, and the status stays "0".
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {

                JSONObject c = new JSONObject(resultServer);

                strStatusID = c.getString("status");
                strError = c.getString("msg");

            } catch (Exception e) {

                strException = e.getMessage() + "";

            }

            return strException;
        }


        @Override
        protected void onPostExecute(String strResult) {

            ah.Close_Custom_Progress_Dialog();

            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult + "")) {
                    // Uses the "CATCH 4" label, where the client task uses "CATCH 5", so the two
                    // requests' failures can be told apart in reports.
                    eh.new add_error_report().execute("Screen_Workout_Cancel", "CATCH 4:" + strResult + "@" + resultServer, dh.get_details());
                }
            }




            // On success the navigation matches the client task: Screen_Home when from is "1",
            // otherwise the calendar screen with from_cal_to_home set.
            if (strStatusID.equals("1")) {

                if(from.equals("1")){

                    intent=new Intent(mContext,Screen_Home.class);
                    startActivity(intent);
                    finish();


                }else {

                    WebService.from_cal_to_home = true;
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                    finish();
                }


            }

            // The server's msg is shown whether or not the cancel succeeded.
            ah.alert(strError);

        }
    }







}
