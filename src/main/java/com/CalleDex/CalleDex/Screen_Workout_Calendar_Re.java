/*
 * Shows a month calendar with a horizontal list of workouts for the signed-in client or trainer,
 * loading one month at a time from the server. onCreate binds the views and calendar settings,
 * wires the header, then starts a background fetch whose task depends on
 * WebService.user_login_type. Each task parses the response into ModelWorkoutCalendars entries,
 * stores them in the shared WebService.workoutcalendar_model, builds a CustomWorkoutsAdapter,
 * marks workout days on the calendar and filters the list to
 * WebService.workouts_calendar_selected_str_date. Day clicks inside the loaded month only
 * re-filter the adapter; a click in another month clears the shared list and fetches that month
 * again. The pass_month and pass_year fields carry the month being requested between the click
 * handler and the tasks.
 */
package com.CalleDex.CalleDex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalleDex.adapter.CustomWorkoutsAdapter;
import com.CalleDex.model.ModelWorkoutCalendars;
import com.CalleDex.model.ModelWorkoutList;
import com.CalleDex.model.ModelWrokoutParticipants;
import com.CalleDex.utils.WebService;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the workout calendar; it is also the FilterListeners target the adapter reports its
 * filtered count to.
 */
public class Screen_Workout_Calendar_Re extends BaseActivity implements FilterListeners {

    private static final int REQUEST_REMOVE_ITEM = 33;
    int REMOVE_POS;
    int REMOVE_WID;
    TextView lbl_home_title, calendar_lbl_norecord_found;
    View menu_block, round_logo_block;
    ScrollView scroll_workout;
    ImageView btn_add_new_workout;
    private CompactCalendarView compactCalendarView;
    /**
     * Month header text such as "MMMM - yyyy" uses the device locale, so month names follow the
     * user's language.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    /**
     * Two-digit month only; onMonthScroll writes it into pass_month.
     */
    private SimpleDateFormat dateFormatForMonth_Only = new SimpleDateFormat("MM", Locale.getDefault());
    /**
     * Fixed English locale for the yyyy-MM-dd and weekday formats below, so the date strings used
     * as filter keys and service values do not change with the device locale.
     */
    Locale local = new Locale("en");
    SimpleDateFormat dateFormatForDisplaying =
            new SimpleDateFormat("yyyy-MM-dd", local);
    SimpleDateFormat dayFormatForDisplaying =
            new SimpleDateFormat("EEEE", local);

    /**
     * Starts as today's date in yyyy-MM-dd and is overwritten with the clicked date on every day
     * click.
     */
    String selected_date_service_step4 = "" + dateFormatForDisplaying.format(new Date());
    String selected_date_day_service_step4 = "" + dayFormatForDisplaying.format(new Date());

    RecyclerView list_workouts;

    /**
     * Collects every parsed workout from a fetch; onPostExecute publishes its list through
     * get_workouts_lst into WebService.workoutcalendar_model.
     */
    ModelWorkoutList workouts_listing = new ModelWorkoutList();

    /**
     * Null whenever the last fetch returned no workouts, which is why the filtering calls below
     * check it first.
     */
    CustomWorkoutsAdapter adapter;
    ImageView month_leftArrow, month_rightArrow;
    TextView monthTextView;
    /**
     * Day, month and year strings for the month being requested; current_month is the month whose
     * data is currently loaded, compared against each clicked day.
     */
    String pass_month="",pass_date="",pass_year="",current_month="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FindViewById must run before header and Body, because both use the views it binds, and
        // Body starts the fetch that reads the pass_month and pass_year values set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_workout_calendar_re);

        mContext = Screen_Workout_Calendar_Re.this;

        FindViewById();
        header();
        Body();
        // Set after Body has started the fetch; the task's onPostExecute runs later on this same
        // UI thread, so it filters by this date, today, on first load.
        WebService.workouts_calendar_selected_str_date=dth.getCurrentDate("yyyy-MM-dd");
        ah.alert("CALL RE");

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // When the calendar was opened from home, going back opens the home screen matching the
        // role, client or trainer, with no transition animation; otherwise the activity just
        // closes.
        if (WebService.from_cal_to_home) {
            if (WebService.user_login_type.equals("Client")) {
                intent = new Intent(mContext, Screen_Home.class);

                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                intent = new Intent(mContext, Screen_Home_Trainer.class);

                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs uf.show_menu_init with the activity each time the screen returns to the
        // foreground.
        uf.show_menu_init(mContext, act);

    }

    /**
     * Sets the header title and click handlers; any exception is only reported, and only when
     * WebService.error_report is on.
     */
    public void header() {
        try {
            lbl_home_title.setText(sh.get_string(R.string.str_workouts_title));
            menu_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    uf.show_menu(mContext);
                }
            });

            round_logo_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    uf.get_home_screen();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 1:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Binds all views and configures the calendar, then seeds the request fields from today's date
     * and installs the day and month listeners; exceptions go to the error report only.
     */
    public void FindViewById() {
        try {
            lbl_home_title = (TextView) findViewById(R.id.lbl_home_title);
            menu_block = findViewById(R.id.menu_block);
            round_logo_block = findViewById(R.id.round_logo_block);
            calendar_lbl_norecord_found=  (TextView)findViewById(R.id.calendar_lbl_norecord_found);


            scroll_workout = (ScrollView) findViewById(R.id.scroll_workout);
            // Starts the scroll view at its top.
            scroll_workout.fullScroll(ScrollView.FOCUS_UP);
            scroll_workout.smoothScrollTo(0, 0);

            btn_add_new_workout = (ImageView) findViewById(R.id.btn_add_new_workout);
            list_workouts = (RecyclerView) findViewById(R.id.list_workouts);
            list_workouts.setHasFixedSize(false);
            // Workouts for the selected day scroll sideways, one item after another.
            list_workouts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            list_workouts.setItemAnimator(new DefaultItemAnimator());

            compactCalendarView = (CompactCalendarView) findViewById(R.id.compactcalendar_view);
            month_leftArrow = (ImageView) findViewById(R.id.month_left_arrow);
            month_rightArrow = (ImageView) findViewById(R.id.month_right_arrow);
            monthTextView = (TextView) findViewById(R.id.month_text_view);

            // Shows the month the calendar opens on before any scroll or click has happened.
            monthTextView.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
            compactCalendarView.setUseThreeLetterAbbreviation(true);
            // Passed as the calendar's first day of week, matching the day-name arrays below that
            // begin with Sunday.
            compactCalendarView.setFirstDayOfWeek(1);
            // Scrolling to another month does not select a day, so no onDayClick fires and no
            // fetch starts until the user taps a day.
            compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);
            compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);


            //FOR HEBREW
            if (WebService.user_language_name.equals("2")) {

                // When the language setting is "2", the calendar is drawn right to left and both
                // arrows are turned 180 degrees so they still point in the direction they scroll.
                compactCalendarView.setIsRtl(true);
                month_leftArrow.setRotation(180.0f);
                month_rightArrow.setRotation(180.0f);
                String[] dayNames = {
                        "ראשון",
                        "שני",
                        "שלישי",
                        "רביעי",
                        "חמישי",
                        "שישי",
                        "שבת"
                };
                compactCalendarView.setDayColumnNames(dayNames);

            } else {//FOR ENGLISH
                // Any other language setting gets left-to-right layout, arrows unrotated and
                // three-letter English day names.
                compactCalendarView.setIsRtl(false);
                month_leftArrow.setRotation(0.0f);
                month_rightArrow.setRotation(0.0f);

                String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
                compactCalendarView.setDayColumnNames(dayNames);

            }

            compactCalendarView.setShouldDrawDaysHeader(true);
            compactCalendarView.setWeekHeaderTextColor(
                    mContext.getResources().
                            getColor(R.color.calendar_week_header_text));
            // Days from neighbouring months are drawn in the grid too, so a click can land in
            // another month and trigger the reload branch of onDayClick.
            compactCalendarView.displayOtherMonthDays(true);

            // Today's date is passed to dth in MM/dd/yy form; only pass_month and pass_year are
            // sent with the first request, and current_month records which month that load covers.
            pass_date="";
            pass_month="";
            pass_year="";
            pass_date=dth.getDay(dth.getCurrentDate("MM/dd/yy"),"MM/dd/yy");
            pass_month=dth.getMonth(dth.getCurrentDate("MM/dd/yy"),"MM/dd/yy");
            current_month=dth.getMonth(dth.getCurrentDate("MM/dd/yy"),"MM/dd/yy");
            pass_year=dth.getYear(dth.getCurrentDate("MM/dd/yy"),"MM/dd/yy");

            // Day clicks either re-filter the loaded month or reload another month; month scrolls
            // only update the header and pass_month.
            compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                @Override
                public void onDayClick(Date dateClicked) {
                    monthTextView.setText(dateFormatForMonth.format(dateClicked));

                    // The clicked date in yyyy-MM-dd is shared through WebService and is the
                    // string the adapter filter and the tasks' final filter use.
                    WebService.workouts_calendar_selected_str_date = dateFormatForDisplaying.format(dateClicked);
                    selected_date_service_step4 = dateFormatForDisplaying.format(dateClicked);
                    selected_date_day_service_step4 = dayFormatForDisplaying.format(dateClicked);
                    // Month of the clicked day, read from the same yyyy-MM-dd string, for
                    // comparison with the loaded month.
                    String get_month=dth.getMonth(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");

                    pass_date="";
                    pass_month="";
                    pass_year="";
                    pass_date=dth.getDay(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                    pass_month=dth.getMonth(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                    pass_year=dth.getYear(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                    // Both sides are parsed as integers, so a value like "05" equals "5". If
                    // current_month is 5 and a day in month 5 is clicked, only the filter runs; a
                    // click on a day in month 6 takes the else branch and fetches month 6.
                    if(Integer.parseInt(""+current_month)==Integer.parseInt(""+get_month))
                    {
                        // With no adapter, the loaded month had no workouts, so there is nothing
                        // to filter.
                        if(adapter!=null)
                        {adapter.getFilter().filter(WebService.workouts_calendar_selected_str_date);}
                    }
                    else
                    {
                        // another month was picked: reload its workouts from the server
                        pass_date="";
                        pass_month="";
                        pass_year="";
                        pass_date=dth.getDay(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                        pass_month=dth.getMonth(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                        pass_year=dth.getYear(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                        // The clicked month becomes the loaded month before the fetch, so later
                        // clicks in it only filter.
                        current_month=dth.getMonth(WebService.workouts_calendar_selected_str_date,"yyyy-MM-dd");
                        // Dots from the previous month are cleared here; set_calendar_days adds
                        // the new ones once the fetch finishes.
                        compactCalendarView.removeAllEvents();

                        // The shared list is emptied before either task starts; the role decides
                        // which server action is called.
                        if (WebService.user_login_type.equals("Client")) {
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
                    // Only the header text and pass_month change here; pass_year and current_month
                    // stay as they were until a day is clicked.
                    monthTextView.setText(dateFormatForMonth.format(firstDayOfNewMonth));
                    pass_month=dateFormatForMonth_Only.format(firstDayOfNewMonth);
                }
            });

            // The arrows drive the same scroll as a swipe, so onMonthScroll fires for them as
            // well.
            month_leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compactCalendarView.scrollLeft();

                }
            });

            month_rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    compactCalendarView.scrollRight();
                }
            });
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 3:" + e.getMessage(), dh.get_details());
            }
        }
    }

    public void Body() {
        try {
            // Only the trainer role makes the add-workout button visible here; its click handler
            // is set for every role.
            if (WebService.user_login_type.equals("Trainer")) {

                btn_add_new_workout.setVisibility(View.VISIBLE);
            }

            btn_add_new_workout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    intent = new Intent(mContext, Screen_New_Workout.class);
                    // CLEAR_TOP makes an existing instance of the target activity in the back
                    // stack come to the top instead of stacking a new copy above it.
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
            // Taps are handled by the item touch listener rather than by the adapter, and the
            // position it reports is an index into the adapter's filtered list.
            list_workouts.addOnItemTouchListener(new RecyclerTouchListener(mContext, list_workouts, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                    try {
                        // map the filtered position back to the index in the full workout list
                        if (WebService.user_login_type.equals("Client")) {
                            int workout_id_post = -1;
                            // The filtered list holds only the selected day's workouts, so the
                            // tapped workout is looked up by id in the full shared list. For
                            // example, tapping position 1 of a two-item filtered list whose id
                            // matches entry 4 of WebService.workoutcalendar_model sends "4" as the
                            // position extra.
                            List<ModelWorkoutCalendars> filter_modal_list = adapter.getFilterArray();
                            for (int i = 0; i < WebService.workoutcalendar_model.size(); i++) {

                                if (WebService.workoutcalendar_model.get(i).workout_id().equals(filter_modal_list.get(position).workout_id())) {
                                    workout_id_post = i;
                                    break;
                                }
                            }
                            // For clients the joined flag picks the screen: "1" opens the cancel
                            // screen and any other value opens the join screen.
                            if (WebService.workoutcalendar_model.get(workout_id_post).workout_joined().equals("1")) {
                                intent = new Intent(mContext, Screen_Workout_Cancel.class);
                            } else {
                                intent = new Intent(mContext, Screen_Workout_Join.class);
                            }
                            // The next screen receives an index into
                            // WebService.workoutcalendar_model as a string, not the workout id, so
                            // that list must not change before it reads it.
                            intent.putExtra("position", "" + workout_id_post);
                        } else {
                            // Trainers always go to the edit screen, with the same id-to-index
                            // lookup as the client branch.
                            intent = new Intent(mContext, Screen_Edit_Workout.class);
                            int workout_id_post = -1;
                            List<ModelWorkoutCalendars> filter_modal_list = adapter.getFilterArray();
                            for (int i = 0; i < WebService.workoutcalendar_model.size(); i++) {

                                if (WebService.workoutcalendar_model.get(i).workout_id().equals(filter_modal_list.get(position).workout_id())) {
                                    workout_id_post = i;
                                    break;
                                }
                            }
                            intent.putExtra("position", "" + workout_id_post);
                            ah.alert("POS RE:"+workout_id_post);
                        }
                        // Both roles add the same "from" extra and CLEAR_TOP flag before the
                        // screen is started.
                        intent.putExtra("from", "2");
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } catch (Exception e) {
                        if (WebService.error_report) {
                            eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 4:" + e.getMessage(), dh.get_details());
                        }
                    }
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // Initial load for the current month; the shared list is cleared first so
            // onPostExecute starts from this request's results.
            if (WebService.user_login_type.equals("Client")) {
                WebService.workoutcalendar_model.clear();
                new get_client_workout_data().execute();

            } else {
                WebService.workoutcalendar_model.clear();
                new get_workout_data().execute();

            }
        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 5:" + e.getMessage(), dh.get_details());
            }
        }
    }

    @Override
    public void filteringFinished(int lengthFilterArray) {
        if(lengthFilterArray>0)
        {
            calendar_lbl_norecord_found.setVisibility(View.GONE);
        }else{
            calendar_lbl_norecord_found.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Client fetch for one month: builds the request from pass_month and pass_year, parses the
     * response on the background thread and updates the list and calendar on the UI thread.
     */
    class get_client_workout_data extends AsyncTask<String, String, String> {

        /**
         * strException stays empty on success; resultServer keeps the raw response so it can be
         * attached to the error report.
         */
        String strException = "", resultServer = "", strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ah.Show_Custom_Progress_Dialog();

        }

        /**
         * Any JSON problem, such as a missing key or a non-JSON response, ends parsing at that
         * point and is returned as "Catch:" plus the message; an empty return means the parse
         * finished.
         */
        protected String doInBackground(String... urls) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "GetClientWorkoutCalendarList"));
            nameValuePairs.add(new BasicNameValuePair("uid", WebService.user_id + ""));
            nameValuePairs.add(new BasicNameValuePair("token", WebService.user_token + ""));
            nameValuePairs.add(new BasicNameValuePair("month", pass_month + ""));
            nameValuePairs.add(new BasicNameValuePair("year",pass_year + ""));

            // The raw response string returned by jh for a request with the five pairs above.
            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objRoot = new JSONObject(resultServer);

                strStatusID = objRoot.getString("status");
                strError = objRoot.getString("msg");

                // Only status "1" is parsed; any other status leaves nothing added and returns an
                // empty string, so no error is reported.
                if (strStatusID.equals("1")) {

                    JSONObject objListing = new JSONObject(objRoot.getString("data"));
                    // workout_list arrives as a JSON object, not an array, and is re-parsed from
                    // its string form.
                    JSONObject objLst = new JSONObject(objListing.getString("workout_list"));
                    if (objLst.length() > 0) {
                        // Each key groups the workouts for one day and holds an array of workout
                        // objects; one day's array may contain several workouts.
                        for (Iterator<String> iter = objLst.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            JSONArray jsonarray = new JSONArray(objLst.getString(key));
                            System.out.println("KEY:" + objLst.getString(key));
                            System.out.println("LENGTH : " + jsonarray.length());
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject get_obj = jsonarray.getJSONObject(i);
                                ModelWorkoutCalendars workout_info = new ModelWorkoutCalendars();
                                // The group key is stored on every workout, and set_calendar_days
                                // later parses it as yyyy-MM-dd to place the calendar dot.
                                workout_info.workout_date_outer(key + "");
                                workout_info.workout_id(get_obj.getString("id"));
                                workout_info.workout_title(get_obj.getString("title"));
                                workout_info.workout_type(get_obj.getString("workout_type"));
                                workout_info.workout_date(get_obj.getString("date"));
                                workout_info.workout_time(get_obj.getString("time"));
                                workout_info.location(get_obj.getString("location"));
                                workout_info.location_lat(get_obj.getString("location_lat"));
                                workout_info.location_lng(get_obj.getString("location_lng"));
                                workout_info.workout_repeat(get_obj.getString("is_repeat"));
                                workout_info.work_group_type(get_obj.getString("work_group_type"));
                                workout_info.workout_image(get_obj.getString("workout_image"));
                                workout_info.min_people(get_obj.getString("min_people"));
                                workout_info.max_people(get_obj.getString("max_people"));
                                workout_info.deadline(get_obj.getString("deadline"));
                                workout_info.trainer_id(get_obj.getString("trainer_id"));
                                workout_info.num_weeks(get_obj.getString("num_weeks"));
                                workout_info.workout_status(get_obj.getString("status"));
                                workout_info.workout_next_date(get_obj.getString("next_date"));
                                workout_info.workout_joined(get_obj.getString("joined"));
                                // The client response has no r_date or r_time, so both are set to
                                // empty strings rather than left unset.
                                workout_info.workout_r_date("");
                                workout_info.workout_r_time("");

                                // user_list is read as a string and re-parsed, so it must be
                                // present on every workout or the whole parse stops.
                                JSONArray jsonArrayParticipatns = new JSONArray(get_obj.getString("user_list"));
                                ArrayList<ModelWrokoutParticipants> getWorkPatcipantsList = new ArrayList<ModelWrokoutParticipants>();

                                for (int a = 0; a < jsonArrayParticipatns.length(); a++) {

                                    JSONObject obj_participants = jsonArrayParticipatns.getJSONObject(a);
                                    ModelWrokoutParticipants workout_participants = new ModelWrokoutParticipants();
                                    workout_participants.participants_id(obj_participants.getString("client_id"));
                                    workout_participants.participants_email(obj_participants.getString("email"));
                                    workout_participants.participants_first_name(obj_participants.getString("fname"));
                                    workout_participants.participants_last_name(obj_participants.getString("lname"));
                                    workout_participants.participants_image(obj_participants.getString("profile_image"));
                                    workout_participants.participants_phone(obj_participants.getString("phone"));
                                    workout_participants.participants_home_address(obj_participants.getString("home_address"));
                                    workout_participants.participants_home_address_lat(obj_participants.getString("home_address_lat"));
                                    workout_participants.participants_home_address_lng(obj_participants.getString("home_address_lng"));
                                    workout_participants.participants_workout_address(obj_participants.getString("workout_address"));
                                    workout_participants.participants_workout_address_lat(obj_participants.getString("workout_address_lat"));
                                    workout_participants.participants_workout_address_lng(obj_participants.getString("workout_address_lng"));
                                    workout_participants.participants_type(obj_participants.getString("workout_type"));
                                    workout_participants.participants_how_did_get(obj_participants.getString("how_did_get"));
                                    workout_participants.participants_comments(obj_participants.getString("comments"));

                                    getWorkPatcipantsList.add(workout_participants);
                                }

                                workout_info.participants_info(getWorkPatcipantsList);
                                // Added in response order: day groups as the key iterator yields
                                // them, then workouts within each day.
                                workouts_listing.add_workouts_lst(workout_info);
                            }
                        }
                    }
                }
            } catch (Exception e) {

                // Workouts parsed before the failure stay in workouts_listing and are still shown
                // by onPostExecute.
                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        /**
         * Runs on the UI thread: closes the progress dialog, reports a non-blank error together
         * with the raw response, then replaces the shared list and rebuilds the adapter and
         * calendar marks.
         */
        protected void onPostExecute(String strFromDoInBg) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strFromDoInBg)) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 6:" + strFromDoInBg + "@" + resultServer, dh.get_details());

            }
            try {
                // The shared list now refers to the list held by workouts_listing, which the tap
                // handler and other screens then read.
                WebService.workoutcalendar_model = workouts_listing.get_workouts_lst();
                if (WebService.workoutcalendar_model.size() > 0) {
                    // A new adapter is built on each load and registers this activity for filter
                    // callbacks before it is attached.
                    adapter = new CustomWorkoutsAdapter(WebService.workoutcalendar_model, mContext, list_workouts);
                    adapter.setFilterListeners(Screen_Workout_Calendar_Re.this);
                    list_workouts.setAdapter(adapter);
                    // Dots are added for every loaded workout before the list is narrowed to the
                    // selected day.
                    set_calendar_days();
                    if(adapter!=null)
                    {adapter.getFilter().filter(WebService.workouts_calendar_selected_str_date);}

                } else {
                    // With no workouts the list is detached and adapter set to null, which the
                    // click handler and filter calls check before use.
                    list_workouts.setAdapter(null);
                    adapter = null;
                }

            } catch (Exception e) {
            }
            // This sets the label by the total count; filteringFinished sets it again by the
            // filtered count for the selected day.
            if (WebService.workoutcalendar_model.size() > 0) {
                calendar_lbl_norecord_found.setVisibility(View.GONE);

            } else {
                calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Adds one calendar event per workout in the shared list, on its day from workout_date_outer,
     * so a day with three workouts gets three events. Parse errors are reported, not rethrown.
     */
    public void set_calendar_days() {
        try {
            List<Event> events = new ArrayList<>();
            events.clear();
            for (int a = 0; a < WebService.workoutcalendar_model.size(); a++) {

                String daytobechange = WebService.workoutcalendar_model.get(a).workout_date_outer() + "";

                // Each event carries the dot colour, the day's time in milliseconds from dth, and
                // an empty label.
                events.add(new Event(mContext.getResources().getColor(R.color.calendar_small_event_dot), dth.getMillisecondFromDate(WebService.workoutcalendar_model.get(a).workout_date_outer(), "yyyy-MM-dd"), ""));

            }
            compactCalendarView.setEventDayTextColor(mContext.getResources().getColor(R.color.calendar_small_event_dot));

            // Events are added on top of existing ones; the reload path in onDayClick removes old
            // ones first, and invalidate redraws the calendar with the new dots.
            compactCalendarView.addEvents(events);
            compactCalendarView.invalidate();

        } catch (Exception e) {
            if (WebService.error_report) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 7:" + e.getMessage(), dh.get_details());
            }
        }
    }

    /**
     * Trainer fetch for one month; it follows the same request, parse and publish steps as the
     * client task but calls the trainer action and reads more fields.
     */
    class get_workout_data extends AsyncTask<String, String, String> {

        String strException = "", resultServer = "", strStatusID = "0", strError = "";
        int total = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ah.Show_Custom_Progress_Dialog();

        }

        protected String doInBackground(String... urls) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Same uid, token, month and year pairs as the client request; only the action value
            // differs.
            nameValuePairs.add(new BasicNameValuePair("action", "GetTrainerWorkoutCalendarList"));
            nameValuePairs.add(new BasicNameValuePair("uid", WebService.user_id + ""));
            nameValuePairs.add(new BasicNameValuePair("token", WebService.user_token + ""));
            nameValuePairs.add(new BasicNameValuePair("month", pass_month + ""));
            nameValuePairs.add(new BasicNameValuePair("year",pass_year + ""));

            resultServer = jh.Get_Data_From_Server(WebService.BASE_URL, nameValuePairs);

            try {
                JSONObject objRoot = new JSONObject(resultServer);

                strStatusID = objRoot.getString("status");
                strError = objRoot.getString("msg");

                if (strStatusID.equals("1")) {

                    JSONObject objListing = new JSONObject(objRoot.getString("data"));
                    JSONObject objLst = new JSONObject(objListing.getString("workout_list"));
                    if (objLst.length() > 0) {
                        for (Iterator<String> iter = objLst.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            JSONArray jsonarray = new JSONArray(objLst.getString(key));
                            System.out.println("KEY:" + objLst.getString(key));
                            System.out.println("LENGTH : " + jsonarray.length());
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject get_obj = jsonarray.getJSONObject(i);
                                ModelWorkoutCalendars workout_info = new ModelWorkoutCalendars();
                                workout_info.workout_date_outer(key + "");
                                workout_info.workout_id(get_obj.getString("id"));
                                workout_info.workout_title(get_obj.getString("title"));
                                workout_info.workout_type(get_obj.getString("workout_type"));
                                workout_info.workout_date(get_obj.getString("date"));
                                workout_info.workout_time(get_obj.getString("time"));
                                workout_info.location(get_obj.getString("location"));
                                // Trainers also get location_place_id, which the client parser
                                // does not read.
                                workout_info.location_id(get_obj.getString("location_place_id"));
                                workout_info.location_lat(get_obj.getString("location_lat"));
                                workout_info.location_lng(get_obj.getString("location_lng"));
                                workout_info.workout_repeat(get_obj.getString("is_repeat"));
                                workout_info.work_group_type(get_obj.getString("work_group_type"));
                                workout_info.workout_image(get_obj.getString("workout_image"));
                                workout_info.min_people(get_obj.getString("min_people"));
                                workout_info.max_people(get_obj.getString("max_people"));
                                workout_info.deadline(get_obj.getString("deadline"));
                                workout_info.trainer_id(get_obj.getString("trainer_id"));
                                workout_info.num_weeks(get_obj.getString("num_weeks"));
                                workout_info.workout_status(get_obj.getString("status"));
                                // r_date, r_time and is_completed are required in the trainer
                                // response; a missing key stops the parse.
                                workout_info.workout_r_date(get_obj.getString("r_date"));
                                workout_info.workout_r_time(get_obj.getString("r_time"));
                                // next_date and joined are client-only, so they are blanked here;
                                // the trainer tap path never reads joined.
                                workout_info.workout_next_date("");
                                workout_info.workout_joined("");
                                workout_info.is_completed(get_obj.getString("is_completed"));

                                JSONArray jsonArrayParticipatns = new JSONArray(get_obj.getString("user_list"));
                                ArrayList<ModelWrokoutParticipants> getWorkPatcipantsList = new ArrayList<ModelWrokoutParticipants>();

                                for (int a = 0; a < jsonArrayParticipatns.length(); a++) {

                                    JSONObject obj_participants = jsonArrayParticipatns.getJSONObject(a);
                                    ModelWrokoutParticipants workout_participants = new ModelWrokoutParticipants();
                                    workout_participants.participants_id(obj_participants.getString("client_id"));
                                    workout_participants.participants_email(obj_participants.getString("email"));
                                    workout_participants.participants_first_name(obj_participants.getString("fname"));
                                    workout_participants.participants_last_name(obj_participants.getString("lname"));
                                    workout_participants.participants_image(obj_participants.getString("profile_image"));
                                    workout_participants.participants_phone(obj_participants.getString("phone"));
                                    workout_participants.participants_home_address(obj_participants.getString("home_address"));
                                    workout_participants.participants_home_address_lat(obj_participants.getString("home_address_lat"));
                                    workout_participants.participants_home_address_lng(obj_participants.getString("home_address_lng"));
                                    workout_participants.participants_workout_address(obj_participants.getString("workout_address"));
                                    workout_participants.participants_workout_address_lat(obj_participants.getString("workout_address_lat"));
                                    workout_participants.participants_workout_address_lng(obj_participants.getString("workout_address_lng"));
                                    workout_participants.participants_type(obj_participants.getString("workout_type"));
                                    workout_participants.participants_how_did_get(obj_participants.getString("how_did_get"));
                                    workout_participants.participants_comments(obj_participants.getString("comments"));
                                    // Trainer participant entries add next workout, payment link,
                                    // attendance and the paid and due amounts to the fields the
                                    // client parser reads.
                                    workout_participants.next_workout(obj_participants.getString("next_workout"));
                                    workout_participants.payment_link(obj_participants.getString("link"));
                                    workout_participants.workout_attended(obj_participants.getString("workout_attended"));
                                    workout_participants.paid_amount(obj_participants.getString("paid"));
                                    workout_participants.due_amount(obj_participants.getString("due"));

                                    getWorkPatcipantsList.add(workout_participants);
                                }

                                workout_info.participants_info(getWorkPatcipantsList);
                                workouts_listing.add_workouts_lst(workout_info);
                            }
                        }
                    }
                }
            } catch (Exception e) {

                strException = "Catch:" + e.getMessage();
            }
            return strException;
        }

        /**
         * Same publishing steps as the client task, including replacing the shared list and
         * filtering to the selected date.
         */
        protected void onPostExecute(String strFromDoInBg) {
            ah.Close_Custom_Progress_Dialog();
            if (WebService.error_report && !sh.check_blank_data(strFromDoInBg)) {
                eh.new add_error_report().execute("Screen_Workout_Calendar", "CATCH 6:" + strFromDoInBg + "@" + resultServer, dh.get_details());
            }
            try {
                // Replaces the shared list with everything this task parsed, including entries
                // parsed before any error.
                WebService.workoutcalendar_model = workouts_listing.get_workouts_lst();
                if (WebService.workoutcalendar_model.size() > 0) {
                    adapter = new CustomWorkoutsAdapter(WebService.workoutcalendar_model, mContext, list_workouts);
                    adapter.setFilterListeners(Screen_Workout_Calendar_Re.this);
                    list_workouts.setAdapter(adapter);
                    set_calendar_days();
                    if(adapter!=null)
                    {adapter.getFilter().filter(WebService.workouts_calendar_selected_str_date);}
                } else {
                    list_workouts.setAdapter(null);
                    adapter = null;
                }

            } catch (Exception e) {
            }
            // Total-count label update; the adapter's filteringFinished callback sets it again by
            // the selected day's count.
            if (WebService.workoutcalendar_model.size() > 0) {
                calendar_lbl_norecord_found.setVisibility(View.GONE);

            } else {
                calendar_lbl_norecord_found.setVisibility(View.VISIBLE);
            }
        }

    }

}
