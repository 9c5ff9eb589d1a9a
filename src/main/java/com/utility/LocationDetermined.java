package com.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.ksoap2.serialization.SoapObject;

/**
 * Keeps Constant.mLatitude / mLongitude up to date and tells the service where the user is.
 */
public class LocationDetermined
{
	/** The listener getlocation registered last; one at a time for the whole app. */
	private static LocationListener mListener;
	private final Context mContext;

	public LocationDetermined(Context context)
	{
		// Uses the application context because the listener outlives the screen that made this
		// object; it only needs the context for the connectivity check.
		mContext = context.getApplicationContext();
	}

	/**
	 * Listens for fixes of the enabled providers (GPS, network) from now on, replacing the listener
	 * an earlier call left. Each fix goes into Constant and, when a network is connected, to the
	 * service as ChangeInUserPosition of userId.
	 */
	public void getlocation(Context context, final String userId)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The listener is static, so a getlocation call from any instance removes the listener an
		// earlier call registered before adding its own.
		if (mListener != null)
		{
			locationManager.removeUpdates(mListener);
		}
		mListener = new LocationListener()
		{
			public void onLocationChanged(Location location)
			{
				// Stored before the connectivity check, so Constant follows the device even while
				// offline; only the upload is skipped.
				Constant.mLatitude = location.getLatitude();
				Constant.mLongitude = location.getLongitude();
				if (new SOAPManager().connectionAvailable(mContext))
				{
					// userId is captured when the listener is made, so positions keep going to
					// that user until getlocation is called again.
					sendPosition(userId, location.getLatitude(), location.getLongitude());
				}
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
		// The returned flag is ignored; with both providers off, the listener is stored but never
		// called.
		UpdateLocation.requestUpdates(locationManager, mListener);
	}

	/**
	 * Copies the last GPS fix, else the last network fix, into Constant; with neither, Constant keeps
	 * its values.
	 */
	public void getRecentKnownLocation(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is preferred even when the network position is newer;
		// UpdateLocation.lastKnownLocation compares times instead.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null)
		{
			Constant.mLatitude = location.getLatitude();
			Constant.mLongitude = location.getLongitude();
		}
	}

	/**
	 * Sends ChangeInUserPosition on a thread of its own.
	 */
	private void sendPosition(final String userId, final double latitude, final double longitude)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// Runs on its own thread because SOAPManager blocks and location callbacks
					// arrive on the main thread.
					SoapObject request = new SoapObject(Constant.NAMESPACE, "ChangeInUserPosition");
					request.addProperty("UserId", userId);
					request.addProperty("Latitude", String.valueOf(latitude));
					// The coordinates are sent as decimal text, e.g. 40.7128 becomes "40.7128";
					// the property names keep the service's spelling, with "longitude" in lower
					// case.
					request.addProperty("longitude", String.valueOf(longitude));
					// mDeviceId is read when the thread runs, not when the position arrived.
					request.addProperty("deviceId", Constant.mDeviceId);
					new SOAPManager().validate(request, "ChangeInUserPosition");
				}
				catch (Exception e)
				{
					// A failed send is only logged; the next position sends again.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
