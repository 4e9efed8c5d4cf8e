/*
 * Drives the app's start, login, sign-up, forgot-password, language and logout flows under
 * Robolectric, and checks both the screens that open and the rows left in the local database
 * WebService.SDB. Each test first creates its users on the test backend with newTrainer, newClient
 * or post. It then walks the UI with tap, type and tapForAlert, and follows started intents with
 * openNext or nextStarted. A test that launches the app a second time calls settle first, so the
 * previous home's AsyncTasks have ended before the splash reads the stored user. The helpers at
 * the end read one database value, a TextView's text, the drawer header, or a timestamp some days
 * back.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.CalleDex.utils.WebService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

/** Start, sign-in and account. */
public class StartAndAccountTest extends AppTest {

    @Test
    public void startWithNobodyStoredOpensLogin() {
        // With no stored user, launch lands on Screen_Login, and signing in with every field empty
        // stops at the first check, the blank e-mail.
        Activity first = launch();
        assertTrue(first instanceof Screen_Login);
        assertEquals(string(R.string.str_login_email_blank_error), tapForAlert(first, R.id.btn_signin));
    }

    @Test
    public void clientAddedByTrainerSignsInWithMailedPassword() throws Exception {
        // The trainer's JSON is passed to newClient, which returns the password the backend mailed
        // to the new client.
        org.json.JSONObject trainer = newTrainer(email("t"), "secret1");
        String mail = email("c");
        String password = newClient(trainer, mail, "Cora");
        Activity home = signIn("Client", mail, password);
        assertTrue(home instanceof Screen_Home);
        // The stored client's next start opens the client home, in English.
        settle(home);
        // Without settle just before this launch, the home's tasks could still be running while
        // the splash reads the stored user.
        Activity again = launch();
        assertEquals(Screen_Home.class, again.getClass());
        // The second launch opens the home straight from the stored client, and the
        // configuration's locale shows the stored language, not a login choice.
        assertEquals("en", again.getResources().getConfiguration().locale.getLanguage());
    }

    /** A stored trainer whose language is Hebrew starts in Screen_Home_Trainer, right to left. */
    @Test
    public void storedTrainerStartsInHomeInStoredHebrew() throws Exception {
        String mail = email("t");
        newTrainer(mail, "secret1");
        // Tapping the Hebrew radio stores the choice and reopens login; openNext takes the
        // reopened screen, so the sign-in below happens in Hebrew.
        tap(launch(), R.id.radio_hebrew);
        openNext();
        settle(signIn("Trainer", mail, "secret1"));
        Activity again = launch();
        assertTrue(again instanceof Screen_Home_Trainer);
        // hebrew() only needs one Hebrew letter somewhere, which is enough to show the menu string
        // came from the Hebrew resources.
        assertTrue(hebrew(again.getString(R.string.menu_home)));
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());
        // The Hebrew choice is stored as "2"; the language test below shows English stored as "1".
        assertEquals("2", one("select user_language from tbl_user_language"));
    }

    /** Sign-up with a picked photo, a specialization and the terms; the verification dialog leads to login.
     *  Under native graphics, as the start runs, so that the picked photo is really decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trainerSignsUpWithPhotoAndVerificationLeadsToLogin() throws Exception {
        Activity signup = openSignup();
        // The image is written where WebService.LOCAL_IMAGE_URL points, and its bytes are kept so
        // a later check can prove the app left the picked file untouched.
        File picked = new File(WebService.LOCAL_IMAGE_URL, "picked.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        byte[] original = Files.readAllBytes(picked.toPath());
        tap(signup, R.id.img_camera);
        // Item 1 of the photo dialog is the choice that starts ACTION_PICK, as the next assertion
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // This answers the pick as a gallery would; idle then lets the app decode and compress the
        // photo.
        shadowOf(signup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // the upload gets a compressed copy; the gallery's photo stays as it was
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
        type(signup, R.id.txt_client_workout_type, "Pilates");
        // The typed specialization is added to the list before the form is filled; the login check
        // below expects "Pilates".
        tap(signup, R.id.img_add_workout_type);
        String mail = email("s");
        fillSignup(signup, mail, "pay-" + mail, "0501112233", "Dana", "Levi", "pass12", "pass12", true);
        // Keeping the latest dialog lets waitFor tell the new verification dialog apart from
        // anything shown before.
        Dialog before = ShadowDialog.getLatestDialog();
        // The sign-up alert must name the new address.
        assertTrue(tapForAlert(signup, R.id.btn_signup).contains(mail));
        waitFor("the verification dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.str_trainer_verification_dialog_title), ((TextView) verify.findViewById(R.id.lbl_title)).getText().toString());
        verify.findViewById(R.id.btn_ok).performClick();
        assertEquals(Screen_Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(signup.isFinishing());
        // Logging in on the backend shows the stored specialization and PayPal address, and a
        // non-empty image name proves the photo was uploaded.
        JSONObject profile = new JSONObject(post("Login", "role", "Trainer", "email", mail, "password", "pass12")
                .getString("data")).getJSONObject("profile");
        assertEquals("Pilates", profile.getString("specialization"));
        assertEquals("pay-" + mail, profile.getString("paypal_email"));
        assertFalse(profile.getString("profile_image").isEmpty());
    }

    /** The sign-up's checks, in the order the form runs them; a mismatch clears the confirmation. */
    @Test
    public void signupChecksAlertInOrder() {
        Activity s = openSignup();
        String ok = "dana@example.com";
        assertEquals(string(R.string.str_signup_error_user_email), tapForAlert(s, R.id.btn_signup));
        // Only the malformed "dana" is set, so the next stop is the e-mail format check.
        fillSignup(s, "dana", "", "", "", "", "", "", false);
        assertEquals(string(R.string.str_signup_error_not_valid_user_email), tapForAlert(s, R.id.btn_signup));
        type(s, R.id.txt_user_email, ok);
        assertEquals(string(R.string.str_signup_error_user_paypal_email), tapForAlert(s, R.id.btn_signup));
        // "pay@" is not blank but is malformed, which moves the stop to the PayPal format check.
        type(s, R.id.txt_user_paypal_email, "pay@");
        assertEquals(string(R.string.str_signup_error_not_valid_user_paypal_email), tapForAlert(s, R.id.btn_signup));
        type(s, R.id.txt_user_paypal_email, ok);
        assertEquals(string(R.string.str_signup_error_user_phone), tapForAlert(s, R.id.btn_signup));
        // "050" gets past the phone check, so the next stop is the blank first name.
        type(s, R.id.txt_user_phone, "050");
        assertEquals(string(R.string.str_signup_error_firstname), tapForAlert(s, R.id.btn_signup));
        type(s, R.id.txt_first_name, "Dana");
        assertEquals(string(R.string.str_signup_error_lastname), tapForAlert(s, R.id.btn_signup));
        type(s, R.id.txt_last_name, "Levi");
        assertEquals(string(R.string.str_signup_error_password), tapForAlert(s, R.id.btn_signup));
        type(s, R.id.txt_password, "pass12");
        assertEquals(string(R.string.str_signup_error_verifypassword), tapForAlert(s, R.id.btn_signup));
        // A confirmation that differs from "pass12" triggers the mismatch alert.
        type(s, R.id.txt_verify_password, "pass13");
        assertEquals(string(R.string.str_signup_error_pass_conf_pass_not_match_error), tapForAlert(s, R.id.btn_signup));
        // After a mismatch the form empties the confirmation field.
        assertEquals("", text(s, R.id.txt_verify_password));
        type(s, R.id.txt_verify_password, "pass12");
        assertEquals(string(R.string.str_signup_error_select_terms), tapForAlert(s, R.id.btn_signup));
        // No mail went to the address, so every stop happened before the form reached the backend.
        assertTrue(server.outbox().stream().noneMatch(m -> m.to.equals(ok)));
    }

    /** A trainer's sign-in stores profile, statistics, reminders and subscription, and opens the trainer home. */
    @Test
    public void trainerSignsInAndHisRowsAreStored() throws Exception {
        String mail = email("t");
        JSONObject trainer = newTrainer(mail, "secret1");
        Activity home = signIn("Trainer", mail, "secret1");
        assertTrue(home instanceof Screen_Home_Trainer);
        // one() reads only the first row, so these checks rely on sign-in storing a single user
        // row.
        assertEquals(trainer.getString("uid"), one("select uid from tbl_user_details"));
        assertEquals("Trainer", one("select user_login_type from tbl_user_details"));
        // A new trainer's sign-in stores two statistic rows and one reminder.
        assertEquals(2, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_statistic"));
        assertEquals(1, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_reminders"));
        assertEquals("2", one("select subscription_status from tbl_subscription_detail"));
        // count(*) is read through getString, so the count is compared as the text "2".
        assertEquals("2", one("select count(*) from tbl_user_specializations"));
    }

    /** The sign-in's checks in order; a wrong password shows the server's msg and stores nobody. */
    @Test
    public void loginChecksAlertInOrderAndWrongPasswordShowsServerMsg() throws Exception {
        String mail = email("t");
        newTrainer(mail, "secret1");
        Activity login = launch();
        // The trainer role is chosen because the address was registered as a trainer.
        tap(login, R.id.radio_trainer);
        type(login, R.id.txt_email, "tom@");
        assertEquals(string(R.string.str_login_email_validation_error), tapForAlert(login, R.id.btn_signin));
        type(login, R.id.txt_email, mail);
        assertEquals(string(R.string.str_login_password_blank_error), tapForAlert(login, R.id.btn_signin));
        type(login, R.id.txt_password, "wrong");
        // With the e-mail and password filled, the unchecked terms box is the last local check.
        assertEquals(string(R.string.str_signup_error_select_terms), tapForAlert(login, R.id.btn_signin));
        ((CheckBox) login.findViewById(R.id.chk_terms_condition)).setChecked(true);
        // This text comes from the server's reply, not from resources, so it is compared
        // literally.
        assertEquals("The e-mail or password is not correct.", tapForAlert(login, R.id.btn_signin));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_user_details"));
    }

    /** The Hebrew radio and the English block store the choice and reopen the login screen in it. */
    @Test
    public void languageChoiceReopensLoginInHebrewThenEnglish() {
        Activity login = launch();
        // On a fresh start the English radio is checked.
        assertTrue(((RadioButton) login.findViewById(R.id.radio_english)).isChecked());
        tap(login, R.id.radio_hebrew);
        Activity hebrew = openNext();
        assertTrue(hebrew instanceof Screen_Login);
        assertEquals("2", one("select user_language from tbl_user_language"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, hebrew.getWindow().getDecorView().getLayoutDirection());
        assertTrue(((RadioButton) hebrew.findViewById(R.id.radio_hebrew)).isChecked());
        // After the reopen, even the blank e-mail alert is in Hebrew.
        assertTrue(hebrew(tapForAlert(hebrew, R.id.btn_signin)));
        // The language choice block stays left to right, although the window is right to left.
        assertEquals(View.LAYOUT_DIRECTION_LTR, hebrew.findViewById(R.id.language_type_block).getLayoutDirection());
        tap(hebrew, R.id.english_block);
        Activity english = openNext();
        assertEquals("1", one("select user_language from tbl_user_language"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertEquals(string(R.string.str_login_email_blank_error), tapForAlert(english, R.id.btn_signin));
    }

    /** Forgot password for the chosen role; its checks; the mailed password signs in. */
    @Test
    public void forgotPasswordMailsNewPasswordThatSignsIn() throws Exception {
        String mail = email("t");
        newTrainer(mail, "secret1");
        Activity login = launch();
        tap(login, R.id.txt_forgot_password);
        Activity forgot = openNext();
        assertTrue(forgot instanceof Screen_Forgotpassword);
        assertEquals(string(R.string.str_forgot_password_email_blank_error), tapForAlert(forgot, R.id.btn_forgotpassword));
        type(forgot, R.id.txt_email, "tom.example.com");
        assertEquals(string(R.string.str_forgot_password_email_validation_error), tapForAlert(forgot, R.id.btn_forgotpassword));
        type(forgot, R.id.txt_email, mail);
        // Before a role is picked, the forgot screen looks the address up as a client, so a
        // trainer's address is refused and no screen starts.
        assertEquals("No client account uses this e-mail.", tapForAlert(forgot, R.id.btn_forgotpassword));
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(forgot, R.id.radio_trainer);
        // With the trainer role chosen, the alert names the address the new password went to, and
        // login starts next.
        assertTrue(tapForAlert(forgot, R.id.btn_forgotpassword).contains(mail));
        assertEquals(Screen_Login.class.getName(), nextStarted().getComponent().getClassName());
        // mailedPassword reads the password from the backend's mail; it must differ from the old
        // one and must sign in.
        String password = mailedPassword(mail);
        assertNotEquals("secret1", password);
        assertTrue(signIn("Trainer", mail, password) instanceof Screen_Home_Trainer);
    }

    /** Log out from the drawer as a trainer, then as a client; each time the next start opens login. */
    @Test
    public void logoutFromDrawerForBothRolesLeadsToLogin() throws Exception {
        String mail = email("t");
        JSONObject trainer = newTrainer(mail, "secret1");
        // logOut checks the drawer row and the emptied tables; the next launch must open login.
        logOut(signIn("Trainer", mail, "secret1"));
        assertTrue(launch() instanceof Screen_Login);
        String client = email("c");
        String password = newClient(trainer, client, "Cora");
        logOut(signIn("Client", client, password));
        // After the client logs out, the statistic and reminder tables are empty too.
        assertEquals(0, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_statistic"));
        assertEquals(0, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_reminders"));
        assertTrue(launch() instanceof Screen_Login);
    }

    /** The trial's countdown: five days into the trial the drawer's banner shows 16 days left. */
    @Test
    public void trialBannerCountsDownTheDaysLeft() throws Exception {
        String mail = email("t");
        newTrainer(mail, "secret1");
        // The trainer's registration date is moved back so the trial countdown can be checked.
        server.setTrainerDateAdded(mail, daysAgo(5));
        Activity home = signIn("Trainer", mail, "secret1");
        View header = drawerHeader(home);
        assertEquals(View.VISIBLE, header.findViewById(R.id.activation_days_layout).getVisibility());
        // A new trainer shows 21 days, so five days back leaves 21 - 5 = 16.
        assertEquals(string(R.string.menu_activate_1) + "16 " + string(R.string.menu_activate_2),
                text(header, R.id.txt_activation_left_days));
    }

    /** After 21 days the banner says the trial ended and leads to InAppActivity, where billing answers unpaid. */
    @Test
    public void trialEndedLeadsToInAppWhereNothingIsPaid() throws Exception {
        String mail = email("t");
        JSONObject trainer = newTrainer(mail, "secret1");
        // Twenty-five days back is past the 21-day trial.
        server.setTrainerDateAdded(mail, daysAgo(25));
        Activity home = signIn("Trainer", mail, "secret1");
        // The stored status is "3" here, while a trainer in the trial stores "2".
        assertEquals("3", one("select subscription_status from tbl_subscription_detail"));
        View header = drawerHeader(home);
        assertEquals(string(R.string.str_period_trial_expire), text(header, R.id.txt_activation_left_days));
        header.findViewById(R.id.activation_days_layout).performClick();
        Activity inApp = openNext();
        assertTrue(inApp instanceof InAppActivity);
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue(trial.isShowing());
        assertEquals(string(R.string.str_trial_period_dialog_title), text(trial.findViewById(R.id.lbl_title)));
        trial.findViewById(R.id.btn_join_now).performClick();
        idle();
        // Joining buys nothing: the dialog stays open, no screen starts, and the backend lists no
        // subscription detail.
        assertTrue(trial.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        JSONObject detail = new JSONObject(post("GetSubscribeDetail", "uid", trainer.getString("uid"),
                "token", WebService.user_token).getString("data")).getJSONObject("subscription");
        assertEquals("3", detail.getString("subscription_status"));
        assertEquals(0, detail.getJSONArray("subscription_detail").length());
    }

    private Activity openSignup() {
        Activity login = launch();
        tap(login, R.id.radio_trainer);
        // The sign-up block is checked only after the trainer role is chosen; the register link
        // then opens Screen_Trainer_Signup.
        assertEquals(View.VISIBLE, login.findViewById(R.id.signup_block).getVisibility());
        tap(login, R.id.txt_register);
        Activity signup = openNext();
        assertTrue(signup instanceof Screen_Trainer_Signup);
        return signup;
    }

    private static void fillSignup(Activity s, String mail, String paypal, String phone, String first, String last,
                                   String password, String verify, boolean terms) {
        // Every field is overwritten in order, empty strings included, so one call can leave a
        // form partly filled.
        type(s, R.id.txt_user_email, mail);
        type(s, R.id.txt_user_paypal_email, paypal);
        type(s, R.id.txt_user_phone, phone);
        type(s, R.id.txt_first_name, first);
        type(s, R.id.txt_last_name, last);
        type(s, R.id.txt_password, password);
        type(s, R.id.txt_verify_password, verify);
        ((CheckBox) s.findViewById(R.id.chk_terms_condition)).setChecked(terms);
    }

    /** Taps the drawer's last row (log out) and checks what it leaves behind. */
    private void logOut(Activity home) {
        // settle runs first so the home's loading tasks do not overlap the logout.
        settle(home);
        ListView list = home.findViewById(R.id.left_drawer);
        ListAdapter rows = list.getAdapter();
        // The drawer's last item must be the logout label; the view built for that position is the
        // one clicked.
        String last = String.valueOf(rows.getItem(rows.getCount() - 1));
        assertEquals(string(R.string.menu_logout), last);
        rows.getView(rows.getCount() - 1, null, list).performClick();
        Intent next = nextStarted();
        assertEquals(Screen_Logout.class.getName(), next.getComponent().getClassName());
        // The logout intent must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Screen_Logout finishes itself once opened, leaving the user and specialization tables
        // empty.
        assertTrue(open(next).isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_user_details"));
        assertEquals(0, DatabaseUtils.queryNumEntries(WebService.SDB, "tbl_user_specializations"));
    }

    /**
     * Lets the home's loading tasks end, so that they do not run beside the next start's Screen_Splash
     * (which reads the stored user on its own thread), as they never do on a real start.
     */
    private static void settle(Activity home) {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue show when
        // the home's tasks have all ended.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(home.getLocalClassName() + "'s tasks to end", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
    }

    private static boolean hebrew(String text) {
        // (?s) lets the dot match line breaks, so multi-line text still matches; the range covers
        // the Hebrew letters alef to tav.
        return text.matches("(?s).*[\\u05D0-\\u05EA].*");
    }

    private static View drawerHeader(Activity home) {
        ListView list = home.findViewById(R.id.left_drawer);
        // Position 0 of the drawer's adapter is the header with the trial banner.
        return list.getAdapter().getView(0, null, list);
    }

    private static String daysAgo(int days) {
        // Each day is 86,400,000 ms, and an extra hour is subtracted; daysAgo(5) gives the moment
        // 5 days and 1 hour before now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86_400_000L - 3_600_000L));
    }

    private static String one(String sql) {
        try (Cursor c = WebService.SDB.rawQuery(sql, null)) {
            // An empty result gives null, and try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        // A view that is not a TextView fails here with a ClassCastException.
        return ((TextView) v).getText().toString();
    }
}
