/*
 * Opens the NearBY activity at 05:59 local time. setIntervalAlarm books a one-shot alarm that
 * broadcasts back to this receiver, and onReceive starts the activity with the stored USERID as
 * its "ID" extra. cancelRepeatedAlarm removes that alarm by rebuilding the same PendingIntent: the
 * same receiver class and request code 4096.
 */
package com.dalnerel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalnerel.NearBY;

import java.util.Calendar;
import java.util.Date;

public class AutoStartApplicationAlarm extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;		
		SharedPreferences _sharedPreference=context.getSharedPreferences("Login",Context.MODE_PRIVATE);
		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity. The
		// ID is "" when no USERID has been saved.
		context.startActivity(new Intent(context, NearBY.class).putExtra("ID", _sharedPreference.getString("USERID","")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	public void setIntervalAlarm(Context context){
		Date dat = new Date();//initializes to now
		Calendar cal_alarm = Calendar.getInstance();
		Calendar cal_now = Calendar.getInstance();
		cal_now.setTime(dat);
		cal_alarm.setTime(dat);
		cal_alarm.set(Calendar.HOUR_OF_DAY,5);
		cal_alarm.set(Calendar.MINUTE,59);
		cal_alarm.set(Calendar.SECOND,00);
		// For example, at 07:30 the 05:59 time today is already past, so it moves to 05:59
		// tomorrow. At 04:00 it stays today.
		if(cal_alarm.before(cal_now)){//if its in the past increment
		    cal_alarm.add(Calendar.DATE,1);
		}

		
		    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		    Intent i = new Intent(context, AutoStartApplicationAlarm.class);
		    // Request code 4096 must match the one in cancelRepeatedAlarm, or the cancel will not
		    // find this alarm.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4096, i, 0);
		    // This is a one-shot RTC alarm, so it does not wake a sleeping device, and onReceive
		    // does not book the next one.
		    alarmManager.set(AlarmManager.RTC, cal_alarm.getTimeInMillis(), pendingIntent);
		
		
		
	}
	public void cancelRepeatedAlarm(Context context) {
	    //cancel the alarm manager of the pending intent
		Intent intent = new Intent(context, AutoStartApplicationAlarm.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 4096, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		
	}

}
