/*
 * Checks the main menu. Each button click is followed by a second of looper time, then the test
 * reads the next activity the menu started or the latest toast. The banner tests compare the slot
 * with and without an active network, and check that the progress dialog pd closes in both cases.
 */
package com.valralio.mathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Advances the paused main looper by the given time and runs each task due by then; other
     * tests use it for delays and countdowns.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A null active network makes ConnectionDetector.isConnectingToInternet return false.
     */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
        // Null when the click started nothing, as with removeads.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void operatorButtonsOpenLevelListWithTheirType() {
        MainActivity activity = start();
        // ids and types run in parallel: addition maps to '+' and all to 'a'.
        int[] ids = {R.id.addition, R.id.substraction, R.id.multiply, R.id.division, R.id.all};
        char[] types = {'+', '-', '*', '/', 'a'};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(activity, ids[i]);
            assertEquals(LevelActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getCharExtra("type", ' '));
        }
    }

    @Test
    public void settingsButtonOpensSettings() {
        Intent intent = click(start(), R.id.settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void shareButtonOffersChooserWithStoreLink() {
        MainActivity activity = start();
        Intent chooser = click(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text must carry the store link built from the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valralio.mathgames"));
    }

    @Test
    public void moreAppsViewsDeveloperPage() {
        Intent intent = click(start(), R.id.moreapps);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("/store/apps/developer?id="));
    }

    @Test
    public void removeAdsShowsToast() {
        // Remove ads starts no activity and only shows a toast.
        assertEquals(null, click(start(), R.id.removeads));
        assertEquals("This feature is available after few days", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineTheBannerSlotKeepsOneBannerAndTheMenuLoads() {
        MainActivity activity = start();
        RelativeLayout slot = activity.findViewById(R.id.BannerView);
        assertEquals(1, slot.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(activity.pd.isShowing());
        assertNotNull(click(activity, R.id.settings));
    }

    @Test
    public void offlineTheMenuLoadsWithoutAdStep() {
        goOffline();
        MainActivity activity = start();
        RelativeLayout slot = activity.findViewById(R.id.BannerView);
        // Offline the slot holds two children and adView is gone, against one child and a visible
        // adView online.
        assertEquals(2, slot.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(activity.pd.isShowing());
        assertNotNull(click(activity, R.id.settings));
    }
}
