/*
 * On its dialog's button, opens the app's market page; the tests see an ACTION_VIEW activity
 * started.
 */
package kr.nordedor.android.choicegame;

import android.content.DialogInterface;

public class RatingClickListener implements DialogInterface.OnClickListener
{
	private ChoiceGame game;
	
	public RatingClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		game.openMarketPage();
	}
}
