/*
 * Loads the signed-in trainer's workouts from the server and lets the trainer record a payment
 * amount and a paid flag for each client of each workout. The background task parses one response
 * into two lists: one entry per workout, kept in the static WebService.tracking_workout_model and
 * shown in a swipeable RecyclerView, and one entry per workout and client pair, kept in
 * tmp_tracking_workout_model and paged through in a full-screen dialog. The edit action on a row
 * maps that row to its first pair entry and opens the dialog there. Submitting a page stores its
 * values on that entry and moves on; after the last page the collected values are shown as a JSON
 * array in an alert. The adapter and the swipe helper exist only after the load has finished, so
 * row callbacks depend on that order.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalleDex.adapter.CustomTrackingPaymentsWorkoutAdapter1;
import com.CalleDex.model.ModelHomeRecentTrainerUsers;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
import com.CalleDex.mycustom.CircleTransform;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with the row adapter as its ButtonCallbacks, so row swipe actions come back here as
 * removePosition, editPosition and itemPosition with the row's adapter position.
 */
public class Screen_Tracking_Payments_Workout1 extends Fragment implements CustomTrackingPaymentsWorkoutAdapter1.ButtonCallbacks {

    View item_view;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it with one bound to the
     * current activity.
     */
    public static Utility_Function uf;

    RecyclerView list_tracking_payments_payment;
    CustomTrackingPaymentsWorkoutAdapter1 adapter;
    SwipeOpenItemTouchHelper helper;
    TextView list_tracking_payments_payment_lbl_norecord_found;

    Context mContext;
    Activity act;

    Intent intent;
    Intent_Helper ih;
    Alert_Helper ah;
    Date_Helper dth;
    Map_Helper mh;
    Database_Helper dh;
    Error_Helper eh;
    String_Helper sh;
    Json_Helper jh;
    Bitmap_Helper bh;

    /**
     * Collector for the per-workout entries built in the first parsing pass; onPostExecute
     * publishes its list to the static shared list.
     */
    ModelHomeRecentTrainerWorkoutList tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();
    /**
     * One entry per workout and client pair. The dialog pager's page count and page contents come
     * from this list, payment edits are written into its entries, and cancel removes entries from
     * it.
     */
    ArrayList<ModelHomeRecentTrainerWorkout> tmp_tracking_workout_model = new ArrayList<>();
    /**
     * Collector for the per-pair entries built in the second parsing pass.
     */
    ModelHomeRecentTrainerWorkoutList tmp_tracking_payment_listing = new ModelHomeRecentTrainerWorkoutList();

    Dialog dialog_payment;
    DialogCustomPagerAdapter dialog_mCustomPagerAdapter;
    ViewPager dialog_mViewPager;
    TextView txt_dialog_close;
    /**
     * dialog_img_current_idx is the page that submit advances from; dialog_slider_length is the
     * page count recorded when the list was loaded, when the dialog opened, or after the last
     * cancel.
     */
    int dialog_img_current_idx = 0, dialog_slider_length = 0;

    ArrayList<String> tmp_wid = new ArrayList<>();
    ArrayList<String> tmp_client_id = new ArrayList<>();
    /**
     * Parallel lists: index i across client_id, amount, paid and wid describes one client payment
     * row. Submit clears and rebuilds all four together, so they always have the same length.
     */
    ArrayList<String> client_id = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> paid = new ArrayList<>();
    ArrayList<String> wid = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getActivity() is non-null while onCreateView runs, and every helper below is bound to
        // this activity.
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
            item_view = inflater.inflate(R.layout.screen_tracking_payments_payment, container, false);

            list_tracking_payments_payment_lbl_norecord_found = (TextView) item_view.findViewById(R.id.list_tracking_payments_payment_lbl_norecord_found);
            list_tracking_payments_payment = (RecyclerView) item_view.findViewById(R.id.list_tracking_payments_payment);
            list_tracking_payments_payment.setHasFixedSize(true);
            // A grid with a span count of 1 lays the rows out as a single vertical column.
            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
            list_tracking_payments_payment.setLayoutManager(mLayoutManager);
            list_tracking_payments_payment.setItemAnimator(new DefaultItemAnimator());

            // Loading only starts when online. Offline, only an alert is shown and no adapter is
            // attached, so the list stays empty and the swipe helper stays null.
            if (uf.chkinternet()) {
                // Emptying the shared static list also empties it for any adapter that still holds
                // the same list object from an earlier load.
                WebService.tracking_workout_model.clear();
                tmp_tracking_workout_model.clear();
                client_id.clear();
                amount.clear();
                paid.clear();
                wid.clear();
                // Runs the request off the UI thread. The adapter and the swipe helper are created
                // only when its onPostExecute runs.
                new get_workout_data().execute();
                if (savedInstanceState != null) {
                    helper.restoreInstanceState(savedInstanceState);
                }
            } else {
                ah.alert(mContext.getResources().getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {

        }
        return item_view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper only exists once the workout list has been loaded
        if (helper != null) {
            helper.onSaveInstanceState(outState);
        }
    }

    /**
     * Posts the GetTrainerWorkoutList action with the user id and token, and parses the reply into
     * both collectors on the background thread. It returns the exception text, which stays blank
     * when parsing succeeds.
     */
    class get_workout_data extends AsyncTask<String, String, String> {

        /**
         * resultServer keeps the raw reply for the error report. strStatusID starts at "0", so a
         * request or parse failure before the status is read is treated like a server-side
         * failure.
         */
        String resultServer = "", strException = "";
        String strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("action", "GetTrainerWorkoutList"));
            parameters.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            parameters.add(new BasicNameValuePair("token", "" + WebService.user_token));
            // The network call runs on the background thread, and the reply is read below as a
            // JSON object.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, parameters);

            try {
                JSONObject json = new JSONObject(resultServer);
                strStatusID = json.getString("status");
                strError = json.getString("msg");
                // The data is parsed only when the status is "1"; any other status leaves both
                // collectors unchanged.
                if (strStatusID.equals("1")) {
                    // With org.json, getString on a nested object or array returns its JSON text,
                    // and that text is parsed again here and for the workout and user lists.
                    JSONObject json_data = new JSONObject(json.getString("data"));
                    JSONArray json_workout = new JSONArray(json_data.getString("workout_recent_list"));
                    // First pass: one model per workout, carrying every client in its user_list.
                    for (int i = 0; i < json_workout.length(); i++) {
                        JSONObject json_workout_data = json_workout.getJSONObject(i);

                        ModelHomeRecentTrainerWorkout mhrt_workout = new ModelHomeRecentTrainerWorkout();
                        mhrt_workout.workout_id(json_workout_data.getString("id"));
                        mhrt_workout.workout_title(json_workout_data.getString("title"));
                        mhrt_workout.workout_type(json_workout_data.getString("workout_type"));
                        mhrt_workout.workout_date(json_workout_data.getString("date"));
                        mhrt_workout.workout_time(json_workout_data.getString("time"));
                        mhrt_workout.workout_location(json_workout_data.getString("location"));
                        mhrt_workout.workout_location_place_id(json_workout_data.getString("location_place_id"));
                        mhrt_workout.workout_location_lat(json_workout_data.getString("location_lat"));
                        mhrt_workout.workout_location_lng(json_workout_data.getString("location_lng"));
                        mhrt_workout.workout_is_repeat(json_workout_data.getString("is_repeat"));
                        mhrt_workout.workout_work_type(json_workout_data.getString("work_group_type"));
                        mhrt_workout.workout_image(json_workout_data.getString("workout_image"));
                        mhrt_workout.workout_min_people(json_workout_data.getString("min_people"));
                        mhrt_workout.workout_max_people(json_workout_data.getString("max_people"));
                        mhrt_workout.workout_deadline(json_workout_data.getString("deadline"));
                        mhrt_workout.workout_date_added(json_workout_data.getString("date_added"));
                        mhrt_workout.workout_trainer_id(json_workout_data.getString("trainer_id"));
                        mhrt_workout.workout_numweeks(json_workout_data.getString("num_weeks"));
                        mhrt_workout.workout_status(json_workout_data.getString("status"));
                        // Payment fields start blank. On submit, only entries whose amount and
                        // status are both non-blank are collected, so untouched entries are left
                        // out.
                        mhrt_workout.payment_amount("");
                        mhrt_workout.payment_status("");

                        JSONArray json_workout_user = new JSONArray(json_workout_data.getString("user_list"));
                        for (int j = 0; j < json_workout_user.length(); j++) {
                            JSONObject json_user_data = json_workout_user.getJSONObject(j);

                            ModelHomeRecentTrainerUsers mhrt_user = new ModelHomeRecentTrainerUsers();
                            mhrt_user.user_email(json_user_data.getString("email"));
                            mhrt_user.user_fname(json_user_data.getString("fname"));
                            mhrt_user.user_lname(json_user_data.getString("lname"));
                            mhrt_user.user_profile_image(json_user_data.getString("profile_image"));
                            mhrt_user.user_phone(json_user_data.getString("phone"));
                            mhrt_user.user_client_id(json_user_data.getString("client_id"));
                            mhrt_user.user_home_address(json_user_data.getString("home_address"));
                            mhrt_user.user_workout_address(json_user_data.getString("workout_address"));
                            mhrt_user.user_home_address_place_id(json_user_data.getString("home_address_place_id"));
                            mhrt_user.user_home_address_lat(json_user_data.getString("home_address_lat"));
                            mhrt_user.user_home_address_lng(json_user_data.getString("home_address_lng"));
                            mhrt_user.user_workout_address_place_id(json_user_data.getString("workout_address_place_id"));
                            mhrt_user.user_workout_address_lat(json_user_data.getString("workout_address_lat"));
                            mhrt_user.user_workout_address_lng(json_user_data.getString("workout_address_lng"));
                            mhrt_user.user_workout_type(json_user_data.getString("workout_type"));
                            mhrt_user.user_how_did(json_user_data.getString("how_did_get"));
                            mhrt_user.user_comments(json_user_data.getString("comments"));
                            mhrt_user.user_next_workout(json_user_data.getString("next_workout"));
                            mhrt_user.user_workout_attended(json_user_data.getString("workout_attended"));
                            mhrt_user.user_workout_paid(json_user_data.getString("paid"));
                            mhrt_user.user_workout_due(json_user_data.getString("due"));
                            // Called once for each client in this workout's user_list.
                            mhrt_workout.users_info(mhrt_user);
                        }

                        tracking_payment_listing.add_workouts_tracking_workout_lst(mhrt_workout);
                    }

                    // Second pass: one model per client, holding that client alone. For example,
                    // workouts A with two clients and B with one give the pair list [A-client1,
                    // A-client2, B-client1], so the dialog has three pages. A workout with an
                    // empty user_list gives no page.
                    for (int i = 0; i < json_workout.length(); i++) {
                        JSONObject json_workout_data = json_workout.getJSONObject(i);
                        JSONArray json_workout_user = new JSONArray(json_workout_data.getString("user_list"));
                        for (int j = 0; j < json_workout_user.length(); j++) {
                            ModelHomeRecentTrainerWorkout mhrt_workout = new ModelHomeRecentTrainerWorkout();
                            mhrt_workout.workout_id(json_workout_data.getString("id"));
                            mhrt_workout.workout_title(json_workout_data.getString("title"));
                            mhrt_workout.workout_type(json_workout_data.getString("workout_type"));
                            mhrt_workout.workout_date(json_workout_data.getString("date"));
                            mhrt_workout.workout_time(json_workout_data.getString("time"));
                            mhrt_workout.workout_location(json_workout_data.getString("location"));
                            mhrt_workout.workout_location_place_id(json_workout_data.getString("location_place_id"));
                            mhrt_workout.workout_location_lat(json_workout_data.getString("location_lat"));
                            mhrt_workout.workout_location_lng(json_workout_data.getString("location_lng"));
                            mhrt_workout.workout_is_repeat(json_workout_data.getString("is_repeat"));
                            mhrt_workout.workout_work_type(json_workout_data.getString("work_group_type"));
                            mhrt_workout.workout_image(json_workout_data.getString("workout_image"));
                            mhrt_workout.workout_min_people(json_workout_data.getString("min_people"));
                            mhrt_workout.workout_max_people(json_workout_data.getString("max_people"));
                            mhrt_workout.workout_deadline(json_workout_data.getString("deadline"));
                            mhrt_workout.workout_date_added(json_workout_data.getString("date_added"));
                            mhrt_workout.workout_trainer_id(json_workout_data.getString("trainer_id"));
                            mhrt_workout.workout_numweeks(json_workout_data.getString("num_weeks"));
                            mhrt_workout.workout_status(json_workout_data.getString("status"));
                            mhrt_workout.payment_amount("");
                            mhrt_workout.payment_status("");

                            JSONObject json_user_data = json_workout_user.getJSONObject(j);
                            ModelHomeRecentTrainerUsers mhrt_user = new ModelHomeRecentTrainerUsers();
                            mhrt_user.user_email(json_user_data.getString("email"));
                            mhrt_user.user_fname(json_user_data.getString("fname"));
                            mhrt_user.user_lname(json_user_data.getString("lname"));
                            mhrt_user.user_profile_image(json_user_data.getString("profile_image"));
                            mhrt_user.user_phone(json_user_data.getString("phone"));
                            mhrt_user.user_client_id(json_user_data.getString("client_id"));
                            mhrt_user.user_home_address(json_user_data.getString("home_address"));
                            mhrt_user.user_workout_address(json_user_data.getString("workout_address"));
                            mhrt_user.user_home_address_place_id(json_user_data.getString("home_address_place_id"));
                            mhrt_user.user_home_address_lat(json_user_data.getString("home_address_lat"));
                            mhrt_user.user_home_address_lng(json_user_data.getString("home_address_lng"));
                            mhrt_user.user_workout_address_place_id(json_user_data.getString("workout_address_place_id"));
                            mhrt_user.user_workout_address_lat(json_user_data.getString("workout_address_lat"));
                            mhrt_user.user_workout_address_lng(json_user_data.getString("workout_address_lng"));
                            mhrt_user.user_workout_type(json_user_data.getString("workout_type"));
                            mhrt_user.user_how_did(json_user_data.getString("how_did_get"));
                            mhrt_user.user_comments(json_user_data.getString("comments"));
                            mhrt_user.user_next_workout(json_user_data.getString("next_workout"));
                            mhrt_user.user_workout_attended(json_user_data.getString("workout_attended"));
                            mhrt_user.user_workout_paid(json_user_data.getString("paid"));
                            mhrt_user.user_workout_due(json_user_data.getString("due"));
                            mhrt_workout.users_info(mhrt_user);

                            tmp_tracking_payment_listing.add_workouts_tracking_workout_lst(mhrt_workout);
                        }
                    }
                }
            } catch (Exception e) {
                // A non-blank return value is what triggers the error report in onPostExecute.
                strException = "Catch:" + e.getMessage();
            }

            return strException;
        }

        @Override
        protected void onPostExecute(String strReturnFromPost) {
            ah.Close_Custom_Progress_Dialog();

            // The report is sent only when error reporting is switched on and the background step
            // returned exception text. It includes the raw server reply after an @ separator.
            if (WebService.error_report && !sh.check_blank_data(strReturnFromPost)) {
                eh.new add_error_report().execute("Screen_Payment_Workout1", "CATCH 7:" + strReturnFromPost + "@" + resultServer, dh.get_details());
            }

            // Also fires for the initial "0" when the request or parse failed before the status
            // was read; strError may then be blank.
            if (strStatusID.equals("0")) ah.alert("" + strError);

            // Both lists are published even after a failure, so whatever was parsed before the
            // failure is shown.
            WebService.tracking_workout_model = tracking_payment_listing.get_workouts_tracking_workout_lst();
            tmp_tracking_workout_model = tmp_tracking_payment_listing.get_workouts_tracking_workout_lst();

            // The adapter receives the shared static list itself, so removePosition's change to
            // that list is what the adapter sees.
            adapter = new CustomTrackingPaymentsWorkoutAdapter1(WebService.tracking_workout_model, mContext,
                    list_tracking_payments_payment, false, Screen_Tracking_Payments_Workout1.this);
            // Rows can be swiped open in both the START and END directions.
            helper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(
                    SwipeOpenItemTouchHelper.START | SwipeOpenItemTouchHelper.END));

            list_tracking_payments_payment.setAdapter(adapter);
            helper.attachToRecyclerView(list_tracking_payments_payment);
            helper.setCloseOnAction(true);

            // Page count recorded after the load; dialog_payment sets it again when the dialog
            // opens.
            dialog_slider_length = tmp_tracking_workout_model.size();

            // The empty label depends on the per-workout list; pair entries play no part here.
            if (WebService.tracking_workout_model.size() > 0) {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.GONE);
            } else {
                list_tracking_payments_payment_lbl_norecord_found.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void removePosition(int position) {
        // Notifies the adapter first and then removes from the same list at the same position.
        // Both steps must use one index, or the list and the adapter drift apart.
        adapter.notifyItemRemoved(position);
        WebService.tracking_workout_model.remove(position);
    }

    @Override
    public void editPosition(int position) {
        // Maps a row position in the per-workout list to the first pair entry with the same
        // workout id. With pairs [A1, A2, B1], editing row B (position 1) finds index 2, and the
        // dialog opens on B's client. A workout with no clients has no pair entry, so index stays
        // -1 and an alert is shown.
        int index = -1;
        tmp_wid.clear();
        tmp_client_id.clear();

        for (int i = 0; i < tmp_tracking_workout_model.size(); i++) {
            if (WebService.tracking_workout_model.get(position).workout_id().equals(tmp_tracking_workout_model.get(i).workout_id())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            dialog_payment(index);
        } else {
            ah.alert("No client");
        }
    }

    /**
     * Row taps need no action here.
     */
    @Override
    public void itemPosition(int position) {

    }

    /**
     * Shows the payment pager at page idx. dialog_img_current_idx tracks the page that submit and
     * cancel act on. The page change listener keeps that index in step with swipes.
     */
    public void dialog_payment(int idx) {

        try {
            dialog_payment = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_payment.setContentView(R.layout.dialog_tracking_payment_viewpager);
            dialog_payment.setCanceledOnTouchOutside(true);
            dialog_payment.setCancelable(true);

            // The dialog window is sized to the display's full width and height in pixels.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            dialog_payment.getWindow().setLayout(width, height);

            dialog_mViewPager = (ViewPager) dialog_payment.findViewById(R.id.pager);
            // Page count is taken from the pair list at the moment the dialog opens.
            dialog_slider_length = tmp_tracking_workout_model.size();

            // Side padding with clipping turned off lets the edges of the neighbouring pages show,
            // and the page margin spaces them apart.
            dialog_mViewPager.setClipToPadding(false);
            dialog_mViewPager.setPadding(80, 0, 80, 0);
            dialog_mViewPager.setPageMargin(40);

            dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);
            dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);

            // The index is set by hand because the page change listener is registered only
            // afterwards and sees no event for this first jump.
            dialog_mViewPager.setCurrentItem(idx);
            dialog_img_current_idx = idx;

            dialog_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    dialog_img_current_idx = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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

            // Close Dialog
            txt_dialog_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog_payment.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Builds one dialog page per pair entry, reading and writing tmp_tracking_workout_model
     * directly. After cancel removes an entry, a fresh adapter is set instead of notifying this
     * one.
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

        @Override
        public int getCount() {
            // The count follows the live pair list, which cancel shrinks.
            return tmp_tracking_workout_model.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page roots are cast to RelativeLayout, so the page layout's root view must be a
            // RelativeLayout. destroyItem relies on the same cast.
            return view == ((RelativeLayout) object);
        }

        public String getItemImage(int position) { return WebService.tracking_workout_model.get(position).workout_image(); }

        /**
         * Holds one page's views. The final local instance is captured by that page's listeners,
         * so each page's buttons act on their own views.
         */
        public class Holder {

            TextView txt_dialog_payment_status, txt_dialog_name, txt_dialog_send_paypal_link;
            EditText txt_dialog_payment;
            RadioGroup dialog_radio_payment_status;
            RadioButton dialog_radio_no, dialog_radio_yes;
            ImageView img_dialog_profile_user, img_dialog_paypal_logo;
            Button btn_submit_payment, btn_cancel_payment;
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
            // Every page the pager builds, including its off-screen neighbours, overwrites this
            // shared field, so it ends up holding the close label of the page built most recently.
            txt_dialog_close = (TextView) itemView.findViewById(R.id.txt_dialog_close);
            holder.btn_submit_payment = (Button) itemView.findViewById(R.id.btn_submit_payment);
            holder.btn_cancel_payment = (Button) itemView.findViewById(R.id.btn_cancel_payment);

            // Each pass of the loop overwrites the same image and name views, so the last user in
            // the entry is what shows; a pair entry from the second pass holds one user.
            ArrayList<ModelHomeRecentTrainerUsers> users_info = tmp_tracking_workout_model.get(position).users_info();
            if (users_info.size() > 0) {
                for (int i = 0; i < users_info.size(); i++) {
                    Glide.with(mContext)
                            .load(users_info.get(i).user_profile_image())
                            .priority(Priority.HIGH)
                            .placeholder(R.drawable.ic_profile_default)
                            .transform(new CircleTransform(mContext, ""))
                            .into(holder.img_dialog_profile_user);

                    holder.txt_dialog_name.setText(users_info.get(i).user_fname() + " " + users_info.get(i).user_lname() + " " + users_info.get(i).user_client_id());
                }
            }

            // The amount is stored on the entry only at submit, while the status is stored as soon
            // as a radio changes, so a rebuilt page shows the last submitted amount and the last
            // chosen status.
            holder.txt_dialog_payment.setText(tmp_tracking_workout_model.get(position).payment_amount());
            // A blank status, as set at load, checks neither radio, and submit then asks the
            // trainer to choose one.
            if (tmp_tracking_workout_model.get(position).payment_status().equals("0")) {
                holder.dialog_radio_no.setChecked(true);
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            } else if (tmp_tracking_workout_model.get(position).payment_status().equals("1")) {
                holder.dialog_radio_yes.setChecked(true);
                holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
            }

            // Choosing a radio writes the status into the entry at once, before submit. The
            // checked button is drawn with the white text colour and the other with tint_icon.
            holder.dialog_radio_payment_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.dialog_radio_no) {
                        tmp_tracking_workout_model.get(position).payment_status("0");
                        holder.dialog_radio_no.setChecked(true);
                        holder.dialog_radio_no.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.dialog_radio_yes.setTextColor(mContext.getResources().getColor(R.color.tint_icon));
                    } else if (checkedId == R.id.dialog_radio_yes) {
                        tmp_tracking_workout_model.get(position).payment_status("1");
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

            // Close Dialog
            txt_dialog_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog_payment.dismiss();
                }
            });


            // Validates the page, saves it to its entry, rebuilds the parallel lists from every
            // saved entry and advances. After the last page it shows the collected rows as JSON.
            holder.btn_submit_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank amount is rejected first, then a missing paid choice, where -1 means
                    // no radio is checked.
                    if (sh.check_blank_data("" + holder.txt_dialog_payment.getText().toString())) {
                        ah.alert("Payment can not be blank.");
                    } else if (holder.dialog_radio_payment_status.getCheckedRadioButtonId() == -1) {
                        ah.alert("Please select paid or not?");
                    } else {
                        int checkedButtonId = holder.dialog_radio_payment_status.getCheckedRadioButtonId();
                        RadioButton radio = (RadioButton) holder.dialog_radio_payment_status.findViewById(checkedButtonId);
                        // The stored status comes from the checked button's tag as set in the
                        // layout, overwriting the value the radio listener wrote.
                        String result = (String) radio.getTag();
                        tmp_tracking_workout_model.get(position).payment_status("" + result);
                        tmp_tracking_workout_model.get(position).payment_amount(holder.txt_dialog_payment.getText().toString());
                        JSONArray array = new JSONArray();
                        client_id.clear();
                        amount.clear();
                        paid.clear();
                        wid.clear();
                        // Entries saved on earlier pages are collected again, one row per client.
                        // For example, with A1 saved at 50/1 and B1 at 20/0, the lists become
                        // client_id [A1's id, B1's id], amount [50, 20], paid [1, 0], wid [A, B].
                        for (int i = 0; i < tmp_tracking_workout_model.size(); i++) {
                            if (!sh.check_blank_data(tmp_tracking_workout_model.get(i).payment_amount() + "") &&
                                    !sh.check_blank_data(tmp_tracking_workout_model.get(i).payment_status() + "")) {
                                ArrayList<ModelHomeRecentTrainerUsers> clients = tmp_tracking_workout_model.get(i).users_info();
                                for (int j = 0; j < clients.size(); j++) {
                                    client_id.add(clients.get(j).user_client_id() + "");
                                    amount.add(tmp_tracking_workout_model.get(i).payment_amount() + "");
                                    paid.add(tmp_tracking_workout_model.get(i).payment_status() + "");
                                    wid.add(tmp_tracking_workout_model.get(i).workout_id() + "");
                                }
                            }
                        }
                        // With three pages, a submit on page index 2 moves the index to 3. Since 3
                        // >= 3, the array is built and shown with an indent of 4.
                        dialog_img_current_idx++;
                        if (dialog_img_current_idx >= dialog_slider_length) {
                            try {
                                for (int i = 0; i < client_id.size(); i++) {
                                    JSONObject object = new JSONObject();
                                    object.put("client_id", client_id.get(i));
                                    object.put("amount", amount.get(i));
                                    object.put("paid", paid.get(i));
                                    object.put("wid", wid.get(i));
                                    array.put(object);
                                }
                                ah.Show_Alert_Dialog("" + array.toString(4));
                            } catch (Exception e) {

                            }
                        }
                        // ViewPager clamps a target past the last page to the last page, so after
                        // the final submit the pager stays on it while the index stays past the
                        // end.
                        dialog_mViewPager.setCurrentItem(dialog_img_current_idx, true);

                    }
                }
            });

            holder.btn_cancel_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the entry shifts every later page down by one index.
                    tmp_tracking_workout_model.remove(position);
                    // A new adapter makes the pager rebuild its pages from the shortened list.
                    dialog_mCustomPagerAdapter = new DialogCustomPagerAdapter(mContext);
                    dialog_mViewPager.setAdapter(dialog_mCustomPagerAdapter);
                    // dialog_slider_length still holds the count from before the removal. For
                    // example, with 3 pages and a cancel on page 1, the pager goes to index 1,
                    // which now holds what used to be page 2.
                    if (position >= dialog_slider_length) {
                        dialog_mViewPager.setCurrentItem(0);
                        dialog_img_current_idx = 0;
                    } else {
                        dialog_mViewPager.setCurrentItem(position);
                        dialog_img_current_idx = position;
                    }
                    dialog_slider_length = tmp_tracking_workout_model.size();
                    // Once the last entry is cancelled the dialog closes.
                    if (tmp_tracking_workout_model.size() <= 0) {
                        dialog_payment.dismiss();
                    }
                }
            });

            // The page must be added to the container before it is returned as the key object that
            // isViewFromObject compares against.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned for this position.
            container.removeView((RelativeLayout) object);
        }
    }
}
