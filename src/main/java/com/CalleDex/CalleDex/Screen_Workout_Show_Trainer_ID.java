/*
 * Shows one workout to a trainer and lets the trainer cancel it. onCreate binds the views, wires
 * the header and reads the role, uid, workout id and sub id from the launching Intent. It sends a
 * user whose role does not match back home, and it starts get_workout_detail when a connection is
 * available. That task parses the server reply into a ModelHomeUpcomingTrainerWorkout with its
 * participants, stores it in upcoming_workouts_listing, copies the list into workouthome_model and
 * calls Body, which fills the fields, builds participant rows and attaches the click and scroll
 * listeners. The cancel button leads through two dialogs to cancel_workout, which posts the
 * request and returns to the trainer home when the server reports success.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkoutList;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose helpers mContext, intent, uf, ah, eh, dh, dth, sh and jh are declared outside
 * this class. Every listener and both background tasks are inner classes, so they read and write
 * the fields below directly.
 */
public class Screen_Workout_Show_Trainer_ID extends BaseActivity {
    ImageView img_profile_back, img_profile_back_overlay, img_expand_arrow;
    EditText txt_workout_title, txt_wrokout_type, txt_wrokout_date, txt_wrokout_time, txt_wrokout_location,
            txt_workout_participants, txt_wrokout_repeat;
    RelativeLayout menu_block, round_logo_block, block_participants_workout_cancel, header;
    LinearLayout workout_detail_block, expand_block, participants_block, participants_outer_block;
    Button btn_cancel_workout;
    ScrollView outer_scroll_show_trainer_details;
    /**
     * position indexes the workout in workouthome_model that is on screen. Body resets it to 0,
     * and the participant builder and the cancel task read it, so all three assume the list holds
     * at least one entry.
     */
    int position = 0,margin=50;
    View itemView = null, itemView_participants = null;
    private List<ModelWorkoutCalendars> workoutList;
    String userChoosenTask;
    /**
     * Filled from the Intent extras in onCreate. role, uid and workout_id become request
     * parameters of get_workout_detail, and workout_sub_id is what the first cancel option sends
     * as sub_id.
     */
    String role = "", uid = ""; 
    String workout_id = "", workout_sub_id="";

    /**
     * get_workout_detail adds its parsed workout to this listing, and its onPostExecute then takes
     * the list back out into workouthome_model, which every screen method reads at index position.
     */
    ModelHomeUpcomingTrainerWorkoutList upcoming_workouts_listing = new ModelHomeUpcomingTrainerWorkoutList();
    ArrayList<ModelHomeUpcomingTrainerWorkout> workouthome_model = new ArrayList<ModelHomeUpcomingTrainerWorkout>();

    /**
     * Order matters here: FindViewById must run before Header, because Header attaches listeners
     * to the views it looks up, and the extras must be read before the role check and the detail
     * request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_show_trainer1);
        mContext = this;
        FindViewById();
        Header();

        role = getIntent().getStringExtra("role");
        uid = getIntent().getStringExtra("uid");
        workout_id = getIntent().getStringExtra("workout_id");
        workout_sub_id = getIntent().getStringExtra("workout_sub_id");
 
        // A user whose logged-in type differs from the role extra is sent to Screen_Home.
        // Concatenating with an empty string turns a missing extra into the text "null", so equals
        // never receives null. finish() only schedules the close, so the connection check below
        // still runs on this pass.
        if (!(WebService.user_login_type.equals("" + role))) {
            intent = new Intent(mContext, Screen_Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // The detail request starts only when uf.chkinternet() passes. Otherwise an alert is shown
        // and Body never runs, so the fields stay empty and no listeners from Body are attached.
        if (uf.chkinternet()) {
            workouthome_model.clear();
            new get_workout_detail().execute();
        } else {
            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
        }

    }

    /**
     * Wires the two header controls. Neither handler depends on the loaded workout, so they work
     * before the detail task finishes. A missing view throws inside the try and is reported
     * instead of crashing the screen.
     */
    public void Header() {
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // CLEAR_TOP reuses a Screen_Home_Trainer already in the back stack and removes
                    // the screens above it, and finish() drops this screen as well.
                    intent = new Intent(mContext, Screen_Home_Trainer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                 }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity.uf.get_home_screen();
                }
            });

        } catch (Exception e) {
            // A report is sent only when WebService.error_report is on. The class name, a catch
            // label and dh.get_details() let each report be traced back to this block.
            if (WebService.error_report) {
                eh.new add_error_report()
                        .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 1:" + e.getMessage(),
                                dh.get_details()});
            }
        }
    }

    /**
     * Looks up every view that Body and the listeners use. It must run after setContentView;
     * otherwise each lookup returns null and the later calls fail inside their try blocks.
     */
    public void FindViewById() {
        try {

            menu_block = (RelativeLayout) findViewById(R.id.menu_block);
            round_logo_block = (RelativeLayout) findViewById(R.id.round_logo_block);
            img_profile_back = (ImageView) findViewById(R.id.img_profile_back);
            img_profile_back_overlay = (ImageView) findViewById(R.id.img_profile_back_overlay);
 
            workout_detail_block = (LinearLayout) findViewById(R.id.workout_detail_block);
            txt_workout_title = (EditText) findViewById(R.id.txt_workout_title);
            txt_wrokout_type = (EditText) findViewById(R.id.txt_wrokout_type);
            txt_wrokout_date = (EditText) findViewById(R.id.txt_wrokout_date);
            txt_wrokout_time = (EditText) findViewById(R.id.txt_wrokout_time);
            txt_wrokout_location = (EditText) findViewById(R.id.txt_wrokout_location);
            txt_workout_participants = (EditText) findViewById(R.id.txt_workout_participants);
            txt_wrokout_repeat = (EditText) findViewById(R.id.txt_wrokout_repeat);
            block_participants_workout_cancel = (RelativeLayout) findViewById(R.id.block_participants_workout_cancel);
            img_expand_arrow = (ImageView) findViewById(R.id.img_expand_arrow);
            expand_block = (LinearLayout) findViewById(R.id.expand_block);
            participants_block = (LinearLayout) findViewById(R.id.participants_block);
            participants_outer_block = (LinearLayout) findViewById(R.id.participants_outer_block);
            outer_scroll_show_trainer_details = (ScrollView) findViewById(R.id.outer_scroll_show_trainer_details);
            header = (RelativeLayout) findViewById(R.id.header);
            btn_cancel_workout = (Button) findViewById(R.id.btn_cancel_workout);
            
            // Make Cancel Workout Button Visible
            btn_cancel_workout.setVisibility(View.VISIBLE);
            
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report()
                        .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 2:" + e.getMessage(),
                                dh.get_details()});
            }
        }
    }

  /**
   * Fills the screen from workouthome_model at index 0 and attaches the listeners that need loaded
   * data. It runs from get_workout_detail.onPostExecute. If no workout was stored, the first get
   * throws, the method jumps to the outer catch, and none of the listeners below are attached.
   * NewApi is suppressed because the scroll listener call is guarded by an SDK check.
   */
  @SuppressLint("NewApi")
    public void Body() {
        try {
            position = 0;
            // Loads the workout image as a Bitmap with disk caching off and the memory cache
            // skipped, so it is fetched again on every call. The SimpleTarget hands the bitmap to
            // img_profile_back_overlay instead of binding a view directly.
            Glide.with(mContext).load(workouthome_model.get(position).workout_image()).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.drawable.ic_demo_placeholder_two).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    img_profile_back_overlay.setImageBitmap(resource);

                }
            });
            txt_workout_title.setText(workouthome_model.get(position).workout_title());
            txt_wrokout_type.setText(workouthome_model.get(position).workout_type());
            // Reformats the stored date from year-month-day order to day/month/year through dth.
            txt_wrokout_date.setText(dth.FormateDateFromString("yyyy-MM-dd", "dd/MM/yyyy", workouthome_model.get(position).workout_date()));
            txt_wrokout_time.setText(dth.getTimeWithAP("" + workouthome_model.get(position).workout_time(), WebService.user_language_name));
            txt_wrokout_location.setText(workouthome_model.get(position).workout_location());

            // An is_repeat of "0" shows the does-not-repeat text. Any other value wraps num_weeks
            // in the every and weeks strings, so num_weeks "3" gives the every string, then " 3 ",
            // then the weeks string.
            if (workouthome_model.get(position).workout_is_repeat().equals("0")) {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_does_not_repeat));
            } else {
                txt_wrokout_repeat.setText(sh.get_string(R.string.str_new_workout_every_repeat) + " " + workouthome_model.get(position).workout_numweeks() + " " + sh.get_string(R.string.str_new_workout_weeks_repeat));
            }

            // Making the participants field unfocusable and removing its KeyListener keeps it from
            // opening the keyboard, so a tap reaches the click listener that toggles the list.
            txt_workout_participants.setFocusable(false);
            txt_workout_participants.setKeyListener(null);
            ArrayList<ModelHomeUpcomingTrainerUsers> users_info_lst = workouthome_model.get(position).users_info();

            // A max_people of "0" shows only the count. Otherwise the max label and the limit
            // follow, closed with ")". With 4 users and max "10" the text reads 4, the
            // participants label, the max label, then 10).
            if (workouthome_model.get(position).workout_max_people().equals("0")) {
                txt_workout_participants.setText(users_info_lst.size() + " " + sh.get_string(R.string.str_new_workout_participants));
            } else {
                txt_workout_participants.setText(users_info_lst.size() + " " + sh.get_string(R.string.str_new_workout_participants) + " " + sh.get_string(R.string.str_new_workout_participants_max) + " " + workouthome_model.get(position).workout_max_people() + ")");
            }



            // Builds one row per participant by passing the full range, 0 up to the list size.
            set_participants_block(0, users_info_lst.size());

            // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
            // header as it is.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Alpha is the scroll offset divided by the ScrollView's own height, capped at 1.
                // Scrolling 300 px in a 1200 px view gives 0.25, and 255 × 0.25 truncates to 63,
                // so the header is about a quarter opaque. From one full view height onward it
                // stays fully opaque.
                outer_scroll_show_trainer_details.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View scrollView, int x, int y, int oldx, int oldy) {
                        // Fade the header in as the content scrolls
                        final float alpha = (float) scrollView.getScrollY() / scrollView.getHeight();
                        final float alphaLimited = alpha > 1 ? 1 : alpha;
                        // Only the alpha channel changes with scrolling; the red, green and blue
                        // values stay fixed.
                        header.setBackgroundColor(Color.argb((int)(255f * alphaLimited), 0, 1, 2));
                    }
                });
            }


            // Tapping the participants field toggles participants_outer_block between VISIBLE and
            // GONE and flips the arrow to match.
            txt_workout_participants.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so
                        // the first tap in that state opens the list.
                        if (participants_outer_block.getVisibility() == View.VISIBLE) {
                            img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_down_arrow));
                            participants_outer_block.setVisibility(View.GONE);
                        } else {
                            img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_up_arrow));
                            participants_outer_block.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report()
                                    .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 3:" + e.getMessage(),
                                            dh.get_details()});
                        }
                    }
                }
            });

            // Uses the same toggle as the participants field. Both handlers read the block's
            // current visibility, so taps on either control keep the arrow and the list in step.
            expand_block.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        if (participants_outer_block.getVisibility() == View.VISIBLE) {
                            img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_down_arrow));
                            participants_outer_block.setVisibility(View.GONE);
                        } else {
                            img_expand_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_grey_expand_up_arrow));
                            participants_outer_block.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report()
                                    .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 4:" + e.getMessage(),
                                            dh.get_details()});
                        }
                    }
                }
            });

            // The cancel flow runs only when WebService.user_login_type is exactly "Trainer"; for
            // any other type the tap does nothing.
            btn_cancel_workout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (WebService.user_login_type.equals("Trainer")) {
                            // Three choices. The first and second each open the same confirmation
                            // dialog and differ only in the sub_id they send. The third just
                            // closes the list.
                            final CharSequence[] items = new CharSequence[]{
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1),
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2),
                                    mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3)};

                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // The tapped item is matched by comparing its text with the
                                    // resource strings, so the right branch depends on these three
                                    // strings being distinct.
                                    if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1))) {
                                        userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_1);
                                        dialog.dismiss();
                                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
                                        builderSingle.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                        builderSingle.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));
                                        builderSingle.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                if(uf.chkinternet()) {
                                                    // Sends workout_sub_id from the Intent as sub_id. A
                                                    // missing extra would be sent as the text "null"
                                                    // because of the string concatenation.
                                                    new cancel_workout().execute(""+workout_sub_id);
                                                } else {
                                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                                }
                                            }
                                        });

                                        builderSingle.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builderSingle.create().show();

                                    } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2))) {
                                        userChoosenTask = mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_2);
                                        dialog.dismiss();
                                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
                                        builderSingle.setTitle(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_title));
                                        builderSingle.setMessage(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_message));
                                        builderSingle.setPositiveButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                if(uf.chkinternet()) {
                                                    // The second option sends the literal "0" as sub_id
                                                    // instead of the Intent's sub id. The wid parameter
                                                    // is the same in both cases.
                                                    new cancel_workout().execute("0");
                                                } else {
                                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                                }
                                            }
                                        });

                                        builderSingle.setNegativeButton(mContext.getResources().getString(R.string.str_trainer_cancel_workout_type_dialog_no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builderSingle.create().show();

                                    } else if (items[item].equals(mContext.getResources().getString(R.string.str_trainer_cancel_workout_dialog_option_3))) {
                                        // The third option closes the list without sending any
                                        // request.
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report()
                                    .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CANCEL 1:" + e.getMessage(),
                                            dh.get_details()});
                        }
                    }
                }
            });
            
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report()
                        .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 5:" + e.getMessage(),
                                dh.get_details()});
            }
        }
    }

    /**
     * Rebuilds participants_block for the users from start (inclusive) to end (exclusive) of the
     * current workout, inflating one row for each. Calling removeAllViews first keeps repeated
     * calls from stacking duplicate rows. An index past the end of the list throws, and the catch
     * then leaves the rows added so far in place.
     */
    public void set_participants_block(int start, int end) {
        try {
            participants_block.removeAllViews();
            for (int i = start; i < end; i++) {
                // Inflating with a null parent and attachToRoot false gives a detached row that
                // addView attaches below. Without a parent, the layout params on the row's XML
                // root are not applied.
                itemView_participants = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.screen_workout_show_trainer_participants_item_design, null, false);

                ImageView img_profile = (ImageView) itemView_participants.findViewById(R.id.img_profile);
                TextView txt_name = (TextView) itemView_participants.findViewById(R.id.txt_name);

                ArrayList<ModelHomeUpcomingTrainerUsers> users_info_lst = workouthome_model.get(position).users_info();

                // The avatar skips the memory cache, shows ic_profile_default until it loads, and
                // is cropped by CircleTransform with a white colour argument.
                Glide.with(mContext).load(users_info_lst.get(i).user_profile_image())
                        .skipMemoryCache(true).placeholder(R.drawable.ic_profile_default)
                        .bitmapTransform(new CircleTransform(mContext, "#FFFFFF"))
                        .into(img_profile);

                // Shows the first and last name joined by one space.
                txt_name.setText(users_info_lst.get(i).user_fname() + " " + users_info_lst.get(i).user_lname());
                participants_block.addView(itemView_participants);
            }

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report()
                        .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CATCH 6:" + e.getMessage(),
                                dh.get_details()});
            }
        }
    }

    /**
     * Recursively sets the enabled state of a view and, for a ViewGroup, of every descendant,
     * depth first.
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

    // Sends the workout cancellation request in background

    class cancel_workout extends AsyncTask<String, String, String> {
        String strException = "";

        /**
         * strStatusID starts at "0", so a reply that cannot be parsed leaves the screen in place.
         * strError holds the server's msg and stays empty if parsing failed before msg was read.
         */
        String strStatusID = "0", strError = "", resultServer;
        JSONObject jsob;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the UI thread before the request; onPostExecute closes
            // it.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {
            // Posts action CancelWorkout with the logged-in user's id and token, the workout id of
            // the entry at position, and the sub id passed to execute.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "CancelWorkout"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("wid", "" + workouthome_model.get(position).workout_id()));
            nameValuePairs.add(new BasicNameValuePair("sub_id", "" + param[0]));

            // The reply is kept in resultServer so onPostExecute can attach it to an error report.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                // A reply that is not JSON, or that lacks status or msg, throws. The message goes
                // into strException, which is returned for onPostExecute to report.
                jsob = new JSONObject(resultServer);
                strStatusID = jsob.getString("status");
                strError = jsob.getString("msg");

                if (strStatusID.equals("1")) {
                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            // A report is sent only when reporting is on and sh.check_blank_data finds
            // strException not blank. The report carries the raw server reply after an @ sign.
            if (WebService.error_report) {
                if(!sh.check_blank_data(strException)){
                    eh.new add_error_report()
                            .execute(new String[]{"Screen_Workout_Show_Trainer_ID", "CANCEL 2:"+strException + "@" + resultServer,
                                    dh.get_details()});
                }
            }
            // Status "1" opens Screen_Home_Trainer and finishes this screen. The alert after it
            // runs either way with the server's message, so both success and failure show msg.
            if (strStatusID.equals("1")) {
                intent = new Intent(mContext, Screen_Home_Trainer.class);
                startActivity(intent);
                finish();
            }
            ah.alert(strError);
        }
    }

    // Custom Class to load data in background

    class get_workout_detail extends AsyncTask<String, String, String> {
        String strException = "";
        String strStatusID = "0", strError = "", resultServer = "";
        JSONObject jsob;
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {

            // Sends action GetWorkoutDetail with the workout id, role and uid from the Intent, not
            // the logged-in user's id.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "GetWorkoutDetail"));
            nameValuePairs.add(new BasicNameValuePair("workout_id", "" + workout_id));
            nameValuePairs.add(new BasicNameValuePair("role", "" + role));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + uid));

            // The raw reply stays in resultServer while it is parsed below.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);
            try {
                jsob = new JSONObject(resultServer);
                strStatusID = jsob.getString("status");
                strError = jsob.getString("msg");

                // Only a status of "1" is parsed. data, workout_row and user_list arrive as
                // strings holding JSON, so each is read with getString and parsed again. Every
                // field is read with getString, so one missing key throws, no row is added, and
                // the message is stored in strException.
                if (strStatusID.equals("1")) {
                    JSONObject json_object = new JSONObject(jsob.getString("data"));

                    JSONObject json_object_workout = new JSONObject(json_object.getString("workout_row"));

                    ModelHomeUpcomingTrainerWorkout row = new ModelHomeUpcomingTrainerWorkout();
                    row.workout_id(json_object_workout.getString("id"));
                    row.workout_title(json_object_workout.getString("title"));
                    row.workout_type(json_object_workout.getString("workout_type"));
                    row.workout_date(json_object_workout.getString("date"));
                    row.workout_time(json_object_workout.getString("time"));
                    row.workout_location(json_object_workout.getString("location"));
                    row.workout_location_place_id(json_object_workout.getString("location_place_id"));
                    row.workout_location_lat(json_object_workout.getString("location_lat"));
                    row.workout_location_lng(json_object_workout.getString("location_lng"));
                    row.workout_is_repeat(json_object_workout.getString("is_repeat"));
                    row.workout_work_type(json_object_workout.getString("work_group_type"));
                    row.workout_image(json_object_workout.getString("workout_image"));
                    row.workout_min_people(json_object_workout.getString("min_people"));
                    row.workout_max_people(json_object_workout.getString("max_people"));
                    row.workout_deadline(json_object_workout.getString("deadline"));
                    row.workout_date_added(json_object_workout.getString("date_added"));
                    row.workout_trainer_id(json_object_workout.getString("trainer_id"));
                    row.workout_numweeks(json_object_workout.getString("num_weeks"));
                    row.workout_status(json_object_workout.getString("status"));
                    row.is_completed(json_object_workout.getString("is_completed"));

                    // joined and next_date are read only for the Client role. Other roles get
                    // empty strings, so those fields are never left unset.
                    if(role.equals("Client")){
                        row.workout_joined(json_object_workout.getString("joined"));
                        row.workout_next_date(json_object_workout.getString("next_date"));
                    } else {
                        row.workout_joined("");
                        row.workout_next_date("");
                    }

                    // Each entry in user_list becomes one ModelHomeUpcomingTrainerUsers, added to
                    // the workout through users_info in array order. That order is the order of
                    // the participant rows.
                    JSONArray json_array = new JSONArray(json_object_workout.getString("user_list"));

                    for (int i = 0; i < json_array.length(); i++) {

                        JSONObject json_object_user = json_array.getJSONObject(i);

                        ModelHomeUpcomingTrainerUsers row_users = new ModelHomeUpcomingTrainerUsers();
                        row_users.user_email(json_object_user.getString("email"));
                        row_users.user_fname(json_object_user.getString("fname"));
                        row_users.user_lname(json_object_user.getString("lname"));
                        row_users.user_profile_image(json_object_user.getString("profile_image"));
                        row_users.user_phone(json_object_user.getString("phone"));
                        row_users.user_client_id(json_object_user.getString("client_id"));
                        row_users.user_home_address(json_object_user.getString("home_address"));
                        row_users.user_workout_address(json_object_user.getString("workout_address"));
                        row_users.user_home_address_place_id(json_object_user.getString("home_address_place_id"));
                        row_users.user_home_address_lat(json_object_user.getString("home_address_lat"));
                        row_users.user_home_address_lng(json_object_user.getString("home_address_lng"));
                        row_users.user_workout_address_place_id(json_object_user.getString("workout_address_place_id"));
                        row_users.user_workout_address_lat(json_object_user.getString("workout_address_lat"));
                        row_users.user_workout_address_lng(json_object_user.getString("workout_address_lng"));
                        row_users.user_workout_type(json_object_user.getString("workout_type"));
                        row_users.user_how_did(json_object_user.getString("how_did_get"));
                        row_users.user_comments(json_object_user.getString("comments"));
                        row_users.user_next_workout(json_object_user.getString("next_workout"));
                        row_users.user_workout_attended(json_object_user.getString("workout_attended"));

                        row_users.user_workout_paid(json_object_user.getString("paid"));
                        row_users.user_workout_due(json_object_user.getString("due"));
                       row_users.payment_link(json_object_user.getString("link"));

                        row.users_info(row_users);

                    }

                    // The workout is stored only after every participant has parsed, so a failure
                    // partway through the list stores nothing.
                    upcoming_workouts_listing.add_workouts_tracking_workout_lst(row);
                }

            } catch (Exception e) {
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strException) {
            ah.Close_Custom_Progress_Dialog();
            // An alert appears only for status "0". If parsing failed before status was read, the
            // initial "0" remains and the alert shows an empty strError.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }

            // Replaces workouthome_model with the listing's list and calls Body whatever the
            // status was. If nothing was stored, Body's outer catch handles the empty list.
            workouthome_model = upcoming_workouts_listing.get_workouts_tracking_workout_lst();

            Body();
        }
    }

}
