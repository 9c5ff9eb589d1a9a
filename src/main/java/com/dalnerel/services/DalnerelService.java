package com.dalnerel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalnerel.alarm.AutoStartApplicationAlarm;
import com.dalnerel.alarm.LocationAlarm;

/**
 * Runs while a user is logged in: started with the user's id as extra "ID", it keeps LocationAlarm's
 * repeating alarm set for that user and sets AutoStartApplicationAlarm's alarm for the next 05:59;
 * stopped (logout), it cancels both alarms.
 */
public class DalnerelService extends Service
{
	private final LocationAlarm mLocationAlarm = new LocationAlarm();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The user id is taken from the extra "ID"; the reboot test checks it is the user stored
		// at login.
		mLocationAlarm.setRepeatedAlarm(this, intent.getStringExtra("ID"));
		new AutoStartApplicationAlarm().setIntervalAlarm(this);
		// Not restarted with a null intent: the alarms stay set without the service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		// Both alarms are cancelled before super.onDestroy(); the logout test expects neither
		// alarm to be scheduled once the service is destroyed.
		mLocationAlarm.cancelRepeatedAlarm(this);
		new AutoStartApplicationAlarm().cancelRepeatedAlarm(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}
}
