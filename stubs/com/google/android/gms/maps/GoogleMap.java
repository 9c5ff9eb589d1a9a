/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.GoogleMap. It draws nothing; it keeps the markers and the camera
 * position (getMarkers(), getCameraPosition() read them back). A camera update is applied at
 * once, an animation's callback is told it finished, and the camera change listener is told of
 * each change (not again while it is being told, so a listener that moves the camera cannot loop).
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap
{
	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback
	{
		void onFinish();

		void onCancel();
	}

	private ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener mOnCameraChangeListener;
	private boolean mNotifyingCameraChange;

	GoogleMap()
	{
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		mOnCameraChangeListener = listener;
	}

	/**
	 * Always 21 here; the real value depends on map type and place.
	 */
	public float getMaxZoomLevel()
	{
		return 21;
	}

	/** Removes all markers. */
	public void clear()
	{
		mMarkers.clear();
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers()
	{
		return mMarkers;
	}

	public CameraPosition getCameraPosition()
	{
		return mCameraPosition;
	}

	public void moveCamera(CameraUpdate update)
	{
		mCameraPosition = update.apply(mCameraPosition);
		if (mOnCameraChangeListener != null && !mNotifyingCameraChange)
		{
			mNotifyingCameraChange = true;
			try
			{
				mOnCameraChangeListener.onCameraChange(mCameraPosition);
			}
			finally
			{
				mNotifyingCameraChange = false;
			}
		}
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback)
	{
		moveCamera(update);
		if (callback != null)
		{
			callback.onFinish();
		}
	}
}
