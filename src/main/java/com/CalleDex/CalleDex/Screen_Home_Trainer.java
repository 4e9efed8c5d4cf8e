/*
 * Runs the trainer's home screen. onCreate admits only a "Trainer" login, wires the header and
 * body, and starts get_workout_data, which fetches recent workouts, upcoming workouts and the 7-
 * and 30-day statistics in one request. The statistics are written to the local tbl_statistic
 * table in the background and read back through dh.GET_STATISTIC by statistics(), so that write
 * has to finish before anything is drawn. Recent workouts fill a swipeable list whose adapter
 * calls back into removePosition, editPosition and itemPosition; editPosition opens a pager dialog
 * with one page per unpaid client, and its buttons fill four parallel lists that tracking_payment
 * posts. State is shared through static WebService fields and this activity's fields, and
 * get_subscription_details is chained after the workout load.
 */
package com.CalleDex.CalleDex;

import android.app.AlertDialog;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import com.CalleDex.adapter.CustomHomeTrainerRecentWorkoutsAdapter1;
import com.CalleDex.adapter.CustomHomeTrainerUpcomingWorkoutsAdapter;
import com.CalleDex.adapter.CustomLinearLayoutManager;
import com.CalleDex.model.ModelHomeRecentTrainerUsers;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWorkoutList;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.CustomProgressView;
import com.CalleDex.mycustom.CustomViewPager;
import com.CalleDex.mycustom.PrefixEditText;
import com.CalleDex.utils.WebService;
import com.atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
* PURPOSE  : HOME SCREEN --> TRAINER PART
* */
public class Screen_Home_Trainer extends BaseActivity implements CustomHomeTrainerRecentWorkoutsAdapter1.ButtonCallbacks {
    /**
     * Built in get_workout_data.onPostExecute over WebService.workoutrecenthome_model and null
     * until that load finishes. cancel_workout and tracking_payment use it to refresh the row
     * after they remove an entry from that shared list.
     */
    public static CustomHomeTrainerRecentWorkoutsAdapter1 adapter_recent;
    CustomHomeTrainerUpcomingWorkoutsAdapter adapter_upcoming;
    /**
     * Swipe helper for the recent list, created and attached in get_workout_data.onPostExecute;
     * onSaveInstanceState passes it the outgoing bundle once it exists.
     */
    public static SwipeOpenItemTouchHelper helper;

    /**
     * list_workouts shows upcoming workouts in a one-column grid; list_recent_tracking_workouts
     * shows recent workouts in a horizontal row.
     */
    RecyclerView list_workouts, list_recent_tracking_workouts;
    TextView txt_scheduled_workouts_arrow, txt_attended_workouts_arrow, txt_group_workouts_arrow;
    /**
     * Arc gauges for the three statistics; statistics() sets their progress from the totals held
     * in WebService.
     */
    CustomProgressView arc_progress_scheduled_workouts, arc_progress_attended_workouts, arc_progress_group_workouts;

    TextView lbl_home_title, txt_progress_scheduled_workouts, txt_progress_attended_workouts, txt_progress_group_workouts;
    TextView txt_scheduled_workouts, txt_attended_workouts, txt_group_workouts;

    ScrollView home_list_scroll;

    View menu_block, referesh_block, round_logo_block, header_graph, about_block;
    ImageView img_menu_share;
    ImageView img_refresh;

    /**
     * Filled in the background by get_workout_data; in onPostExecute their lists become
     * WebService.workouthome_model1 and WebService.workoutrecenthome_model, which the two adapters
     * are built on.
     */
    ModelWorkoutList upcoming_workouts_listing = new ModelWorkoutList();
    ModelHomeRecentTrainerWorkoutList recent_workouts_listing = new ModelHomeRecentTrainerWorkoutList();

    /**
     * Pages of the payment dialog: one entry per unpaid client of the chosen workout, each holding
     * the workout's fields plus that one client. editPosition assigns it and
     * DialogCustomPagerAdapter reads it by page position.
     */
    ArrayList<ModelHomeRecentTrainerWorkout> tmp_tracking_workout_model = new ArrayList<ModelHomeRecentTrainerWorkout>();
    /**
     * Collector that editPosition appends the per-client entries to before taking its list as
     * tmp_tracking_workout_model.
     */
    ModelHomeRecentTrainerWorkoutList tmp_tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();

    ArrayList<String> tmp_wid = new ArrayList<String>();
    ArrayList<String> tmp_client_id = new ArrayList<String>();

    LinearLayout upcoming_block, header_statistics_block;
    TextView txt_statistics;

    /**
     * Set to 1 when the header toggle switches to the 7-day figures and to 0 when it switches back
     * to the 30-day figures.
     */
    int statistics_status = 0;

    /**
     * Empty-list labels; each is made visible when its list has no entries after the load, and the
     * recent one is also updated after a cancellation.
     */
    TextView upcoming_tracking_workouts_lbl_norecord_found, recent_tracking_workouts_lbl_norecord_found;
    LinearLayout recent_tracking_block;

    /*DIALOG DECLARATION*/
    Dialog dialog_info, dialog_payment, dialog_payment_link;
    /**
     * Views of the payment-link dialog. dialog_payment_link looks them all up again each time it
     * builds the dialog, so they refer to the most recently built one.
     */
    ImageView img_payment_link_dialog_profile_user;
    TextView txt_dialog_close, txt_dialog_payment_link_close, txt_dialog_payment_link_status, txt_payment_link_dialog_name;
    TextView txt_payment_link_delete_payment, txt_payment_link_payment_left,
            lbl_payment_link_send_paypal_link, lbl_payment_link_mark, lbl_payment_link_mark_paid, txt_payment_link_left_amount;

    /**
     * Amount fields of the payment-link dialog, both shown with a "$" prefix. Their text is parsed
     * with Integer.parseInt, so only whole numbers pass; other text throws and lands in the
     * surrounding catch blocks.
     */
    PrefixEditText txt_payment_link_send_payment, txt_payment_link_mark_amount;

    Button btn_payment_link_submit_payment;
    /*DIALOG DECLARATION*/

    DialogCustomPagerAdapter dialog_mCustomPagerAdapter;
    /**
     * Pager inside the payment dialog. Swipe paging is turned off in dialog_payment, so only
     * setCurrentItem calls from the cancel button and tracking_payment move it.
     */
    CustomViewPager dialog_mViewPager;

    /**
     * dialog_img_current_idx is the page the payment dialog shows, reset to 0 by dialog_payment.
     * recent_tracking_workout_pos is the recent-list index stored by editPosition, so
     * tracking_payment can remove that workout once every page is done.
     */
    int dialog_img_current_idx = 0, recent_tracking_workout_pos;
    /**
     * Page count of the payment dialog, taken from tmp_tracking_workout_model when the dialog
     * opens; when the page index reaches it, the dialog closes.
     */
    int dialog_slider_length = 0;

    /**
     * Parallel lists where entry i of each list describes one payment row, and tracking_payment
     * zips them by index into JSON objects. The pager's send-link and submit actions clear all
     * four lists and add exactly one entry to each, so their lengths stay equal.
     */
    ArrayList<String> client_id = new ArrayList<String>();
    ArrayList<String> amount = new ArrayList<String>();
    ArrayList<String> paid = new ArrayList<String>();
    ArrayList<String> wid = new ArrayList<String>();

    /*
    * PURPOSE  : SET LAYOUT AND UI FINDVIEWYBYID, SET HEADER AND BODY
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a trainer login builds this screen. Any other login type is sent to the splash
        // screen, and this activity finishes so that back does not return to it.
        if (WebService.user_login_type.equals("Trainer")) {
            setContentView(R.layout.screen_home_trainer);
            // mContext must be set before FindViewById, header and Body run, because they use it
            // for layout managers, dialogs and menu calls.
            mContext = this;
            FindViewById();
            header();
            Body();
        } else {
            intent = new Intent(Screen_Home_Trainer.this, Screen_Splash.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing splash instance in the
            // task, if there is one, instead of stacking a new splash on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back does not just close this screen. It asks for confirmation, and "yes" ends the
     * activities of the task and then the process, while "no" only closes the alert.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.alert_home_back_dialog_title));
        builder.setMessage(mContext.getResources().getString(R.string.alert_home_back_dialog_message));
        builder.setPositiveButton(mContext.getResources().getString(R.string.alert_home_back_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity; System.exit(0) then ends the process.
                finishAffinity();
                System.exit(0);
            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.alert_home_back_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    /*
    * PURPOSE  : FIND VIEW BY ID
    * */
    public void FindViewById() {
        // All lookups share one try block. An exception stops the remaining lookups, leaves the
        // later fields null and is only reported, and only when WebService.error_report is on.
        try {
            img_menu_share = (ImageView) findViewById(R.id.img_menu_share);
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            referesh_block = findViewById(R.id.referesh_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            header_graph = findViewById(R.id.header_graph);
            about_block = findViewById(R.id.about_block);
            // The graph area of the shared header is made visible on this screen.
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
            // Both calls bring the scroll view back to its top position when the screen is built.
            home_list_scroll.fullScroll(ScrollView.FOCUS_UP);
            home_list_scroll.smoothScrollTo(0, 0);

            list_workouts = (RecyclerView) findViewById(R.id.list_workouts);
            // setHasFixedSize tells the RecyclerView that adapter content changes do not change
            // its own size, so item updates do not force it to measure itself again.
            list_workouts.setHasFixedSize(true);

            // A grid with a span count of 1 lays the upcoming workouts out as a single vertical
            // column.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
            list_workouts.setLayoutManager(mGridLayoutManager);
            list_workouts.setItemAnimator(new DefaultItemAnimator());

            list_recent_tracking_workouts = (RecyclerView) findViewById(R.id.list_recent_tracking_workouts);
            list_recent_tracking_workouts.setHasFixedSize(true);

            // Recent workouts use the custom horizontal layout manager, with its scroll switch set
            // to false before it is attached.
            CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            mLayoutManager.setScrollEnabled(false);

            list_recent_tracking_workouts.setLayoutManager(mLayoutManager);
            txt_statistics = (TextView) findViewById(R.id.txt_statistics);
            header_statistics_block = (LinearLayout) findViewById(R.id.header_statistics_block);

            upcoming_tracking_workouts_lbl_norecord_found = (TextView) findViewById(R.id.upcoming_tracking_workouts_lbl_norecord_found);
            recent_tracking_workouts_lbl_norecord_found = (TextView) findViewById(R.id.recent_tracking_workouts_lbl_norecord_found);
        } catch (Exception e) {
            // Reports go out only when the global error_report switch is on. The "CATCH n" label
            // marks which block failed, and dh.get_details() adds device details to the report.
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 1:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the menu is set up again each time the
        // user returns to this screen.
        uf.show_menu_init(mContext, act);
    }

    /*
    * PURPOSE  : SET HEADER
    * */
    public void header() {
        // Attaches the header's click actions for the menu button, logo, about block, refresh
        // block and title. Failures are reported under "CATCH 2".
        try {
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uf.show_menu(mContext);
                }
            });
            round_logo_block.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    uf.get_home_screen();
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            about_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The about block opens the full-screen info dialog built in dialog_info.
                    dialog_info();
                }
            });

            // Refresh restarts this screen in place: a new instance is started and the current one
            // finishes. FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0) remove the
            // transition, and the new instance's onCreate fetches all the data again.
            referesh_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Screen_Home_Trainer.this, Screen_Home_Trainer.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            lbl_home_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 2:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
    * PURPOSE  : SET DATA
    * */
    public void Body() {
        // The steps run in this order inside one try: a pending notification dialog, the
        // device-details upload, the click handlers, the data load, then the statistics toggle. An
        // exception at any step skips every step after it.
        try {
            if (WebService.show_display_notification_trainer) {

                // The flag is cleared before the dialog opens, so a pending notification is shown
                // once; the title and text themselves are cleared when the dialog closes.
                WebService.show_display_notification_trainer = false;
                // An exact title of "Subscription Active" picks the subscription layout; any other
                // title uses the general notification layout.
                if (WebService.notification_title_trainer.equals("Subscription Active")) {
                    dialog_subscription_notification(WebService.notification_title_trainer, WebService.notification_desc_trainer);
                } else {
                    dialog_notification(WebService.notification_title_trainer, WebService.notification_desc_trainer);
                }
            }

            if (uf.chkinternet()) {
                // Sends the current Firebase token to the server through eh when a connection
                // exists. String concatenation turns a null token into the text "null".
                eh.new update_device_details().execute(new String[]{FirebaseInstanceId.getInstance().getToken() + ""});
            }

            // Tapping the recent block opens the full tracking-payments screen. Tapping the
            // upcoming block clears the shared selected-date string before it opens the workout
            // calendar.
            recent_tracking_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Screen_Tracking_Payments_Tab.class);
                    startActivity(intent);
                }
            });

            upcoming_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebService.workouts_calendar_selected_str_date = "";
                    intent = new Intent(mContext, Screen_Workout_Calendar.class);
                    startActivity(intent);
                }
            });

            list_recent_tracking_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Both shared lists are cleared before the load so that nothing from an earlier screen
            // shows while get_workout_data runs. Without a connection only an alert appears, and
            // no adapters are attached.
            if (uf.chkinternet()) {
                WebService.workoutrecenthome_model.clear();
                WebService.workouthome_model1.clear();
                new get_workout_data().execute();
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }

            // Toggles between the two statistic periods. A tag of "1" switches to the 7-day
            // figures and sets the tag to "0"; any other tag switches to the 30-day figures and
            // sets it to "1". If the tag is still null on the first tap, equals throws and the
            // failure is reported as "CATCH 4".
            header_statistics_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                            eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 4:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 5:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
    * PURPOSE:NOTIFICATION DIALOG
    * */
    public void dialog_notification(String title, String description) {
        // Shows a full-screen dialog that reuses the trial-period layout with only a title and the
        // first text line; the second text and the join button are hidden. Exceptions here are
        // swallowed without a report.
        try {
            final Dialog dialog_trail_period = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_trail_period.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_trail_period.setContentView(R.layout.dialog_trial_period_ended);
            dialog_trail_period.setCanceledOnTouchOutside(true);
            dialog_trail_period.setCancelable(true);

            // The window size is the full display size in pixels, taken from the display metrics.
            final int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels);
            final int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels);
            dialog_trail_period.getWindow().setLayout(width, height);

            ImageView img_dialog_cancel = (ImageView) dialog_trail_period.findViewById(R.id.img_dialog_cancel);

            TextView lbl_title = (TextView) dialog_trail_period.findViewById(R.id.lbl_title);
            TextView txt_dialog_first = (TextView) dialog_trail_period.findViewById(R.id.txt_dialog_first);
            TextView txt_dialog_second = (TextView) dialog_trail_period.findViewById(R.id.txt_dialog_second);

            Button btn_join_now = (Button) dialog_trail_period.findViewById(R.id.btn_join_now);
            txt_dialog_second.setVisibility(View.GONE);
            btn_join_now.setVisibility(View.GONE);

            lbl_title.setText(title);
            txt_dialog_first.setText(description);

            dialog_trail_period.show();

            // Closing by the dismiss listener and closing by the cancel icon both clear the shared
            // title and description, so the same notification text is not shown again.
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
                public void onClick(View v) {
                    dialog_trail_period.dismiss();
                    WebService.notification_title_trainer = "";
                    WebService.notification_desc_trainer = "";
                }
            });

            btn_join_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_trail_period.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /*
    * PURPOSE : NOTIFICATION SUBSCRIPTION DIALOG
    * */
    public void dialog_subscription_notification(String title, String description) {
        // Same pattern as dialog_notification, with the subscription layout, which has its own
        // title and description views; there are no extra widgets to hide.
        try {
            final Dialog dialog_subscripition = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_subscripition.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_subscripition.setContentView(R.layout.dialog_subscription_info);
            dialog_subscripition.setCanceledOnTouchOutside(true);
            dialog_subscripition.setCancelable(true);

            final int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels);
            final int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels);
            dialog_subscripition.getWindow().setLayout(width, height);

            ImageView img_dialog_subscription_cancel = (ImageView) dialog_subscripition.findViewById(R.id.img_dialog_subscription_cancel);
            TextView lbl_title = (TextView) dialog_subscripition.findViewById(R.id.txt_dialog_subscription_title);
            TextView lbl_description = (TextView) dialog_subscripition.findViewById(R.id.txt_dialog_subscription_desc);

            lbl_title.setText(title);
            lbl_description.setText(description);

            dialog_subscripition.show();

            // Each way of closing clears the shared notification title and description.
            dialog_subscripition.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_subscripition.dismiss();
                    WebService.notification_title_trainer = "";
                    WebService.notification_desc_trainer = "";
                }
            });

            img_dialog_subscription_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_subscripition.dismiss();
                    WebService.notification_title_trainer = "";
                    WebService.notification_desc_trainer = "";
                }
            });

        } catch (Exception e) {

        }

    }

    /*
    * PURPOSE  : SHOW DATA FOR STATISTICS -- WEEK AND MONTH
    * */
    public void statistics(String time_period) {
        // Loads the chosen period ("7" or "30") from the local table into the WebService statistic
        // fields through dh.GET_STATISTIC. It then draws the gauges and the change labels from
        // those fields, so the fields must be loaded before they are read.
        dh.GET_STATISTIC(time_period);
        // Each total is parsed with "0" in front of it, so an empty total becomes "0", which gives
        // 0, and "12" becomes "012", which gives 12.
        arc_progress_scheduled_workouts.setProgress((Integer.parseInt("0" + WebService.workout_total)));
        arc_progress_attended_workouts.setProgress((Integer.parseInt("0" + WebService.revenue_total)));
        arc_progress_group_workouts.setProgress((Integer.parseInt("0" + WebService.clients_total)));

        // Html.fromHtml turns the big and small tags into text-size spans. The revenue total is
        // shown with a "$" sign.
        txt_progress_scheduled_workouts.setText(Html.fromHtml("<big><center>" + "" + WebService.workout_total + "" + "</center></big>"));
        txt_progress_attended_workouts.setText(Html.fromHtml("<center><small>$" + "" + WebService.revenue_total + "" + "</small></center>"));
        txt_progress_group_workouts.setText(Html.fromHtml("<big><center>" + "" + WebService.clients_total + "" + "</center></big>"));

        // When sh.check_number_sign returns true, the first character is dropped and the change is
        // shown in red with a downward triangle; otherwise the raw value is shown in green with an
        // upward triangle. In the red branch, "-4" shows as "4", and a one-character value shows
        // as "0".
        if (sh.check_number_sign(WebService.workout_diff)) {
            String workout_diff = WebService.workout_diff;
            if (workout_diff.length() > 1) {
                txt_scheduled_workouts.setText(workout_diff.substring(1, workout_diff.length()));
            } else {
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

        // Revenue follows the same rule with a "$" added in both branches. In the red branch "-15"
        // becomes "$15", and a one-character value becomes "$0".
        if (sh.check_number_sign(WebService.revenue_diff)) {
            String revenue_diff = WebService.revenue_diff;
            if (revenue_diff.length() > 1) {
                txt_attended_workouts.setText("$" + revenue_diff.substring(1, revenue_diff.length()));
            } else {
                txt_attended_workouts.setText("$" + "0");
            }
            txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.red_color));
            txt_attended_workouts_arrow.setText(Html.fromHtml("&#9660;"));
            txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.red_color));
        } else {
            txt_attended_workouts.setText("$" + WebService.revenue_diff);
            txt_attended_workouts.setTextColor(mContext.getResources().getColor(R.color.green_color));
            txt_attended_workouts_arrow.setText(Html.fromHtml("&#9650;"));
            txt_attended_workouts_arrow.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }

        // Clients follow the same rule as workouts, with no currency sign.
        if (sh.check_number_sign(WebService.clients_diff)) {
            String clients_diff = WebService.clients_diff;
            if (clients_diff.length() > 1) {
                txt_group_workouts.setText(clients_diff.substring(1, clients_diff.length()));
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
    }

    /*
    * PURPOSE  : SHOW INFO DIALOG BY CLICK ON ABOUT BLOCK
    */
    public void dialog_info() {
        // Sizes the info dialog to the default display size. Outside taps are disabled, so it
        // closes only through the cancel icon or back.
        try {
            dialog_info = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_info.setContentView(R.layout.dialog_home_info);
            dialog_info.setCanceledOnTouchOutside(false);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            dialog_info.getWindow().setLayout(width, height);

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
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 6:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // helper only exists once the workout list has been loaded
        if (helper != null) {
            helper.onSaveInstanceState(outState);
        }
    }

    /*
    * PURPOSE  : CANCEL WORKOUT SERVICE
    * */
    class cancel_workout extends AsyncTask<String, String, String> {
        /**
         * Sends a CancelWorkout request for the recent workout at the position given as the first
         * argument. doInBackground returns only the exception text, which is empty when parsing
         * succeeds. onPostExecute reports that text and, on status "1", removes the workout from
         * the shared list.
         */
        String strStatusID = "0", strError = "", strException = "", resultServer;
        int workout_pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute closes it, on success or failure.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The position arrives as a string because the task's parameters are strings. It
            // indexes WebService.workoutrecenthome_model, so the list must keep its order between
            // the swipe and this call.
            workout_pos = Integer.parseInt(urls[0]);
            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            nameValuePairs1.add(new BasicNameValuePair("action", "CancelWorkout"));
            nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // wid is the server id of the recent workout at that position.
            nameValuePairs1.add(new BasicNameValuePair("wid", "" + WebService.workoutrecenthome_model.get(workout_pos).workout_id()));

            // The request runs outside the try, so only errors raised while the reply is parsed
            // are caught and set strException.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs1);

            try {
                JSONObject json1 = new JSONObject(resultServer);
                strStatusID = json1.getString("status");
                strError = json1.getString("msg");
                if (strStatusID.equals("1")) {
                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 9:" + result + "@" + resultServer, dh.get_details()});
                }
            }
            // Only status "1" changes the list. The empty label is then set from the list's new
            // size, for example shown after the last recent workout is removed.
            if (strStatusID.equals("1")) {
                adapter_recent.notifyItemRemoved(workout_pos);
                WebService.workoutrecenthome_model.remove(workout_pos);
                if (WebService.workoutrecenthome_model.size() > 0) {
                    recent_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
                } else {
                    recent_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
                }
            }
            // The server message is shown after success and after failure.
            ah.alert(strError);
        }
    }

    /*
    * PURPOSE  : REMOVE POSITION
    * */
    @Override
    public void removePosition(int rmpos) {
        // Adapter callback for cancelling the recent workout at rmpos. It checks the trainer login
        // again and starts cancel_workout only when a connection exists.
        try {
            if (WebService.user_login_type.equals("Trainer")) {
                if (uf.chkinternet()) {
                    new cancel_workout().execute("" + rmpos);
                } else {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 8:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
    * PURPOSE  : EDIT OR ADD NEW, PAYMENT POSITION
    *
    * PURPOSE  : RECENT ADAPTER
    * */
    @Override
    public void editPosition(int recent_tracking_workout_pos) {
        // Builds the payment pages for one recent workout. Each user whose paid_for_workout is "0"
        // gets a new entry with the workout's fields and just that user; for example, three users
        // with two unpaid give two pages. The dialog opens if the workout has any users at all,
        // and the position is kept for tracking_payment.
        try {
            tmp_tracking_workout_model.clear();
            ArrayList<ModelHomeRecentTrainerUsers> recent_trainer_users = WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).users_info();
            for (int j = 0; j < recent_trainer_users.size(); j++) {
                // Only unpaid users ("0") get a page; users with any other value are skipped.
                if (recent_trainer_users.get(j).paid_for_workout().equals("0")) {
                    ModelHomeRecentTrainerWorkout userData = new ModelHomeRecentTrainerWorkout();
                    userData.workout_id(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_id());
                    userData.workout_title(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_title());
                    userData.workout_type(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_type());
                    userData.workout_date(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_date());
                    userData.workout_time(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_time());
                    userData.workout_location(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_location());
                    userData.workout_location_place_id(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_location_place_id());
                    userData.workout_location_lat(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_location_lat());
                    userData.workout_location_lng(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_location_lng());
                    userData.workout_is_repeat(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_is_repeat());
                    userData.workout_work_type(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_work_type());
                    userData.workout_image(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_image());
                    userData.workout_min_people(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_min_people());
                    userData.workout_max_people(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_max_people());
                    userData.workout_deadline(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_deadline());
                    userData.workout_date_added(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_date_added());
                    userData.workout_trainer_id(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_trainer_id());
                    userData.workout_numweeks(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_numweeks());
                    userData.workout_status(WebService.workoutrecenthome_model.get(recent_tracking_workout_pos).workout_status());
                    // Empty amount and status mean nothing has been entered yet for this page;
                    // instantiateItem checks a radio button only for "0" or "1", so neither starts
                    // checked.
                    userData.payment_amount("");
                    userData.payment_status("");
                    userData.user_is_removed("");

                    ModelHomeRecentTrainerUsers model = new ModelHomeRecentTrainerUsers();
                    model.user_email(recent_trainer_users.get(j).user_email());
                    model.user_fname(recent_trainer_users.get(j).user_fname());
                    model.user_lname(recent_trainer_users.get(j).user_lname());
                    model.user_profile_image(recent_trainer_users.get(j).user_profile_image());
                    model.user_phone(recent_trainer_users.get(j).user_phone());
                    model.user_client_id(recent_trainer_users.get(j).user_client_id());
                    model.user_home_address(recent_trainer_users.get(j).user_home_address());
                    model.user_workout_address(recent_trainer_users.get(j).user_workout_address());
                    model.user_home_address_place_id(recent_trainer_users.get(j).user_home_address_place_id());
                    model.user_home_address_lat(recent_trainer_users.get(j).user_home_address_lat());
                    model.user_home_address_lng(recent_trainer_users.get(j).user_home_address_lng());
                    model.user_workout_address_place_id(recent_trainer_users.get(j).user_workout_address_place_id());
                    model.user_workout_address_lat(recent_trainer_users.get(j).user_workout_address_lat());
                    model.user_workout_address_lng(recent_trainer_users.get(j).user_workout_address_lng());
                    model.user_workout_type(recent_trainer_users.get(j).user_workout_type());
                    model.user_how_did(recent_trainer_users.get(j).user_how_did());
                    model.user_comments(recent_trainer_users.get(j).user_comments());
                    model.user_next_workout(recent_trainer_users.get(j).user_next_workout());
                    model.user_workout_attended(recent_trainer_users.get(j).user_workout_attended());
                    model.user_workout_paid(recent_trainer_users.get(j).user_workout_paid());
                    model.user_workout_due(recent_trainer_users.get(j).user_workout_due());
                    model.payment_link(recent_trainer_users.get(j).payment_link());
                    model.paid_for_workout(recent_trainer_users.get(j).paid_for_workout());
                    // Each entry carries only this one user, so the pager's loop over users_info
                    // fills a single name and a single set of tags per page.
                    userData.users_info(model);
                    tmp_tracking_payment_listing.add_workouts_tracking_workout_lst(userData);
                }
            }
            // The pager reads tmp_tracking_workout_model, so it must be assigned before
            // dialog_payment builds the adapter.
            tmp_tracking_workout_model = tmp_tracking_payment_listing.get_workouts_tracking_workout_lst();
            // When the workout has no users, an alert is shown instead of the dialog.
            if (recent_trainer_users.size() > 0) {
                dialog_payment(recent_tracking_workout_pos);
                // The position is stored after dialog_payment returns. tracking_payment reads it
                // only once a server reply arrives, so it is set by then.
                this.recent_tracking_workout_pos = recent_tracking_workout_pos;
            } else {
                ah.alert(mContext.getResources().getString(R.string.str_pager_payment_no_user));
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 3:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
    * PURPOSE  : ON TAP ITEM
    *
    * PURPOSE  : RECENT ADAPTER
    * */
    @Override
    public void itemPosition(int itempos) {
        // A tap on a recent workout only shows a hint alert; the tapped position is not used.
        ah.alert(sh.get_string(R.string.str_tracking_payment_workrout_tap));
    }

    /*
    * PURPOSE:DIALOG PAYMENT
    * */
    public void dialog_payment(final int workout_pos) {
        // Opens the full-screen pager dialog over the pages in tmp_tracking_workout_model,
        // starting at page 0. Errors are reported as "CATCH 10".
        try {
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment.setContentView(R.layout.dialog_tracking_payment_viewpager);
            dialog_payment.setCanceledOnTouchOutside(true);
            dialog_payment.setCancelable(true);
            dialog_payment.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog_payment.show();

            dialog_mViewPager = (CustomViewPager) dialog_payment.findViewById(R.id.pager);
            // Swiping is off, so pages change only through setCurrentItem calls made by the cancel
            // button and tracking_payment.
            dialog_mViewPager.setPagingEnabled(false);
            // The number of pages. tracking_payment and the cancel button close the dialog when
            // the page index reaches it.
            dialog_slider_length = tmp_tracking_workout_model.size();

            dialog_mViewPager.setClipToPadding(false);
            // Side padding of 80 pixels, with clipToPadding off, lets the neighbouring pages show
            // at the edges, and a 40-pixel margin separates the pages.
            dialog_mViewPager.setPadding(80, 0, 80, 0);
            dialog_mViewPager.setPageMargin(40);
            dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);
            dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);
            dialog_mViewPager.setCurrentItem(0);
            // The index is a field shared with any earlier dialog, so it is reset here together
            // with the pager.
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

            // txt_dialog_close is set by instantiateItem for each page it builds, so it can still
            // be null here if no page has been built yet; instantiateItem also sets a close
            // listener on each page's view.
            if (txt_dialog_close != null) {
                txt_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_payment.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 10:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
    * PURPOSE:DIALOG PAYMENT LINK
    * */
    public void dialog_payment_link(final int workout_pos, String name, String profile_image, final String due, final String send_client_id) {
        // Opens the send-link dialog for one page. It shows the client's name and photo from
        // tmp_tracking_workout_model, fills both amount fields from due and wires the send and
        // mark actions. due is parsed as a whole number throughout.
        try {
            dialog_payment_link = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment_link.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment_link.setContentView(R.layout.dialog_tracking_payment_payments_paypal_link);
            dialog_payment_link.setCanceledOnTouchOutside(true);
            dialog_payment_link.setCancelable(true);
            dialog_payment_link.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            txt_payment_link_send_payment = (PrefixEditText) dialog_payment_link.findViewById(R.id.txt_send_payment);
            txt_payment_link_mark_amount = (PrefixEditText) dialog_payment_link.findViewById(R.id.txt_mark_amount);
            txt_payment_link_left_amount = (TextView) dialog_payment_link.findViewById(R.id.txt_left_amount);

            txt_payment_link_send_payment.setPrefix("$");
            txt_payment_link_mark_amount.setPrefix("$");

            img_payment_link_dialog_profile_user = (ImageView) dialog_payment_link.findViewById(R.id.img_dialog_profile_user);

            lbl_payment_link_send_paypal_link = (TextView) dialog_payment_link.findViewById(R.id.lbl_send_paypal_link);
            lbl_payment_link_mark = (TextView) dialog_payment_link.findViewById(R.id.lbl_mark);
            lbl_payment_link_mark_paid = (TextView) dialog_payment_link.findViewById(R.id.lbl_mark_paid);

            txt_payment_link_delete_payment = (TextView) dialog_payment_link.findViewById(R.id.txt_delete_payment);
            txt_payment_link_payment_left = (TextView) dialog_payment_link.findViewById(R.id.txt_payment_left);

            btn_payment_link_submit_payment = (Button) dialog_payment_link.findViewById(R.id.btn_submit_payment);
            txt_dialog_payment_link_close = (TextView) dialog_payment_link.findViewById(R.id.txt_dialog_close);
            // The close text and the status label are hidden; the dialog closes by an outside tap,
            // by back or through the submit button.
            txt_dialog_payment_link_close.setVisibility(View.INVISIBLE);

            txt_dialog_payment_link_status = (TextView) dialog_payment_link.findViewById(R.id.txt_dialog_payment_status);
            txt_dialog_payment_link_status.setVisibility(View.INVISIBLE);
            txt_payment_link_dialog_name = (TextView) dialog_payment_link.findViewById(R.id.txt_dialog_name);

            // workout_pos is a page index into tmp_tracking_workout_model here, not an index into
            // the recent list.
            ArrayList<ModelHomeRecentTrainerUsers> model = tmp_tracking_workout_model.get(workout_pos).users_info();

            if (model.size() > 0) {
                for (int j = 0; j < model.size(); j++) {
                    txt_payment_link_dialog_name.setText(model.get(j).user_fname() + " " + model.get(j).user_lname());

                    Glide.with(mContext).load(model.get(j).user_profile_image()).
                            priority(Priority.HIGH).
                            placeholder(R.drawable.ic_profile_default).
                            transform(new CircleTransform(mContext, "")).
                            into(img_payment_link_dialog_profile_user);
                }
            }
            // Pre-filled values. For a negative due, the freshly inflated mark field is empty,
            // which parses as 0, so left_payment equals due: a due of -20 fills every field with
            // -20. Otherwise both fields get due, and left_payment is due minus due, for example
            // 50 - 50 = 0 left.
            if (Integer.parseInt("" + due) < 0) {
                int left_payment = Integer.parseInt("" + due) + Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());
                txt_payment_link_left_amount.setText("$" + left_payment + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
                txt_payment_link_payment_left.setText("$" + left_payment);
                txt_payment_link_send_payment.setText("" + left_payment);
                txt_payment_link_mark_amount.setText("" + left_payment);

            } else {
                txt_payment_link_payment_left.setText("$" + due);
                txt_payment_link_send_payment.setText("" + due);
                txt_payment_link_mark_amount.setText("" + due);
                int left_payment = Integer.parseInt("" + due) - Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());
                txt_payment_link_left_amount.setText("$" + left_payment + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
            }

            dialog_payment_link.show();
            dialog_payment_link.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment_link.dismiss();
                }
            });

            txt_dialog_payment_link_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_payment_link.dismiss();
                }
            });

            // Sends a payment link only when the amount is not blank and is at most due; with a
            // due of 50, 50 passes and 51 is refused. The client id and the amount go to
            // payment_link_send.
            lbl_payment_link_send_paypal_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!sh.check_blank_data("" + txt_payment_link_send_payment.getText().toString())) {
                            if (Integer.parseInt("" + due) >= Integer.parseInt(txt_payment_link_send_payment.getText().toString())) {
                                if (uf.chkinternet()) {
                                    new payment_link_send().execute("" + send_client_id, "" + txt_payment_link_send_payment.getText().toString());
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_DIALOG_HOME", "CATCH PAYMENT LINK BUTTON:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            // Added after the pre-fill, so the setText calls above do not trigger it. Each edit
            // recomputes due minus the typed amount; a negative result clears the field and shows
            // an alert, for example a due of 50 with 60 typed gives -10. Clearing calls the
            // watcher again with empty text, which parses as 0 and shows the full due.
            txt_payment_link_mark_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        int left_payment = Integer.parseInt("" + due) - Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());
                        if (left_payment >= 0) {
                            txt_payment_link_left_amount.setText("$" + left_payment + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
                        } else {
                            txt_payment_link_mark_amount.getText().clear();
                            ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                        }
                    } catch (Exception e) {
                        ah.Show_Alert_Dialog("" + e.getMessage());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The mark action checks the mark amount the same way as the send action, not blank
            // and at most due, before it checks the connection.
            lbl_payment_link_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!sh.check_blank_data("" + txt_payment_link_mark_amount.getText().toString())) {
                            if (Integer.parseInt("" + due) >= Integer.parseInt(txt_payment_link_mark_amount.getText().toString())) {
                                if (uf.chkinternet()) {

                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }


                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_DIALOG_HOME", "CATCH PAYMENT LBL MARK BUTTON:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            // Same checks as the mark action, on the same mark amount field.
            lbl_payment_link_mark_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!sh.check_blank_data("" + txt_payment_link_mark_amount.getText().toString())) {
                            if (Integer.parseInt("" + due) >= Integer.parseInt(txt_payment_link_mark_amount.getText().toString())) {
                                if (uf.chkinternet()) {
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }


                        } else {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        }


                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_DIALOG_HOME", "CATCH PAYMENT AS PAID BUTTON:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            txt_payment_link_delete_payment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        if (uf.chkinternet()) {
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_DIALOG_HOME", "CATCH PAYMENT DELETE BUTTON:" + e.getMessage(), dh.get_details()});
                        }

                    }

                }
            });

            // Submit closes only this dialog; the pager dialog beneath it stays open on the same
            // page.
            btn_payment_link_submit_payment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        dialog_payment_link.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_DIALOG_HOME", "CATCH 10:" + e.getMessage(), dh.get_details()});
            }
        }
    }

    /*
       * PURPOSE  : send payment link SERVICE
       * */
    class payment_link_send extends AsyncTask<String, String, String> {
        /**
         * Posts a SendPayPalLink request with the client id and the amount from its two arguments.
         * On status "1" it closes the link dialog and starts tracking_payment, which posts the
         * single row that the pager's send-link action stored in the four parallel lists.
         */
        String strStatusID = "0", strError = "", strException = "", resultServer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The request and the parsing share one try, so any failure leaves the status at "0"
            // and strError empty.
            try {

                List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                nameValuePairs1.add(new BasicNameValuePair("action", "SendPayPalLink"));
                nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));
                nameValuePairs1.add(new BasicNameValuePair("client_id", "" + urls[0]));
                nameValuePairs1.add(new BasicNameValuePair("amount", "" + urls[1]));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs1);

                JSONObject json1 = new JSONObject(resultServer);
                strStatusID = json1.getString("status");
                strError = json1.getString("msg");

                if (strStatusID.equals("1")) {
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Tracking_Payment_Payment", "CATCH PAYMENT LINK SEND:" + result + "@" + resultServer, dh.get_details()});
                }
            }
            // The message is shown before the status check, after success and after failure.
            ah.alert("" + strError);
            if (strStatusID.equals("1")) {
                dialog_payment_link.dismiss();
                // tracking_payment records the stored payment row; if that also succeeds, it moves
                // the pager to the next page.
                new tracking_payment().execute();
            }

        }
    }

    /*
    * PURPOSE  : SEND MESSAGE SERVICE
    * */
    class send_message_to_client extends AsyncTask<String, String, String> {
        /**
         * Posts a SendMessageToClient request. Its three arguments are the client id, the message
         * text and a date-time string, in that order.
         */
        String strStatusID = "0", strError = "", resultServer = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            nameValuePairs1.add(new BasicNameValuePair("action", "SendMessageToClient"));
            nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs1.add(new BasicNameValuePair("client_id", "" + urls[0]));
            nameValuePairs1.add(new BasicNameValuePair("message", "" + urls[1]));
            nameValuePairs1.add(new BasicNameValuePair("datetime", "" + urls[2]));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs1);

            try {
                JSONObject json1 = new JSONObject(resultServer);
                strStatusID = json1.getString("status");
                strError = json1.getString("msg");
                if (strStatusID.equals("1")) {
                }

            } catch (Exception e) {
                // The exception message is appended to strException, which starts empty, so it
                // ends up holding just that message.
                strException = strException + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            ah.alert(strError);
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 17:" + result + "@" + resultServer, dh.get_details()});
                }
            }
            if (strStatusID.equals("1")) {
            }
        }
    }

    /*
    * PURPOSE  : SEND PAYMENT
    * */
    class tracking_payment extends AsyncTask<String, String, String> {
        /**
         * Posts the rows held in the parallel client_id, amount, paid and wid lists as one JSON
         * array under payment_data. The array is built in onPreExecute on the main thread, before
         * the background step, so the lists are read before a later button press can clear them.
         */
        String strStatusID = "0", strError = "", strException = "", resultServer;
        JSONArray datarr_payment = new JSONArray();
        JSONObject obj_payment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Row i combines entry i of all four lists; for example, client "12", amount "40",
                // paid "1" and wid "7" become one object with those four keys. If a list is
                // shorter, the exception stops the loop and the empty catch keeps the rows built
                // so far.
                for (int i = 0; i < client_id.size(); i++) {
                    obj_payment = new JSONObject();
                    obj_payment.put("client_id", client_id.get(i));
                    obj_payment.put("amount", amount.get(i));
                    obj_payment.put("paid", paid.get(i));
                    obj_payment.put("wid", wid.get(i));
                    datarr_payment.put(obj_payment);
                }
            } catch (Exception e) {
            }
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                nameValuePairs1.add(new BasicNameValuePair("action", "TrackingPaymentTrainer"));
                nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));
                // toString(4) sends the array pretty-printed with four-space indentation, as the
                // value of a single form field.
                nameValuePairs1.add(new BasicNameValuePair("payment_data", "" + datarr_payment.toString(4)));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs1);

                JSONObject json1 = new JSONObject(resultServer);
                strStatusID = json1.getString("status");
                strError = json1.getString("msg");
                if (strStatusID.equals("1")) {
                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 16:" + result + "@" + resultServer, dh.get_details()});
                }
            }
            try {
                ah.alert(strError);
                if (strStatusID.equals("1")) {
                    // Pages move forward here, after a save succeeds, and on cancel, because swiping
                    // is turned off in dialog_payment. With three unpaid clients, the third success
                    // raises the index to 3. That reaches dialog_slider_length, so the dialog
                    // closes and the workout at recent_tracking_workout_pos is removed from the
                    // recent list.
                    dialog_img_current_idx++;
                    // ViewPager clamps an index past the last page, and the check below closes the
                    // dialog in that case.
                    dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                    if (dialog_img_current_idx >= dialog_slider_length) {
                        dialog_payment.dismiss();
                        // Removes the workout at the index stored by editPosition;
                        // notifyDataSetChanged then redraws the whole recent list.
                        WebService.workoutrecenthome_model.remove(recent_tracking_workout_pos);
                        adapter_recent.notifyDataSetChanged();
                    }
                } else {
                    ah.alert(strError);
                }
            } catch (Exception e) {
            }
            System.out.println(resultServer + "\n\n" + strException);
        }
    }

    /*
   * PURPOSE  : GET WORKOUT
   * */
    class get_workout_data extends AsyncTask<String, String, String> {
        /**
         * Loads the trainer's data in one GetTrainerWorkoutList call. The background step parses
         * the recent workouts, the upcoming workouts and the two statistic periods; onPostExecute
         * attaches the adapters, shows the 30-day figures and starts get_subscription_details. A
         * missing key throws a JSONException that ends the parse at that point, but the entries
         * parsed so far are still shown.
         */
        String strException = "", resultServer = "", strStatusID = "0", strError = "";
        int total = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            nameValuePairs1.add(new BasicNameValuePair("action", "GetTrainerWorkoutList"));
            nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));

            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs1);
            JSONObject json;
            try {
                json = new JSONObject(resultServer);
                strStatusID = json.getString("status");
                strError = json.getString("msg");
                // The lists are parsed only for status "1"; otherwise they stay empty, and
                // onPostExecute shows the server message when the status is "0".
                if (strStatusID.equals("1")) {
                    JSONObject json_obj = new JSONObject(json.getString("data"));

                    // getString returns the nested value as text, which is parsed again into a
                    // JSONArray here and into a JSONObject for the data field.
                    JSONArray workout_list_recent = new JSONArray(json_obj.getString("workout_recent_list"));
                    for (int i = 0; i < workout_list_recent.length(); i++) {

                        JSONObject c = workout_list_recent.getJSONObject(i);

                        ModelHomeRecentTrainerWorkout userData = new ModelHomeRecentTrainerWorkout();
                        userData.workout_id(c.getString("id"));
                        userData.workout_title(c.getString("title"));
                        userData.workout_type(c.getString("workout_type"));
                        userData.workout_date(c.getString("date"));
                        userData.workout_time(c.getString("time"));
                        userData.workout_location(c.getString("location"));
                        userData.workout_location_place_id(c.getString("location_place_id"));
                        userData.workout_location_lat(c.getString("location_lat"));
                        userData.workout_location_lng(c.getString("location_lng"));
                        userData.workout_is_repeat(c.getString("is_repeat"));
                        userData.workout_work_type(c.getString("work_group_type"));
                        userData.workout_image(c.getString("workout_image"));
                        userData.workout_min_people(c.getString("min_people"));
                        userData.workout_max_people(c.getString("max_people"));
                        userData.workout_deadline(c.getString("deadline"));
                        userData.workout_date_added(c.getString("date_added"));
                        userData.workout_trainer_id(c.getString("trainer_id"));
                        userData.workout_numweeks(c.getString("num_weeks"));
                        userData.workout_status(c.getString("status"));
                        userData.is_completed(c.getString("is_completed"));
                        userData.payment_amount("");
                        userData.payment_status("");

                        // Each recent workout carries its own user list. Every user is built into
                        // a ModelHomeRecentTrainerUsers and handed to the workout through
                        // users_info, which editPosition later reads back as a list.
                        JSONArray workout_list_recent_child = new JSONArray(c.getString("user_list"));
                        for (int j = 0; j < workout_list_recent_child.length(); j++) {
                            JSONObject user = workout_list_recent_child.getJSONObject(j);
                            ModelHomeRecentTrainerUsers model = new ModelHomeRecentTrainerUsers();
                            model.user_email(user.getString("email"));
                            model.user_fname(user.getString("fname"));
                            model.user_lname(user.getString("lname"));
                            model.user_profile_image(user.getString("profile_image"));
                            model.user_phone(user.getString("phone"));
                            model.user_client_id(user.getString("client_id"));
                            model.user_home_address(user.getString("home_address"));
                            model.user_workout_address(user.getString("workout_address"));
                            model.user_home_address_place_id(user.getString("home_address_place_id"));
                            model.user_home_address_lat(user.getString("home_address_lat"));
                            model.user_home_address_lng(user.getString("home_address_lng"));
                            model.user_workout_address_place_id(user.getString("workout_address_place_id"));
                            model.user_workout_address_lat(user.getString("workout_address_lat"));
                            model.user_workout_address_lng(user.getString("workout_address_lng"));
                            model.user_workout_type(user.getString("workout_type"));
                            model.user_how_did(user.getString("how_did_get"));
                            model.user_comments(user.getString("comments"));
                            model.user_next_workout(user.getString("next_workout"));
                            model.user_workout_attended(user.getString("workout_attended"));
                            model.user_workout_paid(user.getString("paid"));
                            model.user_workout_due(user.getString("due"));
                            model.payment_link(user.getString("link"));
                            // paid_for_workout is the flag editPosition filters on: "0" marks a
                            // client who gets a payment page.
                            model.paid_for_workout(user.getString("paid_for_workout"));
                            userData.users_info(model);
                        }

                        recent_workouts_listing.add_workouts_tracking_workout_lst(userData);
                    }

                    JSONArray workout_list_upcoming = new JSONArray(json_obj.getString("workout_upcomming_list"));
                    for (int i = 0; i < workout_list_upcoming.length(); i++) {

                        JSONObject c = workout_list_upcoming.getJSONObject(i);

                        // Upcoming workouts use the calendar model. workout_date_outer,
                        // workout_next_date and workout_joined start empty, and the date and time
                        // are stored a second time as workout_r_date and workout_r_time.
                        ModelWorkoutCalendars available_model_calendar = new ModelWorkoutCalendars();
                        available_model_calendar.workout_date_outer("");
                        available_model_calendar.workout_id(c.getString("id"));
                        available_model_calendar.workout_title(c.getString("title"));
                        available_model_calendar.workout_type(c.getString("workout_type"));
                        available_model_calendar.workout_date(c.getString("date"));
                        available_model_calendar.workout_time(c.getString("time"));
                        available_model_calendar.location(c.getString("location"));
                        available_model_calendar.location_id(c.getString("location_place_id"));
                        available_model_calendar.location_lat(c.getString("location_lat"));
                        available_model_calendar.location_lng(c.getString("location_lng"));
                        available_model_calendar.workout_repeat(c.getString("is_repeat"));
                        available_model_calendar.work_group_type(c.getString("work_group_type"));
                        available_model_calendar.workout_image(c.getString("workout_image"));
                        available_model_calendar.min_people(c.getString("min_people"));
                        available_model_calendar.max_people(c.getString("max_people"));
                        available_model_calendar.deadline(c.getString("deadline"));
                        available_model_calendar.trainer_id(c.getString("trainer_id"));
                        available_model_calendar.num_weeks(c.getString("num_weeks"));
                        available_model_calendar.workout_status(c.getString("status"));
                        available_model_calendar.workout_r_date(c.getString("date"));
                        available_model_calendar.workout_r_time(c.getString("time"));
                        available_model_calendar.workout_next_date("");
                        available_model_calendar.workout_joined("");
                        available_model_calendar.is_completed(c.getString("is_completed"));
                        available_model_calendar.total_participants(c.getString("total_participants"));
                        available_model_calendar.sub_id(c.getString("sub_id"));

                        JSONArray workout_list_upcoming_child = new JSONArray(c.getString("user_list"));
                        // Participants go into a new list for each workout, which is set on that
                        // workout once after the loop.
                        ArrayList<ModelWrokoutParticipants> participants_info = new ArrayList<ModelWrokoutParticipants>();

                        for (int j = 0; j < workout_list_upcoming_child.length(); j++) {
                            JSONObject user = workout_list_upcoming_child.getJSONObject(j);
                            ModelWrokoutParticipants model = new ModelWrokoutParticipants();
                            model.participants_id(user.getString("client_id"));
                            model.participants_email(user.getString("email"));
                            model.participants_first_name(user.getString("fname"));
                            model.participants_last_name(user.getString("lname"));
                            model.participants_image(user.getString("profile_image"));
                            model.participants_phone(user.getString("phone"));
                            model.participants_home_address(user.getString("home_address"));
                            model.participants_home_address_lat(user.getString("home_address_lat"));
                            model.participants_home_address_lng(user.getString("home_address_lng"));
                            model.participants_workout_address(user.getString("workout_address"));
                            model.participants_workout_address_lat(user.getString("workout_address_lat"));
                            model.participants_workout_address_lng(user.getString("workout_address_lng"));
                            model.participants_type(user.getString("workout_type"));
                            model.participants_how_did_get(user.getString("how_did_get"));
                            model.participants_comments(user.getString("comments"));
                            model.next_workout(user.getString("next_workout"));
                            model.payment_link(user.getString("link"));
                            model.workout_attended(user.getString("workout_attended"));
                            model.paid_amount(user.getString("paid"));
                            model.due_amount(user.getString("due"));
                            participants_info.add(model);
                        }
                        available_model_calendar.participants_info(participants_info);
                        upcoming_workouts_listing.add_workouts_lst(available_model_calendar);
                    }

                    /*
                    * Statistic Status
                    * */
                    JSONObject json_obj_statistic_data = new JSONObject(json_obj.getString("statistic"));
                    // Both periods, keyed "7" and "30", are stored in tbl_statistic for this user,
                    // and statistics() reads them back through dh.GET_STATISTIC. A missing period
                    // key throws here and skips both writes.
                    JSONObject json_obj_statistic_data_time_period = new JSONObject(json_obj_statistic_data.getString("7"));
                    String tmp_stat;

                    tmp_stat = "7";
                    HashMap<String, String> tmp_statistic_table = new HashMap<String, String>();
                    tmp_statistic_table.put("workout_diff", "" + json_obj_statistic_data_time_period.getString("workout_diff"));
                    tmp_statistic_table.put("workout_total", "" + json_obj_statistic_data_time_period.getString("workout_total"));
                    tmp_statistic_table.put("revenue_diff", "" + json_obj_statistic_data_time_period.getString("revenue_diff"));
                    tmp_statistic_table.put("revenue_total", "" + json_obj_statistic_data_time_period.getString("revenue_total"));
                    tmp_statistic_table.put("clients_diff", "" + json_obj_statistic_data_time_period.getString("clients_diff"));
                    tmp_statistic_table.put("clients_total", "" + json_obj_statistic_data_time_period.getString("clients_total"));
                    tmp_statistic_table.put("workout_time_period", "" + tmp_stat);
                    tmp_statistic_table.put("user_id", "" + WebService.user_id);
                    // The where clause names this user and the period "7".
                    dh.UPDATE("tbl_statistic", tmp_statistic_table, "user_id='" + WebService.user_id + "' AND workout_time_period='" + tmp_stat + "'");
                    tmp_statistic_table.clear();

                    /*
                    * Statistic Status
                    * */
                    json_obj_statistic_data_time_period = new JSONObject(json_obj_statistic_data.getString("30"));
                    // The same fields for the 30-day period, which is the period shown right after
                    // the load.
                    tmp_stat = "30";
                    tmp_statistic_table = new HashMap<String, String>();
                    tmp_statistic_table.put("workout_diff", "" + json_obj_statistic_data_time_period.getString("workout_diff"));
                    tmp_statistic_table.put("workout_total", "" + json_obj_statistic_data_time_period.getString("workout_total"));
                    tmp_statistic_table.put("revenue_diff", "" + json_obj_statistic_data_time_period.getString("revenue_diff"));
                    tmp_statistic_table.put("revenue_total", "" + json_obj_statistic_data_time_period.getString("revenue_total"));
                    tmp_statistic_table.put("clients_diff", "" + json_obj_statistic_data_time_period.getString("clients_diff"));
                    tmp_statistic_table.put("clients_total", "" + json_obj_statistic_data_time_period.getString("clients_total"));
                    tmp_statistic_table.put("workout_time_period", "" + tmp_stat);
                    tmp_statistic_table.put("user_id", "" + WebService.user_id);
                    dh.UPDATE("tbl_statistic", tmp_statistic_table, "user_id='" + WebService.user_id + "' AND workout_time_period='" + tmp_stat + "'");
                    tmp_statistic_table.clear();
                }

            } catch (Exception e) {
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog closes and get_subscription_details starts before the status
            // check, whatever the outcome.
            ah.Close_Custom_Progress_Dialog();
            new get_subscription_details().execute();
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 7:" + result + "@" + resultServer, dh.get_details()});
                }
            }
            // A failed parse leaves the status at "0" and strError empty, so this alert can show
            // an empty message.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }
            // The shared WebService lists are replaced with this instance's lists, and the
            // adapters are built on them. Removals made later through
            // WebService.workoutrecenthome_model are therefore what adapter_recent shows.
            WebService.workouthome_model1 = upcoming_workouts_listing.get_workouts_lst();
            adapter_upcoming = new CustomHomeTrainerUpcomingWorkoutsAdapter(WebService.workouthome_model1, mContext, list_workouts);
            list_workouts.setAdapter(adapter_upcoming);

            WebService.workoutrecenthome_model = recent_workouts_listing.get_workouts_tracking_workout_lst();
            // Passing this activity as the ButtonCallbacks routes the adapter's callbacks to
            // removePosition, editPosition and itemPosition.
            adapter_recent = new CustomHomeTrainerRecentWorkoutsAdapter1(WebService.workoutrecenthome_model, mContext, list_recent_tracking_workouts, false, Screen_Home_Trainer.this);

            // The helper allows swipes toward START and END and is attached after the adapter has
            // been set on the list.
            helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));
            list_recent_tracking_workouts.setAdapter(adapter_recent);
            list_recent_tracking_workouts.stopScroll();

            helper.attachToRecyclerView(list_recent_tracking_workouts);
            helper.setCloseOnAction(true);


            // Each empty label is set from the size of its list after the load.
            if (WebService.workouthome_model1.size() > 0) {
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                upcoming_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
            }
            if (WebService.workoutrecenthome_model.size() > 0) {
                recent_tracking_workouts_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                recent_tracking_workouts_lbl_norecord_found.setVisibility(View.VISIBLE);
            }

            // Draws the 30-day figures from the row written in doInBackground; the header toggle
            // switches periods after this.
            statistics("30");
            // Tapping an upcoming workout opens the edit screen, passing its list position as a
            // string and "from" as "1".
            list_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        intent = new Intent(mContext, Screen_Edit_Workout.class);
                        intent.putExtra("position", "" + position);
                        intent.putExtra("from", "1");
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        }
    }

    /*
   * PURPOSE  : Dialog Custom Pager Adapter
   * */
    class DialogCustomPagerAdapter extends PagerAdapter {
        /**
         * Builds one page for each entry of tmp_tracking_workout_model. Each page shows the
         * client, an amount field tagged with the client's due and a paid/unpaid radio group, with
         * send-link, submit and cancel actions that write into the page's entry and into the
         * shared parallel lists.
         */
        Context mContext;
        LayoutInflater mLayoutInflater;
        Animation animation;
        /**
         * Name and photo of the client on the last page built, passed on to dialog_payment_link.
         */
        String str_name = "", str_profile_image = "";

        public DialogCustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }

        @Override
        public int getCount() {
            // The page count follows tmp_tracking_workout_model, so that list has to stay
            // unchanged while the dialog is open.
            return tmp_tracking_workout_model.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The item layout's root must be a RelativeLayout, because this cast and the one in
            // destroyItem depend on it.
            return view == ((RelativeLayout) object);
        }

        public String getItemImage(int position) {
            return WebService.workoutrecenthome_model.get(position).workout_image();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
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

            // txt_dialog_close is the activity's field, so each new page replaces it with its own
            // close view.
            txt_dialog_close = (TextView) itemView.findViewById(R.id.txt_dialog_close);
            holder.send_payment_link_block = (LinearLayout) itemView.findViewById(R.id.send_payment_link_block);
            holder.btn_submit_payment = (Button) itemView.findViewById(R.id.btn_submit_payment);
            holder.btn_cancel_payment = (Button) itemView.findViewById(R.id.btn_cancel_payment);

            ArrayList<ModelHomeRecentTrainerUsers> model = tmp_tracking_workout_model.get(position).users_info();

            if (model.size() > 0) {
                for (int j = 0; j < model.size(); j++) {

                    Glide.with(mContext).load(model.get(j).user_profile_image()).
                            priority(Priority.HIGH).
                            placeholder(R.drawable.ic_profile_default).
                            transform(new CircleTransform(mContext, "")).
                            into(holder.img_dialog_profile_user);

                    holder.txt_dialog_name.setText(model.get(j).user_fname() + " " + model.get(j).user_lname());
                    str_name = model.get(j).user_fname() + " " + model.get(j).user_lname();
                    str_profile_image = model.get(j).user_profile_image();
                    // Tags carry hidden data: the name view holds the client id and the amount
                    // field holds the client's due, and the action listeners read both back.
                    holder.txt_dialog_name.setTag(model.get(j).user_client_id());
                    holder.txt_dialog_payment.setTag(model.get(j).user_workout_due());
                }
            }

            // The amount and the radio state come from the page's entry, so a rebuilt page shows
            // what was entered earlier: "0" checks No, "1" checks Yes and any other value checks
            // neither.
            holder.txt_dialog_payment.setText(tmp_tracking_workout_model.get(position).payment_amount());

            if (tmp_tracking_workout_model.get(position).payment_status().equals("0")) {
                holder.dialog_radio_no.setChecked(true);
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            } else if (tmp_tracking_workout_model.get(position).payment_status().equals("1")) {
                holder.dialog_radio_yes.setChecked(true);
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            }

            // Choosing No marks the entry unpaid and shows the send-link block; choosing Yes marks
            // it paid and hides the block with INVISIBLE, which keeps its space in the layout.
            holder.dialog_radio_payment_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.dialog_radio_no) {
                        tmp_tracking_workout_model.get(position).payment_status("0");
                        holder.dialog_radio_no.setChecked(true);
                        holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                        holder.send_payment_link_block.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.dialog_radio_yes) {
                        tmp_tracking_workout_model.get(position).payment_status("1");
                        holder.dialog_radio_yes.setChecked(true);
                        holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                        holder.send_payment_link_block.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Set again for each page; each call replaces the previous listener with one that has
            // the same effect.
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

            // Needs an amount; it stores the status and amount in the entry and fills the four
            // shared lists with this one row before it opens dialog_payment_link. The due passed
            // on is the tagged due plus the typed amount: a tag of 30 with 20 typed gives 50. With
            // no radio checked, findViewById(-1) returns null and getTag throws into the catch.
            holder.send_payment_link_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            int selectedId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                            RadioButton radioPaymentStatus = (RadioButton) holder.dialog_radio_payment_status.findViewById(selectedId);
                            String payment_status = (String) radioPaymentStatus.getTag(); /*get enabled value from tag*/

                            tmp_tracking_workout_model.get(position).payment_status("" + payment_status);
                            tmp_tracking_workout_model.get(position).payment_amount("" + holder.txt_dialog_payment.getText().toString());

                            JSONArray datarr_payment = new JSONArray();

                            client_id.clear();
                            amount.clear();
                            paid.clear();
                            wid.clear();

                            client_id.add("" + holder.txt_dialog_name.getTag());
                            amount.add("" + tmp_tracking_workout_model.get(position).payment_amount());
                            paid.add("" + tmp_tracking_workout_model.get(position).payment_status());
                            wid.add("" + tmp_tracking_workout_model.get(position).workout_id());

                            int remaining_payment = Integer.parseInt("" + holder.txt_dialog_payment.getTag()) + Integer.parseInt("" + holder.txt_dialog_payment.getText().toString());
                            String str_client_id = "" + holder.txt_dialog_name.getTag();
                            dialog_payment_link(position, str_name, str_profile_image, "" + remaining_payment, str_client_id);
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 11:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            // Submit checks for an amount and a radio choice, stores both in the entry, fills the
            // four shared lists with this row and posts it through tracking_payment; the page
            // advances only after the server accepts it.
            holder.btn_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            if (holder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                                ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                            } else {
                                int selectedId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                                RadioButton radioPaymentStatus = (RadioButton) holder.dialog_radio_payment_status.findViewById(selectedId);
                                String payment_status = (String) radioPaymentStatus.getTag(); /*get enabled value from tag*/

                                tmp_tracking_workout_model.get(position).payment_status("" + payment_status);
                                tmp_tracking_workout_model.get(position).payment_amount("" + holder.txt_dialog_payment.getText().toString());

                                JSONArray datarr_payment = new JSONArray();

                                client_id.clear();
                                amount.clear();
                                paid.clear();
                                wid.clear();

                                client_id.add("" + holder.txt_dialog_name.getTag());
                                amount.add("" + tmp_tracking_workout_model.get(position).payment_amount());
                                paid.add("" + tmp_tracking_workout_model.get(position).payment_status());
                                wid.add("" + tmp_tracking_workout_model.get(position).workout_id());


                                if (uf.chkinternet()) {
                                    new tracking_payment().execute();
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 13:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            // Cancel requires the same amount and radio choice as submit and stores both in the
            // entry before it moves on.
            holder.btn_cancel_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            if (holder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                                ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                            } else {
                                int selectedId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                                RadioButton radioPaymentStatus = (RadioButton) holder.dialog_radio_payment_status.findViewById(selectedId);
                                String payment_status = (String) radioPaymentStatus.getTag(); /*get enabled value from tag*/

                                tmp_tracking_workout_model.get(position).payment_status("" + payment_status);
                                tmp_tracking_workout_model.get(position).payment_amount("" + holder.txt_dialog_payment.getText().toString());

                                // Nothing is sent: the page is skipped, and the dialog closes after the last one.
                                dialog_img_current_idx++;
                                // The same clamping and closing as in tracking_payment, but the
                                // workout stays in the recent list.
                                dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                                if (dialog_img_current_idx >= dialog_slider_length) {
                                    dialog_payment.dismiss();
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH 15:" + e.getMessage(), dh.get_details()});
                        }
                    }
                }
            });

            // The page is added to the container and returned as its key object, which
            // isViewFromObject compares and destroyItem removes.
            container.addView(itemView);
            return itemView;
        }

        /**
         * References to one page's views. Each instantiateItem call makes its own Holder, which
         * that page's listeners capture.
         */
        public class Holder {
            LinearLayout send_payment_link_block;
            RadioGroup dialog_radio_payment_status;
            RadioButton dialog_radio_no, dialog_radio_yes;
            ImageView img_dialog_profile_user, img_dialog_paypal_logo;
            TextView txt_dialog_name, txt_dialog_send_paypal_link, txt_dialog_payment_status;
            EditText txt_dialog_payment;
            Button btn_submit_payment, btn_cancel_payment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((RelativeLayout) object);
        }
    }

    /*
    * PURPOSE  : GET SUBSCRIPTION DETAILS
    * */
    class get_subscription_details extends AsyncTask<String, String, String> {

        /**
         * Fetches the trainer's subscription with GetSubscribeDetail and writes it to
         * tbl_subscription_detail. With subscription_status "1", each detail entry is written in
         * turn; otherwise one row of empty fields carries only the status. On status "1",
         * onPostExecute reloads the login details and then sets up the menu again.
         */
        String resultServer, strStatusID = "0", strError = "", strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {

            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
            nameValuePairs1.add(new BasicNameValuePair("action", "GetSubscribeDetail"));
            nameValuePairs1.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs1.add(new BasicNameValuePair("token", "" + WebService.user_token));
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs1);

            try {
                JSONObject json1 = new JSONObject(resultServer);
                strStatusID = json1.getString("status");
                strError = json1.getString("msg");
                if (strStatusID.equals("1")) {
                    JSONObject json_data = new JSONObject(json1.getString("data"));
                    JSONObject json_subscription = new JSONObject(json_data.getString("subscription"));
                    String status = json_subscription.getString("subscription_status");

                    if (status.equals("1")) {
                        JSONArray location = new JSONArray(json_subscription.getString("subscription_detail"));
                        for (int i = 0; i < location.length(); i++) {
                            JSONObject c1 = location.getJSONObject(i);

                            HashMap<String, String> tmp_subscription_detail = new HashMap<String, String>();
                            tmp_subscription_detail.put("trainer_id", "" + c1.getString("trainer_id"));
                            tmp_subscription_detail.put("start_date", "" + c1.getString("start_date"));
                            tmp_subscription_detail.put("end_date", "" + c1.getString("end_date"));
                            tmp_subscription_detail.put("payment_date", "" + c1.getString("payment_date"));
                            tmp_subscription_detail.put("amount", "" + c1.getString("amount"));
                            tmp_subscription_detail.put("status", "" + c1.getString("status"));
                            // Double quotes are removed from the notes before they are stored.
                            tmp_subscription_detail.put("notes", "" + c1.getString("notes").toString().replace("\"", ""));
                            tmp_subscription_detail.put("is_current", "" + c1.getString("is_current"));

                            tmp_subscription_detail.put("sub_type", "" + c1.getString("sub_type"));
                            tmp_subscription_detail.put("cancel_date", "" + c1.getString("cancel_date"));
                            tmp_subscription_detail.put("client_start_date", "" + c1.getString("client_start_date"));
                            tmp_subscription_detail.put("client_end_date", "" + c1.getString("client_end_date"));
                            tmp_subscription_detail.put("client_purchase_date", "" + c1.getString("client_purchase_date"));
                            tmp_subscription_detail.put("subscription_status", "" + json_subscription.getString("subscription_status"));

                            dh.UPDATE("tbl_subscription_detail", tmp_subscription_detail, "");
                            tmp_subscription_detail.clear();
                        }
                    } else {
                        HashMap<String, String> tmp_subscription_detail = new HashMap<String, String>();
                        tmp_subscription_detail.put("trainer_id", "");
                        tmp_subscription_detail.put("start_date", "");
                        tmp_subscription_detail.put("end_date", "");
                        tmp_subscription_detail.put("payment_date", "");
                        tmp_subscription_detail.put("amount", "");
                        tmp_subscription_detail.put("status", "");
                        tmp_subscription_detail.put("notes", "");
                        tmp_subscription_detail.put("is_current", "");

                        tmp_subscription_detail.put("sub_type", "");
                        tmp_subscription_detail.put("cancel_date", "");
                        tmp_subscription_detail.put("client_start_date", "");
                        tmp_subscription_detail.put("client_end_date", "");
                        tmp_subscription_detail.put("client_purchase_date", "");
                        tmp_subscription_detail.put("subscription_status", "" + json_subscription.getString("subscription_status"));

                        dh.UPDATE("tbl_subscription_detail", tmp_subscription_detail, "");
                        tmp_subscription_detail.clear();
                    }
                }

            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }


        @Override
        protected void onPostExecute(String result) {
            if (WebService.error_report) {
                if (!sh.check_blank_data(result)) {
                    eh.new add_error_report().execute(new String[]{"Screen_Home_Trainer", "CATCH GET SUBSCRIPTION:" + result + "@" + resultServer, dh.get_details()});
                }
            }

            // Only a successful reply reloads the stored user details and then sets up the menu
            // again, in that order; failures are only reported.
            if (strStatusID.equals("1")) {
                dh.GET_LOGIN_USER_DETAILS();
                uf.show_menu_init(mContext, act);

            }
        }
    }
}
