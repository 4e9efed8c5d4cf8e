/*
 * Shows one workout from the shared client workout list in read-only form and lets a client cancel
 * their participation in it. onCreate reads the list index from the launching intent, binds the
 * views, wires the header, then Body fills the fields, lays out participant avatars side by side
 * and disables the detail block. The cancel button starts an AsyncTask that posts a
 * CancelParticipation request and, on status "1", opens the home screen and closes this one. All
 * workout data is read from static state on WebService, and the helpers uf, eh, dh, sh, dth, ah,
 * jh, mContext and intent are inherited from BaseActivity.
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

import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelWorkoutCalendars;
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

public class Screen_Workout_Cancel_Home extends BaseActivity {

    RelativeLayout menu_block, round_logo_block;
    RelativeLayout block_participants_workout_cancel;
    EditText txt_workout_title, txt_wrokout_type, txt_wrokout_date, txt_wrokout_time, txt_wrokout_location, txt_wrokout_participants, txt_wrokout_repeat;
    LinearLayout workout_detail_block;
    ImageView img_profile_back, img_profile_back_overlay;
    Button btn_cancel_workout;

    /**
     * Index into WebService.workouthomeclient_model, used both to fill the screen and as the
     * source of the wid sent on cancel, so the list must keep the same order while this screen is
     * open.
     */
    int position = 0;

    private List<ModelWorkoutCalendars> workoutList;

    // left offset of the next participant avatar
    int margin = 50;
    /**
     * Holds the most recently inflated avatar row; it is only used inside the loop in Body.
     */
    View itemView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_cancel1);

        mContext = Screen_Workout_Cancel_Home.this;
        // The extra arrives as a string; prefixing "" turns a missing extra into "null", which
        // parseInt rejects with a NumberFormatException that no try block here catches.
        position = Integer.parseInt("" + getIntent().getStringExtra("position"));

        // FindViewById must run first because Header and Body dereference the view fields it
        // assigns.
        FindViewById();
        Header();
        Body();
    }

    public void Header() {
        // Back block closes this screen; the logo block jumps to the home screen. Any exception is
        // reported, tagged CATCH 1, only when WebService.error_report is set.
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
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Cancel_Home", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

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
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Cancel_Home", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {
            // Every field reads the same list entry; an out-of-range position throws here, is
            // caught at the end of Body and reported as CATCH 4, leaving the remaining fields and
            // the button unset.
            txt_workout_title.setText(WebService.workouthomeclient_model.get(position).workout_title());
            // The header image bypasses both disk and memory cache, so it is fetched again on
            // every visit, and the bitmap is placed in the overlay view rather than
            // img_profile_back.
            Glide.with(mContext)
                    .load(WebService.workouthomeclient_model.get(position).workout_image())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_demo_placeholder_two)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img_profile_back_overlay.setImageBitmap(resource);
                        }
                    });
            txt_wrokout_type.setText(WebService.workouthomeclient_model.get(position).workout_type());
            // The stored date is reformatted from year-month-day to month/day/year, and the time
            // is formatted by dth for the user's language.
            txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "MM/dd/yyyy", WebService.workouthomeclient_model.get(position).workout_date()));
            txt_wrokout_time.setText(dth.getTimeWithAP("" + WebService.workouthomeclient_model.get(position).workout_time(), WebService.user_language_name));
            txt_wrokout_location.setText(WebService.workouthomeclient_model.get(position).workout_location());

            // A week count of "0" means a one-off workout; otherwise, for example, "2" produces
            // the every-label, then 2, then the weeks-label.
            if (WebService.workouthomeclient_model.get(position).workout_numweeks().equals("0")) {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
            } else {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat) + " " + WebService.workouthomeclient_model.get(position).workout_numweeks() + " " +
                        sh.get_string(R.string.str_new_workout_weeks_repeat));
            }

            ArrayList<ModelHomeUpcomingTrainerUsers> list = WebService.workouthomeclient_model.get(position).users_info();
            // A max of "0" shows only the head count; otherwise, for example, 3 users with max 10
            // gives "3", the participants label, the max label, "10" and a literal ")".
            if (WebService.workouthomeclient_model.get(position).workout_max_people().equals("0")) {
                txt_wrokout_participants.setText(list.size() + " " + sh.get_string(R.string.str_new_workout_participants));
            } else {
                txt_wrokout_participants.setText(list.size() + " " + sh.get_string(R.string.str_new_workout_participants) + " " + sh.get_string(R.string.str_new_workout_participants_max) + " " + WebService.workouthomeclient_model.get(position).workout_max_people() + ")");
            }

            // Clears avatars from any earlier pass so they are not stacked twice.
            block_participants_workout_cancel.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // Final copy of the loop index so the click listener can capture it; the toast
                // only shows this index.
                final int posi = i;

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row's layout params are built from the image's
                // own params just below.
                itemView = inflater.inflate(R.layout.participants_image_item_design, null, false);

                ImageView img_profile_participants = (ImageView) itemView.findViewById(R.id.img_profile_participants);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                // The avatars overlap with a 50 px step: the first sits at 50, the second at 100,
                // the third at 150. margin is not reset here, so another call would continue from
                // the last offset.
                layoutParams.setMargins(margin, 0, 0, 0);
                img_profile_participants.setLayoutParams(layoutParams);

                Glide.with(mContext).load(list.get(i).user_profile_image()).skipMemoryCache(true).placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile_participants);

                margin += 50;
                block_participants_workout_cancel.addView(itemView);

                itemView.findViewById(R.id.img_profile_participants).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(mContext, "POS:" + posi, Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Trainers only get a different button label; the click handler below acts only for
            // the "Client" login type, so other types see no effect on tap.
            if (WebService.user_login_type.equals("Trainer")) {
                btn_cancel_workout.setText(sh.get_string(R.string.str_workout_cancel1));
            }

            btn_cancel_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (WebService.user_login_type.equals("Client")) {
                            // Connectivity is checked before starting the task; without it the
                            // user gets an alert and nothing is sent.
                            if (uf.chkinternet()) {
                                new cancel_workout().execute();
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Workout_Cancel_Home", "CATCH 3:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Disables every view under the detail block so the EditTexts act as read-only labels.
            enableDisableView(workout_detail_block, false);
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Cancel_Home", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Sets the flag on the view, then recurses through each child of every ViewGroup, so nested
     * layouts are covered at any depth.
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
     * Runs the cancel request off the main thread; onPreExecute shows the progress dialog and
     * onPostExecute always closes it.
     */
    class cancel_workout extends AsyncTask<String, String, String> {

        String resultServer;
        /**
         * Status starts at "0" so a failed request or unparsable reply never triggers navigation;
         * an empty strException means the reply parsed.
         */
        String strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Form parameters for the POST: the action name, the logged-in user's id and token,
            // and the id of the workout at position.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "CancelParticipation"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("wid", "" + WebService.workouthomeclient_model.get(position).workout_id()));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                // A null or non-JSON reply, or one missing "status" or "msg", throws here and its
                // message is kept in strException for reporting.
                JSONObject jb = new JSONObject(resultServer);
                strStatusID = jb.getString("status");
                strError = jb.getString("msg");

                if (strStatusID.equals("1")) {
                }
            } catch (Exception jbe) {
                strException = "" + jbe.getMessage();
            }
            // Returns the exception message rather than the server reply; the reply itself stays
            // in resultServer.
            return strException;
        }

        @Override
        protected void onPostExecute(String Result) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                // Reports only when the exception message is not blank, attaching the raw server
                // reply after "@" so the failing response can be seen.
                if (!sh.check_blank_data(Result)) {
                    eh.new add_error_report().execute("Screen_Workout_Cancel_Home", "CATCH 5:" + Result + "@" + resultServer, dh.get_details());
                }
            }
            // On status "1" the home screen is opened and this screen finished; the server's msg
            // is shown as an alert whether or not the cancel succeeded.
            if (strStatusID.equals("1")) {
                intent = new Intent(mContext, Screen_Home.class);
                startActivity(intent);
                finish();
            }
            ah.alert(strError);
        }

    }
}
