/*
 * Shows one workout from a shared list as a read-only detail screen and lets the user join it.
 * onCreate reads the "position" and "from" extras and points workoutcalendar_model at one of two
 * static lists in WebService: "1" selects workouthomeclient_model1, any other value
 * workoutcalendar_model. FindViewById must run before Header and Body, because both use the view
 * fields it sets. Body fills the fields from the chosen entry, draws a row of participant avatars
 * and wires the join button to join_client_workout. That task posts a JoinWorkout request and, on
 * status "1", opens the home or calendar screen depending on the same "from" value.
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
import android.widget.Toast;

import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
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

public class Screen_Workout_Join extends BaseActivity {
    EditText txt_workout_title, txt_wrokout_type, txt_wrokout_date, txt_wrokout_time,
            txt_wrokout_location, txt_wrokout_participants,
            txt_wrokout_repeat;
    RelativeLayout block_participants_workout_join, round_logo_block;
    Button btn_join_workout;
    LinearLayout workout_detail_block;
    ImageView img_profile_back, img_profile_back_overlay;
    /**
     * position indexes workoutcalendar_model; margin is the left offset for the next avatar,
     * starting at 50 and growing by 50 per avatar.
     */
    int position = 0, margin = 50;
    /**
     * Holds the most recently inflated participant row.
     */
    View itemView = null;
    String from = "";
    private List<ModelWorkoutCalendars> workoutList;

    RelativeLayout menu_block;

    /**
     * Replaced in onCreate by a reference to a static WebService list, so every later read sees
     * that list's current contents.
     */
    ArrayList<ModelWorkoutCalendars> workoutcalendar_model = new ArrayList<ModelWorkoutCalendars>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_join1);
        mContext = Screen_Workout_Join.this;
        // The extra must be a decimal string; if it is absent, the concatenation yields the text
        // "null" and parseInt throws outside any catch here.
        position = Integer.parseInt("" + getIntent().getStringExtra("position"));
        from = getIntent().getStringExtra("from");
        // from must be present, because equals is called on it directly.
        if (from.equals("1")) {
            workoutcalendar_model = WebService.workouthomeclient_model1;
        } else {
            workoutcalendar_model = WebService.workoutcalendar_model;
        }


        FindViewById();
        Header();
        Body();

    }

    public void Header() {
        try {

            // Closing the activity returns to whatever screen started it.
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
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Join", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void FindViewById() {
        try {

            menu_block = findViewById(R.id.menu_block);

            round_logo_block = findViewById(R.id.round_logo_block);
            workout_detail_block = findViewById(R.id.workout_detail_block);
            img_profile_back = findViewById(R.id.img_profile_back);
            img_profile_back_overlay = findViewById(R.id.img_profile_back_overlay);
            txt_workout_title = findViewById(R.id.txt_workout_title);
            txt_wrokout_type = findViewById(R.id.txt_wrokout_type);
            txt_wrokout_date = findViewById(R.id.txt_wrokout_date);
            txt_wrokout_time = findViewById(R.id.txt_wrokout_time);
            txt_wrokout_location = findViewById(R.id.txt_wrokout_location);
            txt_wrokout_participants = findViewById(R.id.txt_wrokout_participants);
            txt_wrokout_repeat = findViewById(R.id.txt_wrokout_repeat);
            block_participants_workout_join = findViewById(R.id.block_participants_workout_join);
            btn_join_workout = findViewById(R.id.btn_join_workout);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Join", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {

            // Every field re-reads get(position); an out-of-range position throws, is caught as
            // CATCH 4, and leaves this and all later fields and listeners unset.
            txt_workout_title.setText(workoutcalendar_model.get(position).workout_title());

            // Disk and memory caching are both off, so the image is fetched again each time the
            // screen opens, and the bitmap goes only into the overlay view.
            Glide
                    .with(mContext)
                    .load(workoutcalendar_model.get(position).workout_image())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).placeholder(R.drawable.ic_demo_placeholder_two)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img_profile_back_overlay.setImageBitmap(resource);
                        }
                    });

            txt_wrokout_type.setText(workoutcalendar_model.get(position).workout_type());
            // Client users see workout_date and workout_time, others see workout_r_date and
            // workout_r_time; dates are reformatted from yyyy-MM-dd to MM/dd/yyyy.
            if (WebService.user_login_type.equals("Client")) {
                txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", workoutcalendar_model.get(position).workout_date()));

                txt_wrokout_time.setText(dth.getTimeWithAP("" + workoutcalendar_model.get(position).workout_time(), WebService.user_language_name));

            } else {
                txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", workoutcalendar_model.get(position).workout_r_date()));

                txt_wrokout_time.setText(dth.getTimeWithAP("" + workoutcalendar_model.get(position).workout_r_time(), WebService.user_language_name));
            }
            txt_wrokout_location.setText(workoutcalendar_model.get(position).location());

            // num_weeks "0" means no repeat; otherwise, for example, "2" gives the every-text,
            // then 2, then the weeks-text.
            if (workoutcalendar_model.get(position).num_weeks().equals("0")) {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
            } else {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat) + " " + workoutcalendar_model.get(position).num_weeks() + " " + sh.get_string(R.string.str_new_workout_weeks_repeat));
            }

            ArrayList<ModelWrokoutParticipants> participants_model = workoutcalendar_model.get(position).participants_info();


            // max_people "0" means no cap; otherwise, for example, 3 participants with max 10
            // gives "3", the participants text, the max text, "10" and a closing parenthesis.
            if (workoutcalendar_model.get(position).max_people().equals("0")) {
                txt_wrokout_participants.setText(participants_model.size() + " " + sh.get_string(R.string.str_new_workout_participants));
            } else {
                txt_wrokout_participants.setText(participants_model.size() + " " + sh.get_string(R.string.str_new_workout_participants) + " " + sh.get_string(R.string.str_new_workout_participants_max) + " " + workoutcalendar_model.get(position).max_people() + ")");
            }
            // Clears earlier avatars so that filling the block again does not duplicate them.
            block_participants_workout_join.removeAllViews();
            // Each avatar gets a larger left margin than the one before, 50, 100, 150 and so on,
            // so they fan out left to right inside the RelativeLayout, and each later child is
            // drawn over the previous one.
            for (int i = 0; i < participants_model.size(); i++) {
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = mInflater.inflate(R.layout.participants_image_item_design, null, false);
                ImageView img_profile_participants = itemView.findViewById(R.id.img_profile_participants);
                // New params copy the image's inflated width and height, so only the margin
                // changes.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                layoutParams.setMargins(margin, 0, 0, 0);
                img_profile_participants.setLayoutParams(layoutParams);
                // Avatars are cropped by CircleTransform with a white colour argument and skip the
                // memory cache.
                Glide.with(mContext)
                        .load(participants_model.get(i).participants_image()).skipMemoryCache(true)
                        .placeholder(R.drawable.ic_profile_default)
                        .bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(
                        img_profile_participants);
                margin = margin + 50;

                block_participants_workout_join.addView(itemView);

                // Captures a per-iteration copy of i for the listener, which toasts the avatar's
                // index.
                final int k1 = i;
                img_profile_participants.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(mContext, "POS:" + k1, Toast.LENGTH_LONG).show();

                    }
                });
            }

            btn_join_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The request is only started when the connectivity check passes;
                        // otherwise a no-internet alert is shown.
                        if (uf.chkinternet()) {
                            new join_client_workout().execute();

                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Workout_Join", "CATCH 3:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // Runs after all listeners are set; every view under workout_detail_block is disabled,
            // turning the details into a read-only display.
            enableDisableView(workout_detail_block, false);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Join", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }
    }


    /**
     * Applies enabled to the view and then, depth first, to every descendant of any ViewGroup.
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

    /**
     * onPreExecute and onPostExecute run on the UI thread around the network post, which runs in
     * doInBackground off the main thread.
     */
    class join_client_workout extends AsyncTask<String, String, String> {
        /**
         * Status defaults to "0", so a failed request or an unparseable reply counts as not
         * joined.
         */
        String strStatusID = "0";
        String resultServer, strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... aurl) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "JoinWorkout"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // The workout id is read from the shared list at send time, using the same position as
            // the display.
            nameValuePairs.add(new BasicNameValuePair("wid", "" + workoutcalendar_model.get(position).workout_id()));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                // The reply must be a JSON object with "status" and "msg"; status is read first,
                // so a missing msg can still leave status set to "1".
                JSONObject json_data = new JSONObject(resultServer);
                strStatusID = json_data.getString("status");
                strError = json_data.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                // Any parse or key failure is kept as text rather than thrown, leaving strStatusID
                // and strError as far as they were set.
                strException = "" + e.getMessage();
            }
            // Returns the exception text, empty when parsing succeeded, which onPostExecute
            // receives as unused.
            return strException;
        }


        @Override
        protected void onPostExecute(String unused) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(unused)) {
                    // The raw server reply is appended after "@" so the report shows what could
                    // not be parsed.
                    eh.new add_error_report().execute("Screen_Workout_Join", "CATCH 5:" + unused + "@" + resultServer, dh.get_details());
                }
            }
            // On success, from "1" returns to Screen_Home; otherwise WebService.from_cal_to_home
            // is set before opening Screen_Workout_Calendar, and both paths finish this screen.
            if (strStatusID.equals("1")) {
                if (from.equals("1")) {
                    intent = new Intent(mContext, Screen_Home.class);
                    startActivity(intent);

                    finish();

                } else {
                    WebService.from_cal_to_home = true;
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);

                    finish();
                }

            }
            // The alert shows on success and failure alike, with the server's msg, or empty text
            // if parsing failed before msg was read.
            ah.alert(strError);
        }
    }
}
