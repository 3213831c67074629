/*
 * Loads the tapped save: stores its position first, because getSelectedSaveName reads it, then
 * loads that name and closes the load dialog.
 */
package kr.nordedor.android.choicegame;

import android.view.View;
import android.widget.AdapterView;

public class LoadItemClickListener implements AdapterView.OnItemClickListener
{
	private ChoiceGame game;
	
	public LoadItemClickListener(ChoiceGame game)
	{
		this.game = game;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		game.selectedSaveIndex = position;
		game.loadGame(game.getSelectedSaveName());
		game.loadDialog.dismiss();
	}
}
