/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.MapActivity, the Activity a MapView lives in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	protected abstract boolean isRouteDisplayed();
}
