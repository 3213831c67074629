/*
 * Shows one cell's picture under its cover and, while the menu shows, opens the popup for the cell
 * at index when tapped; during a round its taps do nothing.
 */
package kr.nordedor.android.choicegame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One cell of the board. Its picture is a BitmapDrawable, stretched to the cell as the popup
 * shows it.
 */
public class GridCell extends ImageView implements View.OnClickListener
{
	private int index;
	private ChoiceGame game;
	
	public GridCell(Context context, int index, ChoiceGame game)
	{
		super(context);
		this.index = index;
		this.game = game;
		
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(this);
	}
	
	/**
	 * Changes only which index a later tap reports; the picture stays as it is.
	 */
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public void onClick(View view)
	{
		if (game.isMenuShown() == true)
		{
			game.showSelectedCell(index);
		}
	}
}
