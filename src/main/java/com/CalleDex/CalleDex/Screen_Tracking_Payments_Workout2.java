/*
 * Lists a trainer's workouts in a swipeable list and guides the trainer through recording what
 * each client has paid for them. On creation it fetches the workout list from the server into the
 * shared WebService.tracking_workout_model, which backs the row adapter; the adapter calls back
 * into removePosition, editPosition and itemPosition. editPosition copies one temporary workout
 * per unpaid user into tmp_tracking_workout_model and opens a full-screen dialog whose pager shows
 * one page per copy. Each page's submit sends that client's payment through tracking_payment,
 * stepping to the next page until the last one closes the dialog and drops the workout row. A page
 * can instead open a second dialog that sends a payment link and then records the payment the same
 * way, using the parallel lists client_id, amount, paid and wid that the page click filled just
 * before.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.adapter.CustomTrackingPaymentsWorkoutAdapter1;
import com.CalleDex.model.ModelHomeRecentTrainerUsers;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.CustomViewPager;
import com.CalleDex.mycustom.PrefixEditText;
import com.CalleDex.utils.Alert_Helper;
import com.CalleDex.utils.Bitmap_Helper;
import com.CalleDex.utils.Database_Helper;
import com.CalleDex.utils.Date_Helper;
import com.CalleDex.utils.Error_Helper;
import com.CalleDex.utils.Intent_Helper;
import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.Map_Helper;
import com.CalleDex.utils.String_Helper;
import com.CalleDex.utils.Utility_Function;
import com.CalleDex.utils.WebService;
import com.atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the row adapter's button callbacks, so swipe actions and taps on a workout row arrive
 * here as an index into WebService.tracking_workout_model.
 */
public class Screen_Tracking_Payments_Workout2 extends BaseFragment implements
    CustomTrackingPaymentsWorkoutAdapter1.ButtonCallbacks {

    /**
     * The static helpers are reassigned on every onCreateView, so they refer to the most recently
     * created instance's activity; the AsyncTasks and listeners below use them instead of
     * per-instance copies.
     */
    public static Context mContext = null;
    public static Utility_Function uf = null;
    public static Database_Helper dh = null;
    public static Alert_Helper ah = null;
    public static Json_Helper jh = null;
    public static Bitmap_Helper bh = null;
    public static Error_Helper eh = null;
    public static String_Helper sh = null;
    /**
     * Built only in get_workout_data.onPostExecute, so it stays null until the first fetch
     * returns; cancel_workout and tracking_payment notify it when they remove a row.
     */
    public static CustomTrackingPaymentsWorkoutAdapter1 adapter;
    Activity act;
    View item_view;
    public static RecyclerView list_tracking_payments_payment;

    /**
     * Made visible only when the fetched list is empty; toggled at the end of get_workout_data.
     */
    public static TextView list_tracking_payments_payment_lbl_norecord_found;
    /**
     * Pages of the payment dialog, one temporary workout per unpaid user of the chosen workout;
     * rebuilt by editPosition and read by page index in the pager adapter and dialog_payment_link.
     */
    ArrayList<ModelHomeRecentTrainerWorkout> tmp_tracking_workout_model = new ArrayList<>();
    /**
     * Static listing that get_workout_data appends every parsed workout to; its list is published
     * as WebService.tracking_workout_model after each fetch.
     */
    public static ModelHomeRecentTrainerWorkoutList tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();
    /**
     * Builder that editPosition appends the per-user copies to before taking its list as
     * tmp_tracking_workout_model.
     */
    ModelHomeRecentTrainerWorkoutList tmp_tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();
    ImageView img_payment_link_dialog_profile_user;
    Button btn_payment_link_submit_payment;
    ArrayList<String> tmp_wid = new ArrayList<>();
    ArrayList<String> tmp_client_id = new ArrayList<>();

    Dialog dialog_payment, dialog_payment_link;
    public static TextView txt_dialog_close;
    Intent intent;
    Intent_Helper ih;
    Map_Helper mh;
    Date_Helper dth;
    CustomViewPager dialog_mViewPager;
    DialogCustomPagerAdapter dialog_mCustomPagerAdapter;
    /**
     * Index of the page the payment dialog is on; reset to 0 when the dialog opens and advanced by
     * the cancel button and by each successful tracking_payment.
     */
    int dialog_img_current_idx = 0;
    /**
     * dialog_slider_length is the page count captured when the dialog opens; once
     * dialog_img_current_idx reaches it the dialog closes.
     */
    int dialog_slider_length = 0, work_out_pos;
    /**
     * Parallel lists turned into the payment_data array by tracking_payment, where index i of each
     * list describes one payment. The page handlers clear them and add one entry each, so from
     * this screen the array holds a single payment.
     */
    ArrayList<String> client_id = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> paid = new ArrayList<>();
    ArrayList<String> wid = new ArrayList<>();

    /**
     * Amount fields of the link dialog; their text is parsed as whole numbers, so decimals make
     * Integer.parseInt throw.
     */
    PrefixEditText txt_payment_link_send_payment, txt_payment_link_mark_amount;
    TextView lbl_payment_link_send_paypal_link, lbl_payment_link_mark, lbl_payment_link_mark_paid,
        txt_payment_link_dialog_name,
        txt_payment_link_delete_payment, txt_payment_link_payment_left;
    TextView txt_payment_link_left_amount;

    TextView txt_dialog_payment_link_close;
    TextView txt_dialog_payment_link_status;

    public Locale myLocale = null;
    /**
     * Attached to the list after each fetch; kept static so onSaveInstanceState can save which
     * rows are swiped open.
     */
    public static SwipeOpenItemTouchHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is read first because every helper below is built from it.
        mContext = getActivity();
        act = getActivity();
        uf = new Utility_Function(mContext, act);
        dh = new Database_Helper(mContext, act);
        ah = new Alert_Helper(mContext);
        jh = new Json_Helper(mContext);
        bh = new Bitmap_Helper(mContext);
        dth = new Date_Helper();
        ih = new Intent_Helper(mContext, act);
        mh = new Map_Helper();
        eh = new Error_Helper(mContext, act);
        sh = new String_Helper(mContext);
        uf.permission_StrictMode();
        try {
            // Inflation and list setup share one try block, so a failure anywhere here skips
            // setWorkoutTab and is only reported, not shown to the user.
            item_view = inflater.inflate(R.layout.screen_tracking_payments_payment, container, false);

            list_tracking_payments_payment_lbl_norecord_found = (TextView) item_view.findViewById(R.id.list_tracking_payments_payment_lbl_norecord_found);
            list_tracking_payments_payment = (RecyclerView) item_view.findViewById(R.id.list_tracking_payments_payment);
            // Row sizes do not depend on the adapter's contents, which lets the list skip relayout
            // when items change.
            list_tracking_payments_payment.setHasFixedSize(true);
            // A grid with a span count of 1 lays the rows out as a single vertical column.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
            list_tracking_payments_payment.setLayoutManager(mGridLayoutManager);
            list_tracking_payments_payment.setItemAnimator(new DefaultItemAnimator());
            // Starts the first fetch as soon as the list is configured; the adapter is attached
            // only when that fetch returns.
            setWorkoutTab();

        } catch (Exception e) {
            // Failures are reported only while WebService.error_report is on; otherwise they are
            // dropped without any message.
            if (WebService.error_report) {
                // CATCH 1
                eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
        return item_view;
    }

    /**
     * Each call clears the shared workout list and the four payment lists before starting a fresh
     * fetch; without a connection it only alerts and leaves all lists untouched.
     */
    public void setWorkoutTab() {
        try {
            if (uf.chkinternet()) {
                WebService.tracking_workout_model.clear();
                client_id.clear();
                amount.clear();
                paid.clear();
                wid.clear();
                // The request runs off the main thread; list and adapter updates happen in the
                // task's onPostExecute.
                new get_workout_data().execute();
            } else {
                // The previous list and adapter stay in place when there is no connection.
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                // CATCH 2
                eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 2:" + e.getMessage(), dh.get_details());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (helper != null) {
            helper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void removePosition(int position) {
        try {
            if (WebService.user_login_type.equals("Trainer")) {
                if (uf.chkinternet()) {
                    // The index travels as a string and is parsed back inside the task, where it
                    // also selects the workout id to cancel.
                    new cancel_workout().execute("" + position);
                } else {
                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                }
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                // CATCH 4
                eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 4:" + e.getMessage(), dh.get_details());
            }
        }
    }

    @Override
    public void editPosition(final int pos) {
        try {
            tmp_wid.clear();
            tmp_client_id.clear();
            tmp_tracking_workout_model.clear();
            // Reads the shared list directly, so pos must still be a valid row; an out-of-range
            // index throws and is reported as CATCH 5.
            ArrayList<ModelHomeRecentTrainerUsers> model = WebService.tracking_workout_model.get(pos).users_info();
            for (int i = 0; i < model.size(); i++) {
                // Any value other than "0" counts as paid and gets no page.
                if (model.get(i).paid_for_workout().equals("0")) {

                    ModelHomeRecentTrainerWorkout workout = new ModelHomeRecentTrainerWorkout();
                    // Every workout field is copied so each page is a standalone workout object;
                    // only the attached user differs between pages.
                    workout.workout_id(WebService.tracking_workout_model.get(pos).workout_id());
                    workout.workout_title(WebService.tracking_workout_model.get(pos).workout_title());
                    workout.workout_type(WebService.tracking_workout_model.get(pos).workout_type());
                    workout.workout_date(WebService.tracking_workout_model.get(pos).workout_date());
                    workout.workout_time(WebService.tracking_workout_model.get(pos).workout_time());
                    workout.workout_location(WebService.tracking_workout_model.get(pos).workout_location());
                    workout.workout_location_place_id(WebService.tracking_workout_model.get(pos).workout_location_place_id());
                    workout.workout_location_lat(WebService.tracking_workout_model.get(pos).workout_location_lat());
                    workout.workout_location_lng(WebService.tracking_workout_model.get(pos).workout_location_lng());
                    workout.workout_is_repeat(WebService.tracking_workout_model.get(pos).workout_is_repeat());
                    workout.workout_work_type(WebService.tracking_workout_model.get(pos).workout_work_type());
                    workout.workout_image(WebService.tracking_workout_model.get(pos).workout_image());
                    workout.workout_min_people(WebService.tracking_workout_model.get(pos).workout_min_people());
                    workout.workout_max_people(WebService.tracking_workout_model.get(pos).workout_max_people());
                    workout.workout_deadline(WebService.tracking_workout_model.get(pos).workout_deadline());
                    workout.workout_date_added(WebService.tracking_workout_model.get(pos).workout_date_added());
                    workout.workout_trainer_id(WebService.tracking_workout_model.get(pos).workout_trainer_id());
                    workout.workout_numweeks(WebService.tracking_workout_model.get(pos).workout_numweeks());
                    workout.workout_status(WebService.tracking_workout_model.get(pos).workout_status());

                    // Blank amount and status make each page open with an empty amount field and
                    // neither radio button checked.
                    workout.payment_amount("");
                    workout.payment_status("");
                    workout.user_is_removed("");

                    // A fresh user object per page; since the copy is new, users_info then holds
                    // exactly this one user, which the pager and link dialog bind by looping over
                    // it.
                    ModelHomeRecentTrainerUsers users = new ModelHomeRecentTrainerUsers();
                    users.user_email(model.get(i).user_email());
                    users.user_fname(model.get(i).user_fname());
                    users.user_lname(model.get(i).user_lname());
                    users.user_profile_image(model.get(i).user_profile_image());
                    users.user_phone(model.get(i).user_phone());
                    users.user_client_id(model.get(i).user_client_id());
                    users.user_home_address(model.get(i).user_home_address());
                    users.user_workout_address(model.get(i).user_workout_address());
                    users.user_home_address_place_id(model.get(i).user_home_address_place_id());
                    users.user_home_address_lat(model.get(i).user_home_address_lat());
                    users.user_home_address_lng(model.get(i).user_home_address_lng());
                    users.user_workout_address_place_id(model.get(i).user_workout_address_place_id());
                    users.user_workout_address_lat(model.get(i).user_workout_address_lat());
                    users.user_workout_address_lng(model.get(i).user_workout_address_lng());
                    users.user_workout_type(model.get(i).user_workout_type());
                    users.user_how_did(model.get(i).user_how_did());
                    users.user_comments(model.get(i).user_comments());
                    users.user_next_workout(model.get(i).user_next_workout());
                    users.user_workout_attended(model.get(i).user_workout_attended());
                    users.user_workout_paid(model.get(i).user_workout_paid());
                    users.user_workout_due(model.get(i).user_workout_due());
                    users.payment_link(model.get(i).payment_link());
                    users.paid_for_workout(model.get(i).paid_for_workout());

                    workout.users_info(users);

                    tmp_tracking_payment_listing.add_workouts_tracking_workout_lst(workout);
                }
            }

            // The pages are taken from the builder only after the loop, so the pager sees every
            // copy added above.
            tmp_tracking_workout_model = tmp_tracking_payment_listing.get_workouts_tracking_workout_lst();
            // The dialog opens when the workout has any user at all; a workout without users only
            // gets an alert.
            if (model.size() > 0) {
                dialog_payment(pos);
                // This is the row index of the workout whose dialog is open. tracking_payment
                // removes this row once the last page is saved.
                work_out_pos = pos;
            } else {
                // No dialog is built here, so work_out_pos keeps its previous value.
                ah.alert(sh.get_string(R.string.str_pager_payment_no_user));
            }
        } catch (Exception e) {
            if (WebService.error_report) {
                // CATCH 5
                eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 5:" + e.getMessage(), dh.get_details());
            }
        }
    }

    @Override
    public void itemPosition(int pos) {
        ah.alert(sh.get_string(R.string.str_tracking_payment_workrout_tap));
    }

    /**
     * Pager adapter for the payment dialog. Each page gets its own Holder and listeners, which
     * write the entered amount and status back into the tmp_tracking_workout_model entry at that
     * page's position.
     */
    class DialogCustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public DialogCustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }

        @Override
        public int getCount() {
            // Page count is the number of unpaid users collected by editPosition.
            return tmp_tracking_workout_model.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires every page's root view to be a RelativeLayout; a different root in
            // the item layout would throw here and in destroyItem.
            return view == ((RelativeLayout) object);
        }

        public String getItemImage(int pos) {
            return WebService.tracking_workout_model.get(pos).workout_image();
        }

        String str_name = "", str_profile_image = "";
        Animation animation;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = mLayoutInflater.inflate(R.layout.dialog_tracking_payment_viewpager_item_design, container, false);
            Holder mHolder = new Holder();

            mHolder.txt_dialog_payment_status = (TextView) itemView.findViewById(R.id.txt_dialog_payment_status);

            mHolder.img_dialog_profile_user = (ImageView) itemView.findViewById(R.id.img_dialog_profile_user);
            mHolder.txt_dialog_name = (TextView) itemView.findViewById(R.id.txt_dialog_name);
            mHolder.txt_dialog_payment = (EditText) itemView.findViewById(R.id.txt_dialog_payment);
            mHolder.txt_dialog_send_paypal_link = (TextView) itemView.findViewById(R.id.txt_dialog_send_paypal_link);
            mHolder.img_dialog_paypal_logo = (ImageView) itemView.findViewById(R.id.img_dialog_paypal_logo);
            mHolder.dialog_radio_payment_status = (RadioGroup) itemView.findViewById(R.id.dialog_radio_payment_status);
            mHolder.dialog_radio_no = (RadioButton) itemView.findViewById(R.id.dialog_radio_no);
            mHolder.dialog_radio_yes = (RadioButton) itemView.findViewById(R.id.dialog_radio_yes);
            // Kept in the static field rather than the Holder, so it refers to the close view of
            // the most recently built page; dialog_payment reads it too.
            txt_dialog_close = (TextView) itemView.findViewById(R.id.txt_dialog_close);
            mHolder.send_payment_link_block = (LinearLayout) itemView.findViewById(R.id.send_payment_link_block);
            mHolder.btn_submit_payment = (Button) itemView.findViewById(R.id.btn_submit_payment);
            mHolder.btn_cancel_payment = (Button) itemView.findViewById(R.id.btn_cancel_payment);

            // Each page's copy carries one user, so the loop below binds exactly that user.
            ArrayList<ModelHomeRecentTrainerUsers> model_users = tmp_tracking_workout_model.get(position).users_info();

            if (model_users.size() > 0) {
                for (int i = 0; i < model_users.size(); i++) {
                    Glide.with(mContext)
                        .load(model_users.get(i).user_profile_image())
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.ic_profile_default)
                        .transform(new BitmapTransformation[]{new CircleTransform(mContext, "")})
                        .into(mHolder.img_dialog_profile_user);

                    mHolder.txt_dialog_name.setText(model_users.get(i).user_fname() + " " + model_users.get(i).user_lname());
                    // The client id and the amount already due ride on view tags so the link and
                    // submit handlers can read them without going back to the model.
                    mHolder.txt_dialog_name.setTag(model_users.get(i).user_client_id());
                    mHolder.txt_dialog_payment.setTag(model_users.get(i).user_workout_due());
                }
            }
            // Amount and status are saved to the model by the handlers, so a page the pager
            // rebuilds shows the same values again.
            mHolder.txt_dialog_payment.setText(tmp_tracking_workout_model.get(position).payment_amount());
            // Status "0" checks No and "1" checks Yes; the initial blank status matches neither,
            // so a new page opens with no button checked.
            if (tmp_tracking_workout_model.get(position).payment_status().equals("0")) {
                mHolder.dialog_radio_no.setChecked(true);
                mHolder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            } else if (tmp_tracking_workout_model.get(position).payment_status().equals("1")) {
                mHolder.dialog_radio_yes.setChecked(true);
                mHolder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                mHolder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            }
            // Stores the choice in the model at once and recolours both buttons. Choosing No shows
            // the link block; choosing Yes hides it but keeps its space, since INVISIBLE still
            // takes part in layout.
            mHolder.dialog_radio_payment_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.dialog_radio_no) {
                        tmp_tracking_workout_model.get(position).payment_status("0");
                        mHolder.dialog_radio_no.setChecked(true);
                        mHolder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                        mHolder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                        mHolder.send_payment_link_block.setVisibility(View.VISIBLE);

                    } else if (i == R.id.dialog_radio_yes) {
                        tmp_tracking_workout_model.get(position).payment_status("1");
                        mHolder.dialog_radio_yes.setChecked(true);
                        mHolder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                        mHolder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                        mHolder.send_payment_link_block.setVisibility(View.INVISIBLE);

                    }
                }
            });
            // Each page build registers this on the shared dialog, replacing the listener set in
            // dialog_payment.
            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog_payment.dismiss();
                }
            });
            // Close dialog window on box tap
            txt_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_payment.dismiss();
                }
            });
            // The link block needs a connection and a non-blank amount. It saves the checked
            // status and amount, loads the four payment lists with this one payment, and opens the
            // link dialog with the new total due.
            mHolder.send_payment_link_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (uf.chkinternet()) {
                            // The blank check runs before any parsing, so an empty field alerts
                            // instead of throwing.
                            if (sh.check_blank_data("" + mHolder.txt_dialog_payment.getText().toString())) {
                                ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                            } else {
                                int selectedId = mHolder.dialog_radio_payment_status.getCheckedRadioButtonId();
                                RadioButton radioButton = (RadioButton) mHolder.dialog_radio_payment_status.findViewById(selectedId);
                                // The stored status is the checked button's tag, overwriting what
                                // the radio listener wrote.
                                String radio_val = (String) radioButton.getTag();
                                tmp_tracking_workout_model.get(position).payment_status("" + radio_val);
                                tmp_tracking_workout_model.get(position).payment_amount(mHolder.txt_dialog_payment.getText().toString());
                                JSONArray j_arr_payment = new JSONArray();
                                client_id.clear();
                                amount.clear();
                                paid.clear();
                                wid.clear();

                                // Client id comes from the name view's tag set when the page was
                                // bound.
                                client_id.add("" + mHolder.txt_dialog_name.getTag());
                                amount.add("" + tmp_tracking_workout_model.get(position).payment_amount());
                                paid.add("" + tmp_tracking_workout_model.get(position).payment_status());
                                wid.add("" + tmp_tracking_workout_model.get(position).workout_id());
                                // Total due is the user's existing due plus the amount just typed.
                                // Example: a due tag of 30 and an entry of 20 give 50. Non-integer
                                // text in either makes parseInt throw, which is reported as CATCH
                                // 8.
                                int due = Integer.parseInt("" + mHolder.txt_dialog_payment.getTag()) + Integer.parseInt("" + mHolder.txt_dialog_payment.getText().toString());
                                String send_client_id = "" + mHolder.txt_dialog_name.getTag();
                                // The total is passed as the left argument that bounds every
                                // amount in the link dialog.
                                dialog_payment_link(position, str_name, str_profile_image, ""+due,send_client_id);
                            }
                        } else {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH 8
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 8:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Submit checks that an amount is entered and then that a status is chosen, saves both
            // to the model, and loads the four payment lists with this single payment before
            // tracking_payment sends it.
            mHolder.btn_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A blank amount is caught before the status check, so only one alert
                        // shows per tap.
                        if (sh.check_blank_data("" + mHolder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else if (mHolder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                            // no radio buttons are checked
                            ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                        } else {

                            // Safe to look up by id here because the branch above already ruled
                            // out the unchecked case of -1.
                            int selectedId = mHolder.dialog_radio_payment_status.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) mHolder.dialog_radio_payment_status.findViewById(selectedId);
                            String radio_val = (String) radioButton.getTag();
                            tmp_tracking_workout_model.get(position).payment_status("" + radio_val);
                            tmp_tracking_workout_model.get(position).payment_amount(mHolder.txt_dialog_payment.getText().toString());
                            JSONArray j_arr_payment = new JSONArray();
                            client_id.clear();
                            amount.clear();
                            paid.clear();
                            wid.clear();

                            client_id.add("" + mHolder.txt_dialog_name.getTag());
                            amount.add("" + tmp_tracking_workout_model.get(position).payment_amount());
                            paid.add("" + tmp_tracking_workout_model.get(position).payment_status());
                            wid.add("" + tmp_tracking_workout_model.get(position).workout_id());
                            // The connection is checked only after the lists are filled, so an
                            // offline tap still leaves them holding this payment.
                            if (uf.chkinternet()) {
                                new tracking_payment().execute();
                            } else {
                                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH 10
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 10:" + e.getMessage(), dh.get_details());
                        }
                    }

                }
            });
            // Needs the same amount and checked status as the submit button, but records no payment.
            mHolder.btn_cancel_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data("" + mHolder.txt_dialog_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else if (mHolder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                            // no radio buttons are checked
                            ah.alert(sh.get_string(R.string.str_pager_payment_status_blank_error));
                        } else {

                            // Values are saved to the model so the page shows them if rebuilt,
                            // even though no request is made.
                            int selectedId = mHolder.dialog_radio_payment_status.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) mHolder.dialog_radio_payment_status.findViewById(selectedId);
                            String radio_val = (String) radioButton.getTag();
                            tmp_tracking_workout_model.get(position).payment_status("" + radio_val);
                            tmp_tracking_workout_model.get(position).payment_amount(mHolder.txt_dialog_payment.getText().toString());
                            // Nothing is sent: the page is skipped, and the dialog closes after the last one.
                            dialog_img_current_idx++;
                            // Swiping is disabled, so this call is what moves the dialog on to the
                            // next user.
                            dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                            // Once the index reaches the page count the dialog closes; unlike a
                            // successful submit, the workout row stays in the list.
                            if (dialog_img_current_idx >= dialog_slider_length) {
                                dialog_payment.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH 12
                            eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 12:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });

            // The page must be added to the container before it is returned as the key that
            // isViewFromObject compares against.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager passed back as its key.
            container.removeView((RelativeLayout) object);
        }

        /**
         * Per-page view references; one Holder is made for each built page and captured by that
         * page's listeners, so pages never share these fields.
         */
        public class Holder {
            EditText txt_dialog_payment;
            RadioButton dialog_radio_no;
            LinearLayout send_payment_link_block;
            RadioButton dialog_radio_yes;
            RadioGroup dialog_radio_payment_status;
            Button btn_submit_payment;
            Button btn_cancel_payment;
            TextView txt_dialog_name;
            TextView txt_dialog_payment_status;
            TextView txt_dialog_send_paypal_link;
            ImageView img_dialog_profile_user;
            ImageView img_dialog_paypal_logo;

        }
    }

    /**
     * Opens the full-screen, cancelable dialog holding the pager of pages built by editPosition.
     * Swiping is turned off, so pages advance only through dialog_img_current_idx in the cancel
     * handler and in tracking_payment.
     */
    public void dialog_payment(int pos) {
        try {
            // A new Dialog is created on every call; the field then points at the newest one,
            // which all handlers dismiss.
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment.setContentView(R.layout.dialog_tracking_payment_viewpager);
            dialog_payment.setCanceledOnTouchOutside(true);
            dialog_payment.setCancelable(true);
            // The window is sized after setContentView so the dialog fills the screen in both
            // directions.
            dialog_payment.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
            dialog_payment.show();

            // The pager lives in the dialog's own layout, so it is looked up on the dialog, not on
            // the fragment view.
            dialog_mViewPager = (CustomViewPager) dialog_payment.findViewById(R.id.pager);
            dialog_mViewPager.setPagingEnabled(false);
            // Count items in slider
            dialog_slider_length = tmp_tracking_workout_model.size();
            // Padding lets part of the next and previous pages show
            dialog_mViewPager.setClipToPadding(false);
            // View.setPadding takes pixels, so how much of each neighbouring page shows varies
            // with screen density; the 40-pixel page margin below keeps the pages apart.
            dialog_mViewPager.setPadding(80, 0, 80, 0);

            dialog_mViewPager.setPageMargin(40);
            // The adapter reads tmp_tracking_workout_model, which editPosition fills before
            // calling this method.
            dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);
            dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);
            // Set current item
            dialog_mViewPager.setCurrentItem(0);
            // Resets the step counter so a reopened dialog starts counting from the first page
            // again.
            dialog_img_current_idx = 0;
            dialog_mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            dialog_payment.show();
            // The pager adapter replaces this listener with an equivalent one each time it builds
            // a page.
            dialog_payment.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment.dismiss();
                }
            });
            // Close dialog window on box tap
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
                // CATCH 7
                eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Fetches the trainer's workouts and their users and parses them into model objects on the
     * background thread; onPostExecute then publishes the result as
     * WebService.tracking_workout_model and rebuilds the adapter and swipe helper.
     */
    public class get_workout_data extends AsyncTask<String, String, String> {

        String resultServer = "";
        String strException = "";
        /**
         * Defaults stay in place when the response cannot be parsed, which onPostExecute then
         * handles like a status "0" reply.
         */
        String strStatusID = "0";
        String strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed first thing in onPostExecute, whatever the
            // outcome.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "GetTrainerWorkoutList"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));

            // Blocking network call; it runs in doInBackground, off the main thread.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);

            try {
                // A response that is not valid JSON throws here; the message is returned as
                // strException and the raw response goes into the CATCH 3 report.
                JSONObject objWebData = new JSONObject(resultServer);
                strStatusID = objWebData.getString("status");
                strError = objWebData.getString("msg");
                // Only status "1" has its data parsed; any other status leaves the listing as it
                // was and the msg is shown.
                if (strStatusID.equals("1")) {
                    // data and each workout's user_list are read as strings and then parsed again
                    // into a JSON object and arrays.
                    JSONObject data = new JSONObject(objWebData.getString("data"));
                    JSONArray workout_recent_list = new JSONArray(data.getString("workout_recent_list"));
                    for (int h = 0; h < workout_recent_list.length(); h++) {
                        JSONObject workout_obj = workout_recent_list.getJSONObject(h);

                        ModelHomeRecentTrainerWorkout workout = new ModelHomeRecentTrainerWorkout();
                        // getString throws when a key is absent, which stops parsing at that
                        // workout; workouts appended before it stay in the listing.
                        workout.workout_id(workout_obj.getString("id"));
                        workout.workout_title(workout_obj.getString("title"));
                        workout.workout_type(workout_obj.getString("workout_type"));
                        workout.workout_date(workout_obj.getString("date"));
                        workout.workout_time(workout_obj.getString("time"));
                        workout.workout_location(workout_obj.getString("location"));
                        workout.workout_location_place_id(workout_obj.getString("location_place_id"));
                        workout.workout_location_lat(workout_obj.getString("location_lat"));
                        workout.workout_location_lng(workout_obj.getString("location_lng"));
                        workout.workout_is_repeat(workout_obj.getString("is_repeat"));
                        workout.workout_work_type(workout_obj.getString("work_group_type"));
                        workout.workout_image(workout_obj.getString("workout_image"));
                        workout.workout_min_people(workout_obj.getString("min_people"));
                        workout.workout_max_people(workout_obj.getString("max_people"));
                        workout.workout_deadline(workout_obj.getString("deadline"));
                        workout.workout_date_added(workout_obj.getString("date_added"));
                        workout.workout_trainer_id(workout_obj.getString("trainer_id"));
                        workout.workout_numweeks(workout_obj.getString("num_weeks"));
                        workout.workout_status(workout_obj.getString("status"));
                        workout.is_completed(workout_obj.getString("is_completed"));

                        // Payment fields start blank; the page handlers fill them later on the
                        // per-user copies made by editPosition.
                        workout.payment_amount("");
                        workout.payment_status("");
                        workout.user_is_removed("");

                        JSONArray user_list = new JSONArray(workout_obj.getString("user_list"));
                        for (int w = 0; w < user_list.length(); w++) {
                            JSONObject user_obj = user_list.getJSONObject(w);

                            ModelHomeRecentTrainerUsers users = new ModelHomeRecentTrainerUsers();
                            users.user_email(user_obj.getString("email"));
                            users.user_fname(user_obj.getString("fname"));
                            users.user_lname(user_obj.getString("lname"));
                            users.user_profile_image(user_obj.getString("profile_image"));
                            users.user_phone(user_obj.getString("phone"));
                            users.user_client_id(user_obj.getString("client_id"));
                            users.user_home_address(user_obj.getString("home_address"));
                            users.user_workout_address(user_obj.getString("workout_address"));
                            users.user_home_address_place_id(user_obj.getString("home_address_place_id"));
                            users.user_home_address_lat(user_obj.getString("home_address_lat"));
                            users.user_home_address_lng(user_obj.getString("home_address_lng"));
                            users.user_workout_address_place_id(user_obj.getString("workout_address_place_id"));
                            users.user_workout_address_lat(user_obj.getString("workout_address_lat"));
                            users.user_workout_address_lng(user_obj.getString("workout_address_lng"));
                            users.user_workout_type(user_obj.getString("workout_type"));
                            users.user_how_did(user_obj.getString("how_did_get"));
                            users.user_comments(user_obj.getString("comments"));
                            users.user_next_workout(user_obj.getString("next_workout"));
                            users.user_workout_attended(user_obj.getString("workout_attended"));
                            users.user_workout_paid(user_obj.getString("paid"));
                            users.user_workout_due(user_obj.getString("due"));
                            users.payment_link(user_obj.getString("link"));
                            users.paid_for_workout(user_obj.getString("paid_for_workout"));

                            // Called once per user, so the workout gathers all its users in server
                            // order.
                            workout.users_info(users);
                        }
                        tracking_payment_listing.add_workouts_tracking_workout_lst(workout);
                    }
                }
            } catch (Exception er) {
                strException = "Catch:" + er.getMessage();
            }
            // An empty string means no exception; onPostExecute sends an error report only for a
            // non-blank result.
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    // CATCH 3
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 3:" + strResult + "@" + resultServer, dh.get_details());
                }
            }
            // Also true when no status was read, because strStatusID starts as "0"; the alert then
            // shows an empty message.
            if (strStatusID.equals("0")) {
                ah.alert("" + strError);
            }
            // The adapter and helper are rebuilt even after a failed fetch, showing whatever the
            // listing holds.
            WebService.tracking_workout_model = tracking_payment_listing.get_workouts_tracking_workout_lst();
            // The fragment itself is passed as the callbacks object, which routes row actions to
            // removePosition, editPosition and itemPosition.
            adapter = new CustomTrackingPaymentsWorkoutAdapter1(WebService.tracking_workout_model, mContext, list_tracking_payments_payment, false, Screen_Tracking_Payments_Workout2.this);
            // Rows can be swiped open from either side, START or END.
            helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(
                SwipeOpenItemTouchHelper.START | SwipeOpenItemTouchHelper.END));
            list_tracking_payments_payment.setAdapter(adapter);
            // The helper is attached after the adapter is set, so it works on the new rows.
            helper.attachToRecyclerView(list_tracking_payments_payment);
            helper.setCloseOnAction(true);

            // The empty-list label is toggled from the published list's size after every fetch.
            if (WebService.tracking_workout_model.size() > 0) {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.VISIBLE);
            }

        }
    }

    class send_message_to_client extends AsyncTask<String, String, String> {

        String strStatusID = "0";
        String strError = "";
        String resultServer = "";
        String strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "SendMessageToClient"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));
            nameValuePairs.add(new BasicNameValuePair("message", "" + params[1]));
            nameValuePairs.add(new BasicNameValuePair("datetime", "" + params[2]));

            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objWebData = new JSONObject(resultServer);
                strStatusID = objWebData.getString("status");
                strError = objWebData.getString("msg");

                if (strStatusID.equals("1")) {
                }
            } catch (Exception e) {
                strException += e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            ah.alert(strError);
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    // CATCH 15
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 15:" + strResult + "@" + resultServer, dh.get_details());
                }
            }

            if (strStatusID.equals("1")) {
            }
        }
    }

    /**
     * Cancels the workout at a row index on the server and, on status "1", removes that row from
     * the adapter and the shared list; the server message is shown either way.
     */
    class cancel_workout extends AsyncTask<String, String, String> {

        String resultServer;
        String strStatusID = "0";
        String strError = "";
        String strException = "";
        int workout_pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the row index as a string. The row's workout id is read here on the
            // background thread, so the shared list must still contain that row when the task
            // runs.
            workout_pos = Integer.parseInt(params[0]);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "CancelWorkout"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("wid", "" + WebService.tracking_workout_model.get(workout_pos).workout_id()));
            // A parse failure below leaves strStatusID at "0", so the row is kept.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objWebData = new JSONObject(resultServer);
                strStatusID = objWebData.getString("status");
                strError = objWebData.getString("msg");

                if (strStatusID.equals("1")) {
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    // CATCH 6
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 6:" + strResult + "@" + resultServer, dh.get_details());
                }
            }

            // Only a successful cancel removes the row; workout_pos is the index captured in
            // doInBackground.
            if (strStatusID.equals("1")) {

                adapter.notifyItemRemoved(workout_pos);
                WebService.tracking_workout_model.remove(workout_pos);
            }
            ah.alert(strError);
        }
    }

    /**
     * Posts the payments held in the four parallel lists. onPreExecute turns them into a JSON
     * array, doInBackground sends it, and onPostExecute steps the payment dialog to the next user,
     * closing it and removing the workout row after the last one.
     */
    class tracking_payment extends AsyncTask<String, String, String> {

        String resultServer;
        String strStatusID = "0";
        String strError = "";
        String strException = "";
        JSONObject obj_payment;
        JSONArray datarr_payment = new JSONArray();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Built on the main thread before doInBackground, from lists the page handlers
                // filled; each index becomes one object with client_id, amount, paid and wid.
                // amount, paid and wid are read at every client_id index, so all four lists must
                // have the same length.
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
            // The progress dialog is shown only after the array is built.
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "TrackingPaymentTrainer"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                // The array goes out as text indented by four spaces per level.
                nameValuePairs.add(new BasicNameValuePair("payment_data", "" + datarr_payment.toString(4)));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
                // Parsed inside the same try block, so a network or JSON failure ends up in
                // strException with strStatusID left at "0".
                JSONObject objWebData = new JSONObject(resultServer);
                strStatusID = objWebData.getString("status");
                strError = objWebData.getString("msg");
                if (strStatusID.equals("1")) {
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    // CATCH 13
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 13:" + strResult + "@" + resultServer, dh.get_details());
                }
            }
            try {
                // The server message is shown for every outcome before the result is checked.
                ah.alert(strError);
                if (strStatusID.equals("1")) {
                    // A successful save counts one page done and scrolls to the next. Example:
                    // with two pages, the first success moves to index 1 and the second reaches 2,
                    // which equals dialog_slider_length, so the dialog closes and the row at
                    // work_out_pos is removed.
                    dialog_img_current_idx++;
                    dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);
                    if (dialog_img_current_idx >= dialog_slider_length) {
                        dialog_payment.dismiss();
                        adapter.notifyItemRemoved(work_out_pos);
                        WebService.tracking_workout_model.remove(work_out_pos);
                    }
                } else {
                    ah.alert(strError);
                }
            } catch (Exception e2) {
                if (WebService.error_report) {
                    // CATCH 14
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Workout2", "CATCH 14:" + strResult, dh.get_details());
                }
            }
            // Prints the raw response and any exception message to standard output.
            System.out.println(resultServer + "\n\n" + strException);
        }
    }

    /**
     * Opens a second dialog for the page at pos to send a payment link or mark an amount. left is
     * the total due handed over by the page, and its sign chooses how the amount fields start. The
     * name and picture shown are read from that page's workout in tmp_tracking_workout_model.
     */
    public void dialog_payment_link(int pos, String name, String profile_url, String left, String send_client_id) {
        try {
            // A new Dialog is made on each call; payment_link_send dismisses the one this field
            // points at.
            dialog_payment_link = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment_link.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment_link.setContentView(R.layout.dialog_tracking_payment_payments_paypal_link);
            dialog_payment_link.setCanceledOnTouchOutside(true);
            dialog_payment_link.setCancelable(true);
            dialog_payment_link.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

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
            // With the close view hidden, the dialog is closed by tapping outside, the back key,
            // the submit button or a successful link send.
            txt_dialog_payment_link_close.setVisibility(View.INVISIBLE);

            txt_dialog_payment_link_status = (TextView) dialog_payment_link.findViewById(R.id.txt_dialog_payment_status);
            txt_dialog_payment_link_status.setVisibility(View.INVISIBLE);

            txt_payment_link_dialog_name = (TextView) dialog_payment_link.findViewById(R.id.txt_dialog_name);
            ArrayList<ModelHomeRecentTrainerUsers> model_users = tmp_tracking_workout_model.get(pos).users_info();
            if (model_users.size() > 0) {
                // Pages carry one user, so the loop binds that user's name and picture once.
                for (int i = 0; i < model_users.size(); i++) {
                    txt_payment_link_dialog_name.setText(model_users.get(i).user_fname() + " " + model_users.get(i).user_lname());

                    Glide.with(mContext)
                        .load(model_users.get(i).user_profile_image())
                        .priority(Priority.HIGH)
                        .placeholder(R.drawable.ic_profile_default)
                        .transform(new BitmapTransformation[]{new CircleTransform(mContext, "")})
                        .into(img_payment_link_dialog_profile_user);
                }
            }

            // Negative left: every field is set to left plus the mark field, which is read with a
            // leading "0" so an empty field counts as 0. Example: left -15 with an empty field
            // puts -15 in every field.
            if (Integer.parseInt("" + left) < 0) {
                int due = Integer.parseInt("" + left) + Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());

                txt_payment_link_left_amount.setText("$" + due + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
                txt_payment_link_payment_left.setText("$" + due);
                txt_payment_link_send_payment.setText("" + due);
                txt_payment_link_mark_amount.setText("" + due);

            } else {
                // Non-negative left: all amount fields start at left, and the remainder is left
                // minus that same amount, so it starts at 0. Example: left 50 fills 50 and shows
                // $0 will be left.
                txt_payment_link_payment_left.setText("$" + left);
                txt_payment_link_send_payment.setText("" + left);
                txt_payment_link_mark_amount.setText("" + left);

                int due = Integer.parseInt("" + left) - Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());
                txt_payment_link_left_amount.setText("$" + due + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
            }

            dialog_payment_link.show();
            dialog_payment_link.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog_payment_link.dismiss();
                }
            });
            // Close dialog window on box tap
            txt_dialog_payment_link_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_payment_link.dismiss();
                }
            });
            // Sends a link for the amount in the send field to the page's client. The amount must
            // be a whole number no greater than left. Example: left 50 allows 50 but rejects 60
            // with an alert. Non-numeric text makes parseInt throw, which is reported.
            lbl_payment_link_send_paypal_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data("" + txt_payment_link_send_payment.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            // The amount sent may not exceed what is due
                            if (Integer.parseInt("" + left) >= Integer.parseInt("" + txt_payment_link_send_payment.getText().toString())) {
                                // The connection is checked only after the amount passes, so bad
                                // input alerts even when offline.
                                if (uf.chkinternet()) {
                                    new payment_link_send().execute("" + send_client_id, "" + txt_payment_link_send_payment.getText().toString());
                                } else {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH PAYMENT LINK BUTTON
                            eh.new add_error_report().execute("Screen_Tracking_Payment_DIALOG_Workout2", "CATCH PAYMENT LINK BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Registered only after the fields were filled above, so those setText calls do not
            // trigger it. On each edit the remainder is left minus the typed amount, an empty
            // field counting as 0; a negative remainder clears the field and alerts. Example: left
            // 50, typing 30 shows $20 will be left, while typing 70 clears the field, and that
            // clear calls this method again with an empty field, so the label shows $50.
            txt_payment_link_mark_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        int due = Integer.parseInt("" + left) - Integer.parseInt("0" + txt_payment_link_mark_amount.getText().toString());
                        if (due >= 0) {
                            txt_payment_link_left_amount.setText("$" + due + " " + sh.get_string(R.string.str_tracking_payment_will_be_left));
                        } else {
                            txt_payment_link_mark_amount.getText().clear();
                            ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                        }
                    } catch (Exception ee) {
                        // Parse errors here are shown to the user as an alert dialog rather than
                        // sent as an error report.
                        ah.Show_Alert_Dialog("" + ee.getMessage());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Checks the mark amount the same way as the link button: not blank, a whole number,
            // and not above left.
            lbl_payment_link_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data("" + txt_payment_link_mark_amount.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            if (Integer.parseInt("" + left) >= Integer.parseInt("" + txt_payment_link_mark_amount.getText().toString())) {
                                if (!uf.chkinternet()) {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH PAYMENT LBL MARK BUTTON
                            eh.new add_error_report().execute("Screen_Tracking_Payment_DIALOG_Workout2", "CATCH PAYMENT LBL MARK BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Applies the same three checks as the mark label to the same field.
            lbl_payment_link_mark_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (sh.check_blank_data("" + txt_payment_link_mark_amount.getText().toString())) {
                            ah.alert(sh.get_string(R.string.str_pager_payment_blank_error));
                        } else {
                            if (Integer.parseInt("" + left) >= Integer.parseInt("" + txt_payment_link_mark_amount.getText().toString())) {
                                if (!uf.chkinternet()) {
                                    ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                                }
                            } else {
                                ah.alert(sh.get_string(R.string.str_tracking_payment_can_not_enter_more));
                            }
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH PAYMENT AS PAID BUTTON
                            eh.new add_error_report().execute("Screen_Tracking_Payment_DIALOG_Workout2", "CATCH PAYMENT AS PAID BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            txt_payment_link_delete_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!uf.chkinternet()) {
                            ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
                        }
                    } catch (Exception e) {
                        if (WebService.error_report) {
                            // CATCH PAYMENT DELETE BUTTON
                            eh.new add_error_report().execute("Screen_Tracking_Payment_DIALOG_Workout2", "CATCH PAYMENT DELETE BUTTON:" + e.getMessage(), dh.get_details());
                        }
                    }
                }
            });
            // Closes the link dialog without sending anything.
            btn_payment_link_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog_payment_link.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                // CATCH 10
                eh.new add_error_report().execute("Screen_Tracking_Payment_DIALOG_Workout2", "CATCH 10:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Posts a payment link request for the client id in params[0] and the amount in params[1]. On
     * status "1" it closes the link dialog and starts tracking_payment, so the payment dialog then
     * steps on just as after a submit.
     */
    class payment_link_send extends AsyncTask<String, String, String> {

        String resultServer;
        String strStatusID = "0";
        String strError = "";
        String strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("action", "SendPayPalLink"));
                nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
                nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
                nameValuePairs.add(new BasicNameValuePair("client_id", "" + params[0]));
                nameValuePairs.add(new BasicNameValuePair("amount", "" + params[1]));

                resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);

                // A network or JSON failure is caught below and leaves strStatusID at "0", so the
                // link dialog stays open.
                JSONObject objWebData = new JSONObject(resultServer);
                strStatusID = objWebData.getString("status");
                strError = objWebData.getString("msg");

                if (strStatusID.equals("1")) {
                }
            } catch (Exception e) {
                strException = "" + e.getMessage();
            }
            return strException;
        }

        @Override
        protected void onPostExecute(String strResult) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strResult)) {
                    // CATCH PAYMENT LINK SEND
                    eh.new add_error_report().execute("Screen_Tracking_Payment_Payment", "CATCH PAYMENT LINK SEND:" + strResult + "@" + resultServer, dh.get_details());
                }
            }
            // The server message is shown whether or not the send succeeded; on failure the link
            // dialog stays open for another try.
            ah.alert("" + strError);
            if (strStatusID.equals("1")) {

                dialog_payment_link.dismiss();

                // Records the page's amount and status held in the payment lists, not the link
                // amount typed in this dialog.
                new tracking_payment().execute();
            }
        }
    }

}
