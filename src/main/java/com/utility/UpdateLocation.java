package com.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one position of the device: the first fix of the enabled providers (GPS, network), or, when
 * none comes within TIMEOUT, the newest last known one.
 */
public class UpdateLocation
{
	/** How long to wait for a fix before the last known position is used: 20 s. */
	private static final long TIMEOUT = 20 * 1000;

	/**
	 * Receives the position; null when there is none.
	 */
	public static abstract class LocationResult
	{
		public abstract void gotLocation(Location location);
	}

	/**
	 * Uses the main looper, the same one the listener is registered on, so the timeout and the
	 * position callbacks run on one thread and never interleave.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationManager mLocationManager;
	private LocationResult mLocationResult;

	private final LocationListener mListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// stop() comes first: the first position from either provider ends the request, so
			// neither the other provider nor the timeout delivers a second result.
			stop();
			mLocationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	private final Runnable mTimeout = new Runnable()
	{
		public void run()
		{
			// The listener is removed before falling back, so a late position cannot call
			// gotLocation a second time.
			stop();
			// This may hand on null when neither provider has a last known position.
			mLocationResult.gotLocation(lastKnownLocation());
		}
	};

	/**
	 * Asks for a position and hands it to result on the main thread; a request still running on
	 * this object is dropped. With no provider enabled the last known position is handed at once.
	 */
	public void getLocation(Context context, LocationResult result)
	{
		// mLocationManager is null before the first call, and stop() would throw on it.
		if (mLocationManager != null)
		{
			stop();
		}
		mLocationResult = result;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With no provider enabled, the result is called on the caller's thread at once, not
		// posted, and no timeout is set.
		if (!requestUpdates(mLocationManager, mListener))
		{
			result.gotLocation(lastKnownLocation());
			return;
		}
		// TIMEOUT counts from registration: if no position arrives within 20 000 ms, the last
		// known one is used.
		mHandler.postDelayed(mTimeout, TIMEOUT);
	}

	/**
	 * Registers listener, on the main thread, for the fixes of the enabled providers (GPS,
	 * network); false when neither is enabled.
	 */
	static boolean requestUpdates(LocationManager locationManager, LocationListener listener)
	{
		boolean requested = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			if (locationManager.isProviderEnabled(provider))
			{
				// minTime 0 and minDistance 0 deliver every position; both providers feed the same
				// listener, and the first position wins.
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
				requested = true;
			}
		}
		return requested;
	}

	private void stop()
	{
		mHandler.removeCallbacks(mTimeout);
		mLocationManager.removeUpdates(mListener);
	}

	/**
	 * The newer of the last GPS and the last network fix; null when there is neither.
	 */
	private Location lastKnownLocation()
	{
		Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (gps == null)
		{
			return network;
		}
		// With >=, GPS wins when both times are equal.
		if (network == null || gps.getTime() >= network.getTime())
		{
			return gps;
		}
		return network;
	}
}
