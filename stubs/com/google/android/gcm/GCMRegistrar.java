/*
 * Stand-in for Google Cloud Messaging's client library (gcm.jar, not served by any registry
 * here): com.google.android.gcm.GCMRegistrar. It cannot reach Google: register() asks for
 * nothing, and the registration id is the one a delivered REGISTRATION intent gave
 * GCMBaseIntentService, kept in SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar
{
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar()
	{
	}

	/**
	 * Checks nothing; the real one throws on a device without GCM.
	 */
	public static void checkDevice(Context context)
	{
	}

	public static void checkManifest(Context context)
	{
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	/** Google is out of reach here, so no registration is asked for and no id arrives. */
	public static void register(Context context, String... senderIds)
	{
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}
}
