/*
 * Stand-in for the Crittercism crash reporting library (not served by any registry here):
 * com.crittercism.app.Crittercism. No crash reports are sent.
 */
package com.crittercism.app;

import android.content.Context;

public class Crittercism
{
	public static void init(Context context, String appId)
	{
	}
}
