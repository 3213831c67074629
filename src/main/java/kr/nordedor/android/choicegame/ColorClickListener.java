/*
 * Steps the game's background colour through a fixed palette of five on each tap and has the game
 * apply it.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class ColorClickListener implements View.OnClickListener
{
	private final int[] palette = { -10846877, 0xFF37474F, 0xFF1A237E, 0xFF4E342E, 0xFF880E4F };
	
	private ChoiceGame game;
	
	public ColorClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	/**
	 * Takes the colour after the present one, and the first when the present one is not in the
	 * palette.
	 */
	public void onClick(View view)
	{
		int next = 0;
		
		for (int i = 0; i < palette.length; i++)
		{
			if (palette[i] == game.backgroundColor)
			{
				// From the last entry, index 4, next is (4 + 1) % 5 = 0, so the cycle wraps to the
				// first colour.
				next = (i + 1) % palette.length;
			}
		}
		
		game.backgroundColor = palette[next];
		game.applyBackgroundColor();
	}
}
