/*
 * Stand-in for Google Cloud Messaging's client library (gcm.jar, not served by any registry
 * here): com.google.android.gcm.GCMBaseIntentService. It hands a delivered push
 * (com.google.android.c2dm.intent.RECEIVE) to onMessage, and a registration result
 * (com.google.android.c2dm.intent.REGISTRATION) to onRegistered (extra "registration_id", which
 * it stores for GCMRegistrar.getRegistrationId), onError (extra "error") or onUnregistered
 * (extra "unregistered").
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	private static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (INTENT_FROM_GCM_MESSAGE.equals(action))
		{
			onMessage(context, intent);
		}
		else if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			if (registrationId != null)
			{
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			}
			else if (error != null)
			{
				// Every error reaches onError here; the real class instead retries a
				// SERVICE_NOT_AVAILABLE error with backoff.
				onError(context, error);
			}
			else if (unregistered != null)
			{
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			}
		}
	}
}
