/*
 * Drives the trainer's home, new-workout, edit-workout, workout-details and calendar screens and
 * checks their results at the backend. trainerWithClient must run first: it creates the trainer
 * and one client and fills the trainer and clientId fields that auth and addWorkout read. Workouts
 * are seeded straight at the backend with addWorkout, then the screens are driven with taps,
 * hand-built touch events and their own dialogs. Checks read the backend's lists through auth and,
 * where no list exposes a value, the server's private store through reflection.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.CalleDex.utils.WebService;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The trainer's home, new workout, edit workout, workout details and calendar. */
public class TrainerWorkoutsTest extends AppTest {
    /**
     * Set by trainerWithClient; auth signs each call with its uid and login_token.
     */
    private JSONObject trainer;
    /**
     * Id of the single client made by trainerWithClient; addWorkout books every seeded workout
     * with it.
     */
    private String clientId;

    /** A trainer in the trial with one client (Cora); returns its e-mail. */
    private String trainerWithClient() throws Exception {
        String mail = email("t");
        trainer = newTrainer(mail, "secret1");
        newClient(trainer, email("c"), "Cora");
        // The trainer has just the one client, so entry 0 of the list is Cora.
        JSONArray clients = new JSONObject(auth("GetMyClients").getString("data")).getJSONArray("user_list");
        clientId = clients.getJSONObject(0).getString("client_id");
        return mail;
    }

    /**
     * Puts the trainer's uid and token pairs ahead of the caller's pairs: action X with pairs a, 1
     * posts uid, its value, token, its value, a, 1, six strings in all.
     */
    private JSONObject auth(String action, String... pairs) throws Exception {
        String[] all = new String[pairs.length + 4];
        all[0] = "uid";
        all[1] = trainer.getString("uid");
        all[2] = "token";
        all[3] = trainer.getString("login_token");
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        return post(action, all);
    }

    /** Adds a one-on-one workout with the client at the backend, days from today. */
    private void addWorkout(String title, int days, String weeks) throws Exception {
        // The date is today plus days, so a negative count gives a past workout; weeks goes out as
        // num_weeks and the time is always 10:00.
        auth("AddWorkout", "title", title, "workout_type", "Yoga", "date", LocalDate.now().plusDays(days).toString(),
                "time", "10:00:00", "location", "Park", "location_place_id", "", "location_lat", "0.0", "location_lng", "0.0",
                "num_weeks", weeks, "work_group_type", "O", "min_people", "", "max_people", "", "deadline", "",
                "client_ids", clientId, "custom_image", "workout_red.png");
    }

    /** A private field of the backend's store, read as the test's own window on what was sent. */
    @SuppressWarnings("unchecked")
    private static <T> T store(String name) throws Exception {
        // Reads the server's private store field and then the named field inside it; a wrong name
        // throws NoSuchFieldException, and a wrong type from the unchecked cast fails only where
        // the caller uses the value.
        Field s = server.getClass().getDeclaredField("store");
        s.setAccessible(true);
        Object store = s.get(server);
        Field f = store.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(store);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits for at least one item, so a list that stays empty fails by timeout instead of
        // being returned.
        waitFor("list " + a.getResources().getResourceEntryName(id), () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Measures 720 wide exactly and at most 1280 high, then lays out at the measured height so
        // getChildAt finds the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Drags the list's first row sideways by dx pixels and lets go. */
    private static void swipe(RecyclerView rv, float dx) {
        // Only the first child is dragged; the gesture starts at x = 360, the middle of the
        // 720-wide list.
        View row = rv.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f, x = 360;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Positions for down, two moves and up: with dx = 400 they are 360, 460, 760 and 760, 20
        // ms apart.
        float[] xs = {x, x + dx / 4, x + dx, x + dx};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            rv.dispatchTouchEvent(e);
            // Each obtained event is recycled after it is dispatched.
            e.recycle();
        }
        idle();
    }

    /** The dialog on screen that holds the view. */
    private static Dialog shown(int id) {
        // A one-element array lets the lambda hand the found dialog out.
        Dialog[] found = new Dialog[1];
        waitFor("a dialog", () -> {
            // Among all shown dialogs it keeps the last one still showing that contains the view,
            // and polls until there is one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Touches a point of the view: down, then up (a tap), as a finger does. */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share the down time t and the event time t + 50; x and y are in the
            // view's own coordinates.
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private static void tapRow(RecyclerView rv, int i) {
        // Child i is the i-th row on screen, which matches adapter position i while the list is at
        // its top.
        View row = rv.getChildAt(i);
        touch(rv, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Taps the day's cell of the month the calendar shows. */
    private static void tapDay(CompactCalendarView cal, LocalDate day) throws Exception {
        // Calls the calendar's private dayAt on points of its own view to find the cell that holds
        // the day.
        Method at = CompactCalendarView.class.getDeclaredMethod("dayAt", float.class, float.class);
        at.setAccessible(true);
        // dayAt's result is compared with the day's local midnight in epoch milliseconds.
        long want = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Scans a grid every 8 pixels from 2 and touches the first point inside the day's cell; a
        // day outside the shown month matches nowhere and fails.
        for (int y = 2; y < cal.getHeight(); y += 8) {
            for (int x = 2; x < cal.getWidth(); x += 8) {
                if ((long) at.invoke(cal, (float) x, (float) y) == want) {
                    touch(cal, x, y);
                    return;
                }
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    /** Picks the date and time through the screen's own dialogs. */
    private static void pickDateTime(Activity a, LocalDate day, int hour, int minute) {
        tap(a, R.id.txt_workout_date);
        // DatePicker months start at 0, hence the month is lowered by one when it is set.
        Dialog d = shown(R.id.datePicker1);
        ((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.findViewById(R.id.btnsavedate).performClick();
        tap(a, R.id.txt_workout_time);
        d = shown(R.id.timePicker1);
        ((TimePicker) d.findViewById(R.id.timePicker1)).setCurrentHour(hour);
        ((TimePicker) d.findViewById(R.id.timePicker1)).setCurrentMinute(minute);
        // The hour runs 0 to 23: 18 and 30 show as 06:30 PM and reach the backend as 18:30:00.
        d.findViewById(R.id.btnsavetime).performClick();
        idle();
    }

    /** Picks the first image of the default gallery that the view opens, and hands it back to the screen. */
    private Intent pickDefaultImage(Activity a, int id) {
        tap(a, id);
        // The tap must start the gallery; open runs that activity so its grid can be clicked.
        Intent asked = nextStarted();
        Activity gallery = open(asked);
        RecyclerView grid = list(gallery, R.id.gridview);
        grid.getChildAt(0).performClick();
        // The gallery's result intent is passed back as RESULT_OK whatever code the gallery set,
        // and returned so callers can check its extras.
        Intent picked = shadowOf(gallery).getResultIntent();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, picked);
        idle();
        return picked;
    }

    /** The one workout of the trainer's upcoming list at the backend. */
    private JSONObject upcomingAtBackend() throws Exception {
        // Fails unless exactly one upcoming workout exists.
        JSONArray up = new JSONObject(auth("GetTrainerWorkoutList").getString("data")).getJSONArray("workout_upcomming_list");
        assertEquals(1, up.length());
        return up.getJSONObject(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trainerHomeShowsStatisticsWorkoutsSwipeButtonsInfoAndSendsToken() throws Exception {
        // Counts the error reports already in the store, so the end of the test can check that
        // none were added.
        int reports = ((List<?>) store("errorReports")).size();
        String mail = trainerWithClient();
        // One workout two days back and one three days ahead, so each list holds one.
        addWorkout("Past Yoga", -2, "");
        addWorkout("Next Yoga", 3, "");
        Activity home = signIn("Trainer", mail, "secret1");
        assertTrue(home instanceof Screen_Home_Trainer);

        RecyclerView upcoming = list(home, R.id.list_workouts);
        RecyclerView recent = list(home, R.id.list_recent_tracking_workouts);
        // Only the future workout is upcoming.
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("Past Yoga", ((TextView) recent.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
        // 30 days first, then 7 days on a tap of the header
        assertEquals(string(R.string.str_header_home_two), text(home, R.id.txt_statistics));
        // The 30-day view counts both workouts as scheduled.
        assertEquals("2", text(home, R.id.txt_progress_scheduled_workouts));
        assertEquals("1", text(home, R.id.txt_progress_group_workouts));
        // Tapping the header switches to the 7-day view, where the count stays 2 for workouts 2
        // days back and 3 ahead.
        tap(home, R.id.header_statistics_block);
        assertEquals(string(R.string.str_header_home_two_seven), text(home, R.id.txt_statistics));
        assertEquals("2", text(home, R.id.txt_progress_scheduled_workouts));

        // swiped right, the row uncovers its payment button; swiped left, its cancel button
        View row = recent.getChildAt(0);
        swipe(recent, 400);
        // A right swipe of 400 pixels leaves the row's front block shifted by exactly the edit
        // button's width, within half a pixel.
        assertEquals(row.findViewById(R.id.edit_button).getMeasuredWidth(), row.findViewById(R.id.full_msg_block).getTranslationX(), 0.5f);
        row.findViewById(R.id.edit_button).performClick();
        idle();
        Dialog payment = shown(R.id.pager);
        // Waits until the pager has built the page that holds the link view.
        waitFor("the payment page", () -> payment.findViewById(R.id.txt_dialog_send_paypal_link) != null);
        assertTrue(((TextView) payment.findViewById(R.id.txt_dialog_name)).getText().toString().startsWith("Cora"));
        // cancel on the only page closes the dialog and records no payment
        ((TextView) payment.findViewById(R.id.txt_dialog_payment)).setText("30");
        ((RadioButton) payment.findViewById(R.id.dialog_radio_no)).setChecked(true);
        payment.findViewById(R.id.btn_cancel_payment).performClick();
        // Lets the work started by cancel finish before the backend is checked.
        finishTasks();
        idle();
        assertTrue(!payment.isShowing());
        // The finished workout is still listed at the backend and on screen, so cancel recorded
        // nothing.
        assertEquals(1, new JSONObject(auth("GetTrainerWorkoutList").getString("data")).getJSONArray("workout_recent_list").length());
        assertEquals(1, recent.getAdapter().getItemCount());
        swipe(recent, -400);
        // The delete button needs a nonzero width for the left-swipe check to mean anything.
        float delete = row.findViewById(R.id.delete_button).getMeasuredWidth();
        assertTrue(delete > 0);
        assertEquals(-delete, row.findViewById(R.id.full_msg_block).getTranslationX(), 0.5f);
        // The cancel button found by id on the home screen removes the only recent workout,
        // leaving the no-record label.
        assertEquals("The workout was cancelled.", tapForAlert(home, R.id.delete_button));
        assertEquals(View.VISIBLE, home.findViewById(R.id.recent_tracking_workouts_lbl_norecord_found).getVisibility());

        // the info dialog
        tap(home, R.id.about_block);
        // The info dialog is found by its text view.
        Dialog info = shown(R.id.txt_dialog_info);
        assertEquals(string(R.string.str_home_popup_text), ((TextView) info.findViewById(R.id.txt_dialog_info)).getText().toString());
        info.dismiss();

        // the device's token reached the backend
        Object me = ((Map<Integer, ?>) store("users")).get(Integer.parseInt(trainer.getString("uid")));
        Field f = me.getClass().getDeclaredField("f");
        f.setAccessible(true);
        // Polls until the stored device_udid equals the token FirebaseInstanceId gives.
        waitFor("the device token", () -> {
            try {
                return FirebaseInstanceId.getInstance().getToken().equals(((Map<?, ?>) f.get(me)).get("device_udid"));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The whole run added no error report.
        assertEquals("error reports", reports, ((List<?>) store("errorReports")).size());
    }

    @Test
    public void newGroupWorkoutWithDialogsPlaceRepeatClientAndDefaultImageShowsInCalendarAndAtHome() throws Exception {
        Activity home = signIn("Trainer", trainerWithClient(), "secret1");
        // The upcoming block opens the calendar, whose add button opens the form.
        tap(home, R.id.upcoming_block);
        Activity calendar = openNext();
        tap(calendar, R.id.btn_add_new_workout);
        Activity form = openNext();
        assertTrue(form instanceof Screen_New_Workout);
        // The client list loads in the background, and the client dialog below needs it.
        waitFor("the clients", () -> WebService.client_model.size() == 1);

        type(form, R.id.txt_workout_title, "Park Boxing");
        type(form, R.id.txt_workout_type, "Boxing");
        LocalDate day = LocalDate.now().plusDays(1);
        pickDateTime(form, day, 18, 30);
        // 18:30 shows in 12-hour form.
        assertEquals("06:30 PM", text(form, R.id.txt_workout_time));
        tap(form, R.id.txt_workout_location);
        // Answers the place picker; the field shows the address, not the name.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_ID, "pl-7")
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "City Park").putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "City Park, Main St")
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 32.5).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 34.9));
        assertEquals("City Park, Main St", text(form, R.id.txt_workout_location));
        // Tapping repeat shows the controls set below; each spinner index i sends i + 1, as the
        // backend check shows: weeks 1 to 2, max 2 to 3, deadline 11 to 12, with the minimum left
        // at 1.
        tap(form, R.id.txt_workout_repeat);
        ((Spinner) form.findViewById(R.id.week_spinner)).setSelection(1);
        ((RadioButton) form.findViewById(R.id.radio_group)).setChecked(true);
        ((Spinner) form.findViewById(R.id.max_spinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.deadline_spinner)).setSelection(11);
        idle();
        tap(form, R.id.txt_add_new_client);
        ((ViewGroup) shown(R.id.add_client_block).findViewById(R.id.add_client_block)).getChildAt(0).performClick();
        // Adds the first client of the client dialog.
        idle();
        // The default gallery's first image is workout_red.png, named in the returned extra.
        assertEquals("workout_red.png", pickDefaultImage(form, R.id.lbl_default_img_here).getStringExtra("dummy_image_name"));

        assertEquals("The workout was created.", tapForAlert(form, R.id.btn_create_new_workout));
        JSONObject w = upcomingAtBackend();
        // The joined fields show what the form sent: G for group, 2 weeks, 1 to 3 people and
        // deadline 12.
        assertEquals("Park Boxing|Boxing|" + day + "|18:30:00|City Park, Main St|pl-7|2|G|1|3|12",
                String.join("|", w.getString("title"), w.getString("workout_type"), w.getString("date"), w.getString("time"),
                        w.getString("location"), w.getString("location_place_id"), w.getString("num_weeks"),
                        w.getString("work_group_type"), w.getString("min_people"), w.getString("max_people"), w.getString("deadline")));
        // The image URL ends in the chosen default image's file name.
        assertTrue(w.getString("workout_image").endsWith("/workout_red.png"));
        assertEquals(clientId, w.getJSONArray("user_list").getJSONObject(0).getString("client_id"));

        // After saving, the form returns to a new calendar screen, which lists the workout.
        calendar = openNext();
        assertTrue(calendar instanceof Screen_Workout_Calendar);
        ViewGroup rows = calendar.findViewById(R.id.list_workouts);
        waitFor("the calendar rows", () -> rows.getChildCount() > 0);
        assertEquals("Park Boxing", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
        // A home screen opened afresh lists it as upcoming too.
        home = open(new Intent(app, Screen_Home_Trainer.class));
        RecyclerView upcoming = list(home, R.id.list_workouts);
        assertEquals("Park Boxing", ((TextView) upcoming.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
    }

    @Test
    public void newWorkoutChecksAlertInOrderAndOneOnOneNeedsAClient() throws Exception {
        Activity home = signIn("Trainer", trainerWithClient(), "secret1");
        tap(home, R.id.upcoming_block);
        tap(openNext(), R.id.btn_add_new_workout);
        Activity form = openNext();
        waitFor("the clients", () -> WebService.client_model.size() == 1);
        // Each missing field alerts in turn: title, date, time, then at least one client.
        assertEquals(string(R.string.str_new_workout_title_blank_error), tapForAlert(form, R.id.btn_create_new_workout));
        type(form, R.id.txt_workout_title, "Run");
        assertEquals(string(R.string.str_new_workout_date_blank_error), tapForAlert(form, R.id.btn_create_new_workout));
        tap(form, R.id.txt_workout_date);
        // Saving the date dialog unchanged sets a date, which moves the check on to the time.
        shown(R.id.btnsavedate).findViewById(R.id.btnsavedate).performClick();
        assertEquals(string(R.string.str_new_workout_time_blank_error), tapForAlert(form, R.id.btn_create_new_workout));
        pickDateTime(form, LocalDate.now().plusDays(1), 9, 0);
        assertEquals(string(R.string.str_new_client_add_atleast_one_error), tapForAlert(form, R.id.btn_create_new_workout));
        // a group whose minimum is above its maximum takes no client
        ((RadioButton) form.findViewById(R.id.radio_group)).setChecked(true);
        ((Spinner) form.findViewById(R.id.min_spinner)).setSelection(4);
        // Idling lets the minimum's new selection reach the screen before the client tap.
        idle();
        assertEquals(string(R.string.str_new_client_min_max_error), tapForAlert(form, R.id.txt_add_new_client));
        // one-on-one takes one client only
        ((RadioButton) form.findViewById(R.id.radio_one_on_one)).setChecked(true);
        // After switching to one-on-one, one client is added through the choose-client dialog.
        tap(form, R.id.txt_choose_client);
        ((ViewGroup) shown(R.id.add_client_block).findViewById(R.id.add_client_block)).getChildAt(0).performClick();
        idle();
        // A second choice alerts, since one-on-one holds one client.
        assertEquals(string(R.string.str_new_client_can_not_add_error), tapForAlert(form, R.id.txt_choose_client));
    }

    @Test
    public void newWorkoutWithACroppedGalleryPhotoAndTheCurrentLocationUploadsBoth() throws Exception {
        Activity home = signIn("Trainer", trainerWithClient(), "secret1");
        tap(home, R.id.upcoming_block);
        tap(openNext(), R.id.btn_add_new_workout);
        Activity form = openNext();
        waitFor("the clients", () -> WebService.client_model.size() == 1);
        // A network fix at 59.33, 18.07 is fed to the location manager before any field is set; no
        // place is picked, so the workout takes this position.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(59.33);
        here.setLongitude(18.07);
        shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        type(form, R.id.txt_workout_title, "Run");
        pickDateTime(form, LocalDate.now().plusDays(1), 9, 0);
        tap(form, R.id.txt_choose_client);
        ((ViewGroup) shown(R.id.add_client_block).findViewById(R.id.add_client_block)).getChildAt(0).performClick();
        // a photo from the gallery, through the cropper
        File photo = new File(app.getCacheDir(), "photo.png");
        // Writes a 600 by 300 PNG with java.awt, which runs on the test's JVM.
        ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        tap(form, R.id.img_camera);
        // Item 1 of the chooser is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery result starts the cropper; its own result code and intent are then passed
        // back to the form.
        Intent crop = nextStarted();
        Activity cropper = open(crop);
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        assertEquals("The workout was created.", tapForAlert(form, R.id.btn_create_new_workout));
        JSONObject w = upcomingAtBackend();
        // The backend holds the device's coordinates.
        assertEquals("59.33|18.07", w.getString("location_lat") + "|" + w.getString("location_lng"));
        assertTrue(w.getString("workout_image").contains("/uploads/"));
        // The uploaded image is fetched from its URL and decodes to a picture of nonzero width.
        assertTrue(ImageIO.read(new URL(w.getString("workout_image"))).getWidth() > 0);
    }

    /** Chooses an option of the edit screen's cancel list and confirms it. */
    private void cancelThrough(Activity edit, int option) {
        // Option 0 cancels this date only and option 1 the whole workout, as the edit test uses
        // them; the positive button then confirms.
        tap(edit, R.id.btn_cancel_workout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editWorkoutFromHomeSavesChangesThenCancelsOneDateThenTheWorkout() throws Exception {
        String mail = trainerWithClient();
        // Two days ahead, repeated for 2 weeks.
        addWorkout("Yoga", 2, "2");
        Activity home = signIn("Trainer", mail, "secret1");
        // Tapping the upcoming row opens the edit screen.
        tapRow(list(home, R.id.list_workouts), 0);
        Activity edit = openNext();
        assertTrue(edit instanceof Screen_Edit_Workout);
        assertEquals("Yoga", text(edit, R.id.txt_workout_title));
        waitFor("the clients", () -> WebService.client_model.size() == 1);
        type(edit, R.id.txt_workout_title, "Sunrise Yoga");
        // A new default image is picked too, so the update also sends a changed image.
        pickDefaultImage(edit, R.id.lbl_default_img_here);
        assertEquals("The workout was updated.", tapForAlert(edit, R.id.btn_create_new_workout));
        assertEquals("Sunrise Yoga", upcomingAtBackend().getString("title"));
        // Saving returns to a fresh home screen.
        home = openNext();
        assertTrue(home instanceof Screen_Home_Trainer);
        RecyclerView upcoming = list(home, R.id.list_workouts);
        assertEquals("Sunrise Yoga", ((TextView) upcoming.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());

        // this date only: the next week's date comes up
        tapRow(upcoming, 0);
        cancelThrough(openNext(), 0);
        assertTrue(openNext() instanceof Screen_Home_Trainer);
        // Cancelling the first date moves the workout to its next week: 2 + 7 = 9 days from today.
        assertEquals(LocalDate.now().plusDays(9).toString(), upcomingAtBackend().getString("date"));
        // the whole workout
        home = open(new Intent(app, Screen_Home_Trainer.class));
        tapRow(list(home, R.id.list_workouts), 0);
        // Option 1 cancels the whole workout, leaving no upcoming workout at the backend.
        cancelThrough(openNext(), 1);
        openNext();
        assertEquals(0, new JSONObject(auth("GetTrainerWorkoutList").getString("data")).getJSONArray("workout_upcomming_list").length());
    }

    @Test
    public void workoutDetailsForTrainerListParticipantsFromTheHomeScreenOfOld() throws Exception {
        String mail = trainerWithClient();
        // One day ahead, repeated for 3 weeks.
        addWorkout("Pilates", 1, "3");
        signIn("Trainer", mail, "secret1");
        // Opens the older home screen directly after signing in; its row opens the details screen.
        Activity old = open(new Intent(app, Screen_Home_Trainer_Backup.class));
        tapRow(list(old, R.id.list_workouts), 0);
        Activity details = openNext();
        assertTrue(details instanceof Screen_Workout_Show_Trainer);
        assertEquals("Pilates", text(details, R.id.txt_workout_title));
        // The date shows as day/month/year.
        assertEquals(LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(details, R.id.txt_wrokout_date));
        // The repeat text puts the week count between two strings.
        assertEquals(string(R.string.str_new_workout_every_repeat) + " 3 " + string(R.string.str_new_workout_weeks_repeat), text(details, R.id.txt_wrokout_repeat));
        // One participant is counted.
        assertTrue(text(details, R.id.txt_workout_participants).startsWith("1 "));
        ViewGroup people = details.findViewById(R.id.participants_block);
        assertEquals("Cora Client", ((TextView) people.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void calendarAsTrainerShowsTheMonthFiltersADayAndOpensAWorkoutToEdit() throws Exception {
        String mail = trainerWithClient();
        LocalDate day = LocalDate.now().plusDays(1);
        // One day ahead, repeated for 2 weeks, so the dates are day and day + 7.
        addWorkout("Swim", 1, "2");
        Activity home = signIn("Trainer", mail, "secret1");
        tap(home, R.id.upcoming_block);
        Activity calendar = openNext();
        CompactCalendarView month = calendar.findViewById(R.id.compactcalendar_view);
        // When tomorrow falls in the next month, the calendar moves forward a month.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            tap(calendar, R.id.month_right_arrow);
        }
        ViewGroup rows = calendar.findViewById(R.id.list_workouts);
        waitFor("the month's workouts", () -> rows.getChildCount() > 0);
        int inMonth = rows.getChildCount();
        // Both dates show when day + 7 is in the same month, else only the first: for day 28 of a
        // 30-day month, day + 7 is in the next month, giving 1.
        assertEquals(day.plusDays(7).getMonthValue() == day.getMonthValue() ? 2 : 1, inMonth);
        // The day after has no workout, so the no-record label shows.
        tapDay(month, day.plusDays(1));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_lbl_norecord_found).getVisibility());
        // Tapping the workout's day shows its row and hides the label.
        tapDay(month, day);
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.calendar_lbl_norecord_found).getVisibility());
        // Clicking the row opens the workout for editing.
        rows.getChildAt(0).performClick();
        Activity edit = openNext();
        assertTrue(edit instanceof Screen_Edit_Workout);
        assertEquals("Swim", text(edit, R.id.txt_workout_title));
    }
}
