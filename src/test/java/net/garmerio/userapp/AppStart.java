package net.garmerio.userapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in backend on the API base setting's port, then the app as Android starts
 * it (the manifest's application class, the launcher activity from the launcher intent); the
 * splash selects the server and opens the main screen, whose visible texts are printed, then its
 * "me" tab; the screenshot goes to target/main-screen.png. Run with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in backend: " + TestBackend.fresh());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity comes from the manifest's launcher intent, so the test follows
        // whatever activity is declared there.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        // Polls up to 100 times at 100 ms, about 10 s, for the splash to start the next screen. If
        // it never does, next stays null and the following line fails.
        for (int i = 0; i < 100 && next == null; i++) {
            run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Gives the main screen 30 rounds, about 3 s, for its loads to arrive and be shown.
        for (int i = 0; i < 30; i++) {
            run(100);
        }
        View root = main.getWindow().getDecorView();
        System.out.println("screen: " + main.getClass().getSimpleName());
        print(root);
        // The "me" tab, as a user taps it: the profile from the stand-in backend.
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_me);
        // About 2 s for the "me" tab's profile request.
        for (int i = 0; i < 20; i++) {
            run(100);
        }
        System.out.println("screen: " + main.getClass().getSimpleName() + ", tab 我的");
        print(root);
        // The decor view is already laid out by setup(). NATIVE graphics mode makes draw() produce
        // real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory; mvn runs in the project root.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        TestBackend.stop();
    }

    /** Lets the app's background threads answer, then runs what they posted to the main thread. */
    private static void run(long millis) throws InterruptedException {
        // The real sleep lets background threads finish their requests. idleFor then advances the
        // main looper's clock by the same time and runs what is due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view) {
        // Hidden views are skipped together with everything under them.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
