/*
 * Checks each edit to the save-name field character by character, keeping only characters outside
 * the forbidden set that are not below a space.
 */
package kr.nordedor.android.choicegame;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A save's name becomes the folder SavedGame/<name>/, so the characters that a folder name can't
 * hold are dropped as they are typed.
 */
public class SaveNameFilter implements InputFilter
{
	private final String forbidden = "/\\:*?\"<>|";
	
	/**
	 * The game is not kept; the filter has no state.
	 */
	public SaveNameFilter(ChoiceGame game)
	{
	}
	
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		StringBuilder kept = new StringBuilder();
		
		for (int i = start; i < end; i++)
		{
			char c = source.charAt(i);
			// The c >= ' ' test also drops control characters such as tab and newline.
			if (forbidden.indexOf(c) == -1 && c >= ' ')
			{
				kept.append(c);
			}
		}
		
		// Null tells the field to take the source unchanged; a returned sequence replaces it, so
		// "a/b:c?" keeps 3 of 6 characters and becomes "abc".
		if (kept.length() == end - start)
		{
			return null;
		}
		return kept;
	}
}
