/*
 * Opens SettingsActivity and checks its three switches against the settings SharedPreferences:
 * defaults, stored toggles and the click sound on a toggle. It also checks the remove-ads toast
 * and loading with no network.
 */
package com.valralio.mathgames;

import static com.valralio.mathgames.GameActivityTest.registerSound;
import static com.valralio.mathgames.MainActivityTest.goOffline;
import static com.valralio.mathgames.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(100);
        return activity;
    }

    @Test
    public void switchesShowDefaultsAndStoreToggles() {
        // Registered because toggling a switch plays the click sound.
        registerSound(R.raw.click);
        SettingsActivity activity = start();
        Switch gameSound = activity.findViewById(R.id.game_sound);
        Switch clickSound = activity.findViewById(R.id.click_sound);
        Switch widget = activity.findViewById(R.id.widget);
        // Defaults: game sound off, click sound on, widget off.
        assertFalse(gameSound.isChecked());
        assertTrue(clickSound.isChecked());
        assertFalse(widget.isChecked());

        // Toggling game sound must play the click, since click sound is still on at that moment.
        gameSound.performClick();
        assertTrue(activity.click.mp.isPlaying());
        clickSound.performClick();
        widget.performClick();
        // Each click flips one switch and stores its key in the settings file.
        SharedPreferences settings = activity.getSharedPreferences("settings", 0);
        assertTrue(settings.getBoolean("game_sound", false));
        assertFalse(settings.getBoolean("click_sound", true));
        assertTrue(settings.getBoolean("widget", false));

        // A fresh start reads the stored value, so the click sound switch now shows off.
        assertFalse(start().<Switch>findViewById(R.id.click_sound).isChecked());
    }

    @Test
    public void removeAdsRowShowsToast() {
        start().findViewById(R.id.remove_ads).performClick();
        assertEquals("This feature is available after few days", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheSettingsLoadWithoutAdStep() {
        goOffline();
        SettingsActivity activity = start();
        assertFalse(activity.pd.isShowing());
        // Offline the progress dialog pd is closed and the default switches still show.
        assertTrue(activity.<Switch>findViewById(R.id.click_sound).isChecked());
    }
}
