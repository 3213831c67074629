/*
 * Opens dialog 3, the saved-game list, and then has the adapter reread the save folders, so the
 * refresh runs after the dialog exists.
 */
package kr.nordedor.android.choicegame;

import android.view.View;

public class LoadClickListener implements View.OnClickListener
{
	private ChoiceGame game;
	
	public LoadClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	/**
	 * onPrepareDialog refreshes the list at each show on a device, but Robolectric calls it only
	 * when the dialog is first built, so the list is read again here.
	 */
	public void onClick(View view)
	{
		game.showDialog(3);
		game.savedGameAdapter.refresh();
	}
}
