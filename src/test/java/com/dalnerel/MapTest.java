/*
 * Checks the single-user map screens. mapOfBob registers two users, opens Near by as Ann and
 * clicks the map button on the first row, giving the intent that the map screens are built from.
 * The v2 map screen and GetDirection's v1 map are both checked for Bob's marker, its position and
 * the camera. Both must follow him on refresh after bobMoves changes his stored position, keep
 * their refresh timers across pause and resume, and toast when there is no connection.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.utility.MyItemizedOverlay;

import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 15: a user's map, opened from Near by's map button, on the v2 map and on GetDirection's v1 map. */
public class MapTest extends AppTest
{
	/**
	 * Bob's id, set by mapOfBob and used by bobMoves.
	 */
	private String bob;

	private Intent mapOfBob() throws Exception
	{
		String me = register("Ann", "ann@example.com", LAT, LON);
		bob = register("Bob", "bob@example.com", 40.5, -74.25);
		ActivityController<NearBY> near = Robolectric.buildActivity(NearBY.class, new Intent().putExtra("ID", me)).setup();
		ListView list = near.get().findViewById(R.id.near_by_user_list);
		waitFor(() -> list.getAdapter() != null);
		// getView builds row 0 straight from the adapter, without layout; Bob is expected in that
		// row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.map).performClick();
		near.pause();
		return shadowOf(near.get()).getNextStartedActivity();
	}

	private void bobMoves() throws Exception
	{
		// Moves Bob on the service from 40.5, -74.25 to 41.5, -73.25, one degree north and one
		// degree east.
		call("ChangeInUserPosition", "UserId", bob, "Latitude", "41.5", "longitude", "-73.25", "deviceId", "");
	}

	@Test
	public void mapShowsTheUsersStoredPositionAndRefreshFollowsHim() throws Exception
	{
		ActivityController<MapDisplayActivity> controller = Robolectric.buildActivity(MapDisplayActivity.class, mapOfBob()).setup();
		MapDisplayActivity screen = controller.get();
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_version_two_map)).getMap();
		// The marker appears once the background load answers, and the camera centres on it at
		// zoom 10.
		waitFor(() -> map.getMarkers().size() == 1);
		assertEquals("Bob  Tester", map.getMarkers().get(0).getTitle());
		assertEquals(40.5, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals(-74.25, map.getCameraPosition().target.longitude, 0);
		assertEquals(10, map.getCameraPosition().zoom, 0);

		// Zooming to 14 before the refresh shows that the refresh moves the camera to the new
		// position but keeps the user's zoom.
		map.moveCamera(CameraUpdateFactory.zoomTo(14));
		bobMoves();
		click(screen, R.id.refresh);
		waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 41.5);
		assertEquals(-73.25, map.getMarkers().get(0).getPosition().longitude, 0);
		assertEquals(41.5, map.getCameraPosition().target.latitude, 0);
		assertEquals(14, map.getCameraPosition().zoom, 0);
		controller.pause();
	}

	@Test
	public void getDirectionShowsTheUserOnTheV1MapAndRefreshFollowsHim() throws Exception
	{
		ActivityController<GetDirection> controller = Robolectric.buildActivity(GetDirection.class, mapOfBob().setClass(context, GetDirection.class)).setup();
		MapView map = controller.get().findViewById(R.id.mapview);
		waitFor(() -> map.getOverlays().size() == 1);
		MyItemizedOverlay overlay = (MyItemizedOverlay) map.getOverlays().get(0);
		OverlayItem item = overlay.getItem(0);
		assertEquals("Bob Tester, Location : ", item.getTitle());
		// The v1 map works in microdegrees, so 40.5 becomes 40500000 and -74.25 becomes -74250000.
		// It opens at zoom 15.
		assertEquals(40500000, item.getPoint().getLatitudeE6());
		assertEquals(-74250000, map.getMapCenter().getLongitudeE6());
		assertEquals(15, map.getZoomLevel());

		bobMoves();
		click(controller.get(), R.id.refresh);
		waitFor(() -> map.getMapCenter().getLatitudeE6() == 41500000);
		// The refresh replaces the item inside the same overlay object rather than adding a second
		// item.
		assertEquals(1, overlay.size());
		assertEquals(-73250000, overlay.getItem(0).getPoint().getLongitudeE6());
		controller.pause();
	}

	@Test
	public void bothMapsStartNoRefreshTimerWhilePausedAndTheV1MapsTimerTicksKeepWorking() throws Exception
	{
		ActivityController<MapDisplayActivity> v2 = Robolectric.buildActivity(MapDisplayActivity.class, mapOfBob()).setup();
		GoogleMap map = ((SupportMapFragment) v2.get().getSupportFragmentManager().findFragmentById(R.id.map_version_two_map)).getMap();
		// The v1 screen is built from a copy of the v2 screen's intent, so both screens show Bob.
		ActivityController<GetDirection> v1 = Robolectric.buildActivity(GetDirection.class, new Intent(v2.getIntent()).setClass(context, GetDirection.class)).setup();
		MapView mapView = v1.get().findViewById(R.id.mapview);
		waitFor(() -> map.getMarkers().size() == 1 && mapView.getOverlays().size() == 1);
		Timer v2Timer = v2.get().refreshTimer, v1Timer = v1.get().refreshTimer;
		// an answer that comes after the screen paused starts no refresh timer; resumed, it starts one
		bobMoves();
		click(v2.get(), R.id.refresh);
		click(v1.get(), R.id.refresh);
		v2.pause();
		v1.pause();
		waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 41.5
				&& mapView.getMapCenter().getLatitudeE6() == 41500000);
		// The timers are the same objects as before the answers arrived while paused, so no new
		// timer was started during the pause.
		assertSame(v2Timer, v2.get().refreshTimer);
		assertSame(v1Timer, v1.get().refreshTimer);
		v2.resume();
		v1.resume();
		// After resume, each screen holds a new timer.
		waitFor(() -> v2.get().refreshTimer != v2Timer && v1.get().refreshTimer != v1Timer);

		// the timer runs its ticks on one thread of its own; offline, each tick says so
		offlineTicksSaySo(v1.get().new RefreshMapLocationTask());
		v2.pause();
		v1.pause();
	}

	@Test
	public void withoutAConnectionBothMapsSayCheckInternetConnection()
	{
		// With no active network, both screens toast as soon as they are set up.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent intent = new Intent().putExtra("USER_ID", "1");
		GoogleMap map = ((SupportMapFragment) Robolectric.buildActivity(MapDisplayActivity.class, intent).setup().get()
				.getSupportFragmentManager().findFragmentById(R.id.map_version_two_map)).getMap();
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		MapView v1 = Robolectric.buildActivity(GetDirection.class, intent).setup().get().findViewById(R.id.mapview);
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		// Neither map has gained a marker or an overlay.
		assertTrue(map.getMarkers().isEmpty() && v1.getOverlays().isEmpty());
	}
}
