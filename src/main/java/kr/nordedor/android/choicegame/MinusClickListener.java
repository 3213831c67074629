/*
 * Removes one cell and rebuilds the board unless cellCount is already at minCellCount, which the
 * tests find at one.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class MinusClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public MinusClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		if(game.cellCount > game.minCellCount)
		{
			game.cellCount--;
			game.rebuildGrid();
		}
	}
}
