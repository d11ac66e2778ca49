/*
 * Runs the app's start path as one test. The launcher intent is built into its activity, a real
 * wait passes, and the main looper is drained so the splash's delayed start is recorded. The
 * recorded intent is then built the same way, and each screen's decor view is drawn into a bitmap
 * written as a PNG.
 */
package com.valralio.mathgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host (README: the start command): launches the
 * manifest's launcher activity, lets the splash's 6 s pass, launches the activity it started,
 * saves a PNG of both screens under target/ and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = launch(launch);
        save(splash, "target/splash.png");
        // Real wall-clock time, half a second beyond the splash's 6 s; idle then runs whatever the
        // main looper has queued by then.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        // If the splash has started nothing yet, the intent is null and launch fails on it.
        Activity shown = launch(shadowOf(splash).getNextStartedActivity());
        save(shown, "target/main.png");
        System.out.println("Showing: " + shown.getClass().getSimpleName());
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class is resolved by name from the intent's component; a class that is not an
        // Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view has a laid-out size after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
