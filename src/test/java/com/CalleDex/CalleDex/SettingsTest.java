/*
 * Drives the Settings screens end to end under Robolectric against the backend. Each test creates
 * accounts, signs in and opens Settings through the drawer, then acts as a user would. It checks
 * on-screen text, alert messages, started intents and the profile the backend returns from a fresh
 * Login. The helper steps share one pattern: run a UI action, wait until AsyncTask's thread pool
 * is idle and the expected number of alert dialogs has appeared, then dismiss and read the last
 * alert. openMenu is the only route into the drawer, and it first waits for the screen's loading
 * task, because that task rebuilds the drawer when it ends.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/** Settings for both roles, opened from the drawer's Settings row. */
public class SettingsTest extends AppTest {

    @Test
    public void trainerChangesEmailPasswordAndPaypalThenSignsInWithTheNewOnes() throws Exception {
        String old = email("t"), neu = email("t2"), pay = email("pay");
        newTrainer(old, "secret1");
        Activity settings = openSettings(signIn("Trainer", old, "secret1"));
        // A trainer's Settings shows the PayPal block; the client test expects GONE for the same
        // view id.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.paypal_email_outer_block).getVisibility());

        // The PayPal change reuses the e-mail dialog's button and field ids and differs only in
        // the image tapped to open it; submit returns the alert text and asserts that the dialog
        // closed.
        assertEquals("Your e-mail was changed.", submit(settings, R.id.img_email_edit, R.id.btn_change_email, R.id.txt_new_email, neu));
        assertEquals(neu, text(settings, R.id.txt_setting_email));
        assertEquals("Your PayPal e-mail was changed.", submit(settings, R.id.img_email_paypal_edit, R.id.btn_change_email, R.id.txt_new_email, pay));
        assertEquals(pay, text(settings, R.id.txt_setting_paypal_email));
        // Fields are passed as id/text pairs: old password, new password and a matching
        // confirmation.
        assertEquals("Your password was changed.", submit(settings, R.id.img_password_edit, R.id.btn_change_password,
                R.id.txt_old_password, "secret1", R.id.txt_new_password, "secret2", R.id.txt_confirm_new_password, "secret2"));

        // Reading the PayPal address through a Login with the new e-mail and password shows that
        // the backend stored all three changes, not just the screen.
        assertEquals(pay, profile("Trainer", neu, "secret2").getString("paypal_email"));
        logOut(settings);
        // Landing on the trainer home with the new credentials shows that they replaced the old
        // ones.
        assertTrue(signIn("Trainer", neu, "secret2") instanceof Screen_Home_Trainer);
    }

    @Test
    public void clientChangesEmailAndPasswordWithoutPaypalBlock() throws Exception {
        JSONObject trainer = newTrainer(email("t"), "secret1");
        String old = email("c"), neu = email("c2");
        String mailed = newClient(trainer, old, "Cora");
        Activity settings = openSettings(signIn("Client", old, mailed));
        // Clients never see the PayPal block, so this test changes only e-mail and password.
        assertEquals(View.GONE, settings.findViewById(R.id.paypal_email_outer_block).getVisibility());

        assertEquals("Your e-mail was changed.", submit(settings, R.id.img_email_edit, R.id.btn_change_email, R.id.txt_new_email, neu));
        assertEquals("Your password was changed.", submit(settings, R.id.img_password_edit, R.id.btn_change_password,
                R.id.txt_old_password, mailed, R.id.txt_new_password, "mine22", R.id.txt_confirm_new_password, "mine22"));
        logOut(settings);
        assertTrue(signIn("Client", neu, "mine22") instanceof Screen_Home);
    }

    @Test
    public void emailDialogChecksBlankThenFormatAndKeepsDialogOnServerRefusal() throws Exception {
        // The second account exists only so that its address is already taken when the first
        // account tries to switch to it.
        String mine = email("t"), taken = email("t");
        newTrainer(mine, "secret1");
        newTrainer(taken, "secret1");
        Activity settings = openSettings(signIn("Trainer", mine, "secret1"));
        tap(settings, R.id.img_email_edit);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog prefills the current address as the old e-mail.
        assertEquals(mine, ((EditText) d.findViewById(R.id.txt_old_email)).getText().toString());
        // A blank field gets its own message before any format check; tapForAlert demands exactly
        // one alert, so this local check must not also send a request.
        assertEquals(string(R.string.str_dialog_email_blank_error), tapForAlert(d, R.id.btn_change_email));
        type(d, R.id.txt_new_email, "not an e-mail");
        assertEquals(string(R.string.str_dialog_email_validation_error), tapForAlert(d, R.id.btn_change_email));
        type(d, R.id.txt_new_email, taken);
        // The refusal text comes from the backend reply; the dialog stays open and the shown
        // address is unchanged.
        assertEquals("This e-mail is already in use.", tapForAlert(d, R.id.btn_change_email));
        assertTrue(d.isShowing());
        assertEquals(mine, text(settings, R.id.txt_setting_email));
    }

    @Test
    public void passwordDialogChecksInOrderAndKeepsDialogOnWrongOldPassword() throws Exception {
        String mine = email("t");
        newTrainer(mine, "secret1");
        Activity settings = openSettings(signIn("Trainer", mine, "secret1"));
        tap(settings, R.id.img_password_edit);
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks run in a fixed order: old password blank, new blank, confirmation blank, then
        // mismatch; each field is filled just enough to reach the next message.
        assertEquals(string(R.string.str_dialog_password_pass_blank_error), tapForAlert(d, R.id.btn_change_password));
        type(d, R.id.txt_old_password, "wrong1");
        assertEquals(string(R.string.str_dialog_password_new_pass_blank_error), tapForAlert(d, R.id.btn_change_password));
        type(d, R.id.txt_new_password, "secret2");
        assertEquals(string(R.string.str_dialog_password_confirm_pass_blank_error), tapForAlert(d, R.id.btn_change_password));
        type(d, R.id.txt_confirm_new_password, "secret3");
        assertEquals(string(R.string.str_dialog_password_pass_conf_pass_not_match_error), tapForAlert(d, R.id.btn_change_password));
        // A mismatch clears only the confirmation and keeps the new password typed.
        assertEquals("", ((EditText) d.findViewById(R.id.txt_confirm_new_password)).getText().toString());
        assertEquals("secret2", ((EditText) d.findViewById(R.id.txt_new_password)).getText().toString());
        type(d, R.id.txt_confirm_new_password, "secret2");
        assertEquals("The old password is not correct.", tapForAlert(d, R.id.btn_change_password));
        assertTrue(d.isShowing());
        // Status "0" from a Login with the new password shows that the backend kept the old one;
        // profile() treats "1" as success.
        assertEquals("0", post("Login", "role", "Trainer", "email", mine, "password", "secret2").getString("status"));
    }

    @Test
    public void languageSwitchesToHebrewRightToLeftIsKeptAndSwitchesBack() throws Exception {
        String mine = email("t");
        newTrainer(mine, "secret1");
        Activity settings = openSettings(signIn("Trainer", mine, "secret1"));
        // Row 1 is the second language radio button; chooseLanguage returns the screen opened
        // after the change.
        Activity hebrew = chooseLanguage(settings, 1);
        // The title of the reopened Settings screen is now in the chosen language.
        assertEquals("\u05d4\u05d2\u05d3\u05e8\u05d5\u05ea", text(hebrew, R.id.lbl_home_title));
        assertEquals(new Locale("iw").getLanguage(), hebrew.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, hebrew.getWindow().getDecorView().getLayoutDirection());
        assertEquals("2", profile("Trainer", mine, "secret1").getString("language"));

        // launch() starts the app again without signing in, and the chosen locale and
        // right-to-left layout survive it.
        Activity again = openSettings(launch()); // the app started anew keeps Hebrew
        assertEquals(new Locale("iw").getLanguage(), again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());

        Activity english = chooseLanguage(again, 0);
        assertEquals("Settings", text(english, R.id.lbl_home_title));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertEquals("1", profile("Trainer", mine, "secret1").getString("language"));
    }

    @Test
    public void remindersStayAsSetAfterReopeningAndInTheStoredProfile() throws Exception {
        JSONObject trainer = newTrainer(email("t"), "secret1");
        String mine = email("c");
        String password = newClient(trainer, mine, "Cora");
        Activity settings = openSettings(signIn("Client", mine, password));
        Activity reminders = openReminders(settings);
        // the row checks its radio button, whose listener sends the change: one request, one alert
        assertEquals("Your reminders were saved.", alerts(() -> tap(reminders, R.id.remind_me_block), 1));
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.remind_me_hidden_block).getVisibility());
        // Each checkbox change sends one save and raises one alert, so check() runs once per box.
        for (int id : new int[]{R.id.chk_1hour_phone, R.id.chk_1hour_email, R.id.chk_3hour_phone, R.id.chk_3hour_email,
                R.id.chk_24hour_email, R.id.chk_24hour_phone}) {
            check(reminders, id, true);
        }
        // After unchecking these three, only 1h phone, 3h e-mail and 24h e-mail stay on.
        for (int id : new int[]{R.id.chk_1hour_email, R.id.chk_3hour_phone, R.id.chk_24hour_phone}) {
            check(reminders, id, false);
        }

        Activity reopened = openReminders(settings);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.remind_me_hidden_block).getVisibility());
        // checks() reads in the order 1h phone, 1h e-mail, 3h phone, 3h e-mail, 24h e-mail, 24h
        // phone, which gives 1 0 0 1 1 0 for the boxes left on.
        assertEquals("1 0 0 1 1 0", checks(reopened));
        JSONObject stored = profile("Client", mine, password);
        // The stored order differs: the reminder flag comes first and 1h and 3h list push before
        // e-mail, while 24h lists e-mail before push, so the same boxes read 1 1 0 0 1 1 0.
        assertEquals("1 1 0 0 1 1 0", stored.getString("reminder") + " " + stored.getString("before_1h_push") + " "
                + stored.getString("before_1h_email") + " " + stored.getString("before_3h_push") + " "
                + stored.getString("before_3h_email") + " " + stored.getString("before_24h_email") + " "
                + stored.getString("before_24h_push"));

        // Choosing no reminder is also one request and one alert; it then hides the block on a
        // freshly opened screen and stores reminder "0".
        alerts(() -> tap(reopened, R.id.no_reminder_block), 1);
        assertEquals(View.GONE, openReminders(settings).findViewById(R.id.remind_me_hidden_block).getVisibility());
        assertEquals("0", profile("Client", mine, password).getString("reminder"));
    }

    @Test
    public void contactAndShareIntentsCarryAddressAndText() throws Exception {
        JSONObject trainer = newTrainer(email("t"), "secret1");
        String mine = email("c");
        Activity home = signIn("Client", mine, newClient(trainer, mine, "Cora"));
        Activity settings = openSettings(home);

        // With Gmail not installed, the click opens Gmail's store page instead of a mail intent.
        settings.findViewById(R.id.txt_general_email).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.google.android.gm"));
        // Once the package is registered with the shadow package manager, the same click sends a
        // mail intent aimed at Gmail.
        installGmail();
        settings.findViewById(R.id.txt_general_email).performClick();
        Intent mail = nextStarted();
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals(string(R.string.str_app_service_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(settings, R.id.menu_block);
        DrawerLayout drawer = settings.findViewById(R.id.drawer_layout);
        waitFor("the drawer to open", () -> { // the share button acts only on an open drawer
            // Each poll advances the main looper 100 ms and then lets the drawer step its slide,
            // since no frames are drawn under the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll(); // what each drawn frame does while the drawer slides
            return drawer.isDrawerOpen(Gravity.START);
        });
        tap(settings, R.id.img_menu_share);
        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(string(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        Activity myTrainer = openMenu(settings, R.string.menu_my_trainer);
        // The trainer's address arrives from the backend after the screen opens, so the click
        // waits until the field is filled.
        waitFor("the trainer's e-mail", () -> text(myTrainer, R.id.txt_trainer_email).length() > 0);
        myTrainer.findViewById(R.id.txt_trainer_email).performClick();
        mail = nextStarted();
        assertEquals("message/rfc822", mail.getType());
        assertEquals(trainer.getString("email"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // ---------------------------------------------------------------- steps

    /** Opens Settings as a person does: the menu button opens the drawer, then its Settings row. */
    private Activity openSettings(Activity screen) {
        Activity s = openMenu(screen, R.string.menu_settings);
        assertTrue(s instanceof Screen_Settings);
        return s;
    }

    /** Opens the drawer with the screen's menu button, scrolls to the named row, taps it; returns what opens. */
    private Activity openMenu(Activity screen, int name) {
        // as a person waits for the screen to load: its loading task builds the drawer anew when it ends
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no AsyncTask is running or queued, so the drawer is not rebuilt after its
        // row has been found.
        waitFor("the screen to load", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        tap(screen, R.id.menu_block);
        ListView list = screen.findViewById(R.id.left_drawer);
        View[] row = new View[1];
        // Each poll either finds the row or scrolls and returns false to keep waiting; the
        // one-slot array lets the lambda hand the row back.
        waitFor("the drawer's rows", () -> (row[0] = row(list, string(name))) != null || scrollDown(list));
        row[0].performClick();
        return openNext();
    }

    /** Scrolls the drawer's list to its end, as a person swipes it up; false, so waiting goes on. */
    private static boolean scrollDown(ListView list) {
        // Moves half the list's height per poll; row() sees only the children currently laid out.
        list.scrollListBy(list.getHeight() / 2);
        return false;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.menu_name);
            // contentEquals compares against the CharSequence without needing it to be a String.
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void logOut(Activity screen) {
        openMenu(screen, R.string.menu_logout);
    }

    /** Opens a settings dialog, fills its fields (id, text, ...), taps the button and returns the alert. */
    private static String submit(Activity settings, int opener, int button, Object... fields) {
        tap(settings, opener);
        Dialog d = ShadowDialog.getLatestDialog();
        // Fields must come in id/text pairs; an odd count would index past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        String msg = tapForAlert(d, button);
        // A successful submit must close the dialog, unlike the refusals, which keep it open.
        assertFalse(d.isShowing());
        return msg;
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String tapForAlert(Dialog d, int id) {
        return alerts(() -> d.findViewById(id).performClick(), 1);
    }

    private Activity chooseLanguage(Activity settings, int row) {
        tap(settings, R.id.language_block);
        Activity language = openNext();
        ViewGroup group = language.findViewById(R.id.radio_group_language);
        // The language screen fills its radio group after opening, so the test waits for both
        // buttons before tapping.
        waitFor("the languages", () -> group.getChildCount() == 2);
        assertEquals("Your language was changed.", alerts(() -> group.getChildAt(row).performClick(), 1));
        // The language change opens a new screen, which is returned for the locale checks.
        return openNext();
    }

    private Activity openReminders(Activity settings) {
        tap(settings, R.id.reminders_block);
        return openNext();
    }

    private static void check(Activity a, int id, boolean on) {
        // setChecked fires the box's listener, which sends the save; one alert is expected per
        // change.
        assertEquals("Your reminders were saved.", alerts(() -> ((CheckBox) a.findViewById(id)).setChecked(on), 1));
    }

    /** Runs the step, waits for n more alerts (one per reply), checks that no more follow and returns the last one's message. */
    private static String alerts(Runnable step, int n) {
        int before = alertCount();
        step.run();
        // One alert per reply; waiting for the count alone is not enough, so the thread pool is
        // also drained and the looper idled below.
        waitFor(n + " alerts", () -> alertCount() >= before + n);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the requests to end", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        idle();
        // The exact count fails the test if a step raised more alerts than expected once
        // everything settled.
        assertEquals(before + n, alertCount());
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the alert keeps it from covering the screen for the next step.
        last.dismiss();
        return String.valueOf(shadowOf(last).getMessage());
    }

    private static int alertCount() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialog instances are counted, so other shown dialogs leave the total
            // unchanged.
            n += d instanceof AlertDialog ? 1 : 0;
        }
        return n;
    }

    private static String checks(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.chk_1hour_phone, R.id.chk_1hour_email, R.id.chk_3hour_phone, R.id.chk_3hour_email,
                R.id.chk_24hour_email, R.id.chk_24hour_phone}) {
            // Builds a space-separated 1/0 string in the fixed checkbox order above.
            s.append(s.length() > 0 ? " " : "").append(((CheckBox) a.findViewById(id)).isChecked() ? "1" : "0");
        }
        return s.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The profile the backend holds (its Login reply, sent without a language so none is changed). */
    private JSONObject profile(String role, String mail, String password) throws Exception {
        // The Login post carries no language field, so reading the profile leaves the stored
        // language as it is.
        JSONObject reply = post("Login", "role", role, "email", mail, "password", password);
        // On failure the whole reply is shown as the assertion message.
        assertEquals(reply.toString(), "1", reply.getString("status"));
        // The data field holds JSON as a string, so it is parsed a second time to reach the
        // profile.
        return new JSONObject(reply.getString("data")).getJSONObject("profile");
    }

    private void installGmail() {
        PackageInfo gm = new PackageInfo();
        gm.packageName = "com.google.android.gm";
        shadowOf(app.getPackageManager()).installPackage(gm);
    }
}
