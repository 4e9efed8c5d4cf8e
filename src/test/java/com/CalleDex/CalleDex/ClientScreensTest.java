/*
 * Drives the client side of the app from start to finish. Each test registers a trainer and a
 * client directly on the server and adds workouts, messages or payments as the trainer. It then
 * signs in through the login screen as the client and works the screens with taps, typing and
 * touch events. Results are checked on the views and on WebService's static lists and fields,
 * which the screens fill from the server's replies. Row taps use measure, layout and touch events
 * because the lists react to touches. The last tests check validation order and server refusals,
 * where each failure shows an alert and leaves the screen open.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.CalleDex.utils.WebService;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

/** The client's screens, each job from the app's start as a client whom a trainer added. */
public class ClientScreensTest extends AppTest {

    /**
     * Profile JSON of the trainer; asTrainer adds its uid and login_token to every trainer
     * request.
     */
    private JSONObject trainer;
    /**
     * Filled by trainerWithClient, which each test calls first; clientPassword is the one the
     * server mailed.
     */
    private String clientMail, clientPassword, clientId;

    /** A trainer with one client (the password as mailed to it). */
    private void trainerWithClient() throws Exception {
        trainer = newTrainer(email("t"), "secret1");
        clientMail = email("c");
        clientPassword = newClient(trainer, clientMail, "Cora");
        // newClient returns only the mailed password, so the client's id is looked up by email in
        // the trainer's client list; it stays null when no entry matches.
        JSONArray clients = new JSONObject(asTrainer("GetMyClients").getString("data")).getJSONArray("user_list");
        for (int i = 0; i < clients.length(); i++) {
            if (clients.getJSONObject(i).getString("email").equals(clientMail)) {
                clientId = clients.getJSONObject(i).getString("client_id");
            }
        }
    }

    private JSONObject asTrainer(String action, String... pairs) throws Exception {
        // Four extra slots for the uid and token pairs, which go first; the caller's pairs follow
        // unchanged.
        String[] all = new String[pairs.length + 4];
        all[0] = "uid";
        all[1] = trainer.getString("uid");
        all[2] = "token";
        all[3] = trainer.getString("login_token");
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        return post(action, all);
    }

    /** Adds a workout as Screen_New_Workout sends it; weeks "" = does not repeat, "G" = group. */
    private void addWorkout(String title, LocalDate date, String time, String group, String weeks, String clientIds) throws Exception {
        boolean g = group.equals("G");
        // Example: weeks "3" sends is_repeat 1 and num_weeks 3, while weeks "" sends is_repeat 0.
        // A group workout sends min 1, max 8 and deadline 2; any other type sends these three
        // empty.
        asTrainer("AddWorkout", "title", title, "workout_type", "Yoga", "date", date.toString(), "time", time,
                "location", "Park", "location_place_id", "", "location_lat", "0.0", "location_lng", "0.0",
                "is_repeat", weeks.isEmpty() ? "0" : "1", "num_weeks", weeks, "work_group_type", group,
                "min_people", g ? "1" : "", "max_people", g ? "8" : "", "deadline", g ? "2" : "",
                "client_ids", clientIds, "custom_image", "", "workout_image", "");
    }

    private Activity clientHome() {
        Activity home = signIn("Client", clientMail, clientPassword);
        assertTrue(home instanceof Screen_Home);
        // A set adapter shows that the first reply has been applied; the list may still be empty.
        waitFor("the workout list", () -> ((RecyclerView) home.findViewById(R.id.list_workouts)).getAdapter() != null);
        // A newly added client gets the change-password dialog, and it is closed so that later
        // steps start from the plain home screen.
        dismissPasswordDialog();
        return home;
    }

    private static void dismissPasswordDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Closes it only when the latest dialog has the change-password button, so any other
        // dialog is left alone; having no dialog at all is fine too.
        if (d != null && d.findViewById(R.id.btn_change_password) != null) {
            d.findViewById(R.id.btn_change_password_cancel).performClick();
            idle();
        }
    }

    /** Taps row `position` of a list as a finger does (the screens listen with RecyclerTouchListener). */
    private static void tapRow(RecyclerView list, int position) {
        // An explicit measure and layout, 720 px wide and up to 4000 px tall, makes sure that rows
        // for the current data exist, so findViewByPosition returns a row rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(position);
        // The touch lands in the middle of the row, in the list's own coordinates.
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, read as a single tap to a gesture
        // detector rather than as a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Opens drawer entry `item` (client order: home, calendar, trainer, messages, music, balance, profile...). */
    private Activity menu(Activity a, int item) {
        tap(a, R.id.menu_block);
        ListView drawer = a.findViewById(R.id.left_drawer);
        // item + 1 skips the drawer's first row; the view comes from the adapter, and performClick
        // runs its own listener as a tap on that entry would.
        drawer.getAdapter().getView(item + 1, null, drawer).performClick();
        idle();
        return openNext();
    }

    private static int itemCount(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // -1 means that no adapter is set yet, which keeps "not loaded" apart from an empty list
        // with 0 items.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void answerLatestItems(int item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Picks entry item, counted from 0, of the latest list dialog.
        shadowOf(d).clickOnItem(item);
        idle();
    }

    private static void confirmLatest() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void homeShowsWorkoutsStatisticsPasswordChangeAndOpensJoinOrCancel() throws Exception {
        trainerWithClient();
        // Three days ahead, so both workouts are upcoming.
        LocalDate day = LocalDate.now().plusDays(3);
        addWorkout("Private Box", day, "08:00:00", "O", "", clientId);
        addWorkout("Group Yoga", day, "18:30:00", "G", "", "");
        Activity home = signIn("Client", clientMail, clientPassword);
        RecyclerView list = home.findViewById(R.id.list_workouts);
        waitFor("two workouts", () -> itemCount(home, R.id.list_workouts) == 2);
        // The 08:00 workout is expected before the 18:30 one on the same day.
        assertEquals("Private Box", WebService.workouthomeclient_model1.get(0).workout_title());
        assertEquals("1", text(home, R.id.txt_progress_scheduled_workouts));
        assertEquals("0", text(home, R.id.txt_progress_group_workouts));
        // the new account is asked to change the mailed password
        waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_password) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txt_old_password)).setText(clientPassword);
        ((EditText) d.findViewById(R.id.txt_new_password)).setText("newpass1");
        ((EditText) d.findViewById(R.id.txt_confirm_new_password)).setText("newpass1");
        // Taken before the click, so alertAfter waits for the alert that the reply brings.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btn_change_password).performClick();
        assertEquals("Your password was changed.", alertAfter(before));
        assertFalse(d.isShowing());
        // The flag becomes "0" once the server accepts the change.
        assertEquals("0", WebService.user_is_new);
        assertTrue(home instanceof Screen_Home && !home.isFinishing()); // CheckClientLogin: still active
        // Row 0 is booked for this client and opens the cancel screen; row 1 is the open group
        // workout and opens the join screen.
        tapRow(list, 0);
        assertEquals(Screen_Workout_Cancel.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(list, 1);
        assertEquals(Screen_Workout_Join.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void joiningListsTheClientAmongParticipants() throws Exception {
        trainerWithClient();
        // six others are booked already: five show as pictures, the rest as one count
        StringBuilder others = new StringBuilder();
        // newClient asserts that each of the six got a password mail, so all of them exist before
        // the list is read.
        for (int i = 0; i < 6; i++) {
            newClient(trainer, email("p" + i), "P" + i);
        }
        // Every id except this client's is joined with commas for client_ids.
        JSONArray clients = new JSONObject(asTrainer("GetMyClients").getString("data")).getJSONArray("user_list");
        for (int i = 0; i < clients.length(); i++) {
            String id = clients.getJSONObject(i).getString("client_id");
            if (!id.equals(clientId)) {
                others.append(others.length() == 0 ? "" : ",").append(id);
            }
        }
        // A group workout with the six others already booked and this client not yet in it.
        addWorkout("Group Yoga", LocalDate.now().plusDays(3), "18:30:00", "G", "", others.toString());
        Activity home = clientHome();
        tapRow(home.findViewById(R.id.list_workouts), 0);
        Activity join = openNext();
        assertEquals("Group Yoga", text(join, R.id.txt_workout_title));
        // After the success alert the app goes back to a home screen, which loads again.
        assertEquals("You joined the workout.", tapForAlert(join, R.id.btn_join_workout));
        Activity again = openNext();
        assertTrue(again instanceof Screen_Home);
        waitFor("the list", () -> itemCount(again, R.id.list_workouts) == 1);
        assertEquals("1", WebService.workouthomeclient_model1.get(0).workout_joined());
        // Seven participants: the six booked earlier plus this client.
        assertEquals(7, WebService.workouthomeclient_model1.get(0).participants_info().size());
        assertTrue(WebService.workouthomeclient_model1.get(0).participants_info().stream().anyMatch(p -> p.participants_email().equals(clientMail)));
        RecyclerView list = again.findViewById(R.id.list_workouts);
        // Laid out as in tapRow, so that the first row's views exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(0);
        // With seven participants the block holds six children and the count reads 2, that is 7
        // minus the 5 drawn as pictures.
        assertEquals(6, ((ViewGroup) row.findViewById(R.id.block_participants)).getChildCount());
        TextView count = row.findViewById(R.id.txt_participants_no);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void cancellingOneDateThenTheWholeSeries() throws Exception {
        trainerWithClient();
        LocalDate first = LocalDate.now().plusDays(3);
        // A group workout repeating over three weeks, with this client booked.
        addWorkout("Weekly Run", first, "07:00:00", "G", "3", clientId);
        Activity home = clientHome();
        tapRow(home.findViewById(R.id.list_workouts), 0);
        Activity cancel = openNext();
        assertTrue(cancel instanceof Screen_Workout_Cancel);
        // The cancel button first asks which dates to cancel and then asks for confirmation.
        tap(cancel, R.id.btn_cancel_workout);
        answerLatestItems(0); // this date only
        // Captured before confirming, so the next alertAfter waits for the server's answer and not
        // for the confirmation dialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirmLatest();
        assertEquals("Your participation was cancelled.", alertAfter(confirm));
        Activity home2 = openNext();
        // Back on a new home screen, only one entry of the series is listed.
        waitFor("the list", () -> itemCount(home2, R.id.list_workouts) == 1);
        // the next date of the series is still booked
        assertEquals(first.plusWeeks(1).toString(), WebService.workouthomeclient_model1.get(0).workout_date());
        assertEquals("1", WebService.workouthomeclient_model1.get(0).workout_joined());
        tapRow(home2.findViewById(R.id.list_workouts), 0);
        Activity cancel2 = openNext();
        tap(cancel2, R.id.btn_cancel_workout);
        answerLatestItems(1); // the whole series
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirmLatest();
        assertEquals("Your participation was cancelled.", alertAfter(confirm));
        Activity home3 = openNext();
        waitFor("the list", () -> itemCount(home3, R.id.list_workouts) == 1);
        // After the whole series is cancelled the workout still shows, but as not joined and with
        // no participants.
        assertEquals("0", WebService.workouthomeclient_model1.get(0).workout_joined());
        assertEquals(0, WebService.workouthomeclient_model1.get(0).participants_info().size());
    }

    @Test
    public void calendarShowsDotsFiltersByDayAndReloadsOnMonthScroll() throws Exception {
        trainerWithClient();
        // The 1st and 2nd of this month and the 1st of the next, so this month has two days with
        // workouts and the next month has one.
        LocalDate first = LocalDate.now().withDayOfMonth(1), other = first.plusDays(1), next = first.plusMonths(1);
        addWorkout("Day One", first, "09:00:00", "G", "", "");
        addWorkout("Day Two", other, "09:00:00", "G", "", "");
        addWorkout("Next Month", next, "09:00:00", "G", "", "");
        // Drawer entry 1 is the calendar.
        Activity cal = menu(clientHome(), 1);
        assertTrue(cal instanceof Screen_Workout_Calendar);
        ViewGroup rows = cal.findViewById(R.id.list_workouts);
        // The list block holds one child per workout of the month shown.
        waitFor("the month", () -> rows.getChildCount() == 2);
        CompactCalendarView view = cal.findViewById(R.id.compactcalendar_view);
        assertEquals(2, dots(view));
        // Tapping the 2nd hides the row for the 1st and leaves only that day's row visible.
        tapDay(view, other);
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).getVisibility());
        assertEquals("Day Two", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_workout_title)).getText().toString());
        // Moving to the next month reloads it, giving one row and one dot.
        tap(cal, R.id.month_right_arrow);
        waitFor("the next month", () -> rows.getChildCount() == 1 && dots(view) == 1);
        assertEquals("Next Month", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());
        rows.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(Screen_Workout_Join.class.getName(), open.getComponent().getClassName());
        // The calendar passes "from" as "2" to the join screen.
        assertEquals("2", open.getStringExtra("from"));
    }

    /** The days with dots in the stand-in calendar. */
    private static int dots(CompactCalendarView view) {
        try {
            // Reads the view's private events map by reflection; its size is the number of days
            // that carry events.
            Field f = CompactCalendarView.class.getDeclaredField("events");
            f.setAccessible(true);
            return ((Map<?, ?>) f.get(view)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a day of the shown month (Sunday first, a header row above six weeks). */
    private static void tapDay(CompactCalendarView view, LocalDate day) {
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 700);
        // getValue gives Monday as 1 through Sunday as 7, and % 7 turns Sunday into 0 to match a
        // grid that starts on Sunday. cell is the day's index from the grid's top left: in a month
        // starting on Wednesday (3), day 2 is cell 3 + 2 - 1 = 4.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // The 700 px view holds seven columns and seven rows of 100 px, a header row plus six
        // weeks; the + 1.5 skips the header and aims at the middle of the row. Cell 4 is touched
        // at x 450, y 150.
        touch(view, (cell % 7 + 0.5f) * 100, (cell / 7 + 1.5f) * 100);
    }

    @Test
    public void myTrainerShowsTheTrainersDetails() throws Exception {
        trainerWithClient();
        Activity mine = menu(clientHome(), 2);
        assertTrue(mine instanceof Screen_My_Trainer);
        // The email field changing to the trainer's address shows that the reply has been applied.
        waitFor("the trainer", () -> text(mine, R.id.txt_trainer_email).equals(trainer.optString("email")));
        // The title ends with the trainer's user name.
        assertTrue(text(mine, R.id.lbl_home_title).endsWith("Tom Trainer"));
        // The server keeps specialisations joined by commas, and the screen shows them with a
        // comma and a space.
        assertEquals("Yoga, Boxing", text(mine, R.id.txt_user_specialisation));
        assertEquals("Coach", text(mine, R.id.txt_user_about));
        assertEquals("0501234567", text(mine, R.id.txt_user_phone));
    }

    @Test
    public void myMessagesListsTheTrainersMessagesWithinTheDateRange() throws Exception {
        trainerWithClient();
        // Two messages, the earlier in the year's first month and the later in its third.
        asTrainer("SendMessageToClient", "client_id", clientId, "message", "Bring water", "datetime", "2024-01-05 10:30:00");
        asTrainer("SendMessageToClient", "client_id", clientId, "message", "Session moved", "datetime", "2024-03-10 09:00:00");
        Activity msgs = menu(clientHome(), 3);
        assertTrue(msgs instanceof Screen_My_Message);
        waitFor("two messages", () -> itemCount(msgs, R.id.list_message) == 2);
        // The filter block reveals the date range fields.
        tap(msgs, R.id.filter_block);
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.date_range_outer_block).getVisibility());
        // Months are zero-based as in DatePicker, so 1 is February; from the start of that month
        // on, only the later message remains.
        pickDate(msgs, R.id.from_date_block, 2024, 1, 1);
        waitFor("one message", () -> itemCount(msgs, R.id.list_message) == 1);
        // Ending on the 20th of that month leaves no message in range.
        pickDate(msgs, R.id.to_date_block, 2024, 1, 20);
        waitFor("no message", () -> itemCount(msgs, R.id.list_message) == 0);
        // Month 11 is December, so the range covers the later message again.
        pickDate(msgs, R.id.to_date_block, 2024, 11, 31);
        // searched twice before the first reply: each message is still listed once
        msgs.findViewById(R.id.img_date_search).performClick();
        tap(msgs, R.id.img_date_search);
        // Waits for both requests to end; the list must then hold the message once, not twice.
        finishTasks();
        idle();
        assertEquals(1, itemCount(msgs, R.id.list_message));
        assertEquals("Session moved", WebService.my_messages_model.get(0).message());
    }

    private static void pickDate(Activity a, int block, int year, int month0, int day) {
        tap(a, block);
        // The latest dialog is the date picker that the tap on the block opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(year, month0, day);
        d.findViewById(R.id.btnsavedate).performClick();
        idle();
    }

    @Test
    public void myBalanceOpensThePaymentLink() throws Exception {
        trainerWithClient();
        // A workout two days in the past, booked for this client, so it shows among the trainer's
        // recent workouts.
        addWorkout("Past Box", LocalDate.now().minusDays(2), "08:00:00", "O", "", clientId);
        asTrainer("TrackingPaymentTrainer", "payment_data",
                "[{\"client_id\":\"" + clientId + "\",\"amount\":\"40\",\"paid\":\"0\",\"wid\":\"" + lastWorkoutId() + "\"}]");
        asTrainer("SendPayPalLink", "client_id", clientId, "amount", "40");
        Activity home = clientHome();
        // Set during sign-in, before the balance screen is opened.
        assertEquals("40", WebService.amount_due);
        // Drawer entry 5 is the balance screen.
        Activity balance = menu(home, 5);
        assertTrue(balance instanceof Screen_Client_My_Balance_Webview);
        WebView web = balance.findViewById(R.id.load_view);
        assertEquals(WebService.payment_link, shadowOf(web).getLastLoadedUrl());
        // The loading dialog stays up until the page reports that it has finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the page finished, whatever progress the web view reports
        shadowOf(web).getWebViewClient().onPageFinished(web, WebService.payment_link);
        assertFalse(loading.isShowing());
        // The link points at the test server's pay/ path.
        assertTrue(WebService.payment_link.startsWith(server.url() + "pay/"));
    }

    private String lastWorkoutId() throws Exception {
        JSONObject data = new JSONObject(asTrainer("GetTrainerWorkoutList").getString("data"));
        // Takes the first entry of the recent list, the past workout added by this test.
        return data.getJSONArray("workout_recent_list").getJSONObject(0).getString("id");
    }

    @Test
    public void workoutMusicPageGoesBackThroughItsHistory() throws Exception {
        trainerWithClient();
        // Drawer entry 4 is the music page.
        Activity music = menu(clientHome(), 4);
        assertTrue(music instanceof Screen_Workout_Music_Webview);
        WebView web = music.findViewById(R.id.load_view);
        assertEquals(WebService.MUSIC_URL, shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // the page finished, whatever progress the web view reports
        shadowOf(web).getWebViewClient().onPageFinished(web, WebService.MUSIC_URL);
        assertFalse(loading.isShowing());
        // Recorded by hand, so that the web view's history holds the start page.
        shadowOf(web).pushEntryToHistory(WebService.MUSIC_URL);
        // a link on the page: the screen loads it in place (the host's web view keeps the history)
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "music?mix=2");
        // The link is loaded in the same web view instead of leaving the app.
        assertEquals(server.url() + "music?mix=2", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.url() + "music?mix=2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, the first back key goes back inside the page and keeps the
        // screen open.
        music.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(music.isFinishing());
        // With no earlier page left, the second back key finishes the screen.
        music.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(music.isFinishing());
    }

    @Test
    public void myProfileUpdateIsStoredAndShownInTheDrawer() throws Exception {
        trainerWithClient();
        // Drawer entry 6 is the profile screen.
        Activity profile = menu(clientHome(), 6);
        assertTrue(profile instanceof Screen_Client_My_Profile);
        assertEquals(clientMail, text(profile, R.id.txt_client_email));
        type(profile, R.id.txt_client_first_name, "Carla");
        type(profile, R.id.txt_client_phone, "0529999999");
        // Places come from the autocomplete screen's result; pickPlace supplies the id, address
        // and coordinates.
        pickPlace(profile, R.id.txt_client_home_address, "home-1", "Oak Road 5", 32.1, 34.8);
        pickPlace(profile, R.id.txt_client_workout_area, "work-1", "Beach Park", 32.2, 34.7);
        type(profile, R.id.txt_client_workout_type, "Pilates");
        // Adds Pilates to the workout types the profile already has.
        tap(profile, R.id.img_add_workout_type);
        // a photo from the gallery
        tap(profile, R.id.img_profile);
        // Entry 1 of the photo dialog picks from the gallery, which starts ACTION_PICK.
        answerLatestItems(1);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×40 PNG in the cache is the picked photo.
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream f = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // Its bytes are kept so that the test can check afterwards that the file was not
        // rewritten.
        byte[] picked = Files.readAllBytes(photo.toPath());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the upload gets a compressed copy; the gallery's photo stays as it was
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
        assertEquals("Your profile was updated.", tapForAlert(profile, R.id.btn_update_client_profile));
        Activity home = openNext();
        assertTrue(home instanceof Screen_Home);
        assertEquals("Carla", WebService.user_firstname);
        assertEquals("Oak Road 5", WebService.user_home_address);
        // The work area's latitude 32.2 comes back as the text "32.2".
        assertEquals("32.2", WebService.user_work_address_lat);
        // The uploaded picture's address is on the test server.
        assertTrue(WebService.user_profile_image.startsWith(server.url()));
        // The drawer header is found by its tag and shows the first and last name.
        View header = ((ListView) home.findViewById(R.id.left_drawer)).findViewWithTag("header_menu_info");
        assertEquals("Carla Client", ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        // The trainer has only this client, so entry 0 is this one.
        JSONObject me = new JSONObject(asTrainer("GetMyClients").getString("data")).getJSONArray("user_list").getJSONObject(0);
        // Yoga from AddClient plus the added Pilates, joined by a comma.
        assertEquals("Yoga,Pilates", me.getString("workout_type"));
        // The home place id picked on the profile screen reached the server.
        assertEquals("home-1", me.getString("home_address_place_id"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void passwordDialogChecksInOrderAndKeepsOpenOnServerRefusal() throws Exception {
        trainerWithClient();
        Activity home = signIn("Client", clientMail, clientPassword);
        waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_password) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each step gives the old, new and confirm passwords with the alert expected. The checks
        // run in this order: blank old, blank new, blank confirm, mismatch, and only then the
        // server, which refuses the wrong old password.
        String[][] steps = {{"", "", "", string(R.string.str_dialog_password_pass_blank_error)},
                {"wrong1", "", "", string(R.string.str_dialog_password_new_pass_blank_error)},
                {"wrong1", "newpass1", "", string(R.string.str_dialog_password_confirm_pass_blank_error)},
                {"wrong1", "newpass1", "other", string(R.string.str_dialog_password_pass_conf_pass_not_match_error)},
                {"wrong1", "newpass1", "newpass1", "The old password is not correct."}};
        for (String[] step : steps) {
            ((EditText) d.findViewById(R.id.txt_old_password)).setText(step[0]);
            ((EditText) d.findViewById(R.id.txt_new_password)).setText(step[1]);
            ((EditText) d.findViewById(R.id.txt_confirm_new_password)).setText(step[2]);
            // Captured each round, so every step waits for its own alert.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            d.findViewById(R.id.btn_change_password).performClick();
            assertEquals(step[3], alertAfter(before));
        }
        // A refusal keeps the dialog open and the account still marked as new.
        assertTrue(d.isShowing());
        assertEquals("1", WebService.user_is_new);
    }

    @Test
    public void joinRefusedAfterTheDeadlineShowsTheServerMessageAndStays() throws Exception {
        trainerWithClient();
        // 70 minutes ahead; the date, hour and minute all come from the same moment, so the date
        // also rolls over near midnight.
        java.time.LocalDateTime soon = java.time.LocalDateTime.now().plusMinutes(70);
        // Formatted as hours:minutes:00 with two digits each; 14:05 gives 14:05:00.
        addWorkout("Late Yoga", soon.toLocalDate(), String.format("%02d:%02d:00", soon.getHour(), soon.getMinute()), "G", "", "");
        tapRow(clientHome().findViewById(R.id.list_workouts), 0);
        Activity join = openNext();
        assertEquals("Sorry, the deadline for joining this workout has passed.", tapForAlert(join, R.id.btn_join_workout));
        // No screen was started after the refusal.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(join.isFinishing());
    }

    @Test
    public void profileChecksAlertInOrder() throws Exception {
        trainerWithClient();
        Activity profile = menu(clientHome(), 6);
        // A comma inside a single workout type is refused.
        type(profile, R.id.txt_client_workout_type, "Box,Run");
        assertEquals(string(R.string.str_comma_error), tapForAlert(profile, R.id.img_add_workout_type));
        // A blank type is refused as well.
        type(profile, R.id.txt_client_workout_type, " ");
        assertEquals(string(R.string.str_new_client_workout_type_blank_error), tapForAlert(profile, R.id.img_add_workout_type));
        // Each required field is emptied in turn after the previous one is refilled, so each alert
        // is about one field.
        type(profile, R.id.txt_client_first_name, "");
        assertEquals(string(R.string.str_new_client_first_name_blank_error), tapForAlert(profile, R.id.btn_update_client_profile));
        type(profile, R.id.txt_client_first_name, "Cora");
        type(profile, R.id.txt_client_last_name, "");
        assertEquals(string(R.string.str_new_client_last_name_blank_error), tapForAlert(profile, R.id.btn_update_client_profile));
        type(profile, R.id.txt_client_last_name, "Client");
        type(profile, R.id.txt_client_email, "");
        assertEquals(string(R.string.str_new_client_email_blank_error), tapForAlert(profile, R.id.btn_update_client_profile));
        // Not blank, but not an email address.
        type(profile, R.id.txt_client_email, "not-an-email");
        assertEquals(string(R.string.str_new_client_email_validation_error), tapForAlert(profile, R.id.btn_update_client_profile));
        // No check let the update through, so no screen was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void messageDateSearchNeedsBothDates() throws Exception {
        trainerWithClient();
        Activity msgs = menu(clientHome(), 3);
        // The list loads empty, since no messages were sent.
        waitFor("the list", () -> itemCount(msgs, R.id.list_message) == 0);
        // Searching with neither date asks for the start date first.
        assertEquals(string(R.string.str_message_from_date_blank_error), tapForAlert(msgs, R.id.img_date_search));
        pickDate(msgs, R.id.from_date_block, 2024, 0, 1);
        // With only the start date set, it asks for the end date.
        assertEquals(string(R.string.str_message_to_date_blank_error), tapForAlert(msgs, R.id.img_date_search));
    }

    private static void pickPlace(Activity a, int field, String id, String address, double lat, double lng) {
        // Tapping the field starts the place autocomplete screen.
        tap(a, field);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, pick.getAction());
        // The result carries the place's id, name, address and coordinates as extras.
        Intent place = new Intent().putExtra(PlaceAutocomplete.EXTRA_ID, id).putExtra(PlaceAutocomplete.EXTRA_NAME, address)
                .putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address).putExtra(PlaceAutocomplete.EXTRA_LATITUDE, lat)
                .putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, lng);
        // Delivered as if the autocomplete screen had returned OK; idle lets the screen apply it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, place);
        idle();
    }
}
