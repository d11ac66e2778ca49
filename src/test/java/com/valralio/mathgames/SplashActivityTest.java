/*
 * Checks that the splash shows its spinner and starts nothing at first, then, after a real 6.5 s
 * wait and a drained main looper, starts MainActivity and finishes.
 */
package com.valralio.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensMainMenuAfterSixSecondsAndFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.spin_kit).isShown());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // A real wall-clock wait; idle then runs whatever the splash has posted to the main looper
        // by then.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
