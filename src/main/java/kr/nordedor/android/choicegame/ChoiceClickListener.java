/*
 * Arms the opening of one cover: sets choiceActive and disables the choice button until a cover
 * tap enables it again.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class ChoiceClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public ChoiceClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(View view)
	{
		game.choiceActive = true;
		game.choiceButton.setEnabled(false);
	}
}
