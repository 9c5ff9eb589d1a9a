package com.dalnerel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalnerel.data.UserData;
import com.google.android.gcm.GCMBaseIntentService;
import com.utility.Constant;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super(Constant.mSenderId);

	}

	boolean mFlag;
	UserData mUserData;
	public static String messageType = "";
	public static String senderName = "";
	public static String senderDevcieId = "000000000000000";
	/**
	 * A sender id equal to this value asks for a screen refresh instead of a visible notification.
	 */
	private final String REFRESH_SCREEN_RESONE_ID = "87654321";
	private SharedPreferences _sharedPreference;
	private String mUserEmailIDPref, mUserPasswordPref;
	private String mUserId;
	private DalnerelDataBase mDalnerelDataBase;
	private SharedPreferences mSharedPreference;
	String mId;

	@Override
	protected void onError(Context arg0, String arg1) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d("GCM:::::::::::::::::", "RECIEVED A MESSAGE");
		String mMessage = intent.getStringExtra("message");
		String mName = intent.getStringExtra("Name");
		mId = intent.getStringExtra("Userid");
		// Log.d rejects a null message, so a push without "message", "Name" or "Userid" fails here
		// before anything is shown.
		Log.d("message::::::::::::", mMessage);
		Log.d("Name::::::::::::", mName);
		Log.d("Id::::::::::::", mId);
		if (mId.equalsIgnoreCase(REFRESH_SCREEN_RESONE_ID)) {
			// to update the scren after allow iff screen is visible
			Intent mIntent = new Intent("Allow map broadcast key");
			sendBroadcast(mIntent);
		} else {
			mSharedPreference = getSharedPreferences("SETTING",
					Context.MODE_PRIVATE);
			// Notifications are on unless the "notification" setting holds something other than
			// "true".
			if (mSharedPreference.getString("notification", "true").equals(
					"true")) {
				displayNotification(mMessage);
			}
		}
	}

	@Override
	protected void onRegistered(Context arg0, String registrationId) {
		Constant.mDeviceId = registrationId;
		Log.d("registration id", registrationId);
	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {

	}

	public void displayNotification(String msg) {
		/* Show the device notification. */
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification mNotification = new Notification(R.drawable.app_icon, msg,
				System.currentTimeMillis());
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		/* Set the LED to green and turn it on for a short time. */
		mNotification.ledARGB = 0xff00ff00;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		/* Use the default notification sound. */
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		/* Fetch the username/mobilenumber and password from SharedPreferences */
		_sharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
		mUserEmailIDPref = _sharedPreference.getString("username", "");
		mUserPasswordPref = _sharedPreference.getString("password", "");
		mUserId = _sharedPreference.getString("USERID", "");
		/* intent to Splash if user not logged in */
		if (mUserEmailIDPref.length() > 0) {
			Intent mIntent = new Intent(this, Home.class);
			mIntent.putExtra("ID", mUserId);
			// Request code 555 lets a later notification reuse an existing
			// PendingIntent; FLAG_UPDATE_CURRENT gives it this "ID" extra.
			PendingIntent mProcessIntent = PendingIntent.getActivity(this, 555,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			/* set the notificatiion Info */
			mNotification.setLatestEventInfo(this, "DALNEREL Notification", msg,
					mProcessIntent);
			/* Send notification to user */
			mNotificationManager.notify(Integer.parseInt(mId), mNotification);
		} else {
			PendingIntent mProcessIntent = PendingIntent
					.getActivity(this, 555, new Intent(this, Splash.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
			/* set the notificatiion Info */
			mNotification.setLatestEventInfo(this, "DALNEREL Notification", msg,
					mProcessIntent);
			/* Send notification to user */
			mNotificationManager.notify(Integer.parseInt(mId), mNotification);
		}
	}
}
