package com.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one progress dialog the app shows at a time. It is shown from the main thread and may be
 * removed from any thread.
 */
public class CustomProgressDialog
{
	private static ProgressDialog mDialog;

	/**
	 * Shows message in a progress dialog without title, replacing the one already shown.
	 */
	public static synchronized void showProgressDialog(Context context, String message, boolean cancelable)
	{
		removeDialog();
		mDialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	/**
	 * Closes the dialog if there is one. From a worker thread the closing is posted to the main
	 * thread; a second call finds no dialog and does nothing.
	 */
	public static synchronized void removeDialog()
	{
		final ProgressDialog dialog = mDialog;
		// Cleared before the dismissal runs, so a posted dismissal only ever closes this old
		// dialog and never a newer one.
		mDialog = null;
		if (dialog == null)
		{
			return;
		}
		Runnable dismiss = new Runnable()
		{
			public void run()
			{
				// A posted dismissal runs later and may find the dialog no longer showing.
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			dismiss.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(dismiss);
		}
	}

	public static synchronized boolean isCustomDialogShowing()
	{
		// Looks only at the current dialog; one whose dismissal is still posted no longer counts.
		return mDialog != null && mDialog.isShowing();
	}
}
