/*
 * Opens dialog 2, whose name field, saveNameField, the tests fill and confirm to save.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class SaveClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public SaveClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.showDialog(2);
	}
}
