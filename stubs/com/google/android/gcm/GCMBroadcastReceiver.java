/*
 * Stand-in for Google Cloud Messaging's client library (gcm.jar, not served by any registry
 * here): com.google.android.gcm.GCMBroadcastReceiver, the receiver the manifest registers for
 * the c2dm RECEIVE and REGISTRATION intents. It hands each one to the app's
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
