/*
 * Flips the game's soundOn flag, shows the matching icon on the sound button, then calls
 * updateSound so the new flag takes effect.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class SoundToggleListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public SoundToggleListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.soundOn = !game.soundOn;
		
		if (game.soundOn == true)
		{
			game.soundButton.setImageResource(R.drawable.sound_on);
		}
		else
		{
			game.soundButton.setImageResource(R.drawable.sound_off);
		}
		
		game.updateSound();
	}
}
