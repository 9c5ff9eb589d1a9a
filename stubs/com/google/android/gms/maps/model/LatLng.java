/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.model.LatLng, a position in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		// Kept as given; real LatLng clamps latitude, wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
