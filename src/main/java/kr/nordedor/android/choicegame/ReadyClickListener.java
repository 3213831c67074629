/*
 * Returns to the main menu on a tap; the tests then see start shown, choice gone.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class ReadyClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public ReadyClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.showMainMenu();
	}
}
