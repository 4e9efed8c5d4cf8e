/*
 * Opens app screens and support fragments under Robolectric by explicit intents, after arranging
 * trainers, clients and workouts straight through backend posts. Arrangement helpers read the
 * shared trainer field for its uid and login_token, so trainer() must run first in every test that
 * uses them. Step helpers force list layout, send synthetic touches, pick the next started
 * activity and read dialogs. Each test then checks views, dialogs, toasts or the next started
 * intent, and some re-read the backend afterwards to confirm what the screen sent.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleDex.utils.WebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;

/** The screens that no code of the app opens, opened by explicit intents as a notification would. */
public class UnopenedScreensTest extends AppTest {

    /**
     * Null until trainer() runs; its uid and login_token sign every backend post made by clientId,
     * addWorkout and upcoming.
     */
    private JSONObject trainer;
    /**
     * Kept so tests can sign the same trainer in through the app with the password "secret1".
     */
    private String trainerMail;

    // ---- arrangement through the backend ----

    private JSONObject trainer() throws Exception {
        // Sets both fields in one expression and returns the account, so callers may ignore the
        // result and read the field instead.
        return trainer = newTrainer(trainerMail = email("t"), "secret1");
    }

    /**
     * Scans the trainer's client list for an exact email match and fails the test with an
     * AssertionError rather than returning null when none matches.
     */
    private String clientId(String mail) throws Exception {
        // The response's data is a JSON string whose user_list is itself a string holding an
        // array, hence the parse inside a parse.
        JSONArray users = new JSONArray(new JSONObject(post("GetMyClients", "uid", trainer.getString("uid"),
                "token", trainer.getString("login_token")).getString("data")).getString("user_list"));
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equals(mail)) {
                return users.getJSONObject(i).getString("client_id");
            }
        }
        throw new AssertionError("no client " + mail);
    }

    /** Adds a group workout as Screen_New_Workout sends it; days from today, clientIds as a comma list. */
    private void addWorkout(String title, int days, String time, String clientIds) throws Exception {
        // The date is the ISO form of today plus days, so -2 makes a past workout and 3 one three
        // days ahead; max people "9" and deadline "1" are the defaults.
        addWorkout(title, LocalDate.now().plusDays(days).toString(), time, clientIds, "9", "1");
    }

    /**
     * Type, location and group kind are fixed whatever the title; an empty clientIds string adds a
     * workout that no client has joined.
     */
    private void addWorkout(String title, String date, String time, String clientIds, String max, String deadline) throws Exception {
        JSONObject r = post("AddWorkout", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"),
                "title", title, "workout_type", "Yoga", "date", date, "time", time,
                "location", "Park", "location_place_id", "", "location_lat", "0.0", "location_lng", "0.0", "is_repeat", "0",
                "num_weeks", "", "work_group_type", "G", "min_people", "1", "max_people", max, "deadline", deadline,
                "client_ids", clientIds, "custom_image", "", "workout_image", "");
        // The whole response is the failure message, so a refusal shows the server's own answer.
        assertEquals(r.toString(), "1", r.getString("status"));
    }

    /** The trainer's next upcoming workout (id, sub_id...) from the backend. */
    private JSONObject upcoming(int i) throws Exception {
        // i indexes the upcoming list; a JSONException follows when it holds fewer than i + 1
        // entries.
        return new JSONArray(new JSONObject(post("GetTrainerWorkoutList", "uid", trainer.getString("uid"),
                "token", trainer.getString("login_token")).getString("data")).getString("workout_upcomming_list")).getJSONObject(i);
    }

    /**
     * client must carry uid and login_token, as the Login profile does in
     * cancelHomeIdLoadsTheWorkoutDetailAndCancelsTheParticipation.
     */
    private JSONObject clientSeesFirst(JSONObject client) throws Exception {
        return new JSONArray(new JSONObject(post("GetClientWorkoutList", "uid", client.getString("uid"),
                "token", client.getString("login_token")).getString("data")).getString("workout_upcomming_list")).getJSONObject(0);
    }

    /** Signs a new client of a new trainer in through the app's start; the client is in the workout when joined. */
    private Activity clientWithWorkout(String title, boolean joined) throws Exception {
        // Order matters: the trainer must exist before newClient, and the client before clientId
        // can find it for the workout.
        trainer();
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        // Only when joined does the workout carry this client's id; otherwise it is open to join.
        addWorkout(title, 3, "10:30:00", joined ? clientId(mail) : "");
        return signIn("Client", mail, password);
    }

    // ---- steps ----

    private static String text(Activity a, int id) {
        // Works for EditText views too, since EditText is a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as a finger does, so the list's RecyclerTouchListener sees it. */
    private static void tapRow(RecyclerView list, int index) {
        // Rows may not exist until the list is laid out, so each poll measures and lays it out at
        // 720 by 1280 until the wanted row appears or data arrives.
        waitFor("row " + index, () -> {
            if (list.getChildCount() <= index) {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
            }
            return list.getChildCount() > index;
        });
        View row = list.getChildAt(index);
        // The row's centre in the list's coordinates; a row at top 0, 720 wide and 200 high gives
        // x 360 and y 100.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down then up at one point 20 ms apart, far below the platform's long-press timeout, so
        // the listener reads a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the work the tap posted run before the caller checks its effect.
        idle();
    }

    /** Waits for the app to start the screen (a start left over from an earlier screen's task is passed by). */
    private Intent started(Class<?> screen) {
        // A one-slot array, since the lambda may capture only effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            // Each call removes one queued start, so non-matching starts are dropped for good and
            // later checks cannot see them.
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    private static String dialogText(int id) {
        // Reads the most recently created dialog, so it must run after the wanted dialog is shown
        // and before any other appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException, and
     * every value is a String, so screens must read them with getStringExtra.
     */
    private Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(app, screen);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /** A support-library host for the fragments, as Screen_Tracking_Payments_Tab hosts its pages. */
    public static class Host extends FragmentActivity {
    }

    /**
     * Each call builds and resumes a new Host; commitNow attaches the fragment at once, so its
     * view is ready when returned.
     */
    private View host(Fragment f) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return f.getView();
    }

    // ---- home screens ----

    @Test
    public void homeLayoutListsTheClientsUpcomingWorkouts() throws Exception {
        clientWithWorkout("Sunrise Yoga", true);
        // The client's sign-in is left in place, so the screen loads that client's workouts.
        Activity a = open(intent(Screen_Home_Layout.class));
        LinearLayout list = (LinearLayout) a.findViewById(R.id.list_workouts);
        // Exactly one row is expected, as the new trainer has added a single workout.
        waitFor("the upcoming list", () -> list.getChildCount() == 1);
        assertEquals("Sunrise Yoga", ((TextView) list.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
    }

    @Test
    public void homeTrainerLayoutListsRecentAndUpcomingWorkouts() throws Exception {
        trainer();
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        // Only the past workout has a client, which is what puts it in the trainer's recent
        // tracking list.
        addWorkout("Past Boxing", -2, "09:00:00", clientId(mail));
        addWorkout("Next Yoga", 2, "09:00:00", "");
        signIn("Trainer", trainerMail, "secret1");
        Activity a = open(intent(Screen_Home_Trainer_Layout.class));
        LinearLayout recent = (LinearLayout) a.findViewById(R.id.list_recent_tracking_workouts);
        LinearLayout upcoming = (LinearLayout) a.findViewById(R.id.list_workouts);
        // Both lists fill from the backend, so the test waits for both before reading titles.
        waitFor("both lists", () -> recent.getChildCount() == 1 && upcoming.getChildCount() == 1);
        assertEquals("Past Boxing", ((TextView) recent.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
        assertEquals("Next Yoga", ((TextView) upcoming.getChildAt(0).findViewById(R.id.txt_workout_title)).getText().toString());
    }

    @Test
    public void homeTrainerBackupOpensTheTappedUpcomingWorkout() throws Exception {
        trainer();
        addWorkout("Next Yoga", 2, "09:00:00", "");
        signIn("Trainer", trainerMail, "secret1");
        Activity a = open(intent(Screen_Home_Trainer_Backup.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_workouts);
        // The adapter is null until the data arrives, hence the null check before counting.
        waitFor("the upcoming list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        Intent next = started(Screen_Workout_Show_Trainer.class);
        // The row index travels as the String "0", not as an int.
        assertEquals("0", next.getStringExtra("position"));
        assertEquals("Next Yoga", ((EditText) open(next).findViewById(R.id.txt_workout_title)).getText().toString());
    }

    @Test
    public void homeTrainerBackupPostsNoPaymentForACancelledPage() throws Exception {
        trainer();
        String cora = email("c"), dan = email("c");
        newClient(trainer, cora, "Cora");
        newClient(trainer, dan, "Dan");
        // One past workout with both clients gives one recent row whose payment dialog has a page
        // per client.
        addWorkout("Past Boxing", -2, "09:00:00", clientId(cora) + "," + clientId(dan));
        signIn("Trainer", trainerMail, "secret1");
        Activity a = open(intent(Screen_Home_Trainer_Backup.class));
        RecyclerView recent = (RecyclerView) a.findViewById(R.id.list_recent_tracking_workouts);
        waitFor("the recent list", () -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 1);
        tapRow(recent, 0);
        // Tapping the recent row shows a dialog whose pager holds the payment pages.
        ViewGroup pager = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pager);
        waitFor("both pages", () -> pager.getChildCount() == 2);
        // Cora's page is cancelled, then Dan's is saved: the rows go out with the last tap
        for (String name : new String[]{"Cora", "Dan"}) {
            // Page order is not assumed; each page is matched by the prefix of its name label.
            View page = pager.getChildAt(0);
            if (!((TextView) page.findViewById(R.id.txt_dialog_name)).getText().toString().startsWith(name)) {
                page = pager.getChildAt(1);
            }
            ((EditText) page.findViewById(R.id.txt_dialog_payment)).setText("30");
            page.findViewById(R.id.dialog_radio_no).performClick();
            page.findViewById(name.equals("Cora") ? R.id.btn_cancel_payment : R.id.btn_submit_payment).performClick();
        }
        // Pending tasks finish before the backend is read again, so the posted rows are in place.
        finishTasks();
        idle();
        JSONArray users = new JSONArray(new JSONObject(post("GetMyClients", "uid", trainer.getString("uid"),
                "token", trainer.getString("login_token")).getString("data")).getString("user_list"));
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            // Dan's saved page must leave a due of "30", while Cora's cancelled page leaves "0";
            // the email is the failure message.
            assertEquals(u.getString("email"), u.getString("email").equals(dan) ? "30" : "0", u.getString("due"));
        }
    }

    @Test
    public void inAppBackupUnpaidReportsTheBillingErrorAndSubscribesNothing() throws Exception {
        trainer();
        signIn("Trainer", trainerMail, "secret1");
        InAppActivity_Backup a = (InAppActivity_Backup) open(intent(InAppActivity_Backup.class));
        // The test expects a billing error toast, the screen still open and the stored
        // subscription status unchanged at "2".
        a.first_excute(a, a, "0", "19.9");
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("onBillingError: 3"));
        assertTrue(!a.isFinishing());
        JSONObject sub = new JSONObject(new JSONObject(post("GetSubscribeDetail", "uid", trainer.getString("uid"),
                "token", trainer.getString("login_token")).getString("data")).getString("subscription"));
        assertEquals("2", sub.getString("subscription_status"));
    }

    // ---- calendar ----

    @Test
    public void calendarReOpensTheClientsJoinedWorkoutForCancelling() throws Exception {
        trainer();
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        // 23:59 today keeps the workout on today's calendar unless the test runs in the day's
        // final minute.
        addWorkout("Today Yoga", 0, "23:59:00", clientId(mail));
        signIn("Client", mail, password);
        Activity a = open(intent(Screen_Workout_Calendar_Re.class));
        // alertAfter(null) here returns the alert the screen shows as it opens.
        assertEquals("CALL RE", alertAfter(null));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_workouts);
        waitFor("today's workout", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        Intent next = started(Screen_Workout_Cancel.class);
        // The cancel screen is started with from "2" when reached through this calendar.
        assertEquals("2", next.getStringExtra("from"));
        assertEquals("Today Yoga", ((EditText) open(next).findViewById(R.id.txt_workout_title)).getText().toString());
    }

    // ---- tracking-payment fragments ----

    @Test
    public void trackingPaymentsWorkoutShowsAnEmptyList() throws Exception {
        trainer();
        signIn("Trainer", trainerMail, "secret1");
        View v = host(new Screen_Tracking_Payments_Workout());
        RecyclerView list = (RecyclerView) v.findViewById(R.id.list_tracking_payments_payment);
        // With no workouts the fragment never sets an adapter, so the empty case shows as a null
        // adapter.
        assertNull(list.getAdapter());
    }

    @Test
    public void trackingPaymentsWorkout1OpensThePaymentPagerOfARecentWorkout() throws Exception {
        trainer();
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        addWorkout("Past Boxing", -2, "09:00:00", clientId(mail));
        signIn("Trainer", trainerMail, "secret1");
        View v = host(new Screen_Tracking_Payments_Workout1());
        RecyclerView list = (RecyclerView) v.findViewById(R.id.list_tracking_payments_payment);
        waitFor("the recent list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        // The edit button sits inside the tapped row and opens the payment dialog.
        list.getChildAt(0).findViewById(R.id.edit_button).performClick();
        idle();
        // The label joins the client's name, the word Client and the client id.
        assertEquals("Cora Client " + clientId(mail), dialogText(R.id.txt_dialog_name));
    }

    // ---- join / cancel screens ----

    @Test
    public void joinHomeJoinsTheWorkoutAtItsPositionInTheClientsList() throws Exception {
        clientWithWorkout("Open Yoga", false);
        open(intent(Screen_Home_Layout.class));
        // The position extra indexes the static WebService.workouthomeclient_model, which
        // Screen_Home_Layout fills, so that screen is opened first.
        waitFor("the client's home list", () -> WebService.workouthomeclient_model.size() == 1);
        Activity a = open(intent(Screen_Workout_Join_Home.class, "position", "0"));
        assertEquals("Open Yoga", text(a, R.id.txt_workout_title));
        assertEquals("You joined the workout.", tapForAlert(a, R.id.btn_join_workout));
        // A successful join leads on to Screen_Home.
        started(Screen_Home.class);
    }

    @Test
    public void cancelHomeCancelsTheParticipationAtItsPosition() throws Exception {
        clientWithWorkout("Joined Yoga", true);
        open(intent(Screen_Home_Layout.class));
        waitFor("the client's home list", () -> WebService.workouthomeclient_model.size() == 1);
        Activity a = open(intent(Screen_Workout_Cancel_Home.class, "position", "0"));
        assertEquals("Joined Yoga", text(a, R.id.txt_workout_title));
        String msg = tapForAlert(a, R.id.btn_cancel_workout);
        started(Screen_Home.class);
        // The wording of the reply is not pinned; only a non-empty message is required.
        assertTrue(msg, !msg.isEmpty());
    }

    @Test
    public void cancelHomeIdLoadsTheWorkoutDetailAndCancelsTheParticipation() throws Exception {
        trainer();
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        addWorkout("Pushed Yoga", 3, "10:30:00", clientId(mail));
        signIn("Client", mail, password);
        // upcoming reads through the trainer's token even while the client is signed in to the
        // app.
        String wid = upcoming(0).getString("id");
        // uid matches the signed-in user's WebService.user_id, as a notice for that user would
        // carry.
        Activity a = open(intent(Screen_Workout_Cancel_Home_ID.class, "role", "Client", "uid", "" + WebService.user_id,
                "workout_id", wid));
        waitFor("the detail", () -> text(a, R.id.txt_workout_title).equals("Pushed Yoga"));
        String msg = tapForAlert(a, R.id.btn_cancel_workout);
        started(Screen_Home.class);
        assertTrue(msg, !msg.isEmpty());
        // A fresh login gives the client's uid and token, which clientSeesFirst needs to read the
        // client's list.
        JSONObject client = new JSONObject(post("Login", "role", "Client", "email", mail, "password", password,
                "device_type", "Android", "udid", "test", "language", "1", "gmt_offset", "+00:00").getString("data")).getJSONObject("profile");
        // "0" shows the client's participation was removed on the server.
        assertEquals("0", clientSeesFirst(client).getString("joined"));
    }

    @Test
    public void showTrainerIdCancelsTheNotifiedOccurrence() throws Exception {
        trainer();
        addWorkout("Pushed Boxing", 3, "10:30:00", "");
        signIn("Trainer", trainerMail, "secret1");
        JSONObject w = upcoming(0);
        Activity a = open(intent(Screen_Workout_Show_Trainer_ID.class, "role", "Trainer", "uid", "" + WebService.user_id,
                "workout_id", w.getString("id"), "workout_sub_id", w.getString("sub_id")));
        waitFor("the detail", () -> text(a, R.id.txt_workout_title).equals("Pushed Boxing"));
        tap(a, R.id.btn_cancel_workout);
        // Item 0 of the list dialog the cancel button shows is picked, which leads to a confirm
        // dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String msg = alertAfter(confirm);
        started(Screen_Home_Trainer.class);
        assertTrue(msg, !msg.isEmpty());
        JSONArray left = new JSONArray(new JSONObject(post("GetTrainerWorkoutList", "uid", trainer.getString("uid"),
                "token", trainer.getString("login_token")).getString("data")).getString("workout_upcomming_list"));
        // The trainer has no upcoming workouts left after the cancel.
        assertEquals(0, left.length());
    }

    // ---- rules and error paths of the notified screens ----

    @Test
    public void idScreensSendAnotherRolesNoticeHomeAndShowTheServersMsgForAGoneWorkout() throws Exception {
        trainer();
        String mail = email("c");
        newClient(trainer, mail, "Cora");
        addWorkout("Client Yoga", 3, "10:30:00", clientId(mail));
        signIn("Trainer", trainerMail, "secret1");
        JSONObject w = upcoming(0);
        // The notice is for the Client role while a trainer is signed in, so the screen must
        // finish and send the trainer home.
        Activity notice = open(intent(Screen_Workout_Cancel_Home_ID.class, "role", "Client", "uid", clientId(mail),
                "workout_id", w.getString("id")));
        Intent home = started(Screen_Home_Trainer.class);
        assertTrue(notice.isFinishing());
        // Masks the flags so only FLAG_ACTIVITY_CLEAR_TOP is compared; other flags may be set as
        // well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The finishing screen still loads its detail.
        waitFor("the redirected screen's detail", () -> text(notice, R.id.txt_workout_title).equals("Client Yoga"));

        // Cancelling through the backend first makes the workout gone when the trainer's screen
        // opens.
        post("CancelWorkout", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"),
                "wid", w.getString("id"), "sub_id", "0");
        // Kept so alertAfter can tell the new alert from the one already shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity a = open(intent(Screen_Workout_Show_Trainer_ID.class, "role", "Trainer", "uid", "" + WebService.user_id,
                "workout_id", w.getString("id"), "workout_sub_id", w.getString("sub_id")));
        assertEquals("This workout is no longer available.", alertAfter(before));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // With the workout gone the title stays empty, and a tap on cancel shows no new alert and
        // keeps the screen open.
        assertEquals("", text(a, R.id.txt_workout_title));
        tap(a, R.id.btn_cancel_workout);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == shown && !a.isFinishing());
    }

    @Test
    public void cancelHomeIdForAnotherClientsNoticeShowsItButRefusesTheSignedInClientsCancel() throws Exception {
        trainer();
        String mail = email("c"), other = email("d");
        String password = newClient(trainer, mail, "Cora");
        newClient(trainer, other, "Dora");
        addWorkout("Dora Yoga", 3, "10:30:00", clientId(other));
        signIn("Client", mail, password);
        Activity a = open(intent(Screen_Workout_Cancel_Home_ID.class, "role", "Client", "uid", clientId(other),
                "workout_id", upcoming(0).getString("id")));
        waitFor("the detail", () -> text(a, R.id.txt_workout_title).equals("Dora Yoga"));
        // The notice names another client, so the signed-in client's cancel is refused with the
        // server's message.
        assertEquals("You are not taking part in this workout.", tapForAlert(a, R.id.btn_cancel_workout));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void joinHomeRefusedWhenFullOrPastTheDeadlineShowsTheServersMsgAndStays() throws Exception {
        trainer();
        String mail = email("c"), other = email("d");
        String password = newClient(trainer, mail, "Cora");
        newClient(trainer, other, "Dora");
        // Max people "1" with Dora already in makes this workout full for Cora.
        addWorkout("Full Yoga", LocalDate.now().plusDays(3).toString(), "10:30:00", clientId(other), "1", "1");
        // toLocalDate carries any day change, so 23:00 plus two hours gives tomorrow's date at
        // 01:00.
        LocalDateTime soon = LocalDateTime.now().plusHours(2);
        addWorkout("Late Yoga", soon.toLocalDate().toString(), String.format("%02d:%02d:00", soon.getHour(), soon.getMinute()),
                "", "9", "5");
        signIn("Client", mail, password);
        open(intent(Screen_Home_Layout.class));
        waitFor("the client's home list", () -> WebService.workouthomeclient_model.size() == 2);
        for (int i = 0; i < 2; i++) {
            Activity a = open(intent(Screen_Workout_Join_Home.class, "position", "" + i));
            // The two workouts' order in the list is not assumed; the expected message is chosen
            // by the shown title.
            assertEquals(text(a, R.id.txt_workout_title).equals("Full Yoga") ? "Sorry, this workout is full."
                    : "Sorry, the deadline for joining this workout has passed.", tapForAlert(a, R.id.btn_join_workout));
            assertTrue(!a.isFinishing());
        }
    }

    // ---- marketing ----

    @Test
    public void fbmarketingOpensCreatePostAndLeadGeneration() throws Exception {
        trainer();
        signIn("Trainer", trainerMail, "secret1");
        Activity a = open(intent(Screen_Fbmarketing.class));
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.fbmarketing_list);
        // Six rows are expected; row 1 opens Create Post and row 2 Lead Generation.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Activity post = open(started(Screen_Create_Post.class));
        assertEquals(string(R.string.str_createpost_header), text(post, R.id.lbl_home_title));
        rows.getChildAt(2).performClick();
        Activity lead = open(started(Screen_Lead_Generation.class));
        tap(lead, R.id.btn_next);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Html.fromHtml turns the resource's markup into the plain text the dialog shows.
        assertEquals(android.text.Html.fromHtml(string(R.string.str_publish_campaign_info)).toString(), dialogText(R.id.txt_dialog_desc));
    }

    // ---- test screens ----

    @Test
    public void testScreensShowTheirFixedContent() {
        Activity web = open(intent(Screen_Test_Webview.class));
        // The web view must have loaded WebService.MUSIC_URL, with a dialog showing over it.
        assertEquals(WebService.MUSIC_URL, shadowOf((WebView) web.findViewById(R.id.load_view)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(open(intent(Test5.class)), R.id.txt_msg1).startsWith("Lorem Ipsum"));
        // Test6 shows a fixed email string, checked exactly.
        assertEquals("sample.user@mail.example12345678", text(open(intent(Test6.class)), R.id.txt_setting_email));
    }
}
