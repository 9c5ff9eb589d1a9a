/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.MapController. It keeps the zoom and center it is given
 * (MapView.getZoomLevel() and getMapCenter() read them back); animateTo moves at once.
 */
package com.google.android.maps;

public class MapController
{
	int mZoom = 1;
	GeoPoint mCenter = new GeoPoint(0, 0);

	MapController()
	{
	}

	public int setZoom(int zoomLevel)
	{
		// Not clamped here, unlike the real setZoom.
		mZoom = zoomLevel;
		return mZoom;
	}

	public void animateTo(GeoPoint point)
	{
		mCenter = point;
	}

	public void setCenter(GeoPoint point)
	{
		mCenter = point;
	}
}
