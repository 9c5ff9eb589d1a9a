/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.MapView, usable from a layout. It draws a plain grey placeholder and
 * keeps what the app sets (overlays, zoom and center through its MapController, satellite,
 * traffic, zoom controls) so a run can read it back.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View
{
	private MapController mController = new MapController();
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private boolean mSatellite;
	private boolean mTraffic;
	private boolean mBuiltInZoomControls;

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public MapController getController()
	{
		return mController;
	}

	public List<Overlay> getOverlays()
	{
		return mOverlays;
	}

	public void setSatellite(boolean on)
	{
		mSatellite = on;
	}

	public boolean isSatellite()
	{
		return mSatellite;
	}

	public void setTraffic(boolean on)
	{
		mTraffic = on;
	}

	public boolean isTraffic()
	{
		return mTraffic;
	}

	public void setBuiltInZoomControls(boolean on)
	{
		mBuiltInZoomControls = on;
	}

	public boolean hasBuiltInZoomControls()
	{
		return mBuiltInZoomControls;
	}

	/**
	 * Always 21 here; the real value depends on the map's center.
	 */
	public int getMaxZoomLevel()
	{
		return 21;
	}

	public int getZoomLevel()
	{
		return mController.mZoom;
	}

	public GeoPoint getMapCenter()
	{
		return mController.mCenter;
	}
}
