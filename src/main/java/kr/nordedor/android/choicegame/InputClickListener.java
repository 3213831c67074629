/*
 * Hands a tap to game.closeGameBoard with false; the tests see the popup's content written into
 * its cell.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class InputClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public InputClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.closeGameBoard(false);
	}
}
