package com.valralio.mathgames;

import static com.valralio.mathgames.GameActivityTest.registerSound;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickSoundTest {

    @Test
    public void playStartsThePlayerOfTheGivenSound() {
        registerSound(R.raw.error);
        ClickSound sound = new ClickSound(RuntimeEnvironment.getApplication(), ClickSound.error);
        sound.play(ClickSound.error);
        assertTrue(sound.mp.isPlaying());
    }
}
