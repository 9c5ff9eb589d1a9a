/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.GeoPoint, a position in microdegrees.
 */
package com.google.android.maps;

public class GeoPoint
{
	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6()
	{
		return mLatitudeE6;
	}

	public int getLongitudeE6()
	{
		return mLongitudeE6;
	}
}
