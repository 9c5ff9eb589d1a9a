package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalnerel.data.ShareData;
import com.utility.Constant;
import com.utility.ContentCache;
import com.utility.SOAPManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import webservice.DalnerelWebService;

/**
 * Test helper: each test gets a fresh web-service stand-in on a free loopback port, both location
 * providers on with a last known fix, and the process-wide state of the app cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/**
	 * The last known GPS position every test starts with.
	 */
	protected static final double LAT = 40.7128, LON = -74.0060;
	protected DalnerelWebService service;
	protected Context context;

	@Before
	public void startService()
	{
		// Port 0 takes a free port. Constant.URL points at it so every SOAPManager call in the app
		// reaches this service.
		service = DalnerelWebService.start(0);
		Constant.URL = service.url();
		// Constant, ContentCache and ShareData are static and outlive a single test under
		// Robolectric, so each value is reset to its initial one here.
		Constant.mDeviceId = "";
		Constant.mLatitude = 0.0;
		Constant.mLongitude = 0.0;
		ContentCache.setObject("history", null);
		ContentCache.setObject("invitationlist", null);
		ShareData.getInstance().setUserId(null);
		context = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// Both providers are enabled so UpdateLocation and LocationDetermined register listeners
		// instead of falling back at once.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// A last known GPS position for paths that time out or fall back.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LON));
	}

	@After
	public void stopService()
	{
		service.stop();
	}

	protected static Location fix(double lat, double lon)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// The current time is set so this position counts as the newest when GPS and network times
		// are compared.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Runs the main looper until the condition holds (the app's SOAP calls run on plain threads). */
	protected static void waitFor(BooleanSupplier condition)
	{
		// The 10 s limit is checked after each pass, so a condition that already holds returns
		// without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while(true)
		{
			// The looper is idled first because posted main-thread work may be what the condition
			// waits for.
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends one request to the service through the app's SOAPManager: name, value, name, value... */
	protected static SoapObject call(String method, Object... properties) throws Exception
	{
		SoapObject request = new SoapObject(Constant.NAMESPACE, method);
		// properties must have an even length; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name.
		for(int i = 0; i < properties.length; i += 2)
			request.addProperty((String) properties[i], properties[i + 1]);
		return new SOAPManager().validate(request, method);
	}

	/** Registers a user at a position and returns its id; changes are name, value pairs that replace the usual details. */
	protected static String register(String first, String email, double lat, double lon, String... changes) throws Exception
	{
		Object[] properties = { "Password", "Secret#1", "UserName", "", "Suffix", "", "FirstName", first, "MiddleName", "", "LastName",
				"Tester", "EmailAddress", email, "Gender", "Male", "Country", "Canada", "City", "Toronto", "State", "Ontario", "ZipCode",
				"12345", "PhoneNumber", "4165550100", "ProfilePicExt", "png", "ProfileImage", "", "Lat", "" + lat, "Long", "" + lon };
		// Each change replaces the value of the property with that name; a name not in the list is
		// ignored.
		for(int c = 0; c < changes.length; c += 2)
			for(int i = 0; i < properties.length; i += 2)
				if(properties[i].equals(changes[c]))
					properties[i + 1] = changes[c + 1];
		SoapObject result = (SoapObject) call("RegisterUser", properties).getProperty("RegisterUserResult");
		String id = result.getProperty("UserID").toString();
		// The position is also set through ChangeInUserPosition, with an empty device id, the same
		// way the app sends it.
		call("ChangeInUserPosition", "UserId", id, "Latitude", "" + lat, "longitude", "" + lon, "deviceId", "");
		return id;
	}

	/** Makes two registered users friends through the service. */
	protected static void befriend(String inviterId, String inviteeId, String inviteeEmail) throws Exception
	{
		call("AddfriendRequest", "userid", inviterId, "EmailAddress", inviteeEmail);
		// In both calls the invitee is named by email address.
		call("AcceptDenyFriends", "UserId", inviterId, "EmailAddress", inviteeEmail, "AcceptDeny", 1);
	}

	/** Runs a refresh timer's task twice on one thread, as its Timer does, with no connection: each tick says so. */
	protected void offlineTicksSaySo(Runnable tick) throws InterruptedException
	{
		// With no active network, SOAPManager.connectionAvailable reports false, so each tick
		// takes its offline path.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		// Both ticks run on one thread other than the main one, as a Timer's do; their toasts only
		// appear once the main looper is idled below.
		Thread ticks = new Thread(() -> {
			tick.run();
			tick.run();
		});
		ticks.start();
		ticks.join();
		shadowOf(Looper.getMainLooper()).idle();
		// Two ticks must give two toasts, so the message is not suppressed after the first.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	protected static <T extends Activity> T start(Class<T> screen, String userId)
	{
		// setup() runs create, start, resume and visible, so the screen has read "ID" in onCreate
		// by the time this returns.
		return Robolectric.buildActivity(screen, new Intent().putExtra("ID", userId)).setup().get();
	}

	protected static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
	}
}
