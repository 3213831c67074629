/*
 * Opens dialog 1, the text prompt whose field textInputField the tests fill.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class TextClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public TextClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.showDialog(1);
	}
}
