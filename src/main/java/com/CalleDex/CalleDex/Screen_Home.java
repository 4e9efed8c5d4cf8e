/*
 * Builds the home screen for client logins: it fetches the client's upcoming workouts and
 * statistics, shows them as a one-column list and three progress arcs, and runs account checks.
 * onCreate proceeds only when WebService.user_login_type is "Client", and must call FindViewById
 * before header() and Body(), because both attach listeners to the views it binds. Body starts
 * get_workout_data; that task's onPostExecute fills the list, renders 30-day statistics through
 * statistics(), may open the password dialog, and then starts get_subscription_details_trainer,
 * which can wipe user tables and return to login. State passes between these steps, and to the
 * join and cancel screens, through static fields on WebService.
 */
package com.CalleDex.CalleDex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.adapter.CustomHomeClientUpcomingWorkoutsAdapter;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWorkoutList;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CustomProgressView;
import com.CalleDex.utils.WebService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses mContext, intent, act and the helpers eh, dh, uf, ah, sh and jh, none of which are declared
 * in this class.
 */
public class Screen_Home extends BaseActivity {

    /**
     * Header blocks that get their click listeners in header().
     */
    View menu_block, referesh_block, round_logo_block, header_graph, about_block;
    /**
     * Kept as fields so the anonymous listeners, and change_user_password.onPostExecute, can
     * dismiss the dialog that is currently open.
     */
    Dialog dialog_info, dialog_change_password;
    ScrollView home_list_scroll;
    /**
     * Each counter has a paired arrow label; statistics() sets both in the same colour, red with a
     * down arrow or green with an up arrow.
     */
    TextView lbl_home_title, txt_progress_scheduled_workouts, txt_progress_attended_workouts, txt_progress_group_workouts, upcoming_tracking_workouts_lbl_norecord_found, txt_statistics, txt_scheduled_workouts, txt_attended_workouts, txt_group_workouts, txt_scheduled_workouts_arrow, txt_attended_workouts_arrow, txt_group_workouts_arrow;

    CustomProgressView arc_progress_scheduled_workouts, arc_progress_attended_workouts, arc_progress_group_workouts;
    RecyclerView list_workouts;
    /**
     * Filled on the background thread by get_workout_data. Its list then becomes
     * WebService.workouthomeclient_model1. A refresh restarts the activity, so each load starts
     * from a new, empty instance.
     */
    ModelWorkoutList upcoming_workouts_listing = new ModelWorkoutList();
    CustomHomeClientUpcomingWorkoutsAdapter adapter_upcoming;
    LinearLayout header_statistics_block;
    /**
     * Set to 1 when the 7-day statistics are shown and to 0 when the 30-day statistics are shown.
     */
    int statistics_status = 0;

    /**
     * A login type other than "Client", including "Trainer", sends the user to Screen_Splash with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity without building any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (WebService.user_login_type.equals("Client")) {
                setContentView(R.layout.screen_home);
                // Must be set before FindViewById, which builds the GridLayoutManager from
                // mContext, and before header and Body, whose dialogs and alerts use it.
                mContext = this;
                // Order matters: header() and Body() dereference the fields bound here, so running
                // them first would throw into the catch below.
                FindViewById();
                header();
                Body();
            } else {
                intent = new Intent(Screen_Home.this, Screen_Splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        } catch (Exception e) {
            // Errors are sent only when WebService.error_report is on. The "CATCH n" label
            // identifies which block failed.
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Back never returns to an earlier screen from here. It asks for confirmation, and Yes shuts
     * the app down, while No only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getResources().getString(R.string.alert_home_back_dialog_title));
        alertDialog.setMessage(mContext.getResources().getString(R.string.alert_home_back_dialog_message));
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.alert_home_back_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finishAffinity closes this activity and those below it in the task, and
                // System.exit(0) then ends the process.
                finishAffinity();
                System.exit(0);
            }
        });
        alertDialog.setNegativeButton(mContext.getResources().getString(R.string.alert_home_back_dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


       /**
        * Needs the screen_home layout to be set first, because every lookup here returns null
        * before setContentView.
        */
       public void FindViewById() {
        try {

            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

            menu_block = findViewById(R.id.menu_block);
            referesh_block = findViewById(R.id.referesh_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            header_graph = findViewById(R.id.header_graph);
            about_block = findViewById(R.id.about_block);

            header_graph.setVisibility(View.VISIBLE);

            txt_progress_scheduled_workouts = (TextView) findViewById(R.id.txt_progress_scheduled_workouts);
            txt_progress_attended_workouts = (TextView) findViewById(R.id.txt_progress_attended_workouts);
            txt_progress_group_workouts = (TextView) findViewById(R.id.txt_progress_group_workouts);

            home_list_scroll = (ScrollView) findViewById(R.id.home_list_scroll);
            // Starts the scroll view at the top so the statistics header is visible first.
            home_list_scroll.fullScroll(ScrollView.FOCUS_UP);
            home_list_scroll.smoothScrollTo(0, 0);

            list_workouts = (RecyclerView) findViewById(R.id.list_workouts);
            // Tells the RecyclerView that adapter changes do not resize it, so it skips
            // re-measuring itself.
            list_workouts.setHasFixedSize(true);
            // A span count of 1 makes the grid a single vertical column.
            GridLayoutManager manager = new GridLayoutManager(mContext, 1);
            list_workouts.setLayoutManager(manager);
            list_workouts.setItemAnimator(new DefaultItemAnimator());
            upcoming_tracking_workouts_lbl_norecord_found = (TextView) findViewById(R.id.upcoming_tracking_workouts_lbl_norecord_found);

            txt_statistics = (TextView) findViewById(R.id.txt_statistics);
            header_statistics_block = (LinearLayout) findViewById(R.id.header_statistics_block);
            txt_scheduled_workouts = (TextView) findViewById(R.id.txt_scheduled_workouts);
            txt_attended_workouts = (TextView) findViewById(R.id.txt_attended_workouts);
            txt_group_workouts = (TextView) findViewById(R.id.txt_group_workouts);

            arc_progress_scheduled_workouts = (CustomProgressView) findViewById(R.id.arc_progress_scheduled_workouts);
            arc_progress_attended_workouts = (CustomProgressView) findViewById(R.id.arc_progress_attended_workouts);
            arc_progress_group_workouts = (CustomProgressView) findViewById(R.id.arc_progress_group_workouts);
            txt_progress_scheduled_workouts = (TextView) findViewById(R.id.txt_progress_scheduled_workouts);
            txt_progress_attended_workouts = (TextView) findViewById(R.id.txt_progress_attended_workouts);
            txt_progress_group_workouts = (TextView) findViewById(R.id.txt_progress_group_workouts);

            // These arrow labels receive the ▲ or ▼ glyph and the colour chosen in statistics().
            txt_scheduled_workouts_arrow = (TextView) findViewById(R.id.txt_scheduled_workouts_arrow);
            txt_attended_workouts_arrow = (TextView) findViewById(R.id.txt_attended_workouts_arrow);
            txt_group_workouts_arrow = (TextView) findViewById(R.id.txt_group_workouts_arrow);

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Runs after onCreate and again on every return to this screen, so both calls repeat each time
     * it comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //show user details at menu
        dh.GET_LOGIN_USER_DETAILS();
        //show menu
        uf.show_menu_init(mContext, act);
    }


    /**
     * Wires the header buttons. It must run after FindViewById, because the blocks it uses are
     * assigned there.
     */
    public void header() {
        try {

            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Login details are read again just before each menu opening, not only in
                        // onResume.
                        dh.GET_LOGIN_USER_DETAILS();
                        uf.show_menu(mContext);
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Home", "CATCH 3:" + e.getMessage(), dh.get_details());
                        }
                    }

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

            // Refresh restarts this activity instead of reloading in place. The new instance runs
            // onCreate and Body again, so the list, statistics and account checks all repeat.
            referesh_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Screen_Home.this, Screen_Home.class);
                    // FLAG_ACTIVITY_NO_ANIMATION removes the enter animation, and
                    // overridePendingTransition(0, 0) after finish removes the exit animation, so
                    // the restart looks like an in-place reload.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);

                }
            });


        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }

    }


    /**
     * Runs four steps in order: a pending notification dialog, a device token update, the workout
     * fetch, and the statistics toggle listener. Everything else shown on this screen comes from
     * get_workout_data finishing.
     */
    public void Body() {
        try {
            //show dialog here if notification is comming from server at foreground
            if (WebService.show_display_notification_client) {
                // SHOW DIALOG HERE
                WebService.show_display_notification_client = false;

                dialog_notification(WebService.notification_title_client, WebService.notification_desc_client);
            }

            if (uf.chkinternet()) {
                // "" + getToken() turns a null token into the text "null" instead of passing null
                // to execute.
                eh.new update_device_details().execute("" + FirebaseInstanceId.getInstance().getToken());
            }

            //reload the upcoming workout list of the client
            if (uf.chkinternet()) {
                // The shared list is emptied before the fetch starts; onPostExecute later points
                // WebService.workouthomeclient_model1 at the newly parsed list.
                WebService.workouthomeclient_model1.clear();
                // Only this task fills the list. Statistics first appear when it finishes.
                new get_workout_data().execute();
            } else {
                // With no connection nothing is fetched, and the list and arcs keep their layout
                // defaults.
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            // Toggles statistics on txt_statistics' tag, which must already be set in the layout,
            // since a null tag makes equals throw into the catch. For example, tag "1" switches to
            // tag "0" and shows the 7-day figures, and the next tap switches back to tag "1" and
            // shows the 30-day figures.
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
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Home", "CATCH 5:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });


        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 6:" + e.getMessage(), dh.get_details());
            }
        }

    }

    /**
     * Shows a server notification in the trial-period layout. Only the title and first text are
     * used, and closing the dialog by any route clears the stored notification strings.
     */
    public void dialog_notification(String title, String description) {
        try {

            final Dialog dialog_trial_period_ended = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_trial_period_ended.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_trial_period_ended.setContentView(R.layout.dialog_trial_period_ended);
            dialog_trial_period_ended.setCanceledOnTouchOutside(true);
            dialog_trial_period_ended.setCancelable(true);
            // The dialog window is sized to the full display width and height in pixels, so it
            // covers the whole screen.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            // set the custom dialog components - text, image and button
            dialog_trial_period_ended.getWindow().setLayout(width, height);
            ImageView img_dialog_cancel = (ImageView) dialog_trial_period_ended.findViewById(R.id.img_dialog_cancel);
            TextView lbl_title = (TextView) dialog_trial_period_ended.findViewById(R.id.lbl_title);
            TextView txt_first = (TextView) dialog_trial_period_ended.findViewById(R.id.txt_dialog_first);
            TextView txt_second = (TextView) dialog_trial_period_ended.findViewById(R.id.txt_dialog_second);
            Button btn_subscribe = (Button) dialog_trial_period_ended.findViewById(R.id.btn_join_now);
            // The second text and the button are not used for notifications, so they are hidden.
            txt_second.setVisibility(View.GONE);
            btn_subscribe.setVisibility(View.GONE);
            lbl_title.setText(title);
            txt_first.setText(description);

            dialog_trial_period_ended.show();

            // This listener also covers the back key and outside touches, which are enabled above,
            // so every way of closing clears the title and description, as the cancel icon does.
            dialog_trial_period_ended.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_trial_period_ended.dismiss();

                    WebService.notification_title_client = "";
                    WebService.notification_desc_client = "";
                }
            });

            img_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_trial_period_ended.dismiss();

                    WebService.notification_title_client = "";
                    WebService.notification_desc_client = "";
                }
            });

            // The button is hidden above, so this listener only matters if it is made visible
            // again.
            btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_trial_period_ended.dismiss();

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * val is "7" or "30", as passed by the toggle and by get_workout_data. After calling
     * dh.GET_STATISTIC(val), the method reads the totals and diffs from WebService statics.
     */
    public void statistics(String val) {
        try {

            //load statistics for the given number of days
            dh.GET_STATISTIC(val);

            // "" + converts the static to text before parsing. A value that is not an integer,
            // such as "2.5" or "", throws into the catch, and the views after this point are not
            // updated.
            arc_progress_scheduled_workouts.setProgress(Integer.parseInt("" + WebService.workout_total));
            // revenue_* and clients_* hold the attended and group counts; get_workout_data stores
            // workout_attended_* and workout_group_* under those names.
            arc_progress_attended_workouts.setProgress(Integer.parseInt("" + WebService.revenue_total));
            arc_progress_group_workouts.setProgress(Integer.parseInt("" + WebService.clients_total));


            txt_progress_scheduled_workouts.setText(Html.fromHtml("<big><center>" + WebService.workout_total + "</center></big>"));
            // Shows attended out of scheduled. For example, revenue_total 3 and workout_total 5
            // render a large "3" followed by a small "/5".
            txt_progress_attended_workouts.setText(Html.fromHtml("<center><big>" + WebService.revenue_total + "</big><small>/" + WebService.workout_total + "</small></center>"));
            txt_progress_group_workouts.setText(Html.fromHtml("<big><center>" + WebService.clients_total + "</center></big>"));


            //check + or - in scheduled workout
            if (sh.check_number_sign(WebService.workout_diff)) {
                String temp_digit = WebService.workout_diff;
                if (temp_digit.length() > 1) {
                    txt_scheduled_workouts.setText(temp_digit.substring(1, temp_digit.length()));
                } else {
                    txt_scheduled_workouts.setText("0");
                }
                txt_scheduled_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
                txt_scheduled_workouts_arrow.setText(Html.fromHtml("&#9660;"));
                txt_scheduled_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));

            } else {
                // Otherwise the diff is shown unchanged, in green with ▲.
                txt_scheduled_workouts.setText(WebService.workout_diff);
                txt_scheduled_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
                txt_scheduled_workouts_arrow.setText(Html.fromHtml("&#9650;"));
                txt_scheduled_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
            }

            //check + or - in attended workout
            if (sh.check_number_sign(WebService.revenue_diff)) {
                String temp_digit = WebService.revenue_diff;
                if (temp_digit.length() > 1) {
                    txt_attended_workouts.setText(temp_digit.substring(1, temp_digit.length()));
                } else {
                    txt_attended_workouts.setText("0");
                }
                txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
                txt_attended_workouts_arrow.setText(Html.fromHtml("&#9660;"));
                txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));

            } else {
                txt_attended_workouts.setText(WebService.revenue_diff);
                txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
                txt_attended_workouts_arrow.setText(Html.fromHtml("&#9650;"));
                txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
            }

            //check + or - in group one to one workout
            if (sh.check_number_sign(WebService.clients_diff)) {
                String temp_digit = WebService.clients_diff;
                if (temp_digit.length() > 1) {
                    txt_group_workouts.setText(temp_digit.substring(1, temp_digit.length()));
                } else {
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


        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH STATISTICS FUN:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Creates a new full-screen dialog on every tap of about_block and stores it in dialog_info so
     * its listeners can dismiss it.
     */
    public void dialog_info() {
        try {

            dialog_info = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_home_info);
            dialog_info.setCanceledOnTouchOutside(true);
            dialog_info.setCancelable(true);
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            // set the custom dialog components - text, image and button
            dialog_info.getWindow().setLayout(width, height);
            ImageView img_dialog_info_cancel = (ImageView) dialog_info.findViewById(R.id.img_dialog_info_cancel);
            TextView txt_dialog_info = (TextView) dialog_info.findViewById(R.id.txt_dialog_info);

            dialog_info.show();
            // The text is set after show(); the view already exists once setContentView has run on
            // the dialog.
            txt_dialog_info.setText(sh.get_string(R.string.str_home_popup_text));


            dialog_info.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_info.dismiss();
                }
            });

            img_dialog_info_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_info.dismiss();
                }
            });

        } catch (Exception e) {

            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }

    //call on first login if user_is_new is 1
    public void change_password() {
        // Offered from get_workout_data only when the client is online and WebService.user_is_new
        // is "1"; the dialog is built fresh each time.
        try {

            dialog_change_password = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_change_password.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_change_password.setContentView(R.layout.dialog_password_change);
            dialog_change_password.setCanceledOnTouchOutside(true);
            dialog_change_password.setCancelable(true);
            // getWindow() here returns the activity's window, so these match-parent and centre
            // attributes are applied to the activity, not to the dialog.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;   // set the custom dialog components - text, image and button
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);

            final EditText txt_old_password = (EditText) dialog_change_password.findViewById(R.id.txt_old_password);
            final EditText txt_new_password = (EditText) dialog_change_password.findViewById(R.id.txt_new_password);
            final EditText txt_confirm_new_password = (EditText) dialog_change_password.findViewById(R.id.txt_confirm_new_password);
            Button btn_change_password = (Button) dialog_change_password.findViewById(R.id.btn_change_password);
            Button btn_change_password_cancel = (Button) dialog_change_password.findViewById(R.id.btn_change_password_cancel);

            dialog_change_password.show();


            dialog_change_password.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_change_password.dismiss();
                }
            });

            btn_change_password_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_change_password.dismiss();
                }
            });

            // Checks run in order: old password blank, new blank, confirm blank, then new and
            // confirm differing. The first check that fails shows its message and stops the rest.
            // The request starts only when all checks pass and a connection exists.
            btn_change_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        ///////////validations


                        if (sh.check_blank_data(txt_old_password.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_pass_blank_error));
                        } else if (sh.check_blank_data(txt_new_password.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_new_pass_blank_error));
                        } else if (sh.check_blank_data(txt_confirm_new_password.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_confirm_pass_blank_error));
                        } else if (!txt_confirm_new_password.getText().toString().equals(txt_new_password.getText().toString())) {
                            ah.alert(mContext.getResources().getString(R.string.str_dialog_password_pass_conf_pass_not_match_error));
                            txt_confirm_new_password.setText("");
                            txt_confirm_new_password.requestFocus();

                        } else {


                            //if there is internet connection then update password
                            if (uf.chkinternet()) {
                                new change_user_password().execute(txt_old_password.getText().toString(), txt_new_password.getText().toString());
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Home", "CATCH 9:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });


        } catch (Exception e) {

            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Home", "CATCH 10:" + e.getMessage(), dh.get_details());
            }
        }
    }

    ///////////////////////WEBSERVICE
    class change_user_password extends AsyncTask<String, String, String> {
        /**
         * strStatusID starts at "0", so a response that fails to parse never counts as success and
         * the dialog stays open.
         */
        String resultServer = "", strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed at the start of onPostExecute, whatever
            // the outcome.
            ah.Show_Custom_Progress_Dialog();

        }

        @Override
        protected String doInBackground(String... param) {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The action depends on the login type. Any value other than "Trainer" sends the
            // client action, and this screen only runs for "Client".
            if (WebService.user_login_type.equals("Trainer")) {
                nameValuePairs.add(new BasicNameValuePair("action", "ChangePasswordTrainer"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("action", "ChangePasswordClient"));

            }
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("old_password", "" + param[0]));
            nameValuePairs.add(new BasicNameValuePair("new_password", "" + param[1]));

            // The response is parsed as JSON inside the try. If parsing fails, the exception
            // message becomes the return value and the status stays "0".
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                JSONObject objJsonMain = new JSONObject(resultServer);
                strStatusID = objJsonMain.getString("status");
                strError = objJsonMain.getString("msg");
                if (strStatusID.equals("1")) {

                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            // Returns empty text on success. onPostExecute reports any non-blank result together
            // with the raw response.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    eh.new add_error_report().execute("Screen_Home", "CATCH 11:" + strResult + "@" + resultServer, dh.get_details());
                }
            }

            // The server's msg is passed to ah.alert whether the change worked or not. It stays
            // empty if the response never parsed.
            ah.alert(strError);
            // On success, closes the dialog, sets is_new to "0" for this uid through dh.UPDATE,
            // and then re-reads the login details.
            if (strStatusID.equals("1")) {
                dialog_change_password.dismiss();
                HashMap<String, String> cv = new HashMap<>();
                cv.put("is_new", "0");
                dh.UPDATE("tbl_user_details", cv, "uid='" + WebService.user_id + "'");
                cv.clear();

                dh.GET_LOGIN_USER_DETAILS();

            }
        }
    }

    /**
     * Loads upcoming workouts, both statistics periods and payment data in one request.
     * onPostExecute then drives the rest of the screen setup.
     */
    class get_workout_data extends AsyncTask<String, String, String> {
        String resultServer = "", strException = "", strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks interaction until onPostExecute closes the dialog.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... param) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("action", "GetClientWorkoutList"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));

            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);
            try {
                JSONObject objJsonMain = new JSONObject(resultServer);
                strStatusID = objJsonMain.getString("status");
                strError = objJsonMain.getString("msg");
                // All parsing happens only when status is "1". A missing key throws and stops
                // parsing, but workouts already added stay in upcoming_workouts_listing and are
                // still shown; the statistics and payment writes after the failure are skipped.
                if (strStatusID.equals("1")) {


                    // Android's org.json getString returns a nested object as its JSON text, so
                    // re-parsing works whether data arrives as an object or as an encoded string.
                    JSONObject jsonObject_alldata = new JSONObject(objJsonMain.getString("data"));
                    JSONArray objJsonArray = new JSONArray(jsonObject_alldata.getString("workout_upcomming_list"));

                    for (int i = 0; i < objJsonArray.length(); i++) {
                        JSONObject jsonObject = objJsonArray.getJSONObject(i);
                        ModelWorkoutCalendars model = new ModelWorkoutCalendars();
                        // Fields the server does not send get empty strings instead of being left
                        // unset.
                        model.workout_date_outer("");
                        model.workout_id(jsonObject.getString("id"));
                        model.workout_title(jsonObject.getString("title"));
                        model.workout_type(jsonObject.getString("workout_type"));
                        model.workout_date(jsonObject.getString("date"));
                        model.workout_time(jsonObject.getString("time"));
                        model.location(jsonObject.getString("location"));
                        model.location_lat(jsonObject.getString("location_lat"));
                        model.location_lng(jsonObject.getString("location_lng"));
                        model.workout_repeat(jsonObject.getString("is_repeat"));
                        model.work_group_type(jsonObject.getString("work_group_type"));
                        model.workout_image(jsonObject.getString("workout_image"));
                        model.min_people(jsonObject.getString("min_people"));
                        model.max_people(jsonObject.getString("max_people"));
                        model.deadline(jsonObject.getString("deadline"));

                        model.trainer_id(jsonObject.getString("trainer_id"));
                        model.num_weeks(jsonObject.getString("num_weeks"));
                        model.workout_status(jsonObject.getString("status"));
                        model.workout_next_date(jsonObject.getString("next_date"));
                        //"1" opens the cancel screen, anything else the join screen
                        model.workout_joined(jsonObject.getString("joined"));
                        //next repeat date and time
                        model.workout_r_date("");
                        // The next repeat date and time are not in this response, so both are left
                        // blank.
                        model.workout_r_time("");

                        model.sub_id(jsonObject.getString("sub_id"));

                        //participants arraylist
                        JSONArray jsonArray_participants_info = new JSONArray(jsonObject.getString("user_list"));
                        // A new participant list for each workout, attached to that workout's
                        // model below.
                        ArrayList<ModelWrokoutParticipants> participants_info = new ArrayList<ModelWrokoutParticipants>();

                        for (int j = 0; j < jsonArray_participants_info.length(); j++) {
                            JSONObject jsonObject_participants_info = jsonArray_participants_info.getJSONObject(j);

                            ModelWrokoutParticipants model_participants = new ModelWrokoutParticipants();
                            model_participants.participants_id(jsonObject_participants_info.getString("client_id"));
                            model_participants.participants_email(jsonObject_participants_info.getString("email"));
                            model_participants.participants_first_name(jsonObject_participants_info.getString("fname"));
                            model_participants.participants_last_name(jsonObject_participants_info.getString("lname"));
                            model_participants.participants_image(jsonObject_participants_info.getString("profile_image"));

                            model_participants.participants_phone(jsonObject_participants_info.getString("phone"));
                            model_participants.participants_home_address(jsonObject_participants_info.getString("home_address"));
                            model_participants.participants_home_address_lat(jsonObject_participants_info.getString("home_address_lat"));
                            model_participants.participants_home_address_lng(jsonObject_participants_info.getString("home_address_lng"));
                            model_participants.participants_workout_address(jsonObject_participants_info.getString("workout_address"));
                            model_participants.participants_workout_address_lat(jsonObject_participants_info.getString("workout_address_lat"));
                            model_participants.participants_workout_address_lng(jsonObject_participants_info.getString("workout_address_lng"));
                            model_participants.participants_type(jsonObject_participants_info.getString("workout_type"));
                            model_participants.participants_how_did_get(jsonObject_participants_info.getString("how_did_get"));
                            model_participants.participants_comments(jsonObject_participants_info.getString("comments"));

                            participants_info.add(model_participants);


                        }

                        model.participants_info(participants_info);

                        // Models are added one by one, so a parse failure in a later workout keeps
                        // the earlier ones.
                        upcoming_workouts_listing.add_workouts_lst(model);
                    }


                    //save statistics in local table
                    JSONObject jsonObject_statistic = new JSONObject(jsonObject_alldata.getString("statistic"));
                    // The "7" object fills the row whose workout_time_period is '7'. Schedule,
                    // attended and group keys map to the workout_, revenue_ and clients_ columns.
                    JSONObject jsonObject_30_days = new JSONObject(jsonObject_statistic.getString("7"));
                    HashMap<String, String> cv = new HashMap<String, String>();
                    cv.put("workout_diff", "" + jsonObject_30_days.getString("workout_schedule_diff"));
                    cv.put("workout_total", "" + jsonObject_30_days.getString("workout_schedule_total"));

                    cv.put("revenue_diff", "" + jsonObject_30_days.getString("workout_attended_diff"));
                    cv.put("revenue_total", "" + jsonObject_30_days.getString("workout_attended_total"));

                    cv.put("clients_diff", "" + jsonObject_30_days.getString("workout_group_diff"));
                    cv.put("clients_total", "" + jsonObject_30_days.getString("workout_group_total"));
                    cv.put("workout_time_period", "7");
                    cv.put("user_id", "" + WebService.user_id);

                    // The where clause selects the row for this user and period; dh.UPDATE
                    // receives the values along with it.
                    dh.UPDATE("tbl_statistic", cv, "user_id='" + WebService.user_id + "' AND workout_time_period='7'");

                    cv.clear();

                    // The "30" object fills the period '30' row with the same column mapping.
                    JSONObject jsonObject_7_days = new JSONObject(jsonObject_statistic.getString("30"));
                    HashMap<String, String> cv_7 = new HashMap<String, String>();
                    cv_7.put("workout_diff", "" + jsonObject_7_days.getString("workout_schedule_diff"));
                    cv_7.put("workout_total", "" + jsonObject_7_days.getString("workout_schedule_total"));

                    cv_7.put("revenue_diff", "" + jsonObject_7_days.getString("workout_attended_diff"));
                    cv_7.put("revenue_total", "" + jsonObject_7_days.getString("workout_attended_total"));

                    cv_7.put("clients_diff", "" + jsonObject_7_days.getString("workout_group_diff"));
                    cv_7.put("clients_total", "" + jsonObject_7_days.getString("workout_group_total"));
                    cv_7.put("workout_time_period", "30");


                    cv_7.put("user_id", "" + WebService.user_id);
                    dh.UPDATE("tbl_statistic", cv_7, "user_id='" + WebService.user_id + "' AND workout_time_period='30'");
                    cv_7.clear();

                    //save payment data in local table
                    JSONObject jsonObject_payment_data = new JSONObject(jsonObject_alldata.getString("payment_data"));
                    // The amount due and payment link go to this user's tbl_user_details row.
                    HashMap<String, String> cv_payment = new HashMap<String, String>();
                    cv_payment.put("amount_due", "" + jsonObject_payment_data.getString("amount_due"));
                    cv_payment.put("payment_link", "" + jsonObject_payment_data.getString("payment_link"));

                    dh.UPDATE("tbl_user_details", cv_payment, "uid='" + WebService.user_id + "'");


                }
            } catch (
                    Exception e
                    )

            {
                // The "Catch:" prefix makes the result non-blank even when getMessage() is null,
                // so onPostExecute still reports it.
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            // Runs on the UI thread and continues setup even when the fetch or parsing failed.
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    eh.new add_error_report().execute("Screen_Home", "CATCH 8:" + strResult + "@" + resultServer, dh.get_details());
                }
            }
            // The server message is shown only when the status stayed "0". If parsing failed
            // before the status was read, the status is also "0" and strError is empty.
            if (strStatusID.equals("0")) {
                ah.alert(strError + "");
            }
            //set arraylist
            WebService.workouthomeclient_model1 = upcoming_workouts_listing.get_workouts_lst();

            // The adapter is built on the shared static list. The join and cancel screens receive
            // an index into that same list.
            adapter_upcoming = new CustomHomeClientUpcomingWorkoutsAdapter(WebService.workouthomeclient_model1, mContext, list_workouts);
            list_workouts.setAdapter(adapter_upcoming);

            // An empty list, including after a failed fetch, shows the no-record label instead.
            if (WebService.workouthomeclient_model1.size() > 0) {
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
            }


            // The 30-day figures are shown first, matching the state the toggle switches away from
            // to reach 7 days.
            statistics("30");


            //listview selection and move to the next screen for joining or cancelling the workout
            list_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                    // position indexes WebService.workouthomeclient_model1. It is sent as a string
                    // with "from" set to "1" to whichever screen the joined flag selects.
                    if (WebService.workouthomeclient_model1.get(position).workout_joined().equals("1")) {
                        intent = new Intent(mContext, Screen_Workout_Cancel.class);
                        intent.putExtra("position", position + "");
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext, Screen_Workout_Join.class);
                        intent.putExtra("position", position + "");
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    }

                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // The password prompt needs a connection. Offline, the no-internet message appears
            // instead, even for users who are not new.
            if (uf.chkinternet()) {
                if (WebService.user_is_new.equals("1")) {
                    change_password();
                }
            } else {
                ah.alert(sh.get_string(R.string.no_internet_connection));
            }
            // The subscription check starts only after the list has loaded, and it shows no
            // progress dialog.
            if (uf.chkinternet()) {
                new get_subscription_details_trainer().execute();
            }
            // Login details are re-read and the menu rebuilt after this load, on top of the same
            // calls in onResume.
            dh.GET_LOGIN_USER_DETAILS();
            //show menu
            uf.show_menu_init(mContext, act);
        }
    }


    class get_subscription_details_trainer extends AsyncTask<String, String, String> {

        /**
         * is_expire defaults to "0", so only a successful response with expire "1" logs the user
         * out.
         */
        String resultServer, strException = "", strStatusID = "0", strError = "", is_expire="0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... param) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();


            // Sends only the action and uid; the token that the other requests include is not
            // sent.
            nameValuePairs.add(new BasicNameValuePair("action", "CheckClientLogin"));
            nameValuePairs.add(new BasicNameValuePair("uid", WebService.user_id + ""));
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objJsonMain = new JSONObject(resultServer);
                strStatusID = objJsonMain.getString("status");
                strError = objJsonMain.getString("msg");
                if (strStatusID.equals("1")) {

                   JSONObject data = new JSONObject(objJsonMain.getString("data"));
                    // data is re-parsed from its string form, the same way get_workout_data
                    // handles its data field.
                    is_expire = data.getString("expire");

                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {


            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    eh.new add_error_report().execute("Screen_Home", "CATCH GET SUBSCRIPTION TRAINER:" + strResult + "@" + resultServer, dh.get_details());
                }
            }

            // Logout runs only when the status is "1" and expire is "1"; any other result leaves
            // the screen as it is.
            if (strStatusID.equals("1")) {
                if(is_expire.equals("1")){
                    // SET LANGUAGE FIRST
                    //locale specific ,=english
                    android.content.res.Configuration conf = new android.content.res.Configuration();
                    // Resets the default locale and resource configuration to English before
                    // leaving for the login screen.
                    Locale locale = new Locale("en");
                    Locale.setDefault(locale);
                    conf.locale = locale;
                    mContext.getResources().updateConfiguration(conf, null);


                    // Deletes every row in these three tables through WebService.SDB. The
                    // statistic and reminder tables are handled through dh.REMOVE next.
                    WebService.SDB.execSQL("delete from tbl_user_details");
                    WebService.SDB.execSQL("delete from tbl_user_specializations");
                    WebService.SDB.execSQL("delete from tbl_user_workout_type");

                    dh.REMOVE("tbl_statistic");
                    dh.REMOVE("tbl_reminders");

                    // The login type is set back to "Client", the value onCreate requires to build
                    // this screen.
                    WebService.user_login_type="Client";

                    //move to login screen
                    intent = new Intent(mContext, Screen_Login.class);
                    // Screen_Login starts with no intent flags, and finish() removes this screen
                    // from the back stack.
                    startActivity(intent);
                    finish();

                }
            }

        }
    }


}
