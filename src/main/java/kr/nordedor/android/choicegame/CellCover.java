/*
 * Covers one board cell with a numbered tile and routes its taps by the game's mode: while the
 * menu shows, a tap opens the popup for this cell; during a round, a tap counts only after choice
 * was pressed, and then it hides the tile, enables choice again and asks the game whether every
 * cover is now open.
 */
package kr.nordedor.android.choicegame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The face over one cell: a solid tile that shows the cell's number, index + 1. The inset lets
 * the board show between neighbouring tiles.
 */
public class CellCover extends TextView implements View.OnClickListener
{
	private int index;
	private ChoiceGame game;
	
	public CellCover(Context context, int index, ChoiceGame game)
	{
		super(context);
		this.index = index;
		this.game = game;
		
		setBackgroundDrawable(new InsetDrawable(new ColorDrawable(0xFFFFC107), 2));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText(String.valueOf(index + 1));
		setOnClickListener(this);
	}
	
	public void onClick(View view)
	{
		// The menu check comes first, so a tap in menu mode never opens a cover.
		if (game.isMenuShown() == true)
		{
			game.showSelectedCell(index);
		}
		else if (game.isChoiceActive() == true)
		{
			// INVISIBLE keeps the tile's space in the layout, so the other covers don't move when
			// one opens.
			setVisibility(View.INVISIBLE);
			game.enableChoice();
			game.checkAllRevealed();
		}
	}
}
