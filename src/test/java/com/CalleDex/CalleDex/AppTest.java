/*
 * Shared base of the screen tests. Before each test, resetApp starts one BackendServer for the
 * whole run on its first call and restores every public static field of WebService to its
 * first-seen value. It then points the URLs at the server, fixes the locale and grants
 * permissions. After each test, finishTasks waits for AsyncTask work to drain. The helpers act as
 * a user: launch and signIn go through Screen_Splash and the login screen, openNext builds
 * whatever activity the app asked for, and waitFor polls while running the main looper. post,
 * newTrainer and newClient call the server directly with the app's own Json_Helper.
 */
package com.CalleDex.CalleDex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.CalleDex.utils.Json_Helper;
import com.CalleDex.utils.WebService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: one stand-in backend for the run, the app's static state as at its start, and
 * the steps a person takes (launch from the launcher, type, tap, wait for what the app does next).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class AppTest {
    /**
     * Static, so the server outlives each test instance; started once and never stopped here.
     */
    protected static backend.BackendServer server;
    /**
     * Values of WebService's public non-final static fields, captured once at the first test,
     * before any test has changed them.
     */
    private static Map<Field, Object> startState;
    /**
     * Counter for email(); static so it keeps rising across tests.
     */
    private static int serial;
    protected Application app;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = backend.BackendServer.start(0);
        }
        // Captured only once, so every later test restores from the first snapshot and never from
        // what the previous test left behind.
        if (startState == null) {
            startState = new HashMap<>();
            for (Field f : WebService.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    startState.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : startState.entrySet()) {
            // Lists get a new empty instance instead of the saved object, because the snapshot
            // holds the very list the app kept filling. Strings, flags, numbers and view
            // references are put back as saved.
            e.getKey().set(null, e.getValue() instanceof ArrayList ? new ArrayList<>() : e.getValue());
        }
        // Set after the restore, which would otherwise bring back the default address from the
        // snapshot.
        WebService.BASE_URL = server.url();
        WebService.MUSIC_URL = server.url() + "music";
        // An English default locale, so formatted text and strings match the English texts the
        // tests compare against.
        Locale.setDefault(Locale.ENGLISH);
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the screens' permission checks pass without a system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // mkdirs also creates any missing parents, so the Images folder and the folder above it
        // exist too.
        new File(WebService.LOCAL_CLIENT_IMAGE_URL).mkdirs();
        new File(WebService.LOCAL_WORKOUT_IMAGE_URL).mkdirs();
        new File(WebService.LOCAL_PROFILE_IMAGE_URL).mkdirs();
    }

    /** Lets the background tasks of the test end, so that none of them reaches into the next test. */
    @After
    public void finishTasks() {
        // The cast gives access to the executor's active count and queue.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At most 300 rounds of 20 ms plus idle time, about six seconds; work still running after
        // that does not fail the test here.
        for (int i = 0; i < 300 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A new unique e-mail address. */
    protected static String email(String who) {
        // The counter plus the last five digits of nanoTime keep addresses apart within a run and
        // across runs against the same server: the third call with "t" gives "t3-" followed by
        // those digits.
        return who + (++serial) + "-" + System.nanoTime() % 100000 + "@example.com";
    }

    /** Launches the app as the launcher does and returns the screen that Screen_Splash opens. */
    protected Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launcher);
        // Builds Screen_Splash directly with the launcher intent; the assertion above only checks
        // that a launcher entry exists.
        Robolectric.buildActivity(Screen_Splash.class, launcher).setup();
        return openNext();
    }

    /** Opens the activity that the app started last (waiting for it), as the system would. */
    protected Activity openNext() {
        return open(nextStarted());
    }

    protected Activity open(Intent intent) {
        try {
            // Needs an explicit intent; a null component throws here.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            // Idles so that the screen's posted start-up work has run before the test looks at it.
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts, from any thread. */
    protected Intent nextStarted() {
        // A one-element array, because the lambda can only assign into an effectively final
        // holder.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start.
        waitFor("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the UI thread's queue, letting background tasks finish meanwhile, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Up to 700 rounds with 30 ms sleeps, over twenty seconds, before the test fails with the
        // given description.
        for (int i = 0; i < 700; i++) {
            // Idling first runs whatever background threads posted to the UI thread, so the
            // condition sees their results.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view must be an EditText; setText bypasses the keyboard, but text watchers on the field
     * still fire.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        // performClick runs the listener at once, and idle then runs whatever the listener posted.
        a.findViewById(id).performClick();
        idle();
    }

    /** Waits for a new alert and returns its message. */
    protected static String alertAfter(AlertDialog before) {
        // Compared by identity with the alert seen before the action, so an older alert still
        // registered as the latest is never taken as the answer.
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into the text null, so the assertion reports it
        // instead of throwing.
        String msg = String.valueOf(shadowOf(dialog).getMessage());
        // Dismissed so that the next alertAfter starts with no dialog left open.
        dialog.dismiss();
        return msg;
    }

    /** Taps the view and returns the message of the alert that follows. */
    protected static String tapForAlert(Activity a, int id) {
        // Captured before the tap, so alertAfter waits for an alert that the tap caused.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(a, id);
        return alertAfter(before);
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** Signs in from the app's start through the login screen and returns the home screen that opens. */
    protected Activity signIn(String role, String email, String password) {
        Activity login = launch();
        // Any role other than "Trainer" picks the client radio button.
        tap(login, "Trainer".equals(role) ? R.id.radio_trainer : R.id.radio_client);
        type(login, R.id.txt_email, email);
        type(login, R.id.txt_password, password);
        ((CheckBox) login.findViewById(R.id.chk_terms_condition)).setChecked(true);
        tap(login, R.id.btn_signin);
        // Returns the screen that the app opens after the server's reply, waiting for it through
        // openNext.
        return openNext();
    }

    /** Registers a trainer at the backend as the sign-up screen does; returns its profile (uid, login_token...). */
    protected JSONObject newTrainer(String email, String password) throws Exception {
        JSONObject reply = post("RegisterTrainer", "email", email, "phone", "0501234567", "username", "Tom Trainer",
                "first_name", "Tom", "last_name", "Trainer", "about_me", "Coach", "specialization", "Yoga,Boxing",
                "password", password, "device_type", "Android", "udid", "test", "source", "Form",
                "paypal_email", "pay-" + email, "language", "1", "gmt_offset", "+00:00");
        // The data field is JSON held as text inside the reply, so it is parsed a second time
        // before profile is taken from it.
        return new JSONObject(reply.getString("data")).getJSONObject("profile");
    }

    /** Adds a client to the trainer at the backend as Screen_New_Clients does; returns the password mailed to it. */
    protected String newClient(JSONObject trainer, String email, String firstName) throws Exception {
        post("AddClient", "uid", trainer.getString("uid"), "token", trainer.getString("login_token"), "email", email,
                "first_name", firstName, "last_name", "Client", "phone", "0507654321", "home_address", "Home St 1",
                "workout_address", "Park", "workout_type", "Yoga", "how_did_get", "Friend", "comments", "",
                "home_address_place_id", "", "home_address_lat", "0.0", "home_address_lng", "0.0",
                "workout_address_place_id", "", "workout_address_lat", "0.0", "workout_address_lng", "0.0", "profile_image", "");
        return mailedPassword(email);
    }

    /** The password in the last mail that the backend sent to this address. */
    protected static String mailedPassword(String email) {
        String password = null;
        for (backend.BackendServer.Mail m : server.outbox()) {
            // "Password: " is ten characters long, so at + 10 is the first character of the
            // password; lastIndexOf takes the last such line in the body.
            int at = m.body.lastIndexOf("Password: ");
            if (m.to.equals(email) && at >= 0) {
                // Splitting on white space keeps the first word: a body ending in "Password: pw1"
                // followed by a new line and more text gives pw1. Later mails overwrite earlier
                // ones, so the newest wins.
                password = m.body.substring(at + 10).split("\\s")[0];
            }
        }
        assertNotNull("no password mailed to " + email, password);
        return password;
    }

    /** Sends one action to the backend, as the app's own Json_Helper does; pairs are name, value, name, value... */
    protected JSONObject post(String action, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", action));
        // pairs must have an even length; an odd count reads past the end and throws.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // Goes to the same BASE_URL that the app uses; a null reply from a failed request makes
        // the parse throw and fails the test.
        return new JSONObject(new Json_Helper(app).getHttpPost(WebService.BASE_URL, params));
    }
}
