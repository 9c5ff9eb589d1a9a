/*
 * Home screen activity: it finds its buttons when created, and on each resume it checks both
 * location providers, reads the user ID extra, starts a background service with that ID and wires
 * the button listeners. Clicks open other screens with the same ID, ask for log-off confirmation,
 * or open an invite dialog. That dialog checks an e-mail address and sends an AddfriendRequest
 * SOAP call on a worker thread. The worker stores the reply in the shared mResponse field and
 * posts message 1 to the handler, which shows the result on the main thread. A location listener
 * also stores coordinates in Constant's static fields and reports them with a ChangeInUserPosition
 * call.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnerel.alerts.CustomizedDoubleOptionAlert;
import com.dalnerel.alerts.SingleOptionAlertWithoutTitle;
import com.dalnerel.services.DalnerelService;
import com.google.ads.AdView;
import com.google.android.maps.MyLocationOverlay;
import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.LocationDetermined;
import com.utility.MyLocation;
import com.utility.SOAPManager;

import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/**
 * File Details : Home.java
 * 
 * Description: Class is responsible to Notifications and redirect to next page,
 * Invite friends to register with fafams etc.
 */

public class Home extends Activity implements View.OnClickListener {

	/**
	 * Invite dialog; a new one is built on every click of the invite button, and the send thread
	 * dismisses it after the request.
	 */
	private Dialog mDialog;
	private Button mInviteFriend,
			mMyDALNEREL, mUserNearBy, mSetting, mLogOff, mHelp, mAboutUs,
			mEditProfile;

	/**
	 * Input of the current invite dialog; the worker thread reads its text again when it builds
	 * the request, as typed and without trim.
	 */
	private EditText mEmail;
	private Button mSend_invite, mCancel, mNotifications;
	MyLocationOverlay myLocationOverlay;
	public LocationManager mLocationManager;
	/**
	 * Written by worker threads and read by the handler after message 1, so each request replaces
	 * the previous request and reply.
	 */
	SoapObject mRequest;
	SoapObject mResponse;
	Intent mIntent;
	private Toast mToast;
	MyLocation.LocationResult locationResult;
	/**
	 * Set from the "ID" extra in onResume and sent as UserId by the location update.
	 */
	String mUserId;
	private SharedPreferences _sharedPreference;
	private AdView adView;

	private ProgressDialog _Progress;
	private LocationManager locationManager;

	boolean gps_enabled = false;
	boolean network_enabled = false;
	LocationDetermined objLocationDetemined;
	Context ctx = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Only finds the views; listeners are attached in onResume, which runs after onCreate and
		// again whenever the screen returns.
		initialization();

	}

	void initialization() {
		mInviteFriend = (Button) findViewById(R.id.home_invite_friend);
		mNotifications = (Button) findViewById(R.id.home_notification);

		mMyDALNEREL = (Button) findViewById(R.id.home_my_dalnerel);
		mUserNearBy = (Button) findViewById(R.id.home_near_by);
		mSetting = (Button) findViewById(R.id.home_settings);
		mLogOff = (Button) findViewById(R.id.home_logoff);
		mHelp = (Button) findViewById(R.id.home_help);
		mAboutUs = (Button) findViewById(R.id.home_about);
		mEditProfile = (Button) findViewById(R.id.home_edit_profile);
	}

	@Override
	protected void onResume() {

		super.onResume();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Both GPS and the network provider must be on; if either is off, the settings prompt is
		// shown and the rest of onResume still runs.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

		} else {
			showSettingsAlert();
		}

		// The launching intent must carry extras with an ID, since getExtras() returns null when
		// there are none.
		mUserId = getIntent().getExtras().getString("ID");

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {

			// Runs on every resume; for a service that is already running, startService delivers
			// the intent to onStartCommand again instead of creating a second instance.
			startService(new Intent(this, DalnerelService.class).putExtra("ID",
					mUserId));
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Setting a listener again replaces the previous one, so repeated resumes leave one
		// listener per button.
		mInviteFriend.setOnClickListener(this);
		mMyDALNEREL.setOnClickListener(this);
		mUserNearBy.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mLogOff.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		mEditProfile.setOnClickListener(this);
		mNotifications.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_about:
			startActivity(new Intent(this, AboutUs.class));

			break;
		case R.id.home_help:
			startActivity(new Intent(this, Help.class));
			break;
		case R.id.home_edit_profile:
			mIntent = new Intent(this, UpdateProfile.class);
			mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
			// REORDER_TO_FRONT brings an existing instance of the screen forward instead of
			// stacking a new one.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.home_settings:
			mIntent = new Intent(this, DalnerelSettings.class);
			mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);

			break;
		case R.id.home_logoff:

			// The alert object is not kept; what its two options do is decided inside that class.
			new CustomizedDoubleOptionAlert(Home.this, 1000);

			break;

		case R.id.home_invite_friend:
			mDialog = new Dialog(this, R.style.Theme_Dialog5);
			mDialog.setContentView(R.layout.invite_friend_dialog);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mEmail = (EditText) mDialog.findViewById(R.id.dialog_email);
			mSend_invite = (Button) mDialog.findViewById(R.id.send_invite);
			mSend_invite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty or blank entry shows email_register_error; a non-empty entry that
					// fails the pattern shows email_valid_register_error instead.
					if (mEmail.getText().toString().trim().length() > 0) {
						if (checkEmail(mEmail.getText().toString().trim())) {
							final SOAPManager mSoapManager = new SOAPManager();
							try {

								// Without a connection only the internet_error toast appears and
								// no thread is started.
								if (mSoapManager.connectionAvailable(Home.this)) {

									mProgressDialog = new CustomProgressDialog();
									mProgressDialog.showProgressDialog(
											Home.this, "Please wait.", false);
									// The network call runs off the UI thread. Whether it succeeds
									// or throws, mResponse is set (null on an exception) and
									// message 1 is sent, so the handler always reports something.
									mUpdateThread = new Thread() {

										@Override
										public void run() {

											try {

												mRequest = new SoapObject(
														Constant.NAMESPACE,
														"AddfriendRequest");

												mRequest.addProperty(
														"userid",
														getIntent().getExtras()
																.getString("ID"));
												mRequest.addProperty(
														"EmailAddress", mEmail
																.getText()
																.toString());

												mResponse = mSoapManager
														.validate(Home.this,
																mRequest,
																"AddfriendRequest");

											} catch (Exception e) {
												mProgressDialog
														.removeDialog();
												e.printStackTrace();
												mResponse = null;
											}
											mProgressDialog.removeDialog();

											mDialog.dismiss();
											handle.sendEmptyMessage(1);
										}

									};
									mUpdateThread.start();

								} else {
									
									Toast _toast = Toast.makeText(Home.this,
											getResources().getString(
													R.string.internet_error),
											Toast.LENGTH_LONG);
									_toast.setGravity(Gravity.CENTER, 0, 0);
									_toast.show();

								}
							} catch (Exception e) {

								Log.d("Exception", "" + e);
							}

						} else {

							mToast = Toast
									.makeText(
											Home.this,
											getResources()
													.getString(
															R.string.email_valid_register_error),
											Toast.LENGTH_LONG);
							mToast.setGravity(Gravity.CENTER, 0, 0);
							mToast.show();
						}
					} else {

						mToast = Toast.makeText(Home.this, getResources()
								.getString(R.string.email_register_error),
								Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
					}

				}

			});

			// Cancel only closes the dialog; nothing is sent.
			mCancel = (Button) mDialog.findViewById(R.id.cancel);
			mCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
				}
			});

			mDialog.show();
			break;

		case R.id.home_notification:

			mIntent = new Intent(this, FriendInvitationTabActivity.class);
			mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
			// "Selected Tab" set to "1" is the only thing that separates the notifications entry
			// from My DALNEREL. Both open the same tab activity.
			mIntent.putExtra("Selected Tab", "1");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);
			break;
		case R.id.home_my_dalnerel:

			// Same target as notifications but without the "Selected Tab" extra.
			mIntent = new Intent(this, FriendInvitationTabActivity.class);
			mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));

			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);

			break;

		case R.id.home_near_by:
			mIntent = new Intent(Home.this, NearBY.class);
			mIntent.putExtra("ID", getIntent().getExtras().getString("ID"));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mIntent);

			break;

		}

	}

	/**
	 * Progress Dialog
	 * 
	 */
	private Thread mUpdateThread = null;
	CustomProgressDialog mProgressDialog = null;

	/**
	 * Check E-mail pattern
	 */
	public boolean checkEmail(String pEmail) {
		return (EMAIL_ADDRESS_PATTERN).matcher(pEmail).matches();
	}

	/**
	 * The local part takes 1 to 256 allowed characters. The first domain label starts with a
	 * letter or digit and has up to 64 more. Each following label starts with a dot, then a letter
	 * or digit, then up to 25 more. The field is declared below checkEmail but is set during
	 * construction, before any click can call it.
	 */
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
					+ "(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show alerts and toasts for the worker threads.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// A null reply means the call failed or threw, and it is shown as "Server
					// Error".
					if (mResponse != null) {
						SoapObject mSoapObject = (SoapObject) mResponse
								.getProperty("AddfriendRequestResult");

						// Starts empty, so the alert still appears, with an empty message, when
						// the result has no resstring.
						String mResultString = "";

						if (mSoapObject.hasProperty("resstring")) {
							mResultString = mSoapObject.getProperty("resstring")
									.toString();
						}

						if (mResultString != null) {
							new SingleOptionAlertWithoutTitle(Home.this,
									mResultString, getResources().getString(
											R.string.ok_button));
						}
						
					}
					else
						Toast.makeText(Home.this, "Server Error", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// Any failure while reading the reply, such as a property of another type, is
					// only printed and nothing is shown.
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The settings screen's result (request code 1) is not read here; returning from it
		// triggers onResume, which checks the providers again.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Each fix updates the static coordinates in Constant first, then, if a connection exists,
	 * sends them on a worker thread and posts message 2.
	 */
	LocationListener locationListenerGps = new LocationListener() {

		public void onLocationChanged(final Location location) {

			Log.d("service gps", "lat" + location.getLatitude() + "-"
					+ location.getLongitude());

			Constant.mLatitude = location.getLatitude();
			Constant.mLongitude = location.getLongitude();

			final SOAPManager mSoapManager = new SOAPManager();

			try {

				// Without a connection no request is sent, but the coordinates stored above stay
				// updated.
				if (mSoapManager.connectionAvailable(Home.this)) {

					mUpdateThread = new Thread() {
						public void run() {
							try {

								mRequest = new SoapObject(Constant.NAMESPACE,
										"ChangeInUserPosition");

								mRequest.addProperty("UserId", mUserId);
								// Coordinates go to the server as strings made by String.valueOf.
								mRequest.addProperty("Latitude",
										String.valueOf(location.getLatitude()));

								mRequest.addProperty("longitude", String
										.valueOf(location.getLongitude()));

								mRequest.addProperty("deviceId",
										Constant.mDeviceId);

								mResponse = mSoapManager.validate(mRequest,
										"ChangeInUserPosition");

							} catch (Exception e) {

								e.printStackTrace();
							}
							handle.sendEmptyMessage(2);
						}
					};

					mUpdateThread.start();

				}
			} catch (Exception e) {

				Log.d("Error:::::::::::::::::", "" + e);
			}

		}

		// Provider and status changes are ignored.
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Shows a dialog when GPS or the network location provider is disabled,
	 * offering to open the location settings.
	 */

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("GPS is settings");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS or Wireless Network is not enabled. Do you want to go to settings menu?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Opens the system location settings with request code 1.
						startActivityForResult(intent, 1);
					}
				});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the prompt; it is shown again on the next resume
						// while a provider is still off.
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Depends on the locationManager field set in onResume, so it must run after onResume.
	 */
	public void getRecentKnownLocation(Context appContext) {
		Location locGps = null;
		Location locNet = null;

		locGps = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		locNet = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// A GPS fix takes precedence over a network fix; when both are null, the Constant
		// coordinates keep their previous values.
		if (locGps != null)
			{ Constant.mLatitude = locGps.getLatitude();
			Constant.mLongitude = locGps.getLongitude();}
		else if (locNet != null){
			Constant.mLatitude = locNet.getLatitude();
			Constant.mLongitude = locNet.getLongitude();}
			

	}

}
