/*
 * Hands every tap on the view it is set on to game.takePhoto; it keeps no state.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class CameraClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public CameraClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.takePhoto();
	}
}
