/*
 * Builds an AlertDialog and shows it at once, returning the visible dialog. A button is added only
 * when it has a label or a listener. A listener without a label gets the platform OK or Cancel
 * text. The resource variant resolves every id to a string first and then builds the dialog from
 * those strings.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

public class DialogHelper
{

	public static AlertDialog buildDialog(Context context,
										  String title, String message, String yesButton, DialogInterface.OnClickListener yesListener,
										  String noButton, DialogInterface.OnClickListener noListener,
										  boolean dismissable)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null)
		{
			builder.setTitle(title);
		}
		if (message != null)
		{
			builder.setMessage(message);
		}
		// Supplying the default label here is what makes the button appear; with neither a label
		// nor a listener, no positive button is added.
		if ((yesListener != null) && (yesButton == null))
		{
			yesButton = context.getString(android.R.string.ok);
		}
		if (yesButton != null)
		{
			builder.setPositiveButton(yesButton, yesListener);
		}
		if ((noListener != null) && (noButton == null))
		{
			noButton = context.getString(android.R.string.cancel);
		}
		if (noButton != null)
		{
			builder.setNegativeButton(noButton, noListener);
		}
		// When dismissable is false, the back key and outside touches do not close the dialog, so
		// one of the buttons must close it.
		builder.setCancelable(dismissable);
		return builder.show();
	}


	/**
	 * Every id is passed to getString, so each must be a valid string resource. This variant
	 * cannot leave out the title, message or either button.
	 */
	public static AlertDialog buildDialogRes(Context context, int title, int message,
											 int yesButton, DialogInterface.OnClickListener yesListener,
											 int noButton, DialogInterface.OnClickListener noListener,
											 boolean dismissable)
	{
		return buildDialog(context,
						   context.getString(title), context.getString(message),
						   context.getString(yesButton), yesListener,
						   context.getString(noButton), noListener, dismissable);
	}
}
