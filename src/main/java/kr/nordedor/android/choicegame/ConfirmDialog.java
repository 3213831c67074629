/*
 * Builds an alert that shows the confirm string with a single positive button, whose click goes to
 * the given listener; type is not read.
 */
package kr.nordedor.android.choicegame;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirmation whose OK hands on to the listener.
 */
public class ConfirmDialog extends AlertDialog
{
	public ConfirmDialog(Context context, ConfirmListener listener, int type)
	{
		super(context);
		setMessage(context.getString(R.string.confirm));
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), listener);
	}
}
