/*
 * Deletes the save now selected in the game, then rereads the folders so the open list drops the
 * deleted name.
 */
package kr.nordedor.android.choicegame;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	private ChoiceGame game;
	
	public DeleteConfirmListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		game.deleteSavedGame(game.getSelectedSaveName());
		game.savedGameAdapter.refresh();
	}
}
