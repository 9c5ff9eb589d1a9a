/*
 * Shows one user's last reported position on a map and refreshes it every two minutes while the
 * screen is in front. updateMapLocation checks the connection, shows a progress dialog and starts
 * a worker thread. That thread sends the GetUserDetailByUserId SOAP request for the USER_ID extra
 * and reverse-geocodes the reply's position. It leaves the reply in mResponse and the address in
 * mDestinationAddress, then sends message 2 to handle, which builds a UserInfo on the UI thread,
 * places one marker, centers at zoom 15 and schedules the next refresh. onResume, the refresh
 * button, the timer and a "Screen on broadcast key" broadcast all start a fetch, and onPause
 * unregisters the receiver and cancels the timer.
 */
package com.dalnerel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.data.UserInfo;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.MyItemizedOverlay;
import com.utility.SOAPManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

public class GetDirection extends MapActivity implements View.OnClickListener {
	
	private MapView mMapView;
	private TextView mMap_text;

	
	private Button mBack, mRefresh;
	CustomProgressDialog mProgressDialog = null;
	private Typeface mTypeface;
	private UserInfo mUserInfo;
	private Thread mUpdateThread = null;
	SoapObject mRequest;
	/**
	 * Written by the worker thread and read by handle after message 2; null means the request
	 * failed.
	 */
	SoapObject mResponse;
	MyItemizedOverlay itemizedOverlay;
	CommomTopBar mCommonTapBar;

	private MapController mapControl;
	private List<Overlay> mapOverlays;
	int initZoom;
	public ArrayList<UserInfo> mUserInfo_ArrayList;
	Drawable marker;
	private ProgressDialog _Progress;
	// for timer
	Timer refreshTimer;
	/** True from onPause to onResume; no refresh timer is started meanwhile. */
	private boolean isPaused = false;
	/** The address of the last fetched position, looked up on the worker thread. */
	private String mDestinationAddress = "";
	private GetDirectionBroadcast messageReceiver = new GetDirectionBroadcast();
	/**
	 * Two minutes, 2 * 60 * 1000 = 120000 ms, used as both the first delay and the period of the
	 * refresh timer.
	 */
	private final long MAP_REFRESH_TIME = 2 * 60 * 1000;
	private final String TAG = "GET_DIRECTION";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.getdirection);
		initialization();
		marker = getResources().getDrawable(R.drawable.pin_red);
		itemizedOverlay = new MyItemizedOverlay(marker, mMapView, "BookCab");
		mapControl = mMapView.getController();
		// initZoom is still 0 here; onResume computes the real value.
		mapControl.setZoom(initZoom);
		// This is the MapView's own overlay list, so adding to it puts the marker on the map.
		mapOverlays = mMapView.getOverlays();
	}

	void initialization() {
		mMapView = (MapView) findViewById(R.id.mapview);
		mMap_text = (TextView) findViewById(R.id.map_text);
		mBack = (Button) findViewById(R.id.back);
		mRefresh = (Button) findViewById(R.id.refresh);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		// Every return to the screen starts a fresh fetch, and the reply arrives later through
		// handle.
		updateMapLocation();
		mBack.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BE05016T.TTF");
		mMap_text.setTypeface(mTypeface);
		
		mMapView.setSatellite(false);
		mMapView.setTraffic(false);
		mMapView.setBuiltInZoomControls(true);
		// For example, a maximum zoom of 21 gives 0.95 * 21 = 19.95, truncated to 19.
		initZoom = (int) (0.95 * mMapView.getMaxZoomLevel());
		// Applied until the fetched position sets its own zoom.
		mapControl.setZoom(initZoom);
		try {
			IntentFilter intentFfilter = new IntentFilter(
					"Screen on broadcast key");
			// Paired with the unregisterReceiver in onPause, so broadcasts only trigger a refresh
			// while the screen is in front.
			this.registerReceiver(messageReceiver, intentFfilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		try {
			this.unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (refreshTimer != null) {
				// A cancelled Timer cannot schedule again, which is why handle creates a new one
				// after each draw.
				refreshTimer.purge();
				refreshTimer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.refresh:
			updateMapLocation();
			break;
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private GeoPoint getPoint(double lat, double lon) {
		// Converts degrees to the microdegrees GeoPoint stores; the cast drops the fraction, so
		// 12.3456789 becomes 12345678.
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	/**
	 * Asks the Geocoder for at most one match and joins every line of it, each followed by a
	 * space, so lines "A" and "B" give "A B ". No match or an IOException returns an empty string.
	 */
	public String ConvertPointToLocation(GeoPoint point) {
		String address = "";
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(point
					.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);

			if (addresses.size() > 0) {
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++)
					address += addresses.get(0).getAddressLine(index) + " ";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * The lock covers only the checks and the thread start, since the request itself runs on the
	 * new thread. Each call starts its own thread and replaces mUpdateThread.
	 */
	synchronized void updateMapLocation() {
		final SOAPManager mSoapManager = new SOAPManager();
		try {
			if (!(mSoapManager.connectionAvailable(this))) {
				Toast _toast = Toast.makeText(this, "Check Internet Connection",
						Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			} else {
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(this, "Please wait.",
						false);

				mUpdateThread = new Thread() {
					public void run() {
						try {
							mRequest = new SoapObject(Constant.NAMESPACE,
									"GetUserDetailByUserId");
							mRequest.addProperty(
									"UserId",
									getIntent().getExtras().getString(
											"USER_ID"));
							mResponse = mSoapManager.validate(
									GetDirection.this, mRequest,
									"GetUserDetailByUserId");
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure, including a missing USER_ID extra, leaves mResponse
							// null, so the handler shows "Server Error".
							mResponse = null;
						}
						// Reverse geocoding blocks on the network, so the address of the reply's
						// position is looked up here, off the UI thread, for the handler.
						try {
							SoapObject mSoapObject = (SoapObject) mResponse
									.getProperty("GetUserDetailByUserIdResult");
							mDestinationAddress = ConvertPointToLocation(getPoint(
									Double.parseDouble("" + mSoapObject.getProperty("Lat")),
									Double.parseDouble("" + mSoapObject.getProperty("Long"))));
						} catch (Exception e) {
							// A null reply or an unparsable position leaves mDestinationAddress as
							// the previous fetch set it, or "" on the first fetch.
							e.printStackTrace();
						}
						CustomProgressDialog.removeDialog();
						handle.sendEmptyMessage(2);
					}
				};
				mUpdateThread.start();
			}
		} catch (Exception e) {
			CustomProgressDialog.removeDialog();
			Log.d("Exception", "Exception" + e);
		}

	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs on that thread's
	 * Looper.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Stops any running timer so only one refresh schedule exists; a new one starts
				// after a successful draw, unless the screen has paused.
				if (refreshTimer != null) {
					refreshTimer.purge();
					refreshTimer.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 2:
				if (mResponse != null)
					try {
						SoapObject mSoapObject = (SoapObject) mResponse
								.getProperty("GetUserDetailByUserIdResult");
						int ResponseCount = mSoapObject.getPropertyCount();
						// A result with no properties leaves mUserInfo as an earlier reply set it,
						// or null, so any earlier position is drawn again.
						if (ResponseCount > 0) {
							mUserInfo = new UserInfo();
							mUserInfo.mFirstName = "" + mSoapObject.getProperty("FirstName");
							mUserInfo.mLastName = "" + mSoapObject.getProperty("LastName");
							mUserInfo.mLat = "" + mSoapObject.getProperty("Lat");
							mUserInfo.mLong = "" + mSoapObject.getProperty("Long");
							// A missing middle name becomes an empty string, so it adds nothing to
							// the marker title.
							if (mSoapObject.hasProperty("MiddleName")
									&& mSoapObject.getProperty("MiddleName") != null
									&& !mSoapObject.getProperty("MiddleName").equals("null") && !mSoapObject.getProperty("MiddleName").equals("anyType{}")) {
								mUserInfo.mMiddleName = "" + mSoapObject.getProperty("MiddleName");
							} else {
								mUserInfo.mMiddleName = "";
							}
							mUserInfo.mPhoneNumber = "" + mSoapObject.getProperty("PhoneNumber");
							mUserInfo.mUserName = "" + mSoapObject.getProperty("UserName");
						}

						if (mUserInfo != null) {
							GeoPoint point = null;
							// A missing position comes as "null" (nil) or "anyType{}" (empty).
							if (!(mUserInfo.mLat.equals("null"))
									&& !(mUserInfo.mLat.equals("anyType{}"))
									&& !(mUserInfo.mLong.equals("null"))
									&& !(mUserInfo.mLong.equals("anyType{}"))) {
								point = new GeoPoint(
										(int) (Double.parseDouble(mUserInfo.mLat) * 1E6),
										(int) (Double.parseDouble(mUserInfo.mLong) * 1E6));

								// With names "Ann", "" and "Lee", the title reads "Ann Lee,
								// Location : " followed by the looked-up address; the phone number
								// is the snippet.
								OverlayItem overlayItem = new OverlayItem(point,
										mUserInfo.mFirstName + " "
												+ mUserInfo.mMiddleName
												+ mUserInfo.mLastName
												+ ", Location : "
												+ mDestinationAddress,mUserInfo.mPhoneNumber);

								// Clearing first keeps a single marker in the overlay across
								// refreshes.
								itemizedOverlay.clear();
								itemizedOverlay.addOverlay(overlayItem);
								mapOverlays.add(itemizedOverlay);

								mMapView.getController()
							.animateTo(
							getPoint(
						     Double.parseDouble(mUserInfo.mLat),
								Double.parseDouble(mUserInfo.mLong)));
						
								mMapView.getController()
								.setCenter(getPoint(Double.parseDouble(mUserInfo.mLat),Double.parseDouble(mUserInfo.mLong)));
								// Zoom 15 replaces initZoom once a position has been drawn.
								mMapView.getController().setZoom(15);

							} else {
								Toast.makeText(GetDirection.this, "Server Error", Toast.LENGTH_SHORT).show();
							}
							mMapView.invalidate();

						}
						CustomProgressDialog.removeDialog();
						// apply timer
						try {
							if (!isPaused) {
								// The first refresh runs 120000 ms after this draw, then again
								// every 120000 ms until cancelled.
								refreshTimer = new Timer();
								refreshTimer.schedule(new RefreshMapLocationTask(),
										MAP_REFRESH_TIME, MAP_REFRESH_TIME);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				else
					Toast.makeText(GetDirection.this, "Server Error", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// Timer
	class RefreshMapLocationTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread; if posting fails, the timer is cancelled and automatic
		 * refreshing ends.
		 */
		public void run() {
			Log.d(TAG, "in timer task class to update map");
			try {
				// Timer threads have no Looper, and updateMapLocation shows a dialog or a
				// Toast, so it runs on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						updateMapLocation();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (refreshTimer != null) {
						refreshTimer.purge();
						refreshTimer.cancel();
					}
				} catch (Exception ed) {
					ed.printStackTrace();
				}

			}
		}
	}

	// Broadcast to Screen on
	class GetDirectionBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for this action, so this check repeats the filter.
			if (intent.getAction().equalsIgnoreCase("Screen on broadcast key"))
				updateMapLocation();
		}
	}
}
