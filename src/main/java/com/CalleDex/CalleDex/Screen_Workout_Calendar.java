/*
 * Shows a month calendar of the logged-in user's workouts and, below it, the workout rows for the
 * selected day. On start and on every month change, a background task posts the user id, token,
 * month and year to WebService.BASE_URL. It sends the client request when
 * WebService.user_login_type is "Client" and the trainer request for any other type. The task
 * parses the date-keyed reply into ModelWorkoutCalendars entries and stores them in the static
 * WebService.workoutcalendar_model. set_data then inflates one row per entry in list order,
 * set_calendar_days puts an event on each workout's day, and filter_data hides every row whose
 * date key does not contain WebService.workouts_calendar_selected_str_date. pass_month, pass_year
 * and current_month are shared between the calendar listener and the tasks, so they must be set
 * before a task starts, and a row's child index in list_workouts must equal its index in the
 * static list.
 */
package com.CalleDex.CalleDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWorkoutList;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.mycustom.CircleTransform;
import com.CalleDex.utils.WebService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mContext and intent are assigned in this class but declared in a superclass; filteringFinished
 * is the FilterListeners callback.
 */
public class Screen_Workout_Calendar extends BaseActivity implements FilterListeners {
    private static final int REQUEST_REMOVE_ITEM = 33;
    int REMOVE_POS;
    int REMOVE_WID;
    TextView monthTextView, lbl_home_title, calendar_lbl_norecord_found;
    View round_logo_block, menu_block;
    /**
     * A fixed English locale for the two formats below keeps the yyyy-MM-dd string and the day
     * name independent of the device locale, so the key matched against workout_date_outer keeps
     * the same digits on every device.
     */
    Locale local = new Locale("en");
    private SimpleDateFormat dateFormatForMonth;
    private SimpleDateFormat dateFormatForMonth_Only;
    private SimpleDateFormat dateFormatForYear_Only;
    private CompactCalendarView compactCalendarView;
    /**
     * Produces the yyyy-MM-dd string stored in WebService.workouts_calendar_selected_str_date and
     * passed to filter_data, which matches it against each workout's date key.
     */
    SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("yyyy-MM-dd", local);
    SimpleDateFormat dayFormatForDisplaying = new SimpleDateFormat("EEEE", local);
    /**
     * Both are computed once when the activity object is built, so they hold that day until a day
     * is clicked and onDayClick overwrites them.
     */
    String selected_date_service_step4 = "" + dateFormatForDisplaying.format(new Date());
    String selected_date_day_service_step4 = "" + dayFormatForDisplaying.format(new Date());
    ScrollView scroll_workout;
    ImageView btn_add_new_workout;
    /**
     * The month header and the month and year formats follow the device locale, unlike the fixed
     * English formats above, so the header's month name appears in the device language.
     */
    public Screen_Workout_Calendar() {
        dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
        dateFormatForMonth_Only = new SimpleDateFormat("MM", Locale.getDefault());
        dateFormatForYear_Only = new SimpleDateFormat("yyyy", Locale.getDefault());
    }
    /**
     * Receives every parsed workout from either task; onPostExecute assigns the result of
     * get_workouts_lst to WebService.workoutcalendar_model.
     */
    ModelWorkoutList workouts_listing = new ModelWorkoutList();
    ImageView month_leftArrow, month_rightArrow;
    /**
     * The row being built in set_data; after the loop it refers to the last row added.
     */
    View itemView = null;
    LinearLayout list_workouts;
    ImageView img_profile_participants;
    /**
     * Start margin in pixels for the next participant avatar; set_data resets it to 50 for each
     * row and adds 50 for each view placed in the row, so the value 40 here is replaced before
     * use.
     */
    int margin = 40;
    /**
     * Count of participants beyond the fifth in the row being built, shown as a number on the
     * overflow label.
     */
    int cnt = 0;
    int total = 0;
    View itemView_participants = null;
    /**
     * Day, month and year of the selected date. The tasks read pass_month and pass_year on their
     * worker thread, so both must be set before execute() is called.
     */
    String pass_month = "";
    String pass_year = "";
    String pass_date = "";
    /**
     * The month whose workouts are loaded; onDayClick compares a clicked day's month with it to
     * decide between filtering and reloading.
     */
    String current_month = "";
    /**
     * Overflow label of the latest row with more than five participants; it stays null until such
     * a row has been built.
     */
    TextView txt_participants_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_calendar);
        // Must come before FindViewById, which reads a colour through mContext.getResources().
        mContext = this;
        // Order matters: FindViewById binds the views that header() and Body() use, and it sets
        // pass_month and pass_year, which the fetch started in Body() sends.
        FindViewById();
        header();
        Body();
        // This runs after Body() has started the fetch, but the task's onPostExecute runs on this
        // main thread only after onCreate returns. The first filter_data call therefore already
        // sees today's date.
        WebService.workouts_calendar_selected_str_date = dth.getCurrentDate("yyyy-MM-dd");
    }

    @Override
    public void onBackPressed() {
        // The superclass handler runs first; the branch below then decides whether a home screen
        // is opened as well.
        super.onBackPressed();
        // When WebService.from_cal_to_home is set, a home screen chosen by user type is started
        // instead of just closing: Client gets Screen_Home, every other type gets
        // Screen_Home_Trainer.
        if (WebService.from_cal_to_home) {
            if (WebService.user_login_type.equals("Client")) {
                intent = new Intent(mContext, Screen_Home.class);
                startActivity(intent);
                finish();
                // Passing 0 for both arguments switches off the enter and exit animations for this
                // transition.
                overridePendingTransition(0,0);
            } else {
                intent = new Intent(mContext, Screen_Home_Trainer.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the activity returns to the foreground, not only after onCreate, so the
        // menu setup is repeated on every return.
        super.onResume();
        uf.show_menu_init(mContext, act);
    }

    /**
     * Sets the title text and the two header click handlers. An exception is reported, tagged
     * CATCH 1, only when WebService.error_report is on.
     */
    public void header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_workouts_title));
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
        } catch (Exception e) {
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }
    /**
     * Binds the views, configures the calendar, sets pass_* to today, and installs the listener
     * that drives filtering and reloading. An exception stops the remaining setup at that point
     * and is reported as CATCH 3.
     */
    public void FindViewById() {
        try {
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            calendar_lbl_norecord_found = (TextView) findViewById(R.id.calendar_lbl_norecord_found);
            scroll_workout = (ScrollView) findViewById(R.id.scroll_workout);
            // Together these two calls start the workout list scrolled to its top.
            scroll_workout.fullScroll(ScrollView.FOCUS_UP);
            scroll_workout.smoothScrollTo(0, 0);
            btn_add_new_workout = (ImageView) findViewById(R.id.btn_add_new_workout);
            list_workouts = (LinearLayout) findViewById(R.id.list_workouts);
            compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
            month_leftArrow = (ImageView) findViewById(R.id.month_left_arrow);
            month_rightArrow = (ImageView) findViewById(R.id.month_right_arrow);
            monthTextView = (TextView) findViewById(R.id.month_text_view);
            // The header starts on the calendar's current month; the listener below rewrites it on
            // each day click and month scroll.
            monthTextView.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
            //////////////////////CALENDAR DETAILS SET//////////////////////////
            compactCalendarView.setUseThreeLetterAbbreviation(true);
            // Sunday first, matching the order of both dayNames arrays below.
            compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
            // A month scroll does not select the first day automatically; onMonthScroll sets the
            // selected date string to the first of the new month itself.
            compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);
            compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);

            // When user_language_name is "2", the calendar is laid out right to left, and the
            // arrows are rotated so that they point the mirrored way.
            if (WebService.user_language_name.equals("2")) {
                compactCalendarView.setIsRtl(true);
                month_leftArrow.setRotation(180);
                month_rightArrow.setRotation(180);
                // Seven Hebrew day names from Sunday to Saturday, in the same order as the English
                // list below.
                String dayNames[] = new String[]{
                        "ראשון",
                        "שני",
                        "שלישי",
                        "רביעי",
                        "חמישי",
                        "שישי",
                        "שבת",
                };
                compactCalendarView.setDayColumnNames(dayNames);
            } else {
                // For every other language value, the calendar uses the normal left-to-right
                // layout and unrotated arrows.
                compactCalendarView.setIsRtl(false);
                month_leftArrow.setRotation(0);
                month_rightArrow.setRotation(0);
                String dayNames[] = new String[]{
                        "Sun",
                        "Mon",
                        "Tue",
                        "Wed",
                        "Thu",
                        "Fri",
                        "Sat",
                };
                compactCalendarView.setDayColumnNames(dayNames);
            }

            compactCalendarView.setShouldDrawDaysHeader(true);
            compactCalendarView.setWeekHeaderTextColor(mContext.getResources().getColor(R.color.calendar_week_header_text));
            //////////////WHEN YOU SCROLLING..RIGHT OR LEFT, CALENDAR WILL HAVE SHOWN OTHER MONTHS'S DAYS///////////////////
            compactCalendarView.displayOtherMonthDays(true);
            // pass_* are cleared, then recomputed from today's date in MM/dd/yy form, so the first
            // fetch in Body() asks for the current month and year.
            pass_date = "";
            pass_month = "";
            pass_year = "";
            pass_date = dth.getDay(dth.getCurrentDate("MM/dd/yy"), "MM/dd/yy");
            pass_month = dth.getMonth(dth.getCurrentDate("MM/dd/yy"), "MM/dd/yy");
            // Records the month that the first fetch will load, for the comparison in onDayClick.
            current_month = dth.getMonth(dth.getCurrentDate("MM/dd/yy"), "MM/dd/yy");
            pass_year = dth.getYear(dth.getCurrentDate("MM/dd/yy"), "MM/dd/yy");
            // A day click filters within the loaded month or reloads another month, while a month
            // scroll always reloads.
            compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                @Override
                public void onDayClick(Date dateClicked) {
                    monthTextView.setText(dateFormatForMonth.format(dateClicked));
                    // Stored in the static field that set_data and filter_data read, so a later
                    // reload filters to this same day.
                    WebService.workouts_calendar_selected_str_date = dateFormatForDisplaying.format(dateClicked);
                    selected_date_service_step4 = dateFormatForDisplaying.format(dateClicked);
                    selected_date_day_service_step4 = dayFormatForDisplaying.format(dateClicked);
                    // The clicked day's month, parsed from the yyyy-MM-dd string just stored.
                    String select_month_cal = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    pass_date = "";
                    pass_month = "";
                    pass_year = "";
                    pass_date = dth.getDay(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    pass_month = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    pass_year = dth.getYear(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    // Both month strings are parsed as integers. For example, with current_month
                    // "05" and a click on a day in month 5, both parse to 5 and only filter_data
                    // runs, with no fetch; a day in another month takes the else branch.
                    if (Integer.parseInt("" + current_month) == (Integer.parseInt("" + select_month_cal))) {
                        filter_data(WebService.workouts_calendar_selected_str_date);
                    } else{
                        // Recomputes pass_* and current_month for the clicked day's month before
                        // the fetch reads them. The new task's set_data then filters to the
                        // clicked day, because that date is already stored.
                        pass_date = "";
                        pass_month = "";
                        pass_year = "";
                        pass_date = dth.getDay(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                        pass_month = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                        pass_year = dth.getYear(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                        current_month = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                        // Removes the old month's event dots, because set_calendar_days only adds
                        // events.
                        compactCalendarView.removeAllEvents();
                        if (WebService.user_login_type.equals("Client")) {
                            // Empties the shared list before the new request starts.
                            WebService.workoutcalendar_model.clear();
                            new get_client_workout_data().execute();
                        } else {
                            WebService.workoutcalendar_model.clear();
                            new get_workout_data().execute();
                        }
                    }
                }
                @Override
                public void onMonthScroll(Date firstDayOfNewMonth) {
                    list_workouts.removeAllViews();
                    monthTextView.setText(dateFormatForMonth.format(firstDayOfNewMonth));
                    WebService.workouts_calendar_selected_str_date = dateFormatForDisplaying.format(firstDayOfNewMonth);
                    pass_date = "";
                    pass_month = "";
                    pass_year = "";
                    pass_date = dth.getDay(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    pass_month = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    pass_year = dth.getYear(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    // Updated together with pass_month so that a later day click in this month
                    // only filters.
                    current_month = dth.getMonth(WebService.workouts_calendar_selected_str_date, "yyyy-MM-dd");
                    compactCalendarView.removeAllEvents();
                    if (WebService.user_login_type.equals("Client")) {
                        WebService.workoutcalendar_model.clear();
                        new get_client_workout_data().execute();
                    } else {
                        WebService.workoutcalendar_model.clear();
                        new get_workout_data().execute();
                    }
                }
            });
            // The arrows call the calendar's scroll methods. In right-to-left mode the arrow
            // images are rotated, but they keep these same handlers.
            month_leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    compactCalendarView.scrollLeft();
                }
            });

            month_rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    compactCalendarView.scrollRight();
                }
            });

        } catch (Exception e) {
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }
    /**
     * Only the Trainer type makes the add button visible here, though the click handler is set for
     * every type. The method then starts the first fetch for the month in pass_month and
     * pass_year.
     */
    public void Body() {
        try {
            if (WebService.user_login_type.equals("Trainer")) {
                btn_add_new_workout.setVisibility(View.VISIBLE);
            }
            btn_add_new_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(mContext, Screen_New_Workout.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing Screen_New_Workout in the task is
                    // brought forward and the activities above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // Client gets the client request; every other login type, Trainer included, gets the
            // trainer request.
            if (WebService.user_login_type.equals("Client")) {
                WebService.workoutcalendar_model.clear();
                new get_client_workout_data().execute();
            } else {
                WebService.workoutcalendar_model.clear();
                new get_workout_data().execute();
            }
        } catch (Exception e) {
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 5:" + e.getMessage(), dh.get_details());
            }
        }
    }
    /**
     * Loads the client's workouts for pass_month and pass_year. doInBackground parses the reply
     * into workouts_listing and returns an error text that is empty on success, and onPostExecute
     * publishes the list and draws the rows and the dots.
     */
    class get_client_workout_data extends AsyncTask<String, String, String> {
        /**
         * resultServer keeps the raw reply so that onPostExecute can attach it to an error report;
         * strStatusID starts at "0", so nothing is parsed unless the reply sets it to "1".
         */
        String resultServer = "", strException = "", strStatusID = "0", strError = "";
        int total = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opened here is closed at the start of onPostExecute.
            ah.Show_Custom_Progress_Dialog();
        }

        /**
         * Runs on a worker thread and reads pass_month and pass_year at that moment, so they must
         * already hold the month the calendar shows.
         */
        protected String doInBackground(String... Str) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("action", "GetClientWorkoutCalendarList"));
            param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            param.add(new BasicNameValuePair("token", "" + WebService.user_token));
            param.add(new BasicNameValuePair("month", "" + pass_month));
            param.add(new BasicNameValuePair("year", "" + pass_year));
            // A blocking request on this worker thread; the raw text is parsed below.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, param);

            try {
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");

                // Only status "1" is parsed. Any other status adds nothing and leaves strException
                // empty, so no error is reported and an empty result shows the no-record label.
                if (strStatusID.equals("1")) {
                    // data and workout_list are read as strings and parsed again, which accepts
                    // them either as nested JSON objects or as JSON text.
                    JSONObject jobject = new JSONObject(jsonObject.getString("data"));
                    JSONObject jObj = new JSONObject(jobject.getString("workout_list"));
                    if (jObj.length() > 0) {
                        // Keys are workout dates, each mapping to that day's workouts
                        Iterator<String> it1 = jObj.keys();
                        while (it1.hasNext()) {
                            String key = (String) it1.next();
                            JSONArray jsonArray = new JSONArray(jObj.getString(key));
                            // Prints each day's raw array and its length to standard output.
                            System.out.println("KEY:" + (jObj.getString(key)));
                            System.out.println("LENGTH : " + jsonArray.length());
                            // One model is built per workout. workout_date_outer takes the map
                            // key, which set_calendar_days and filter_data use, rather than the
                            // workout's own date field.
                            for (int c = 0; c < jsonArray.length(); c++) {
                                JSONObject json_data = jsonArray.getJSONObject(c);
                                ModelWorkoutCalendars model = new ModelWorkoutCalendars();
                                model.workout_date_outer("" + key);
                                model.workout_id(json_data.getString("id"));
                                model.workout_title(json_data.getString("title"));
                                model.workout_type(json_data.getString("workout_type"));
                                model.workout_date(json_data.getString("date"));
                                model.workout_time(json_data.getString("time"));
                                model.location(json_data.getString("location"));
                                model.location_lat(json_data.getString("location_lat"));
                                model.location_lng(json_data.getString("location_lng"));
                                model.workout_repeat(json_data.getString("is_repeat"));
                                model.work_group_type(json_data.getString("work_group_type"));
                                model.workout_image(json_data.getString("workout_image"));
                                model.min_people(json_data.getString("min_people"));
                                model.max_people(json_data.getString("max_people"));
                                model.deadline(json_data.getString("deadline"));
                                model.trainer_id(json_data.getString("trainer_id"));
                                model.num_weeks(json_data.getString("num_weeks"));
                                model.workout_status(json_data.getString("status"));
                                // Client-only fields are next_date and joined, which set_data and
                                // the row click use to choose between the join and cancel screens.
                                model.workout_next_date(json_data.getString("next_date"));
                                model.workout_joined(json_data.getString("joined"));
                                // r_date and r_time are blank for clients, because set_data shows
                                // workout_time instead for this user type.
                                model.workout_r_date("");
                                model.workout_r_time("");
                                model.sub_id(json_data.getString("sub_id"));
                                ////// User List ////////
                                JSONArray user_list = new JSONArray(json_data.getString("user_list"));
                                ArrayList<ModelWrokoutParticipants> tmp_participants = new ArrayList<>();
                                for (int z = 0; z < user_list.length(); z++) {
                                    JSONObject data_obj = user_list.getJSONObject(z);
                                    ModelWrokoutParticipants temp_participants = new ModelWrokoutParticipants();
                                    temp_participants.participants_id(data_obj.getString("client_id"));
                                    temp_participants.participants_email(data_obj.getString("email"));
                                    temp_participants.participants_first_name(data_obj.getString("fname"));
                                    temp_participants.participants_last_name(data_obj.getString("lname"));
                                    temp_participants.participants_image(data_obj.getString("profile_image"));
                                    temp_participants.participants_phone(data_obj.getString("phone"));
                                    temp_participants.participants_home_address(data_obj.getString("home_address"));
                                    temp_participants.participants_home_address_lat(data_obj.getString("home_address_lat"));
                                    temp_participants.participants_home_address_lng(data_obj.getString("home_address_lng"));
                                    temp_participants.participants_workout_address(data_obj.getString("workout_address"));
                                    temp_participants.participants_workout_address_lat(data_obj.getString("workout_address_lat"));
                                    temp_participants.participants_workout_address_lng(data_obj.getString("workout_address_lng"));
                                    temp_participants.participants_type(data_obj.getString("workout_type"));
                                    temp_participants.participants_how_did_get(data_obj.getString("how_did_get"));
                                    temp_participants.participants_comments(data_obj.getString("comments"));
                                    tmp_participants.add(temp_participants);
                                }
                                model.participants_info(tmp_participants);
                                workouts_listing.add_workouts_lst(model);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing key, stops parsing at that point. Workouts added
                // before it stay in workouts_listing, and the message is returned for the error
                // report.
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        protected void onPostExecute(String strFromDoInBg) {
            // Runs on the main thread, so the views below can be changed directly.
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                // When sh.check_blank_data returns false for the returned text, that text and the
                // raw reply, joined by @, are reported as CATCH 6.
                if (!sh.check_blank_data(strFromDoInBg)) {
                    eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 6:" + strFromDoInBg + "@" + resultServer, dh.get_details());
                }
            }

            try {
                // From here on, every reader of WebService.workoutcalendar_model sees this list,
                // including set_data, filter_data and the row click handler.
                WebService.workoutcalendar_model = workouts_listing.get_workouts_lst();
                if (WebService.workoutcalendar_model.size() > 0) {
                    // Rows are built and filtered to the selected date first; then an event is
                    // added for every workout of the month.
                    set_data(0, WebService.workoutcalendar_model.size());
                    set_calendar_days();
                } else {
                    // No workouts at all: the label is shown and any remaining rows are dropped.
                    calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
                    list_workouts.removeAllViews();
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * The trainer version of the client task. It sends the same request with action
     * GetTrainerWorkoutCalendarList and parses the same date-keyed reply, but it reads the
     * trainer-side fields of each workout and participant.
     */
    class get_workout_data extends AsyncTask<String, String, String> {
        String resultServer = "", strException = "", strStatusID = "0", strError = "";
        int total = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            ah.Show_Custom_Progress_Dialog();
        }

        protected String doInBackground(String... Str) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // Apart from the action value, the parameters match the client request, including the
            // month and year from pass_month and pass_year.
            param.add(new BasicNameValuePair("action", "GetTrainerWorkoutCalendarList"));
            param.add(new BasicNameValuePair("uid", "" + WebService.user_id));
            param.add(new BasicNameValuePair("token", "" + WebService.user_token));
            param.add(new BasicNameValuePair("month", "" + pass_month));
            param.add(new BasicNameValuePair("year", "" + pass_year));
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, param);

            try {
                JSONObject jsonObject = new JSONObject(resultServer);
                strStatusID = jsonObject.getString("status");
                strError = jsonObject.getString("msg");
                if (strStatusID.equals("1")) {
                    JSONObject jobject = new JSONObject(jsonObject.getString("data"));
                    JSONObject jObj = new JSONObject(jobject.getString("workout_list"));
                    if (jObj.length() > 0) {
                        // Keys are workout dates, each mapping to that day's workouts
                        Iterator<String> it1 = jObj.keys();
                        while (it1.hasNext()) {
                            String key = (String) it1.next();
                            JSONArray jsonArray = new JSONArray(jObj.getString(key));
                            System.out.println("KEY:" + (jObj.getString(key)));
                            System.out.println("LENGTH : " + jsonArray.length());
                            for (int c = 0; c < jsonArray.length(); c++) {
                                JSONObject json_data = jsonArray.getJSONObject(c);
                                ModelWorkoutCalendars model = new ModelWorkoutCalendars();
                                model.workout_date_outer("" + key);
                                model.workout_id(json_data.getString("id"));
                                model.workout_title(json_data.getString("title"));
                                model.workout_type(json_data.getString("workout_type"));
                                model.workout_date(json_data.getString("date"));
                                model.workout_time(json_data.getString("time"));
                                model.location(json_data.getString("location"));
                                // location_place_id is read only in this trainer reply.
                                model.location_id(json_data.getString("location_place_id"));
                                model.location_lat(json_data.getString("location_lat"));
                                model.location_lng(json_data.getString("location_lng"));
                                model.workout_repeat(json_data.getString("is_repeat"));
                                model.work_group_type(json_data.getString("work_group_type"));
                                model.workout_image(json_data.getString("workout_image"));
                                model.min_people(json_data.getString("min_people"));
                                model.max_people(json_data.getString("max_people"));
                                model.deadline(json_data.getString("deadline"));
                                model.trainer_id(json_data.getString("trainer_id"));
                                model.num_weeks(json_data.getString("num_weeks"));
                                model.workout_status(json_data.getString("status"));
                                // r_date and r_time are read here; set_data shows r_time for every
                                // non-client user.
                                model.workout_r_date(json_data.getString("r_date"));
                                model.workout_r_time(json_data.getString("r_time"));
                                // next_date and joined are blanked, because the joined icon and
                                // the join or cancel choice apply only to clients.
                                model.workout_next_date("");
                                model.workout_joined("");
                                // is_completed and total_participants exist only in this trainer
                                // reply.
                                model.is_completed(json_data.getString("is_completed"));
                                model.total_participants(json_data.getString("total_participants"));
                                model.sub_id(json_data.getString("sub_id"));
                                ////// User List ////////
                                JSONArray user_list = new JSONArray(json_data.getString("user_list"));
                                ArrayList<ModelWrokoutParticipants> tmp_participants = new ArrayList<>();
                                for (int z = 0; z < user_list.length(); z++) {
                                    JSONObject data_obj = user_list.getJSONObject(z);
                                    ModelWrokoutParticipants temp_participants = new ModelWrokoutParticipants();
                                    temp_participants.participants_id(data_obj.getString("client_id"));
                                    temp_participants.participants_email(data_obj.getString("email"));
                                    temp_participants.participants_first_name(data_obj.getString("fname"));
                                    temp_participants.participants_last_name(data_obj.getString("lname"));
                                    temp_participants.participants_image(data_obj.getString("profile_image"));
                                    temp_participants.participants_phone(data_obj.getString("phone"));
                                    temp_participants.participants_home_address(data_obj.getString("home_address"));
                                    temp_participants.participants_home_address_lat(data_obj.getString("home_address_lat"));
                                    temp_participants.participants_home_address_lng(data_obj.getString("home_address_lng"));
                                    temp_participants.participants_workout_address(data_obj.getString("workout_address"));
                                    temp_participants.participants_workout_address_lat(data_obj.getString("workout_address_lat"));
                                    temp_participants.participants_workout_address_lng(data_obj.getString("workout_address_lng"));
                                    temp_participants.participants_type(data_obj.getString("workout_type"));
                                    temp_participants.participants_how_did_get(data_obj.getString("how_did_get"));
                                    temp_participants.participants_comments(data_obj.getString("comments"));
                                    // Trainer-only participant fields: next_workout, link,
                                    // workout_attended, paid and due. A participant missing any of
                                    // them ends the parse as in the client task.
                                    temp_participants.next_workout(data_obj.getString("next_workout"));
                                    temp_participants.payment_link(data_obj.getString("link"));
                                    temp_participants.workout_attended(data_obj.getString("workout_attended"));
                                    temp_participants.paid_amount(data_obj.getString("paid"));
                                    temp_participants.due_amount(data_obj.getString("due"));
                                    tmp_participants.add(temp_participants);
                                }
                                model.participants_info(tmp_participants);
                                workouts_listing.add_workouts_lst(model);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // As in the client task, workouts parsed before the failure remain in
                // workouts_listing.
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        protected void onPostExecute(String strFromDoInBg) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report) {
                if (!sh.check_blank_data(strFromDoInBg)) {
                    eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 6:" + strFromDoInBg + "@" + resultServer, dh.get_details());
                }
            }

            try {
                // Same publishing steps as the client task: rows and filtering first, then the
                // calendar events.
                WebService.workoutcalendar_model = workouts_listing.get_workouts_lst();
                if (WebService.workoutcalendar_model.size() > 0) {
                    set_data(0, WebService.workoutcalendar_model.size());
                    set_calendar_days();
                } else {
                    calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
                    list_workouts.removeAllViews();
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * Shows the no-record label when resultSize is zero or less, and hides it otherwise.
     */
    @Override
    public void filteringFinished(int resultSize) {
        if (resultSize > 0) {
            calendar_lbl_norecord_found.setVisibility(View.GONE);
        } else {
            calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds one event per workout, so a day with three workouts gets three events at the same
     * time value. Events are added on top of any already on the calendar; the month-change paths
     * call removeAllEvents before they reload.
     */
    public void set_calendar_days() {
        try {
            List<Event> events = new ArrayList<>();
            events.clear();
            for (int i = 0; i < WebService.workoutcalendar_model.size(); i++) {
                String str_tmp = "" + WebService.workoutcalendar_model.get(i).workout_date_outer();
                // The map key is parsed as yyyy-MM-dd, so every workout_date_outer must be in that
                // form to land on the right day.
                long time_mil = dth.getMillisecondFromDate(WebService.workoutcalendar_model.get(i).workout_date_outer(), "yyyy-MM-dd");
                events.add(new Event(mContext.getResources().getColor(R.color.calendar_small_event_dot), time_mil, ""));
            }
            // Days that have events get the same colour as the event dots.
            compactCalendarView.setEventDayTextColor(mContext.getResources().getColor(R.color.calendar_small_event_dot));
            compactCalendarView.addEvents(events);
            // Forces a redraw so the new events appear without waiting for another scroll.
            compactCalendarView.invalidate();
        } catch (Exception e) {
            if(WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }
    @SuppressLint("NewApi")
    public void set_data(int i, int total_count) {
        try {
            // Clears the old rows first so that a reload does not stack new rows under them.
            list_workouts.removeAllViews();
            while (i < total_count) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row gets its layout params only when addView
                // supplies them.
                itemView = inflater.inflate(R.layout.screen_workout_calendar_item_design, null, false);
                // Each row is tagged with its index, for example leftitem_3 for the fourth row.
                itemView.setTag("leftitem_" + i);
                final TextView txt_workout_time = (TextView) itemView.findViewById(R.id.txt_workout_time);
                final TextView txt_workout_title = (TextView) itemView.findViewById(R.id.txt_workout_title);
                final ImageView img_join_time = (ImageView) itemView.findViewById(R.id.img_join_time);
                RelativeLayout block_participants = (RelativeLayout) itemView.findViewById(R.id.block_participants);
                final ModelWorkoutCalendars model;
                if (WebService.workoutcalendar_model.size() > 0) {
                    model = WebService.workoutcalendar_model.get(i);
                    final ArrayList<ModelWrokoutParticipants> participants_info = WebService.workoutcalendar_model.get(i).participants_info();
                    // margin and cnt are reset and the participant block is emptied for each row,
                    // so values never carry over from the previous row.
                    margin = 50;
                    cnt = 0;
                    block_participants.removeAllViews();
                    // The first five participants get an avatar, the rest are only counted
                    for (int p = 0; p < participants_info.size(); p++) {
                        // Index 5 and above count into cnt. The first of them inflates a text
                        // item, which advances margin and is added to the block.
                        if (p < 5) {
                            // The first five participants each get an avatar view, with margin
                            // stepping 50, 100, 150, 200 and 250 pixels.
                            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            itemView_participants = inflater.inflate(R.layout.participants_image_item_design, null, false);
                            ImageView img_profile_participants = (ImageView) itemView_participants.findViewById(R.id.img_profile_participants);
                            // Copies the avatar's XML layout params and overrides only the start
                            // margin, so each avatar sits 50 px further along than the previous
                            // one.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img_profile_participants.getLayoutParams());
                            lp.setMarginStart(margin);
                            img_profile_participants.setLayoutParams(lp);
                            // skipMemoryCache(true) bypasses Glide's memory cache, so each rebuild
                            // of a row loads the image again; the default profile drawable shows
                            // until the load finishes.
                            Glide.with(mContext).load(participants_info.get(p).participants_image()).skipMemoryCache(true).placeholder(R.drawable.ic_profile_default).bitmapTransform(new CircleTransform(mContext, "#FFFFFF")).into(img_profile_participants);
                            img_profile_participants.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        } else {
                            // With 8 participants, index 5 makes cnt 1 and inflates the text item.
                            // Indexes 6 and 7 raise cnt to 3 and hit continue, so they add no view
                            // and do not move the margin.
                            cnt++;
                            if (cnt > 1) continue;
                            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            itemView_participants = inflater.inflate(R.layout.participants_text_item_design, null, false);
                            txt_participants_no = (TextView) itemView_participants.findViewById(R.id.txt_participants_no);
                        }
                        // Reached only for the avatars and the single text item, so a row with
                        // eight participants ends with margin 350 after six added views.
                        margin += 50;
                        block_participants.addView(itemView_participants);
                    }
                    // txt_participants_no points at the text view of this row's extra participants,
                    // and it holds the count of extras.
                    if (cnt > 0) {
                        // With 8 participants, this label reads 3 on a yellow background.
                        txt_participants_no.setVisibility(View.VISIBLE);
                        txt_participants_no.setBackgroundColor(Color.YELLOW);
                        txt_participants_no.setGravity(Gravity.CENTER_VERTICAL);
                        txt_participants_no.setText("" + cnt);
                    }
                    if (WebService.user_login_type.equals("Client")) {
                        // Clients see workout_time and every other type sees workout_r_time, each
                        // formatted by dth.getTimeWithAP with the user's language.
                        txt_workout_time.setText(dth.getTimeWithAP("" + model.workout_time(), WebService.user_language_name));
                    } else {
                        txt_workout_time.setText(dth.getTimeWithAP("" + model.workout_r_time(), WebService.user_language_name));
                    }
                    txt_workout_title.setText(model.workout_title());
                    if (WebService.user_login_type.equals("Client")) {
                        // A joined client gets the time icon and any other client gets the join
                        // icon. The bitmap is set when Glide's callback fires, and img_join_time
                        // is final so the callback writes to this row's icon after the loop has
                        // moved on.
                        if (model.workout_joined().equals("1")) {
                            Glide.with(mContext).load(R.drawable.ic_workout_time).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bmp, GlideAnimation anim) {
                                    img_join_time.setImageBitmap(bmp);
                                }
                            });
                        } else {
                            Glide.with(mContext).load(R.drawable.ic_workout_join).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bmp, GlideAnimation anim) {
                                    img_join_time.setImageBitmap(bmp);
                                }
                            });
                        }
                    } else {
                        // Non-client users always see the time icon.
                        Glide.with(mContext).load(R.drawable.ic_workout_time).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bmp, GlideAnimation anim) {
                                img_join_time.setImageBitmap(bmp);
                            }
                        });
                    }
                }
                // The loop index changes, so a final copy is captured for the click handler.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // A joined client opens Screen_Workout_Cancel and any other client
                            // opens Screen_Workout_Join; non-clients open Screen_Edit_Workout.
                            // Every target gets from "2".
                            if (WebService.user_login_type.equals("Client")) {
                                if (WebService.workoutcalendar_model.get(position).workout_joined().equals("1")) {
                                    intent = new Intent(mContext, Screen_Workout_Cancel.class);
                                    intent.putExtra("from", "2");
                                } else {
                                    intent = new Intent(mContext, Screen_Workout_Join.class);
                                    intent.putExtra("from", "2");
                                }
                                // The row's index in WebService.workoutcalendar_model is passed as
                                // a string, so the list must not be reordered while the opened
                                // screen uses it.
                                intent.putExtra("position", "" + position);
                            } else {
                                intent = new Intent(mContext, Screen_Edit_Workout.class);
                                intent.putExtra("position", "" + position);
                                intent.putExtra("from", "2");
                            }
                            // As with the add button, CLEAR_TOP brings an existing copy of the
                            // target screen forward instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                            if (WebService.error_report) {
                                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 4:" + e.getMessage(), dh.get_details());
                            }
                        }
                    }
                });
                // addView comes before setBottomMargin because the row only gets margin-capable
                // LinearLayout params when it is added.
                list_workouts.addView(itemView);
                i++;
                // Only the row that is last in the whole list gets a 72 dp bottom margin, which is
                // 216 px at a density of 3.0. Earlier rows are set to 0 explicitly.
                if (i == WebService.workoutcalendar_model.size()) {
                    setBottomMargin(itemView, (int) (72 * Resources.getSystem().getDisplayMetrics().density));
                } else {
                    setBottomMargin(itemView, 0);
                }
            }
            // Hides the rows that are not on the selected date; this is also the first filtering
            // after every load.
            filter_data(WebService.workouts_calendar_selected_str_date);
        } catch (Exception e) {
            // Any exception while building rows is shown to the user in an alert with its message.
            ah.Show_Alert_Dialog("" + e.getMessage());
        }
    }
    /**
     * Changes only the bottom margin and keeps the other three. Views whose params are null or not
     * margin-based are left unchanged, and requestLayout applies the new value.
     */
    public static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }
    /**
     * Walks the static list and the rows in step, so child i of list_workouts must be the row for
     * entry i. A row stays visible when its workout_date_outer contains date as a substring; rows
     * already hidden are shown again when they match.
     */
    public void filter_data(String date) {
        List<ModelWorkoutCalendars> filter_model_list = new ArrayList<ModelWorkoutCalendars>();
        filter_model_list.clear();
        for (int i = 0; i < WebService.workoutcalendar_model.size(); i++) {
            View listItemView = list_workouts.getChildAt(i);
            if (WebService.workoutcalendar_model.get(i).workout_date_outer().contains(date)) {
                listItemView.setVisibility(View.VISIBLE);
                // Collects the matches only to count them for the no-record label below.
                filter_model_list.add(WebService.workoutcalendar_model.get(i));
            } else {
                listItemView.setVisibility(View.GONE);
            }

            // Sets the list container's own bottom margin on each pass, and only the last pass
            // counts, leaving 72 dp whenever the list is not empty. With an empty list the loop
            // does not run and the margin stays as it was.
            if (i + 1 == WebService.workoutcalendar_model.size()) {
                setBottomMargin(list_workouts, (int) (72 * Resources.getSystem().getDisplayMetrics().density));
            } else {
                setBottomMargin(list_workouts, 0);
            }
        }
        // The label appears when no row matched, for example a day without workouts inside a
        // loaded month.
        if (filter_model_list.size() > 0) {
            calendar_lbl_norecord_found.setVisibility(View.GONE);
        } else {
            calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
        }
    }
}
