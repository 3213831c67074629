/*
 * Starts a round: shuffles the cells, shows every cover again, leaves menu mode so cell taps no
 * longer open the popup, and swaps the size and start buttons for an enabled choice button.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class StartClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public StartClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.shuffleCells();
		
		for (int i = 0; i < game.coverList.size(); i++)
		{
			CellCover cover = (CellCover)game.coverList.get(i);
			cover.setVisibility(View.VISIBLE);
		}
		
		game.menuShown = false;
		
		game.minusButton.setVisibility(View.GONE);
		game.plusButton.setVisibility(View.GONE);
		game.startButton.setVisibility(View.GONE);
		
		game.choiceButton.setVisibility(View.VISIBLE);
		game.choiceButton.setEnabled(true);
	}
}
