/*
 * Provides UI and device helpers for the app's screens: picking the role's home screen, building
 * and toggling the left navigation drawer, writing default shared preferences, checking
 * connectivity and GPS, measuring the screen, and showing a trial-ended dialog. State is shared
 * through static fields on WebService: user_login_type chooses the Trainer or other branch, and
 * show_menu_init stores the drawer and avatar view there so show_menu and the click listeners can
 * reach them later. The two-argument constructor sets act and sh, which the activity-starting,
 * GPS, dialog and drawer-name code relies on; the one-argument constructor leaves both null.
 * show_menu_init has to run on an activity before show_menu has a drawer to toggle. An inner
 * AsyncTask posts a subscription record to the server and shows the raw reply.
 */
package com.CalleDex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalleDex.CalleDex.InAppActivity;
import com.CalleDex.CalleDex.R;
import com.CalleDex.CalleDex.Screen_Client_My_Profile;
import com.CalleDex.CalleDex.Screen_Home;
import com.CalleDex.CalleDex.Screen_Home_Trainer;
import com.CalleDex.CalleDex.Screen_Trainer_My_Profile;
import com.CalleDex.adapter.AdapterMenu;
import com.CalleDex.inapp_utility.BillingProcessor;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.mycustom.RadioGroupPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Utility_Function {

    InputStream is = null;
    String result = null;
    String line = null;
    ProgressDialog pDialog;
    /**
     * Built only by the two-argument constructor; show_menu_init uses it to turn the stored first
     * and last names into display text.
     */
    String_Helper sh;

    AlertDialog.Builder ad;
    ListView mDrawerList;

    /**
     * Labels handed to AdapterMenu in this order; cleared and refilled on each show_menu_init
     * call, ten entries for a Trainer and nine for any other login type.
     */
    ArrayList<String> menu_name = new ArrayList<String>();
    AdapterMenu adapter;

    Context mContext;

    private BillingProcessor bp;
    private boolean readyToPurchase = false;
    String purchase_token = "";
    View itemView_filter = null;
    ImageView img_menu_share;

    TextView txt_filter_done;
    Dialog dialog1;

    CheckBox chk_friends_wish;
    RadioGroupPlus radio_group_type;
    String type = "All Time";

    /**
     * Held as a field so the dismiss listener and the confirm button created inside
     * dialog_trial_period reach the same dialog instance.
     */
    Dialog dialog_trail_period;
    Activity act;

    /**
     * Full constructor: act is needed by every method that starts activities, reads system
     * services through the activity or shows dialogs tied to it, and sh is needed by
     * show_menu_init.
     */
    public Utility_Function(Context context, Activity act) {
        this.mContext = context;
        this.act = act;
        sh = new String_Helper(context);
    }

    /**
     * Context-only constructor that leaves act and sh null, so use it only for methods that touch
     * mContext alone, such as preferences, connectivity, device ID, escaping and fonts.
     */
    public Utility_Function(Context context) {
        this.mContext = context;
    }

    /**
     * Delegates to Intent_Helper.CustomShare, passing both mContext and act, so this instance
     * needs the two-argument constructor.
     */
    public void share_wish(String subject, String body_text){

        Intent_Helper ih = new Intent_Helper(mContext,act);
        ih.CustomShare(subject, body_text);
    }

    public String fromServerUnicodeDecoded(String body) {
        return(StringEscapeUtils.unescapeJava(body));
    }

    public String toServerUnicodeEncoded(String body){
        return StringEscapeUtils.escapeJava(body);
    }

    /**
     * Starts Screen_Home_Trainer when the static login type equals "Trainer" exactly and
     * Screen_Home for any other value; the calling activity is not finished.
     */
    public void get_home_screen(){
        if (WebService.user_login_type.equals("Trainer")){
            act.startActivity(new Intent(mContext, Screen_Home_Trainer.class));
        } else {
            act.startActivity(new Intent(mContext, Screen_Home.class));
        } 
    }

    /**
     * On API levels above 9, replaces the current thread's StrictMode policy with one that permits
     * every checked operation, such as disk or network access on that thread.
     */
    public void permission_StrictMode() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static final Pattern emailPattern = Pattern
            .compile(new StringBuilder()
                    .append("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}")
                    .append("\\@").append("[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}")
                    .append("(").append("\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}")
                    .append(")+").toString());

    /**
     * matches() requires the whole string to fit the pattern, so leading or trailing spaces make
     * it return false.
     */
    public boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }

    /**
     * Writes sBody to sFileName inside a Notes folder on external storage, creating the folder if
     * missing and replacing any earlier content of that file; an IOException is printed and not
     * rethrown, so the caller gets no sign of failure.
     */
    public void generateNoteOnSD(String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(),
                    "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);

            writer.flush();

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the typeface from the app's assets on every call and applies it to the given view;
     * Lblfontname is an asset-relative path, and a missing asset makes createFromAsset throw.
     */
    public void setLabelFont(String Lblfontname, TextView Id) {

        Typeface font = Typeface.createFromAsset(mContext.getAssets(), Lblfontname);
        Id.setTypeface(font);
    }

    /**
     * Masks the size bits of screenLayout and compares with 3, the value of
     * SCREENLAYOUT_SIZE_LARGE, so large and xlarge (4) screens count as tablets while small (1)
     * and normal (2) do not.
     */
    public static boolean isTablet(Context context) {

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;

    }

    /**
     * Writes to the default shared preferences with commit(), which saves synchronously before
     * returning, so a read right after sees the new value.
     */
    public void savePreferences(String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * String overload with the same storage and synchronous commit; strings saved here under
     * WebService.perfUserLabel are what loadSavedPreferences reads back.
     */
    public void savePreferences(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Copies the string saved under WebService.perfUserLabel into the static WebService.UserLabel,
     * using an empty string when nothing was saved.
     */
    public void loadSavedPreferences() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

        WebService.UserLabel = (settings.getString(WebService.perfUserLabel, ""));
    }

    /**
     * Toggles the left drawer that show_menu_init stored: closes it if open, opens it otherwise.
     * If the static drawer field is null the exception is caught and the call does nothing.
     */
    public void show_menu(Context context){
        Alert_Helper ah = new Alert_Helper(context);
        try {
            if (WebService.mDrawerLayout_left.isDrawerOpen(Gravity.START)) {
                WebService.mDrawerLayout_left.closeDrawer(Gravity.START);
            } else {
                WebService.mDrawerLayout_left.openDrawer(Gravity.START);
            }
        } catch (Exception ex){
        }
    }

    /**
     * Rebuilds the drawer for the given activity: finds the drawer, list and share icon, refills
     * labels by role, replaces any old header with a new one showing subscription text, avatar and
     * name, then attaches a fresh adapter and listeners. Everything runs in one try block, so any
     * exception stops the build at that step and nothing is reported.
     */
    public void show_menu_init(final Context context, Activity act){
        try {

            // Stored statically so show_menu, AdapterMenu and the listeners below act on the
            // drawer of the activity most recently passed here.
            WebService.mDrawerLayout_left = (DrawerLayout) act.findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) act.findViewById(R.id.left_drawer);
            img_menu_share = (ImageView) act.findViewById(R.id.img_menu_share);
            // Cleared first because the same instance may be initialised more than once, which
            // would otherwise repeat every label.
            menu_name.clear();
            if (WebService.user_login_type.equals("Trainer")){
                menu_name.add(context.getResources().getString(R.string.menu_home));
                menu_name.add(context.getResources().getString(R.string.menu_my_clients));
                menu_name.add(context.getResources().getString(R.string.menu_workout_calendar));
                menu_name.add(context.getResources().getString(R.string.menu_tracking_payments));
                menu_name.add(context.getResources().getString(R.string.menu_my_messages));
                menu_name.add(context.getResources().getString(R.string.menu_workout_music));
                menu_name.add(context.getResources().getString(R.string.menu_fb_marketing));
                menu_name.add(context.getResources().getString(R.string.menu_my_profile));
                menu_name.add(context.getResources().getString(R.string.menu_settings));
                menu_name.add(context.getResources().getString(R.string.menu_logout));
            } else {
                menu_name.add(context.getResources().getString(R.string.menu_home));
                menu_name.add(context.getResources().getString(R.string.menu_workout_calendar));
                menu_name.add(context.getResources().getString(R.string.menu_my_trainer));
                menu_name.add(context.getResources().getString(R.string.menu_my_messages));
                menu_name.add(context.getResources().getString(R.string.menu_workout_music));
                menu_name.add(context.getResources().getString(R.string.menu_my_balance));
                menu_name.add(context.getResources().getString(R.string.menu_my_profile));
                menu_name.add(context.getResources().getString(R.string.menu_settings));
                menu_name.add(context.getResources().getString(R.string.menu_logout));
            }

            // The old header is found by its tag and removed so repeated calls leave one header
            // above the items instead of stacking them.
            View header_view = mDrawerList.findViewWithTag("header_menu_info");
            if (header_view != null){
                mDrawerList.removeHeaderView(header_view);
            }

            //Making first item apper as Header
            LayoutInflater inflaterh = LayoutInflater.from(context);
            header_view = inflaterh.inflate(R.layout.header_menu, null);
            // This tag is what the lookup above searches for on the next call.
            header_view.setTag("header_menu_info");

            // Kept in a static field, and the avatar click listener below reads it from there.
            WebService.img_user_profile = (ImageView)header_view.findViewById(R.id.img_user_profile);
            ImageView img_info_about = (ImageView)header_view.findViewById(R.id.img_info_about);
            TextView txt_name = (TextView)header_view.findViewById(R.id.txt_name);
            RelativeLayout name_block = (RelativeLayout) header_view.findViewById(R.id.name_block);

            TextView txt_activation_left_days = (TextView)header_view.findViewById(R.id.txt_activation_left_days);
            RelativeLayout activation_days_layout = (RelativeLayout) header_view.findViewById(R.id.activation_days_layout);

            if (WebService.user_login_type.equals("Trainer")){

                // Status "1" hides the trainer's activation banner and any other value shows it;
                // the banner text then depends on the value: "3" and "0" show expiry messages, "2"
                // a trial countdown, and other values keep the layout's own text.
                if (WebService.str_subscription_status.equals("1")){
                    activation_days_layout.setVisibility(View.GONE);
                } else {
                    activation_days_layout.setVisibility(View.VISIBLE);
                }

                if (WebService.str_subscription_status.equals("3")){
                    txt_activation_left_days.setText(context.getResources().getString(R.string.str_period_trial_expire));
                }
                else if (WebService.str_subscription_status.equals("0")){
                    txt_activation_left_days.setText(context.getResources().getString(R.string.str_period_subscription_expire));
                }

                else if (WebService.str_subscription_status.equals("2")){

                    Date_Helper dh = new Date_Helper();
                    // period_left is compared with 21 and the count shown is 21 minus it: 5 gives
                    // the menu_activate text with 16, 20 gives the str_period_20_day text with 1,
                    // 21 uses the fixed 21-day string, and anything above 21 shows the
                    // trial-expired text.
                    long period_left = dh.DayDifferent(WebService.user_date_added, dh.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
                    Alert_Helper ah = new Alert_Helper(context);
                    if (period_left <= 21) {

                        if (period_left == 21){
                            txt_activation_left_days.setText(context.getResources().getString(R.string.str_period_21_day));
                        }
                        else if (period_left == 20){
                            txt_activation_left_days.setText(context.getResources().getString(R.string.str_period_20_day_1) + (21-period_left) + " " +  context.getResources().getString(R.string.str_period_20_day_2));
                        } else {
                            txt_activation_left_days.setText(context.getResources().getString(R.string.menu_activate_1) + (21-period_left) + " " +  context.getResources().getString(R.string.menu_activate_2));
                        }
                    } else {
                        txt_activation_left_days.setText(context.getResources().getString(R.string.str_period_trial_expire));
                    }

                }

                // Tapping the banner closes the drawer and opens InAppActivity with animation
                // suppressed by both FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0,
                // 0); act here is the method parameter, not the field.
                activation_days_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (WebService.mDrawerLayout_left != null){
                            WebService.mDrawerLayout_left.closeDrawer(Gravity.START);
                        }
                        Intent inapp_activity = new Intent(context, InAppActivity.class);inapp_activity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        act.startActivity(inapp_activity);act.overridePendingTransition(0, 0);
                    }
                });
            } else {
                activation_days_layout.setVisibility(View.GONE);
            }

            // Glide loads the profile image into the avatar without blocking, shows the default
            // profile drawable until it arrives and applies CircleTransform; HIGH priority moves
            // it ahead of lower-priority pending Glide loads.
            Glide.with(context)
                    .load(WebService.user_profile_image)
                    .placeholder(R.drawable.ic_profile_default)
                    .priority(Priority.HIGH)
                    .transform(new BitmapTransformation[]{new CircleTransform(context, "")})
                    .into(WebService.img_user_profile);

            // Both names pass through String_Helper.getSqlValue_reverse before being joined with a
            // space; this needs sh, which only the two-argument constructor sets.
            txt_name.setText(sh.getSqlValue_reverse(WebService.user_firstname) + " " + sh.getSqlValue_reverse(WebService.user_lastname));

            //Adding Header
            mDrawerList.addHeaderView(header_view);

            // The header is added before setAdapter because older platform versions refuse
            // addHeaderView once an adapter is set.
            adapter = new AdapterMenu(context, menu_name, WebService.mDrawerLayout_left);
            mDrawerList.setAdapter(adapter);

            // Avatar and name block open the same screen: Screen_Client_My_Profile when the login
            // type equals "Client", Screen_Trainer_My_Profile for any other value, started from
            // the context argument.
            WebService.img_user_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebService.mDrawerLayout_left.closeDrawers();
                    if (WebService.user_login_type.equals("Client")){
                        context.startActivity(new Intent(context, Screen_Client_My_Profile.class));
                    } else {
                        context.startActivity(new Intent(context, Screen_Trainer_My_Profile.class));
                    }
                }
            });
            name_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebService.mDrawerLayout_left.closeDrawers();
                    if (WebService.user_login_type.equals("Client")){
                        context.startActivity(new Intent(context, Screen_Client_My_Profile.class));
                    } else {
                        context.startActivity(new Intent(context, Screen_Trainer_My_Profile.class));
                    }
                }
            });
            // Shares only while the drawer is open, closing it first; a tap while it is closed
            // does nothing.
            img_menu_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WebService.mDrawerLayout_left.isDrawerOpen(Gravity.START)) {
                        WebService.mDrawerLayout_left.closeDrawers();
                        Intent_Helper ih = new Intent_Helper(context, act);
                        ih.ShareText();
                    }
                }
            });

            // setDrawerListener replaces any earlier listener with this one, whose callbacks are
            // all empty.
            WebService.mDrawerLayout_left.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }
                @Override
                public void onDrawerOpened(View drawerView) {
                }
                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

        } catch (Exception ex){
        }
    }

    /**
     * Reads the device ID from TelephonyManager through mContext; the call requires the
     * READ_PHONE_STATE permission.
     */
    public String getIMEI(){
        return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Does nothing when the GPS provider is on; otherwise KitKat and later get the settings prompt
     * in CheckEnableGPS and earlier versions get the broadcast in turnGPSOn. Needs act.
     */
    public void check_Enable_GPS() {
        LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                CheckEnableGPS();
            } else {
                turnGPSOn();
            }
        }
    }

    /**
     * Non-cancellable, so back presses are ignored and the user has to pick a button: OK closes
     * the dialog and opens the system location settings, Cancel only closes it.
     */
    public void CheckEnableGPS() {

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setCancelable(false);
        builder.setMessage(act.getResources().getString(R.string.open_gps_dialog))
                .setPositiveButton(act.getResources().getString(R.string.dialog_ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        act.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(act.getResources().getString(R.string.dialog_cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Broadcasts the GPS_ENABLED_CHANGE action with an enabled extra of true through act.
     */
    public void turnGPSOn() {
        Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
        intent.putExtra("enabled", true);
        act.sendBroadcast(intent);
    }

    public void loadbanner() {
    }

    public void turnGPSOff() {
    }

    /**
     * Returns true only when an active network exists and reports both connected and available; no
     * active network counts as offline, and no server is contacted.
     */
    public boolean chkinternet() {
        ConnectivityManager info = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = info.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else if (!activeNetwork.isConnected()) {
            return false;
        } else if (!activeNetwork.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Diagonal in inches: pixel width and height are each divided by densityDpi and combined by
     * Pythagoras, e.g. 1080 x 1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is
     * about 4.589.
     */
    public double get_screen_size(Activity ar) {
        DisplayMetrics dm = new DisplayMetrics();
        ar.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        // Fixed locale so the decimal separator is always parseable
        String new_screen_size = String.format(Locale.US, "%.2f", screenInches);

        // Formatting then parsing back yields a double rounded to two places, so 4.589 becomes
        // 4.59.
        return Double.parseDouble(new_screen_size  + "");
    }

    /**
     * Toggles the drawer through show_menu, then shows a full-screen trial-ended dialog that
     * closes on back or an outside touch. The cancel icon asks for confirmation, and confirming
     * dismisses the dialog and starts Screen_Home_Trainer without animation. Any exception during
     * setup is caught and ignored.
     */
    public void dialog_trial_period(){

        try {
            show_menu(mContext);
            // The dialog and the confirmation alert are both built on mContext, which has to be an
            // activity context because dialog windows need one to attach to.
            dialog_trail_period = new Dialog(mContext, R.style.HomeDialogCustomTheme);
            dialog_trail_period.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_trail_period.setContentView(R.layout.dialog_trial_period_ended);
            dialog_trail_period.setCanceledOnTouchOutside(true);
            dialog_trail_period.setCancelable(true);
            // Sizes the window to the full display in pixels so the themed layout covers the
            // screen.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            dialog_trail_period.getWindow().setLayout(width, height);
            ImageView img_dialog_cancel = (ImageView)dialog_trail_period.findViewById(R.id.img_dialog_cancel);
            TextView lbl_title = (TextView)dialog_trail_period.findViewById(R.id.lbl_title);
            TextView txt_dialog_first = (TextView)dialog_trail_period.findViewById(R.id.txt_dialog_first);
            TextView txt_dialog_second = (TextView)dialog_trail_period.findViewById(R.id.txt_dialog_second);
            final Button btn_join_now = (Button)dialog_trail_period.findViewById(R.id.btn_join_now);
            final RadioGroup radio_purchase_type = (RadioGroup)dialog_trail_period.findViewById(R.id.radio_purchase_type);
            dialog_trail_period.show();
            dialog_trail_period.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    dialog_trail_period.dismiss();
                }
            });

            img_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    // Setting Dialog Title
                    alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.str_purchase_dialog_title));
                    // Setting Dialog Message
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.str_purchase_dialog_desc));
                    // The positive button needs act for startActivity, so the dialog works only on
                    // an instance made with the two-argument constructor.
                    alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.str_purchase_dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialog_trail_period.dismiss();
                            Intent inapp_activity = new Intent(mContext, Screen_Home_Trainer.class);
                            inapp_activity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            act.startActivity(inapp_activity);
                            act.overridePendingTransition(0, 0);
                        }
                    });
                    alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.str_purchase_dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    // Showing Alert Message
                    alertDialogBuilder.create().show();
                }
            });

            btn_join_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedId = radio_purchase_type.getCheckedRadioButtonId();
                    if(selectedId == R.id.radio_without_fb){
                    }
                }
            });

            } catch (Exception es){
        }
    }


    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display; needs act, so it fails on
     * an instance made with the one-argument constructor.
     */
    public DisplayMetrics getDisplayMetrics() {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Opens the terms page in whichever app handles ACTION_VIEW for that address; if none can, the
     * exception is caught and nothing is shown.
     */
    public void open_terms_condition_link(Context context){
        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/Terms-of-use.html"));
            context.startActivity(browserIntent);
        } catch (Exception ex){
        }
    }

    /**
     * Inner AsyncTask that reads mContext from the enclosing instance: onPreExecute shows a
     * progress dialog on the UI thread, doInBackground posts the form to WebService.BASE_URL off
     * it, and onPostExecute closes the dialog and shows the raw reply. Execute with two strings,
     * the purchase token and the notes.
     */
    class inapp_purchase_data extends AsyncTask<String, String, String> {
        Alert_Helper ah;
        Json_Helper jh;
        String resultServer;
        /**
         * Starts as "0", so a reply that cannot be parsed leaves a non-success status.
         */
        String strStatusID = "0";
        String strError = "";
        /**
         * Stays empty unless parsing or a key lookup throws; it is also the value doInBackground
         * returns.
         */
        String strException = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ah = new Alert_Helper(mContext);
            jh = new Json_Helper(mContext);
            ah.Show_Custom_Progress_Dialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0]: purchase token, params[1]: notes
            List nameValuePairs = new ArrayList();
            // Fields for the Subscribe action; user id and session token come from WebService
            // statics, and the "" + prefix turns a null into the text null instead of throwing.
            nameValuePairs.add(new BasicNameValuePair("action", "Subscribe"));
            nameValuePairs.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            nameValuePairs.add(new BasicNameValuePair("sub_type", "0"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + WebService.user_token));
            nameValuePairs.add(new BasicNameValuePair("purchase_token", "" + params[0]));
            nameValuePairs.add(new BasicNameValuePair("amount", "19.9"));
            nameValuePairs.add(new BasicNameValuePair("notes", "" + params[1]));
            // getHttpPost runs on the background thread, keeping network I/O off the UI thread.
            resultServer = jh.getHttpPost(WebService.BASE_URL, nameValuePairs);
            try {
                // Both status and msg have to be present, since getString throws for a missing key
                // and that message then lands in strException.
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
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
            // resultServer is shown as received, so with no exception the alert ends with two
            // empty lines after the reply.
            ah.Show_Alert_Dialog(resultServer + "\n\n" + strException);
        }
    }
}
