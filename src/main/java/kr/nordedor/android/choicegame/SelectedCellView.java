/*
 * Builds the popup's view from a cell and its cover: it starts with the cell's bitmap or dark
 * grey, may take a new picture through setBackgroundBitmap and a text through setText, and
 * setBitmapToCell writes the result back into the cell.
 */
package kr.nordedor.android.choicegame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The enlarged cell of the popup: the cell's picture, or a new one, with the text given to it on
 * top.
 */
public class SelectedCellView extends TextView
{
	private GridCell cell;
	private CellCover cover;
	/**
	 * Set only by setBackgroundBitmap; it stays null while the view just shows the cell's old
	 * picture.
	 */
	private Bitmap picture;
	
	public SelectedCellView(Context context, GridCell cell, CellCover cover)
	{
		super(context);
		this.cell = cell;
		this.cover = cover;
		
		if (cell.getDrawable() != null)
		{
			// Wraps the cell's bitmap in a drawable of this view's own; the cast needs the cell to
			// hold a BitmapDrawable.
			setBackgroundDrawable(new BitmapDrawable(getResources(), ((BitmapDrawable)cell.getDrawable()).getBitmap()));
		}
		else
		{
			setBackgroundColor(Color.DKGRAY);
		}
		setTextColor(Color.WHITE);
		setShadowLayer(3, 0, 0, Color.BLACK);
		setTextSize(32);
		setGravity(Gravity.CENTER);
	}
	
	public void setBackgroundBitmap(Bitmap bitmap)
	{
		picture = bitmap;
		setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}
	
	/**
	 * A new picture alone goes into the cell as it is; with a text, what the popup shows is drawn
	 * into a new picture. A cell that was given nothing stays as it was.
	 */
	public void setBitmapToCell(boolean hideCover)
	{
		Bitmap bitmap = picture;
		
		// With a text, the snapshot takes the view's present size, so the view must be laid out; a
		// zero width or height makes createBitmap throw.
		if (length() > 0)
		{
			bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
		}
		
		// Reached with no text and no new picture, as when the text dialog was confirmed empty.
		if (bitmap == null)
		{
			return;
		}
		
		cell.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		// The cover is hidden only after something was written into the cell.
		if (hideCover == true)
		{
			cover.setVisibility(View.INVISIBLE);
		}
	}
}
