/*
 * On any button of its dialog, which is ignored, ends the activity through game.finish.
 */
package kr.nordedor.android.choicegame;

import android.content.DialogInterface;

public class ConfirmListener implements DialogInterface.OnClickListener
{
	private ChoiceGame game;
	
	public ConfirmListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		game.finish();
	}
}
