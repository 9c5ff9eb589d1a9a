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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.data.UserInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.SOAPManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Shows one user's position, taken from the "USER_ID" intent extra, as a marker on a Google map.
 * The position is fetched over SOAP on a worker thread and refreshed every two minutes while the
 * screen is resumed.
 */
public class MapDisplayActivity extends FragmentActivity implements
		View.OnClickListener {

	private GoogleMap map;
	private ProgressDialog _Progress;
	private TextView mMap_text;
	private Button mBack;
	private Button mRefresh;
	private Typeface mTypeface;
	private Thread mUpdateThread = null;
	CustomProgressDialog mProgressDialog = null;
	SoapObject mResponse, mRequest;
	private boolean isFirstTime = true;
	/** True from onPause to onResume; no refresh timer is started meanwhile. */
	private boolean isPaused = false;
	/** The address of the last fetched position, looked up on the worker thread. */
	private String mDestinationAddress = "";
	int initZoom;
	Drawable marker;
	public ArrayList<UserInfo> mUserInfo_ArrayList;
	private UserInfo mUserInfo;
	CommomTopBar mCommonTapBar;
	private GetDirectionBroadcast messageReceiver = new GetDirectionBroadcast();
	private final long MAP_REFRESH_TIME = 120000;// 2 min.
	private final String TAG = "GET_DIRECTION";
	private final int ZOOM_LEVEL = 10;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_version_two);

		initialization();
		marker = MapDisplayActivity.this.getResources().getDrawable(
				R.drawable.pin_red);

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// Truncates to int, so fractional zoom set by pinching is dropped. For example,
				// 12.7 becomes 12.
				initZoom = (int) position.zoom;
			}
		});

	}

	// / Function to initialize graphics elements...........
	void initialization() {
		// / Calling SupportMapFragment to Show in Map fragment container ......

		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_version_two_map)).getMap();

		mMap_text = (TextView) findViewById(R.id.map_text);
		mBack = (Button) findViewById(R.id.back);
		mRefresh = (Button) findViewById(R.id.refresh);

	}

	// //// onResume ................................................
	protected void onResume() {
		super.onResume();
		isPaused = false;
		updateMapLocation();
		// Set after updateMapLocation starts, but the response is handled later on this thread, so
		// the first result still sees true.
		isFirstTime = true;
		// //// Calling onClick on buttons...........
		mBack.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		// ///// setting the typeFace...........
		mTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/BE05016T.TTF");
		mMap_text.setTypeface(mTypeface);

		// Starts each resume at ZOOM_LEVEL before any marker is placed.
		initZoom = ZOOM_LEVEL;
		map.clear();
		map.animateCamera(CameraUpdateFactory.zoomTo(initZoom), 2000, null);

		try {
			// Register Broadcast Receiver for screen on
			IntentFilter intentFfilter = new IntentFilter(
					"Screen on broadcast key");
			registerReceiver(messageReceiver, intentFfilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {

			// Throws if the receiver was not registered; the exception is caught and logged.
			unregisterReceiver(messageReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops periodic refresh while the activity is not visible.
		isPaused = true;
		try {
			if (refreshTimer != null) {
				refreshTimer.purge();
				refreshTimer.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			map.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ////// Listeners
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.refresh:
			updateMapLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * Converts degrees to integer microdegrees by truncating. For example, lat 40.7128 becomes
	 * 40712800.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	/**
	 * Reverse-geocodes the point and joins every line of the first match, each followed by a
	 * space. It returns "" when there is no match or on IOException, and it blocks on the network.
	 */
	public String ConvertPointToLocation(GeoPoint point) {
		String address = "";
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					point.getLatitudeE6() / 1000000.0,
					point.getLongitudeE6() / 1000000.0, 1);

			// Only the first address is used, since at most one is requested.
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

	// //// Function to update MapLocation .........................
	synchronized void updateMapLocation() {
		final SOAPManager mSoapManager = new SOAPManager();
		try {
			if (mSoapManager.connectionAvailable(MapDisplayActivity.this)) {
				mProgressDialog = new CustomProgressDialog();
				CustomProgressDialog.showProgressDialog(
						MapDisplayActivity.this, "Please wait.",
						false);

				// The SOAP call blocks, so it runs off the UI thread. Its result is passed back
				// only through mResponse, and message 2 is sent even on failure, with mResponse
				// null after a failed call.
				mUpdateThread = new Thread() {
					public void run() {
						try {

							mRequest = new SoapObject(Constant.NAMESPACE,
									"GetUserDetailByUserId");

							// Requires the "USER_ID" extra. Without it the exception is caught and
							// only the dialog is removed.
							mRequest.addProperty("UserId",
									getIntent().getExtras().getString(
											"USER_ID"));
							mResponse = mSoapManager.validate(
									MapDisplayActivity.this, mRequest,
									"GetUserDetailByUserId");

						} catch (Exception e) {
							e.printStackTrace();
							mResponse = null;
						}
						// Reverse geocoding blocks on the network, so the address of the reply's
						// position is looked up here, off the UI thread, for the handler.
						try {
							SoapObject mSoapObject = (SoapObject) mResponse
									.getProperty("GetUserDetailByUserIdResult");
							mDestinationAddress = ConvertPointToLocation(getPoint(
									Double.parseDouble(mSoapObject.getProperty("Lat") + ""),
									Double.parseDouble(mSoapObject.getProperty("Long") + "")));
						} catch (Exception e) {
							e.printStackTrace();
						}

						CustomProgressDialog.removeDialog();
						// Code 2 is the only value handleMessage acts on.
						handle.sendEmptyMessage(2);
					}
				};
				mUpdateThread.start();
			} else {
				Toast _toast = Toast
						.makeText(this, "Check Internet Connection", Toast.LENGTH_LONG);
				_toast.setGravity(Gravity.CENTER, 0, 0);
				_toast.show();
			}
		} catch (Exception e) {
			CustomProgressDialog.removeDialog();
			Log.d("Exception", "Exception" + e);
		}
	}

	/** Handler */
	Handler handle = new Handler() {

		// Runs on the thread that built this Handler. Any pending timer is cancelled first, so
		// that each completed fetch reschedules exactly one new Timer and timers do not pile up
		// (none while the screen is paused).
		public void handleMessage(Message msg) {

			try {
				if (refreshTimer != null) {
					refreshTimer.purge();
					refreshTimer.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case 2:

				if (mResponse != null) {
					try {
						SoapObject mSoapObject = (SoapObject) mResponse
								.getProperty("GetUserDetailByUserIdResult");

						int mAllUserRespCount = mSoapObject.getPropertyCount();

						if (mAllUserRespCount > 0) {
							mUserInfo = new UserInfo();
							mUserInfo.mFirstName = mSoapObject
									.getProperty("FirstName")
									+ "";
							mUserInfo.mLastName = mSoapObject
									.getProperty("LastName") + "";
							mUserInfo.mLat = mSoapObject
									.getProperty("Lat") + "";
							mUserInfo.mLong = mSoapObject
									.getProperty("Long") + "";
							// The service may send the literal string "null" for a missing middle
							// name, so that value is stored as "" instead.
							if (mSoapObject
									.hasProperty("MiddleName")
									&& mSoapObject
											.getProperty("MiddleName") != null
									&& !mSoapObject
											.getProperty("MiddleName")
											.equals("null") && !mSoapObject.getProperty("MiddleName").equals("anyType{}"))
								mUserInfo.mMiddleName = mSoapObject
										.getProperty("MiddleName")
										+ "";
							else
								mUserInfo.mMiddleName = "";
							mUserInfo.mPhoneNumber = mSoapObject
									.getProperty("PhoneNumber")
									+ "";
							mUserInfo.mUserName = mSoapObject
									.getProperty("UserName") + "";
						}

						// mUserInfo keeps the last parsed user, so an empty result re-draws the
						// previous position.
						if (mUserInfo != null) {

							// A missing position comes as "null" (nil) or "anyType{}" (empty).
							if (!mUserInfo.mLat.equals("null")
									&& !mUserInfo.mLat.equals("anyType{}")
									&& !mUserInfo.mLong.equals("null")
									&& !mUserInfo.mLong.equals("anyType{}")) {

								LatLng latLon = new LatLng(
										Double.parseDouble(mUserInfo.mLat),
										Double.parseDouble(mUserInfo.mLong));
								map.clear();

								map.addMarker(new MarkerOptions()
										.position(latLon)
										.title(mUserInfo.mFirstName
												+ " "
												+ mUserInfo.mMiddleName
												+ " "
												+ mUserInfo.mLastName)
										.snippet(
												", Location : "
														+ mDestinationAddress)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.pin_red)));

								// Zoom is reset to ZOOM_LEVEL only on the first fix after
								// onResume. Later refreshes keep the zoom the user last chose,
								// which is tracked in initZoom by the camera listener.
								if (isFirstTime) {
									initZoom = ZOOM_LEVEL;
									isFirstTime = false;
								}

								map.moveCamera(CameraUpdateFactory
										.newLatLngZoom(latLon, initZoom));

								map.animateCamera(
										CameraUpdateFactory.zoomTo(initZoom),
										2000, null);

							} else {
								Toast.makeText(MapDisplayActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
							}

						}
						CustomProgressDialog.removeDialog();
						try {
							// The first refresh comes MAP_REFRESH_TIME after this response and
							// then repeats every MAP_REFRESH_TIME (120000 ms = 2 min).
							// A paused screen gets none; onResume fetches again and so restarts it.
							if (!isPaused) {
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
				} else {
					Toast.makeText(MapDisplayActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	Timer refreshTimer;

	/**
	 * Runs on the Timer's background thread and hands updateMapLocation, which shows a dialog or
	 * a Toast, to the UI thread; should that fail, the catch cancels the timer.
	 */
	class RefreshMapLocationTask extends TimerTask {
		@Override
		public void run() {

			Log.d(TAG, "in timer task class to update map");
			try {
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
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	// / ......broadcast class to get broadcast
	class GetDirectionBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			// Matches the action case-insensitively, against the same string used in the
			// IntentFilter in onResume.
			if (intent.getAction().equalsIgnoreCase(
					"Screen on broadcast key")) {
				updateMapLocation();

			}
		}
	}

}
