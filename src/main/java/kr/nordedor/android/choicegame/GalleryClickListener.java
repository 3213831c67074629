/*
 * Hands a tap to game.pickFromGallery; the tests see this start an ACTION_GET_CONTENT picker.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class GalleryClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public GalleryClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.pickFromGallery();
	}
}
