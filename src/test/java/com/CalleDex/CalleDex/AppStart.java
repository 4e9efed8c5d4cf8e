/*
 * Runs the app once under Robolectric and records its screens. It starts BackendServer and points
 * WebService.BASE_URL at it. It then follows the chain of activities that the app starts on its
 * own, up to ten, building each from the intent that started it. Each screen is drawn into a
 * bitmap and written as a numbered PNG. nextStarted both drains the main looper and waits in real
 * time, so work done on background threads still gets the chance to start the next screen.
 */
package com.CalleDex.CalleDex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.CalleDex.utils.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start: Robolectric is the host that loads this app here. This starts the stand-in backend, launches
 * the app as the launcher would (the manifest's MAIN/LAUNCHER activity), then each activity that the app
 * starts by itself, and saves a picture of each screen under target/screens. It asserts nothing.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the calledex.backend.port system property, 0 when unset, and is
        // passed unchanged to BackendServer.start.
        BackendServer server = BackendServer.start(Integer.getInteger("calledex.backend.port", 0));
        // Assigned after WebService has loaded, replacing its default, so every request of the run
        // goes to this server.
        WebService.BASE_URL = server.url();
        System.out.println("Backend stand-in at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Stops after ten screens or as soon as nextStarted finds nothing, so a loop between
        // screens cannot run forever.
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume, and the intent is passed
            // so that its extras reach the screen as in a real start.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Done before the picture is taken: the wait also runs the new screen's queued work,
            // so the picture shows the screen after it has loaded.
            intent = nextStarted(app);
            // The %02d keeps the files in launch order; for example, Screen_Home as screen 3
            // becomes 03_Screen_Home.png.
            File png = new File(dir, String.format("%02d_%s.png", n, screen.getSimpleName()));
            save(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + n + ": " + screen.getName() + " -> " + png.getPath());
        }
        server.stop();
    }

    /** Waits a little for the activity that the app starts next, from the UI thread or from its own threads. */
    private static Intent nextStarted(Application app) throws InterruptedException {
        // 50 tries of 100 ms, about five seconds, before giving up with null.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // An intent with no component is implicit, such as a share or mail request.
            // getNextStartedActivity has already removed it, so it is only logged, and polling
            // goes on.
            if (next != null) {
                System.out.println("The app asks the system for: " + next.getAction());
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void save(View root, File png) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the size that setup's layout gave the view; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
