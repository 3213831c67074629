/*
 * Wraps a ToneGenerator on the music stream at full volume: applyState(true) plays a 300 ms
 * acknowledgement tone, setSoundOn(false) stops a tone in progress, and release frees the
 * generator, after which it must not be used.
 */
package kr.nordedor.android.choicegame;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short tone that marks the last cover opened.
 */
public class SoundController
{
	private ToneGenerator toneGenerator;
	
	public SoundController(Context context)
	{
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
	}
	
	public void applyState(boolean on)
	{
		if (on == true)
		{
			toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 300);
		}
	}
	
	public void setSoundOn(boolean on)
	{
		if (on == false)
		{
			toneGenerator.stopTone();
		}
	}
	
	public void release()
	{
		toneGenerator.release();
	}
}
