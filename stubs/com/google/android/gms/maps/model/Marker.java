/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.model.Marker, a marker GoogleMap.addMarker placed.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private MarkerOptions mOptions;

	public Marker(MarkerOptions options)
	{
		mOptions = options;
	}

	public LatLng getPosition()
	{
		return mOptions.getPosition();
	}

	public String getTitle()
	{
		return mOptions.getTitle();
	}

	public String getSnippet()
	{
		return mOptions.getSnippet();
	}

	public BitmapDescriptor getIcon()
	{
		return mOptions.getIcon();
	}
}
