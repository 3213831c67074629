/*
 * On a long press, selects that save, shows delete dialog 4 and sets its message to the save's
 * name after the show, once the dialog exists; returning true marks the press handled, so no
 * ordinary item click follows.
 */
package kr.nordedor.android.choicegame;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

public class LoadItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private ChoiceGame game;
	
	public LoadItemLongClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	/**
	 * The delete dialog is built once with the name of its time, so each show is given the
	 * present name.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		game.selectedSaveIndex = position;
		game.showDialog(4);
		((AlertDialog)game.deleteDialog).setMessage(game.getSelectedSaveName());
		return true;
	}
}
