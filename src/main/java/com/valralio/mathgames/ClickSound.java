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
			// A sound that is still playing, or another sound than the player's, gets the player
			// rebuilt with the given soundId; otherwise the current player starts again.
			if (mp.isPlaying() || soundId != this.soundId) {
				mp.stop();
				mp.release();
				mp = null;
				mp = MediaPlayer.create(context, soundId);
				this.soundId = soundId;
				mp.setVolume(1.0f, 1.0f);
			}
			mp.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void release() {
		if (mp != null)
			mp.release();
	}
}
