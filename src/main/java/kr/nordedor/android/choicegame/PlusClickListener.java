/*
 * Adds one cell and rebuilds the board unless cellCount has reached maxCellCount, a hundred in the
 * tests.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class PlusClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public PlusClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		if(game.cellCount < game.maxCellCount)
		{
			game.cellCount++;
			game.rebuildGrid();
		}
	}
}
