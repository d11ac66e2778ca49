package com.valralio.mathgames;

import android.content.Context;
import android.media.MediaPlayer;

public class ClickSound {
	Context context;
	int soundId;
	MediaPlayer mp;
	public static final int click = R.raw.click;
	public static final int error = R.raw.error;

	public ClickSound(Context context, int soundId) {
		this.context = context;
		this.soundId = soundId;
		mp=MediaPlayer.create(context,soundId);
	}

	public void play(int soundId)
	{
		try {
			// Only a sound that is still playing gets its player rebuilt with the given soundId;
			// otherwise the player made in the constructor starts again.
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = null;
				mp = MediaPlayer.create(context, soundId);
				mp.setVolume(4.0f, 4.0f);
			}
			mp.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
