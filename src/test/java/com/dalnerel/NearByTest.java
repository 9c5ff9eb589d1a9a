/*
 * Drives the Near by screen under Robolectric against users registered at set offsets north of
 * LAT/LON. It checks the list the screen builds, the distance and date texts, the map button, the
 * refresh broadcast, the error toasts and the refresh timer. Each test calls open first, which
 * saves a range in the SETTING preferences and starts the screen for a user id. It then calls
 * rows, which waits for the answer and lays out the rows, and text, which reads one label of a
 * row. Preferences and the latest toast outlive a single open within a test, so open resets the
 * toast before each start.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utility.CustomProgressDialog;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 13: Near by lists the users within the saved range of the phone's position. */
public class NearByTest extends AppTest
{
	/**
	 * Returns the screen's list once the background request has answered; a toast also ends the
	 * wait so error paths that end in a toast return too, and populateItems is needed because
	 * Robolectric creates no child views on its own, so getChildAt would return null without it.
	 */
	private static ListView rows(NearBY screen)
	{
		ListView list = screen.findViewById(R.id.near_by_user_list);
		waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * The toast is reset so a toast from an earlier open in the same test cannot end the next wait
	 * in rows, and the range is committed synchronously before the screen starts so its request
	 * uses it.
	 */
	private NearBY open(String id, String range)
	{
		ShadowToast.reset();
		context.getSharedPreferences("SETTING", 0).edit().putString("DISTANCE", range).commit();
		return start(NearBY.class, id);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void nearByListsTheUsersInTheSavedRangeAndRefreshes() throws Exception
	{
		// Bob, Cy and Di sit 0.001, 0.03 and 1 degree of latitude north of Ann, about 111 m, 3.3
		// km and 111 km, so 0-1 miles holds only Bob and 2-5 miles holds only Cy.
		String ann = register("Ann", "ann@example.com", LAT, LON);
		String bob = register("Bob", "bob@example.com", LAT + 0.001, LON);
		String cy = register("Cy", "cy@example.com", LAT + 0.03, LON);
		register("Di", "di@example.com", LAT + 1, LON);
		// Cy confirms turning allow map off, and the wait for the progress dialog to close makes
		// sure the flag is stored before Ann's screen asks for its list.
		DalnerelSettings settings = start(DalnerelSettings.class, cy);
		click(settings, R.id.setting_allow_map_toggle);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_two_btn1).performClick();
		waitFor(() -> !CustomProgressDialog.isCustomDialogShowing());
		NearBY screen = open(ann, "0-1 miles");
		ListView list = rows(screen);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("Bob  Tester", text(row, R.id.user_name));
		// 0.001 degree of latitude is about 111 m, which the row shows as 365 feet.
		assertEquals("365 Feet away", text(row, R.id.distance_tv));
		// The last update is two digits, two digits and four digits separated by slashes, a
		// newline, then a 12-hour time with AM or PM.
		assertTrue(text(row, R.id.last_update).matches("\\d\\d/\\d\\d/\\d{4}\n\\d\\d:\\d\\d [AP]M"));
		row.findViewById(R.id.map).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapDisplayActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(bob, map.getStringExtra("USER_ID"));

		// With the range changed to 2-5 miles, the broadcast makes the screen restart itself with
		// the same ID and finish; idling the main looper runs the receiver.
		context.getSharedPreferences("SETTING", 0).edit().putString("DISTANCE", "2-5 miles").commit();
		context.sendBroadcast(new Intent("Allow map broadcast key"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(ann, again.getStringExtra("ID"));
		assertTrue(screen.isFinishing());
		// The restart intent is built into a fresh activity to see the list for the new range.
		row = rows(Robolectric.buildActivity(NearBY.class, again).setup().get()).getChildAt(0);
		assertEquals("Cy  Tester", text(row, R.id.user_name));
		// 0.03 degree is about 3.3 km, roughly 2.07 miles, shown as 2 miles.
		assertEquals("2 miles away", text(row, R.id.distance_tv));
		// Cy turned allow map off at the start, so Cy's row hides its map button.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.map).getVisibility());
	}

	@Test
	public void nearByRangesAndWhatGoesWrong() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		register("Bob", "bob@example.com", LAT + 0.03, LON);
		register("Cy", "cy@example.com", LAT + 1, LON);
		LocationManager locations = context.getSystemService(LocationManager.class);
		// With no last known GPS position the screen shows the location toast instead of a list.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		rows(open(ann, ""));
		assertTrue(ShadowToast.showedToast("Unable to get your current location.Please enable Wireless Network from device setting to get accurate result"));
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LON));
		// An empty range lists everyone but the viewer, so Bob and Cy; Cy, 1 degree north, is
		// about 69 miles away.
		ListView list = rows(open(ann, ""));
		assertEquals(2, list.getCount());
		assertEquals("69 miles away", text(list.getChildAt(1), R.id.distance_tv));
		// Bob is about 2 miles and Cy about 69 miles from Ann, so 5-10 miles finds no one.
		rows(open(ann, "5-10 miles"));
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
		// Without an active network the toast is shown during start, so it is checked without
		// waiting for rows.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open(ann, "");
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecycledRowShowsNoEarlierUsersPicture() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		register("Bob", "bob@example.com", LAT + 0.001, LON);
		// Only Cy gets a profile image value, so Cy's row loads a picture in the background while
		// Bob's keeps the default one.
		register("Cy", "cy@example.com", LAT + 0.002, LON, "ProfileImage", Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }));
		ListView list = rows(open(ann, ""));
		// Position 1 holds Cy; the wait lasts until the loaded picture replaces the default
		// drawable.
		View row = list.getAdapter().getView(1, null, list);
		ImageView picture = row.findViewById(R.id.profile_picture);
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.profile_pic);
		// Reusing Cy's row as the convert view for Bob must put the default picture back rather
		// than leave Cy's in place.
		assertEquals("Bob  Tester", text(list.getAdapter().getView(0, row, list), R.id.user_name));
		assertEquals(R.drawable.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void nearByStartsNoRefreshTimerWhilePausedAndItsTimerTicksKeepWorking() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		register("Bob", "bob@example.com", LAT + 0.001, LON);
		ActivityController<NearBY> controller = Robolectric.buildActivity(NearBY.class, new Intent().putExtra("ID", ann)).setup();
		NearBY screen = controller.get();
		ListView list = rows(screen);
		// The timer created after the first answer is kept to compare by identity later.
		Object timer = ReflectionHelpers.getField(screen, "refreshTimer");
		// an answer that comes after the screen paused starts no refresh timer; resumed, it starts one
		register("Cy", "cy@example.com", LAT + 0.03, LON);
		screen.getNearbyData();
		controller.pause();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertSame(timer, ReflectionHelpers.getField(screen, "refreshTimer"));
		// Once resumed, the screen starts a new timer, seen as a different object in the field.
		controller.resume();
		waitFor(() -> ReflectionHelpers.getField(screen, "refreshTimer") != timer);

		// the timer runs its ticks on one thread of its own; offline, each tick says so
		offlineTicksSaySo(screen.new RefreshScreenTask());
		controller.pause();
	}
}
