/*
 * Reads the typed name when the save dialog is confirmed, and either refuses an empty one with a
 * short toast or passes it to game.saveGame.
 */
package kr.nordedor.android.choicegame;

import android.content.DialogInterface;
import android.widget.Toast;

public class SaveConfirmListener implements DialogInterface.OnClickListener
{
	private ChoiceGame game;
	
	public SaveConfirmListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	/**
	 * An empty name would make SavedGame/ itself the save's folder, so it is refused.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		String saveName = game.saveNameField.getText().toString();
		
		if (saveName.length() == 0)
		{
			Toast.makeText(game.appContext, game.resources.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
			// Nothing is written; the dialog still closes, as AlertDialog buttons do.
			return;
		}
		
		game.saveGame(saveName);
	}
}
