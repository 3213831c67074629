/*
 * Lists the names of the save folders for the load dialog and, after each read, shows either the
 * list or a status text saying there are no saves. The callers in the document run refresh after
 * the dialog is shown and after a save is deleted.
 */
package kr.nordedor.android.choicegame;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * The saves are the folders under ChoiceGame.savedGamesDirectory, listed by name.
 */
public class SavedGameAdapter extends ArrayAdapter<String>
{
	private ListView listView;
	private TextView statusText;
	
	public SavedGameAdapter(Context context, ListView listView, TextView statusText)
	{
		super(context, android.R.layout.simple_list_item_1);
		this.listView = listView;
		this.statusText = statusText;
	}
	
	/**
	 * The index is a list position, as the item listeners pass it.
	 */
	public String getSaveName(int index)
	{
		return getItem(index);
	}
	
	public void refresh()
	{
		// Clearing first makes each refresh show just the folders present now, with no names left
		// from earlier reads.
		clear();
		
		File[] files = new File(ChoiceGame.savedGamesDirectory).listFiles();
		// listFiles gives null when the path is missing or is not a directory; the list then stays
		// empty and the status text shows.
		if (files != null)
		{
			// File compares by path, so names come in path order, "a" before "b".
			Arrays.sort(files);
			for (File file : files)
			{
				// Plain files are skipped; only folders count as saves.
				if (file.isDirectory() == true)
				{
					add(file.getName());
				}
			}
		}
		
		if (getCount() == 0)
		{
			statusText.setText(R.string.no_saved_game);
			statusText.setVisibility(TextView.VISIBLE);
			listView.setVisibility(ListView.GONE);
		}
		else
		{
			statusText.setVisibility(TextView.GONE);
			listView.setVisibility(ListView.VISIBLE);
		}
	}
}
