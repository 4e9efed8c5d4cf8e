/*
 * Shows a trainer's home screen with three workout counters in a header graph, a list of upcoming
 * workouts with participant avatars, and a list of recent workouts. onCreate looks up the views
 * and wires the header. Body then empties the static WebService workout lists and starts
 * get_workout_data. That task parses the server reply into two listing models on a background
 * thread. On the main thread it stores them in WebService.workouthome_model and
 * WebService.workoutrecenthome_model, and set_upcoming_detail and set_recent_detail turn each list
 * into inflated rows. Each caught exception is reported under its own CATCH label, and only when
 * WebService.error_report is set.
 */
package com.CalleDex.CalleDex;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.model.ModelHomeRecentTrainerUsers;
import com.CalleDex.model.ModelHomeRecentTrainerWorkout;
import com.CalleDex.model.ModelHomeRecentTrainerWorkoutList;
import com.CalleDex.model.ModelHomeUpcomingTrainerUsers;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkout;
import com.CalleDex.model.ModelHomeUpcomingTrainerWorkoutList;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are filled once by FindViewById and read later by header, Body and the two
 * row-binding methods, which run after the network task returns.
 */
public class Screen_Home_Trainer_Layout extends BaseActivity {

	// Declarations

	TextView lbl_home_title, txt_participants_no;
	View menu_block, referesh_block,
			round_logo_block, header_graph;

	LinearLayout list_recent_workouts, list_workouts;

	TextView txt_progress_scheduled_workouts, txt_progress_attended_workouts,
			txt_progress_group_workouts;

	ScrollView home_list_scroll;

	// Recent workouts tracking declarations
	View itemView_recent = null;
	/**
	 * Created once per activity instance; the background task fills it, and onPostExecute reads
	 * its list into the static WebService field.
	 */
	ModelHomeRecentTrainerWorkoutList recent_workouts_listing = new ModelHomeRecentTrainerWorkoutList();

	// Upcoming workouts tracking declarations
	int margin = 40, cnt = 0, total = 0;
	/**
	 * Reassigned for every upcoming row; it keeps only the last row built.
	 */
	View itemView_upcoming = null;
	ModelHomeUpcomingTrainerWorkoutList upcoming_workouts_listing = new ModelHomeUpcomingTrainerWorkoutList();
	/**
	 * Holds whichever participant item was inflated last, so the single addView after the if/else
	 * adds either an avatar or the text item.
	 */
	View itemView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the layout of XML
		setContentView(R.layout.screen_home_trainer_layout);

		// mContext must be set before FindViewById and Body, because the inflaters, Glide and the
		// menu calls all go through it.
		mContext = this;
		// The order matters: header and Body dereference the view fields that FindViewById
		// assigns, so calling them first would throw inside their own catch blocks.
		FindViewById();
		header();
		Body();

	}

	/**
	 * android button
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// After the default back handling, the whole app process is ended rather than just this
		// activity being finished.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * function to FindViewById
	 */
	public void FindViewById() {

		// All lookups share one try, so a failure leaves the later fields null; header and Body
		// then fail and report through CATCH 2 and CATCH 3.
		try {

			lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);

			menu_block = findViewById(R.id.menu_block);
			referesh_block = findViewById(R.id.referesh_block);
			round_logo_block = findViewById(R.id.round_logo_block);

			header_graph = findViewById(R.id.header_graph);
			header_graph.setVisibility(View.VISIBLE);

			// Graph

			txt_progress_scheduled_workouts = (TextView) findViewById(R.id.txt_progress_scheduled_workouts);
			txt_progress_attended_workouts = (TextView) findViewById(R.id.txt_progress_attended_workouts);
			txt_progress_group_workouts = (TextView) findViewById(R.id.txt_progress_group_workouts);

			/** List Layout Scroll Design */

			home_list_scroll = (ScrollView) findViewById(R.id.home_list_scroll);
			// Both calls ask the scroll view to start at the top of the lists.
			home_list_scroll.fullScroll(ScrollView.FOCUS_UP);
			home_list_scroll.smoothScrollTo(0, 0);

			// These two containers receive the rows built by set_recent_detail and
			// set_upcoming_detail.
			list_recent_workouts = (LinearLayout) findViewById(R.id.list_recent_tracking_workouts);
			list_workouts = (LinearLayout) findViewById(R.id.list_workouts);

		} catch (Exception e) {
			// Without WebService.error_report the exception is swallowed; the CATCH number
			// identifies which block failed.
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_Home_Trainer_Layout",
						"CATCH 1:" + e.getMessage(), dh.get_details());
			}
		}
	}

	/**
	 * function called every time when screen appears
	 */

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first one right after onCreate.
		uf.show_menu_init(mContext, act);
	}

	/**
	 * function to header
	 */
	public void header() {
		try {

			menu_block.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					uf.show_menu(mContext);
				}
			});

			round_logo_block.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_Home_Trainer_Layout",
						"CATCH 2:" + e.getMessage(), dh.get_details());
			}
		}

	}

	/**
	 * function to Body
	 */
	public void Body() {
		// The graph counters are literal numbers in the HTML, not server values. For example, the
		// attended counter renders a big 5 followed by a small /7.
		try {

			/* Graph */
			txt_progress_scheduled_workouts
					.setText(Html
							.fromHtml("<big><center>"
									+ 7 + "</center></big>"));

			txt_progress_attended_workouts
					.setText(Html
							.fromHtml("<center><big>"+5+"</big><small>/"+7+"</small></center>"));

			txt_progress_group_workouts
					.setText(Html
							.fromHtml("<big><center>"
									+ 2 + "</center></big>"));
			/* get recent data */

			if (uf.chkinternet()) {
				// Both static lists are emptied before the request starts; onPostExecute later
				// replaces both references with the listings' lists.
				WebService.workoutrecenthome_model.clear();
				WebService.workouthome_model.clear();
				new get_workout_data().execute();
			} else {

				// Without a connection no task runs, so both lists stay empty and no rows are
				// built.
				ah.alert(mContext.getResources().getString(
						R.string.no_internet_connection));
			}

		} catch (Exception e) {
			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_Home_Trainer_Layout",
						"CATCH 3:" + e.getMessage(), dh.get_details());
			}
		}

	}

	/**
	 * function to bind recent workout details with list_recent_workouts layout
	 */

	public void set_recent_detail(int start, int end) {
		// Builds one row per index from start (inclusive) to end (exclusive) of
		// WebService.workoutrecenthome_model; onPostExecute passes 0 and the size, so every recent
		// workout is shown. An index outside the list throws inside the loop, the catch reports
		// it, and rows already added stay.
		try {

			// Clearing first keeps a repeated call from appending a second copy of every row.
			list_recent_workouts.removeAllViews();

			for (int i = start; i < end; i++) {

				itemView_recent = null;
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null root, the layout_ attributes of the item's root are not applied, so
				// addView gives the row the container's default layout params.
				itemView_recent = inflater.inflate(
						R.layout.screen_home_recent_item_design, null, false);

				// Tags rows by list index; for example, the third row gets "item_2".
				itemView_recent.setTag("item_" + i);

				TextView txt_time = (TextView) itemView_recent
						.findViewById(R.id.txt_workout_time);
				TextView txt_title = (TextView) itemView_recent
						.findViewById(R.id.txt_workout_title);
				ImageView img_title_restore = (ImageView) itemView_recent
						.findViewById(R.id.img_workout_title_restore);
				RelativeLayout block_participants = (RelativeLayout) itemView_recent
						.findViewById(R.id.block_participants);

				LinearLayout divider = (LinearLayout) itemView_recent
						.findViewById(R.id.recent_tracking_divider);

				// The date is reformatted from the yyyy-MM-dd pattern to dd.MM.yy. Three spaces
				// follow, then the time from dth.getTimeWithAP in the user's language; the "" +
				// turns workout_time into a String.
				txt_time.setText(dth.FormateDateFromString("yyyy-MM-dd",
						"dd.MM.yy", WebService.workoutrecenthome_model.get(i)
								.workout_date())
						+ "   "
						+ dth.getTimeWithAP(
								""
										+ WebService.workoutrecenthome_model
												.get(i).workout_time(),
								WebService.user_language_name));

				txt_title.setText(WebService.workoutrecenthome_model.get(i)
						.workout_title());

				// This tests the size of the whole list, not the row's position: with two or more
				// workouts every row, the last included, shows its divider, and with one it is
				// hidden.
				if (WebService.workoutrecenthome_model.size() > 1) {
					divider.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.GONE);
				}
				list_recent_workouts.addView(itemView_recent);

			}

		} catch (Exception e) {

			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_Home_Trainer_Layout",
						"CATCH 5:" + e.getMessage(), dh.get_details());
			}

		}

	}

	/**
	 * function to bind upcoming details with list_workouts layout
	 */

	public void set_upcoming_detail(int start, int end) {
		// Uses the same start/end range rules as set_recent_detail, but each row also gets a
		// participants strip built from that workout's users_info().
		try {

			list_workouts.removeAllViews();

			for (int i = start; i < end; i++) {

				itemView_upcoming = null;
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView_upcoming = inflater.inflate(
						R.layout.screen_home_upcoming_item_design, null, false);

				itemView_upcoming.setTag("item_" + i);

				TextView txt_time = (TextView) itemView_upcoming
						.findViewById(R.id.txt_workout_time);
				TextView txt_title = (TextView) itemView_upcoming
						.findViewById(R.id.txt_workout_title);
				ImageView img_title_restore = (ImageView) itemView_upcoming
						.findViewById(R.id.img_join_time);
				RelativeLayout block_participants = (RelativeLayout) itemView_upcoming
						.findViewById(R.id.block_participants);

				// margin and cnt restart for each workout, so every row places its avatars at the
				// same offsets: 50, 100, 150, 200 and 250 for five users.
				margin = 50;
				cnt = 0;

				ArrayList<ModelHomeUpcomingTrainerUsers> user_lst = WebService.workouthome_model
						.get(i).users_info();

				// Any children the item layout gives the participants block are removed before the
				// avatars are added.
				block_participants.removeAllViews();

				// Users are visited in list order, so the avatars show the first five users the
				// server listed.
				for (int j = 0; j < user_lst.size(); j++) {

					// Only the first five participants get an avatar. Each one after that adds one
					// to cnt and the first of them inflates a text item, e.g. eight users give five
					// avatars, one text item and cnt = 3.
					if (j < 5) {
						itemView = null;
						LayoutInflater inflater_image = (LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						itemView = inflater_image
								.inflate(
										R.layout.participants_image_item_design,
										null, false);

						ImageView img_people = (ImageView) itemView
								.findViewById(R.id.img_profile_participants);
						// Items in the RelativeLayout share one origin, so the growing start
						// margin, in pixels, is what spreads the avatars sideways.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								img_people.getLayoutParams());
						layoutParams.setMarginStart(margin);
						img_people.setLayoutParams(layoutParams);

						// The profile image is loaded without the memory cache and shows the
						// default profile drawable until it arrives.
						Glide.with(mContext)
								.load(user_lst.get(j).user_profile_image())
								.skipMemoryCache(true)
								.placeholder(R.drawable.ic_profile_default)
								.bitmapTransform(
										new CircleTransform(mContext,
												"#FFFFFF")).into(img_people);

						img_people.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
					} else {

						cnt++;
						// From the seventh user on, continue skips inflation, the margin step and
						// addView, so a row never holds more than one text item.
						if (cnt > 1) continue;

						itemView = null;
						LayoutInflater inflater_text = (LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						itemView = inflater_text.inflate(
								R.layout.participants_text_item_design, null,
								false);
						// The one text item, which the block after the loop fills with the count.
						txt_participants_no = (TextView) itemView
								.findViewById(R.id.txt_participants_no);

					}

					// margin also grows for the text item, although only avatars use it.
					margin += 50;
					// The view added here is the avatar or text item just inflated in this
					// iteration.
					block_participants.addView(itemView);

				}

				// cnt > 0 means the text branch ran for this row, so txt_participants_no points at
				// this row's text item and not one from an earlier row. With six users it shows
				// "1".
				if (cnt > 0) {

					txt_participants_no.setVisibility(View.VISIBLE);
					txt_participants_no.setBackgroundColor(Color.YELLOW);
					txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
					txt_participants_no.setText("" + cnt);

				}

				// Uses the same date and time formatting as the recent rows.
				txt_time.setText(dth.FormateDateFromString("yyyy-MM-dd",
						"dd.MM.yy",
						WebService.workouthome_model.get(i).workout_date())
						+ "   "
						+ dth.getTimeWithAP(
								""
										+ WebService.workouthome_model.get(i)
												.workout_time(),
								WebService.user_language_name));

				txt_title.setText(WebService.workouthome_model.get(i)
						.workout_title());

				// The row is added only after its participant strip and labels are filled.
				list_workouts.addView(itemView_upcoming);

			}

		} catch (Exception e) {

			if (WebService.error_report) {
				eh.new add_error_report().execute("Screen_Home_Trainer_Layout",
						"CATCH 6:" + e.getMessage(), dh.get_details());
			}

		}

	}

	/**
	 * function to get get_workout_data

	 */
	class get_workout_data extends AsyncTask<String, String, String> {
		/**
		 * resultServer keeps the raw reply so onPostExecute can attach it to an error report;
		 * strException stays empty unless parsing throws.
		 */
		String resultServer = "", strException = "";

		/**
		 * strStatusID starts at "0", so a reply that fails to parse before "status" is read still
		 * takes the "0" branch in onPostExecute, with strError still empty.
		 */
		String strStatusID = "0", strError = "";
		int total = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paired with ah.Close_Custom_Progress_Dialog in onPostExecute, which runs whether
			// parsing succeeded or not.
			ah.Show_Custom_Progress_Dialog();
		}

		@Override
		protected String doInBackground(String... arg0) {

			// The request carries the action name plus the user id and token from the static
			// WebService fields, each turned into a String.
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action",
					"GetTrainerWorkoutList"));
			nameValuePairs.add(new BasicNameValuePair("uid", ""
					+ WebService.user_id));
			nameValuePairs.add(new BasicNameValuePair("token", ""
					+ WebService.user_token));

			// This call runs in doInBackground, off the main thread; its returned text is what
			// gets parsed below.
			resultServer = jh.Get_Data_From_Server(WebService.BASE_URL,
					nameValuePairs);

			try {
				// Text that is not a JSON object, null included, throws here and lands in the
				// catch with both listings untouched.
				JSONObject jsonObj2 = new JSONObject(resultServer);

				strStatusID = jsonObj2.getString("status");
				strError = jsonObj2.getString("msg");

				// Only status "1" parses the data; any other value leaves the listings as they
				// are.
				if (strStatusID.equals("1")) {

					// Reading "data" with getString and parsing it again works whether the server
					// sends a nested object or a string that holds JSON.
					JSONObject jsonData = new JSONObject(jsonObj2
							.getString("data"));

					/** Get Recent workout list **/

					JSONArray get_recent_workout_list = new JSONArray(jsonData
							.getString("workout_recent_list"));

					// Every getString throws when a key is missing, ending the whole parse;
					// workouts added before the failure stay in the listing.
					for (int i = 0; i < get_recent_workout_list.length(); i++) {

						JSONObject get_recent_workouts = get_recent_workout_list
								.getJSONObject(i);

						ModelHomeRecentTrainerWorkout recent_workoutData = new ModelHomeRecentTrainerWorkout();

						recent_workoutData.workout_id(get_recent_workouts
								.getString("id"));
						recent_workoutData.workout_title(get_recent_workouts
								.getString("title"));
						recent_workoutData.workout_type(get_recent_workouts
								.getString("workout_type"));
						recent_workoutData.workout_date(get_recent_workouts
								.getString("date"));
						recent_workoutData.workout_time(get_recent_workouts
								.getString("time"));
						recent_workoutData.workout_location(get_recent_workouts
								.getString("location"));
						recent_workoutData
								.workout_location_place_id(get_recent_workouts
										.getString("location_place_id"));
						recent_workoutData
								.workout_location_lat(get_recent_workouts
										.getString("location_lat"));
						recent_workoutData
								.workout_location_lng(get_recent_workouts
										.getString("location_lng"));
						recent_workoutData
								.workout_is_repeat(get_recent_workouts
										.getString("is_repeat"));
						recent_workoutData
								.workout_work_type(get_recent_workouts
										.getString("work_group_type"));
						recent_workoutData.workout_image(get_recent_workouts
								.getString("workout_image"));
						recent_workoutData
								.workout_min_people(get_recent_workouts
										.getString("min_people"));
						recent_workoutData
								.workout_max_people(get_recent_workouts
										.getString("max_people"));
						recent_workoutData.workout_deadline(get_recent_workouts
								.getString("deadline"));
						recent_workoutData
								.workout_date_added(get_recent_workouts
										.getString("date_added"));
						recent_workoutData
								.workout_trainer_id(get_recent_workouts
										.getString("trainer_id"));
						recent_workoutData.workout_numweeks(get_recent_workouts
								.getString("num_weeks"));
						recent_workoutData.workout_status(get_recent_workouts
								.getString("status"));

						/** Get Recent Users Listing **/

						JSONArray recent_user_list = new JSONArray(
								get_recent_workouts.getString("user_list"));

						// Each parsed user is handed to recent_workoutData.users_info before the
						// workout itself is stored.
						for (int j = 0; j < recent_user_list.length(); j++) {

							JSONObject get_recent_user_details = recent_user_list
									.getJSONObject(j);

							ModelHomeRecentTrainerUsers recent_users_lst = new ModelHomeRecentTrainerUsers();

							recent_users_lst
									.user_email(get_recent_user_details
											.getString("email"));
							recent_users_lst.user_fname(get_recent_user_details
									.getString("fname"));
							recent_users_lst.user_lname(get_recent_user_details
									.getString("lname"));
							recent_users_lst
									.user_profile_image(get_recent_user_details
											.getString("profile_image"));
							recent_users_lst
									.user_client_id(get_recent_user_details
											.getString("client_id"));
							recent_users_lst
									.user_home_address(get_recent_user_details
											.getString("home_address"));
							recent_users_lst
									.user_workout_address(get_recent_user_details
											.getString("workout_address"));
							recent_users_lst
									.user_home_address_place_id(get_recent_user_details
											.getString("home_address_place_id"));
							recent_users_lst
									.user_home_address_lat(get_recent_user_details
											.getString("home_address_lat"));
							recent_users_lst
									.user_home_address_lng(get_recent_user_details
											.getString("home_address_lng"));
							recent_users_lst
									.user_workout_address_place_id(get_recent_user_details
											.getString("workout_address_place_id"));
							recent_users_lst
									.user_workout_address_lat(get_recent_user_details
											.getString("workout_address_lat"));
							recent_users_lst
									.user_workout_address_lng(get_recent_user_details
											.getString("workout_address_lng"));
							recent_users_lst
									.user_workout_type(get_recent_user_details
											.getString("workout_type"));
							recent_users_lst
									.user_how_did(get_recent_user_details
											.getString("how_did_get"));
							recent_users_lst
									.user_comments(get_recent_user_details
											.getString("comments"));
							recent_users_lst
									.user_next_workout(get_recent_user_details
											.getString("next_workout"));
							recent_users_lst
									.user_workout_attended(get_recent_user_details
											.getString("workout_attended"));
							recent_users_lst
									.user_workout_paid(get_recent_user_details
											.getString("paid"));
							recent_users_lst
									.user_workout_due(get_recent_user_details
											.getString("due"));

							recent_workoutData.users_info(recent_users_lst);

						}

						// A workout is stored only after all its users parse, so a failure in its
						// user list drops that workout entirely.
						recent_workouts_listing
								.add_workouts_tracking_workout_lst(recent_workoutData);

					}

					/** Get Upcoming workout list **/

					JSONArray get_upcoming_workout_list = new JSONArray(
							jsonData.getString("workout_upcomming_list"));

					// The upcoming array is read under the key "workout_upcomming_list", with the
					// same field names as the recent list.
					for (int i = 0; i < get_upcoming_workout_list.length(); i++) {

						JSONObject get_upcoming_workouts = get_upcoming_workout_list
								.getJSONObject(i);

						ModelHomeUpcomingTrainerWorkout upcoming_workoutData = new ModelHomeUpcomingTrainerWorkout();

						upcoming_workoutData.workout_id(get_upcoming_workouts
								.getString("id"));
						upcoming_workoutData
								.workout_title(get_upcoming_workouts
										.getString("title"));
						upcoming_workoutData
								.workout_type(get_upcoming_workouts
										.getString("workout_type"));
						upcoming_workoutData.workout_date(get_upcoming_workouts
								.getString("date"));
						upcoming_workoutData.workout_time(get_upcoming_workouts
								.getString("time"));
						upcoming_workoutData
								.workout_location(get_upcoming_workouts
										.getString("location"));
						upcoming_workoutData
								.workout_location_place_id(get_upcoming_workouts
										.getString("location_place_id"));
						upcoming_workoutData
								.workout_location_lat(get_upcoming_workouts
										.getString("location_lat"));
						upcoming_workoutData
								.workout_location_lng(get_upcoming_workouts
										.getString("location_lng"));
						upcoming_workoutData
								.workout_is_repeat(get_upcoming_workouts
										.getString("is_repeat"));
						upcoming_workoutData
								.workout_work_type(get_upcoming_workouts
										.getString("work_group_type"));
						upcoming_workoutData
								.workout_image(get_upcoming_workouts
										.getString("workout_image"));
						upcoming_workoutData
								.workout_min_people(get_upcoming_workouts
										.getString("min_people"));
						upcoming_workoutData
								.workout_max_people(get_upcoming_workouts
										.getString("max_people"));
						upcoming_workoutData
								.workout_deadline(get_upcoming_workouts
										.getString("deadline"));
						upcoming_workoutData
								.workout_date_added(get_upcoming_workouts
										.getString("date_added"));
						upcoming_workoutData
								.workout_trainer_id(get_upcoming_workouts
										.getString("trainer_id"));
						upcoming_workoutData
								.workout_numweeks(get_upcoming_workouts
										.getString("num_weeks"));
						upcoming_workoutData
								.workout_status(get_upcoming_workouts
										.getString("status"));

						/** Get Upcoming Users Listing **/

						JSONArray upcoming_user_list = new JSONArray(
								get_upcoming_workouts.getString("user_list"));

						for (int j = 0; j < upcoming_user_list.length(); j++) {

							JSONObject get_upcoming_user_details = upcoming_user_list
									.getJSONObject(j);

							ModelHomeUpcomingTrainerUsers upcoming_users_lst = new ModelHomeUpcomingTrainerUsers();

							upcoming_users_lst
									.user_email(get_upcoming_user_details
											.getString("email"));
							upcoming_users_lst
									.user_fname(get_upcoming_user_details
											.getString("fname"));
							upcoming_users_lst
									.user_lname(get_upcoming_user_details
											.getString("lname"));
							upcoming_users_lst
									.user_profile_image(get_upcoming_user_details
											.getString("profile_image"));
							upcoming_users_lst
									.user_client_id(get_upcoming_user_details
											.getString("client_id"));
							upcoming_users_lst
									.user_home_address(get_upcoming_user_details
											.getString("home_address"));
							upcoming_users_lst
									.user_workout_address(get_upcoming_user_details
											.getString("workout_address"));
							upcoming_users_lst
									.user_home_address_place_id(get_upcoming_user_details
											.getString("home_address_place_id"));
							upcoming_users_lst
									.user_home_address_lat(get_upcoming_user_details
											.getString("home_address_lat"));
							upcoming_users_lst
									.user_home_address_lng(get_upcoming_user_details
											.getString("home_address_lng"));
							upcoming_users_lst
									.user_workout_address_place_id(get_upcoming_user_details
											.getString("workout_address_place_id"));
							upcoming_users_lst
									.user_workout_address_lat(get_upcoming_user_details
											.getString("workout_address_lat"));
							upcoming_users_lst
									.user_workout_address_lng(get_upcoming_user_details
											.getString("workout_address_lng"));
							upcoming_users_lst
									.user_workout_type(get_upcoming_user_details
											.getString("workout_type"));
							upcoming_users_lst
									.user_how_did(get_upcoming_user_details
											.getString("how_did_get"));
							upcoming_users_lst
									.user_comments(get_upcoming_user_details
											.getString("comments"));
							upcoming_users_lst
									.user_next_workout(get_upcoming_user_details
											.getString("next_workout"));
							upcoming_users_lst
									.user_workout_attended(get_upcoming_user_details
											.getString("workout_attended"));
							upcoming_users_lst
									.user_workout_paid(get_upcoming_user_details
											.getString("paid"));
							upcoming_users_lst
									.user_workout_due(get_upcoming_user_details
											.getString("due"));

							upcoming_workoutData.users_info(upcoming_users_lst);

						}

						// As with recent workouts, this add is reached only when the workout and
						// every one of its users parsed.
						upcoming_workouts_listing
								.add_workouts_tracking_workout_lst(upcoming_workoutData);
					}

				}

			} catch (Exception e) {
				// Any exception, JSON or otherwise, is turned into the returned text so
				// onPostExecute can report it on the main thread.
				strException = "Catch:" + e.getMessage();
			}
			// An empty string means the parse finished without an exception.
			return (strException);
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, which is why all view binding happens here
			// and not in doInBackground.
			ah.Close_Custom_Progress_Dialog();

			if (WebService.error_report) {
				// The report joins the exception text and the raw server reply with "@".
				if (!sh.check_blank_data(result)) {
					eh.new add_error_report().execute(
							"Screen_Home_Trainer_Layout",
							"CATCH 4:" + result + "@" + resultServer,
							dh.get_details());
				}
			}

			// "0" here may come from the server or be the default left by a failed parse.
			if (strStatusID.equals("0")) {
				ah.alert("" + strError);
			}

			/* Load all records */
			WebService.workouthome_model = upcoming_workouts_listing.get_workouts_tracking_workout_lst();
			// Binding runs whatever the status, so after a failure the rows show whatever the
			// listings already hold; upcoming rows are built before recent ones.
			set_upcoming_detail(0, WebService.workouthome_model.size());

			// The static list reference is replaced outright, so other readers of
			// WebService.workoutrecenthome_model see this listing's list.
			WebService.workoutrecenthome_model = recent_workouts_listing
					.get_workouts_tracking_workout_lst();

			set_recent_detail(0, WebService.workoutrecenthome_model.size());

		}
	}
}
