/*
 * Puts the typed text on the popup's view when the dialog is confirmed; an empty entry leaves the
 * view as it was.
 */
package kr.nordedor.android.choicegame;

import android.content.DialogInterface;

public class TextConfirmListener implements DialogInterface.OnClickListener
{
	private ChoiceGame game;
	
	public TextConfirmListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		String text = game.textInputField.getText().toString();
		if(text.length() > 0)
		{
			game.selectedView.setText(text);
		}
	}
}
