/*
 * Holds the app's process-wide state as public static fields that screens read and write directly.
 * It covers the server and music addresses, the local image folders, the signed-in user's profile
 * and settings, dashboard figures, notification texts, shared view references and the lists behind
 * the workout, client, payment and message screens. Values live as long as the process and start
 * from the defaults written here. Folder paths are computed once, when the class loads, through
 * storage_root. The tests save these fields and put them back before every test, giving each list
 * a fresh empty ArrayList.
 */
package com.CalleDex.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import com.CalleDex.model.ModelClient;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelMyClient;
import com.CalleDex.model.ModelMyMessages;
import com.CalleDex.model.ModelTrackingPaymentsPayment;
import com.CalleDex.model.ModelWorkoutCalendars;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's shared static state and settings. Never instantiated.
 */
public class WebService {

	// The single server endpoint. Every request is a form POST with an "action" field. It points
	// at the backend on this machine; the port comes from the system property
	// "calledex.backend.port" (8787 when unset), or the field is assigned directly.
	public static String BASE_URL = "http://127.0.0.1:" + System.getProperty("calledex.backend.port", "8787") + "/";

	// Web page shown in MediaWebView by Screen_Workout_Music_Webview and Screen_Test_Webview.
	public static String MUSIC_URL = "http://127.0.0.1:" + System.getProperty("calledex.backend.port", "8787") + "/music";

	// Local folders that stage images before upload. Each ends with "/" and lies directly under
	// the previous one, because BaseActivity.create_dir makes them one mkdir() at a time.
	public static String LOCAL_URL = storage_root() + "/CalleDex/";
	/**
	 * Each path is built once, at class load, from the one before it; assigning LOCAL_URL later
	 * leaves these four unchanged. Profile, Workout and Client all sit directly under Images.
	 */
	public static String LOCAL_IMAGE_URL = LOCAL_URL + "Images/";
	public static String LOCAL_PROFILE_IMAGE_URL = LOCAL_IMAGE_URL + "Profile/";
	public static String LOCAL_WORKOUT_IMAGE_URL = LOCAL_IMAGE_URL + "Workout/";
	public static String LOCAL_CLIENT_IMAGE_URL = LOCAL_IMAGE_URL + "Client/";

	/**
	 * Shared database handle, null until something assigns it; nothing in this class opens or
	 * closes it.
	 */
	public static SQLiteDatabase SDB;

	// Guards every eh.new add_error_report() call.
	public static boolean error_report = true;

	// SharedPreferences key of UserLabel ("Facebook" | "Normal").
	public static String perfUserLabel = "UserLabel";
	/**
	 * Holds one of the labels named in perfUserLabel's comment; empty until set.
	 */
	public static String UserLabel = "";

	/**
	 * Empty strings, not null, when nobody is signed in, so string calls on them do not throw.
	 */
	public static String user_id = "";
	public static String user_token = "";
	// "Client" is the default role (AdapterMenu resets to it).
	public static String user_login_type = "Client";
	// "2" = Hebrew, anything else English. Read by BaseActivity.fixLocale before any load.
	public static String user_language_name = "";
	public static String user_name = "";
	public static String user_email = "";
	public static String user_firstname = "";
	public static String user_lastname = "";
	public static String user_about = "";
	public static String user_profile_image = "";
	public static String user_phone = "";
	public static String user_home_address = "";
	public static String user_home_address_place_id = "";
	public static String user_home_address_lat = "";
	public static String user_home_address_lng = "";
	public static String user_workout_address = "";
	public static String user_work_address_place_id = "";
	public static String user_work_address_lat = "";
	public static String user_work_address_lng = "";
	public static String user_is_new = "";
	public static String user_date_added = "";

	/**
	 * Payment details of the signed-in client: payment_link is the page the balance screen loads,
	 * and amount_due holds the figure as text, e.g. "40".
	 */
	public static String payment_link = "";
	public static String paypal_email = "";
	public static String amount_due = "";

	public static String str_status = "";
	public static String str_sub_type = "";
	public static String str_subscription_status = "";

	/**
	 * Reminder switches kept as text, "0" by default; each name pairs a lead time of 24, 3 or 1
	 * hours with email or push.
	 */
	public static String setting_reminder = "0";
	public static String setting_reminder_24_hours_email = "0";
	public static String setting_reminder_24_hours_push = "0";
	public static String setting_reminder_3_hours_email = "0";
	public static String setting_reminder_3_hours_push = "0";
	public static String setting_reminder_1_hours_email = "0";
	public static String setting_reminder_1_hours_push = "0";

	/**
	 * Dashboard figures kept as text; each total has a matching diff, and workout_time_period sits
	 * alongside them.
	 */
	public static String workout_time_period = "";
	public static String workout_total = "";
	public static String workout_diff = "";
	public static String revenue_total = "";
	public static String revenue_diff = "";
	public static String clients_total = "";
	public static String clients_diff = "";

	/**
	 * Separate title, text and show flag for the trainer and for the client; both show flags start
	 * false.
	 */
	public static String notification_title_trainer = "";
	public static String notification_desc_trainer = "";
	public static boolean show_display_notification_trainer = false;
	public static String notification_title_client = "";
	public static String notification_desc_client = "";
	public static boolean show_display_notification_client = false;

	/**
	 * Views shared between screens; null until a screen assigns them.
	 */
	public static DrawerLayout mDrawerLayout_left;
	public static ImageView img_user_profile;

	/**
	 * Latitude and longitude in degrees, both 0.0 until a location is stored.
	 */
	public static double my_latitude = 0.0;
	public static double my_longitude = 0.0;

	/**
	 * from_cal_to_home starts false; the selected calendar date is kept as text, empty when none
	 * is chosen.
	 */
	public static boolean from_cal_to_home = false;
	public static String workouts_calendar_selected_str_date = "";

	/**
	 * Each list is created once here and then shared, so a screen that clears or refills one
	 * changes it for every reader. The tests put fresh empty lists in place before each test.
	 */
	public static ArrayList<ModelWorkoutCalendars> workoutcalendar_model = new ArrayList<ModelWorkoutCalendars>();
	public static ArrayList<ModelWorkoutCalendars> workouthome_model1 = new ArrayList<ModelWorkoutCalendars>();
	public static ArrayList<ModelWorkoutCalendars> workouthomeclient_model1 = new ArrayList<ModelWorkoutCalendars>();
	public static ArrayList<ModelHomeUpcomingTrainerWorkout> workouthome_model = new ArrayList<ModelHomeUpcomingTrainerWorkout>();
	public static ArrayList<ModelHomeUpcomingTrainerWorkout> workouthomeclient_model = new ArrayList<ModelHomeUpcomingTrainerWorkout>();
	public static ArrayList<ModelHomeRecentTrainerWorkout> workoutrecenthome_model = new ArrayList<ModelHomeRecentTrainerWorkout>();
	public static ArrayList<ModelHomeRecentTrainerWorkout> tracking_workout_model = new ArrayList<ModelHomeRecentTrainerWorkout>();
	public static ArrayList<ModelTrackingPaymentsPayment> tracking_payment_model = new ArrayList<ModelTrackingPaymentsPayment>();
	public static ArrayList<ModelClient> client_model = new ArrayList<ModelClient>();
	public static ArrayList<ModelMyClient> my_clients_model = new ArrayList<ModelMyClient>();
	public static ArrayList<ModelMyMessages> my_messages_model = new ArrayList<ModelMyMessages>();
	public static ArrayList<ModelMyMessages> client_messages_model = new ArrayList<ModelMyMessages>();

	// The device's shared storage; the JVM's temporary folder where Android's is not available.
	private static String storage_root() {
		// A null directory, or any Throwable from the Android call, falls back to java.io.tmpdir.
		// The returned path has no trailing slash; LOCAL_URL adds the separator.
		try {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				return dir.getAbsolutePath();
			}
		} catch (Throwable t) {
		}
		return System.getProperty("java.io.tmpdir");
	}
}
