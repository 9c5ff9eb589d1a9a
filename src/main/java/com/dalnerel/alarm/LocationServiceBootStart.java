/*
 * Starts DalnerelService once the device has finished booting. It passes the user id saved at
 * login, so the service runs without the app being opened.
 */
package com.dalnerel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalnerel.services.DalnerelService;

public class LocationServiceBootStart extends BroadcastReceiver {
	private final String TAG = "LOCATION_SERVICE_BOOT_START";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "on recieve");
		// Only the boot-completed action is acted on. Any other broadcast that reaches this
		// receiver is logged and ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			try{
				Log.d(TAG, "on recieve boot completed");
				SharedPreferences _sharedPreference=context.getSharedPreferences("Login",Context.MODE_PRIVATE);
				// The stored USERID goes to DalnerelService as "ID", or "" if no one has logged in.
				context.startService(new Intent(context, DalnerelService.class).putExtra("ID", _sharedPreference.getString("USERID","")));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
