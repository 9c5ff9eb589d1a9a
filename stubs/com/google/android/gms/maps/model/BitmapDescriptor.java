/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.model.BitmapDescriptor, a marker icon (here only the id of the
 * drawable resource it was made from).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor
{
	private int mResourceId;

	BitmapDescriptor(int resourceId)
	{
		mResourceId = resourceId;
	}

	public int getResourceId()
	{
		return mResourceId;
	}
}
