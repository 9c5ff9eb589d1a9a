/*
 * Checks what happens after a reboot. The boot broadcast starts DalnerelService with the user id
 * stored at login. The service then sets two alarms: a one-minute RTC_WAKEUP alarm that sends the
 * device's position to the service, and an RTC alarm at the next 05:59 that opens NearBY for that
 * user.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;

import com.dalnerel.alarm.AutoStartApplicationAlarm;
import com.dalnerel.alarm.LocationAlarm;
import com.dalnerel.services.DalnerelService;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 18: background position: after a reboot the service's alarms post the fix and open Near by at 05:59. */
public class AlarmTest extends AppTest
{
	private String id;
	private ServiceController<DalnerelService> running;
	private ShadowAlarmManager alarms;

	/**
	 * Stores the new user's id under USERID in the "Login" preferences before the boot broadcast.
	 * Idling the main looper lets the receiver run. Robolectric only records the service start, so
	 * the service is then built and started with the recorded intent.
	 */
	private void reboot() throws Exception
	{
		id = register("Ann", "ann@example.com", 10, 20);
		context.getSharedPreferences("Login", 0).edit().putString("USERID", id).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf((Application) context).getNextStartedService();
		assertEquals(id, start.getStringExtra("ID"));
		running = Robolectric.buildService(DalnerelService.class, start).create().startCommand(0, 1);
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Matches alarms by the receiver class their PendingIntent targets. It returns null when no
	 * alarm targets that class, which is how the cancelled alarms are checked below.
	 */
	private ScheduledAlarm alarmOf(Class<?> receiver)
	{
		for(ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		return null;
	}

	private String position() throws Exception
	{
		// Reads the position the service holds for the user, e.g. "30.0,40.0" after the fix (30,
		// 40).
		SoapObject user = (SoapObject) call("GetUserDetailByUserId", "UserId", id).getProperty("GetUserDetailByUserIdResult");
		return user.getProperty("Lat") + "," + user.getProperty("Long");
	}

	@Test
	public void afterARebootTheMinuteAlarmSendsTheFixForTheStoredUser() throws Exception
	{
		reboot();
		ScheduledAlarm alarm = alarmOf(LocationAlarm.class);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(60000, alarm.interval);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// the wake lock is held until the fix, which comes later, has been sent
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// The simulated fix reaches the listener the alarm registered, and the wake lock is
		// released only after that fix has been sent.
		locations.simulateLocation(fix(30, 40));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !lock.isHeld());
		assertEquals("30.0,40.0", position());

		// No fix is simulated this time. Idling 20 s lets the alarm's wait for a fix run out, so
		// the position sent is the last known GPS fix (50, 60).
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50, 60));
		alarms.fireAlarm(alarmOf(LocationAlarm.class));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("50.0,60.0", position());

		// Destroying the service runs onDestroy, which cancels both alarms.
		running.destroy();
		assertNull(alarmOf(LocationAlarm.class));
		assertNull(alarmOf(AutoStartApplicationAlarm.class));
	}

	@Test
	public void theServiceSetsThe0559AlarmWhichOpensNearByForTheStoredUser() throws Exception
	{
		reboot();
		ScheduledAlarm alarm = alarmOf(AutoStartApplicationAlarm.class);
		assertEquals(AlarmManager.RTC, alarm.type);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The trigger time is read in the device's time zone, so the expected value is 5:59:00
		// local time.
		assertEquals("5:59:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		// "The next 05:59" means strictly ahead of now and at most one day away.
		assertTrue(ahead > 0 && ahead <= TimeUnit.DAYS.toMillis(1));

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent near = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(NearBY.class.getName(), near.getComponent().getClassName());
		assertEquals(id, near.getStringExtra("ID"));
	}
}
