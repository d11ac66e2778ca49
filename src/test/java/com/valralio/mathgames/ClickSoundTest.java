/*
 * Checks that a ClickSound made with the click sound plays the sound later passed to play, by
 * reading the data source back from the shadow media player.
 */
package com.valralio.mathgames;

import static com.valralio.mathgames.GameActivityTest.registerSound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ClickSoundTest {

    @Test
    public void playStartsThePlayerOfTheGivenSound() {
        // Both raw sounds get media info so the shadow player can prepare and start them.
        registerSound(R.raw.click);
        registerSound(R.raw.error);
        ClickSound sound = new ClickSound(RuntimeEnvironment.getApplication(), ClickSound.click);
        sound.play(ClickSound.error);
        assertTrue(sound.mp.isPlaying());
        assertEquals(DataSource.toDataSource("android.resource://com.valralio.mathgames/" + R.raw.error),
                shadowOf(sound.mp).getDataSource());
    }
}
