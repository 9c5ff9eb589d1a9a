package com.dalnerel.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog without title: a message and one button that closes it. Creating an instance shows it.
 */
public class SingleOptionAlertWithoutTitle
{
	public SingleOptionAlertWithoutTitle(Activity cxt, String message, String buttonText)
	{
		// Nothing keeps a reference to the dialog; show() builds and displays it on cxt, so
		// construct this on the main thread.
		new AlertDialog.Builder(cxt)
				.setMessage(message)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The button's only effect is closing the dialog; nothing is reported back
						// to the caller.
						dialog.dismiss();
					}
				})
				.show();
	}
}
