/*
 * Feeds GCM broadcasts through the app's receiver and the GCMIntentService it starts. It then
 * checks the notifications posted, the screens they open, the refresh of open list screens and the
 * stored registration id. deliver is the single entry point. It broadcasts and idles the main
 * looper so the receiver runs, then builds the service from the service intent the receiver
 * started. It runs handleIntent on the test thread and idles again for anything the service posted
 * to the main thread. push wraps deliver for one invitation message and returns the notification
 * manager's shadow.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.utility.Constant;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 17: push messages, delivered through the manifest's GCM receiver to GCMIntentService. */
public class PushTest extends AppTest
{
	private void deliver(String action, String... extras)
	{
		// GCM broadcasts carry the app's package as their category.
		Intent intent = new Intent(action).addCategory("com.dalnerel");
		// Extras come as name/value pairs, so an odd count would throw
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent and its work runs synchronously here.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf((Application) context).getNextStartedService()).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager push(String from)
	{
		deliver("com.google.android.c2dm.intent.RECEIVE", "message", "Bob sent you an invitation", "Name", "Bob", "Userid", from);
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Intent opens(Notification notification)
	{
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushShowsANotificationThatOpensHome()
	{
		context.getSharedPreferences("Login", 0).edit().putString("username", "ann@example.com").putString("USERID", "7").commit();
		// The notification id comes from the sender's Userid: push("12") posts notification 12.
		Notification notification = push("12").getNotification(12);
		assertEquals("Bob sent you an invitation", notification.tickerText);
		assertEquals("DALNEREL Notification", shadowOf(notification).getContentTitle());
		assertEquals(Home.class.getName(), opens(notification).getComponent().getClassName());
		// The notification opens Home for the logged-in USERID, 7.
		assertEquals("7", opens(notification).getStringExtra("ID"));
	}

	@Test
	public void withoutALoginItOpensSplashAndWithNotificationsOffNothingShows()
	{
		// With no login saved, the notification opens Splash instead of Home.
		assertEquals(Splash.class.getName(), opens(push("12").getNotification(12)).getComponent().getClassName());
		context.getSharedPreferences("SETTING", 0).edit().putString("notification", "false").commit();
		// With notifications off, the push from 13 posts nothing, so only notification 12 from the
		// first push remains.
		assertEquals(1, push("13").size());
	}

	@Test
	public void theRefreshSenderReloadsAnOpenNearByOrMyFriendsScreenInsteadOfNotifying() throws Exception
	{
		String id = register("Ann", "ann@example.com", LAT, LON);
		register("Bob", "bob@example.com", LAT, LON);
		ActivityController<NearBY> nearBy = Robolectric.buildActivity(NearBY.class, new Intent().putExtra("ID", id)).setup();
		NearBY near = nearBy.get();
		MyDalnerel friends = start(MyDalnerel.class, id);
		waitFor(() -> ((ListView) near.findViewById(R.id.near_by_user_list)).getAdapter() != null);
		// Sender 87654321 is handled as a refresh: no notification is posted, and both open list
		// screens restart instead.
		assertEquals(0, push("87654321").size());
		// Robolectric records started activities for the whole application, so both restarts are
		// read from one shadow and compared as a set, since the order is not fixed here.
		Intent first = shadowOf(near).getNextStartedActivity(), second = shadowOf(near).getNextStartedActivity();
		assertEquals(Set.of(NearBY.class.getName(), FriendInvitationTabActivity.class.getName()),
				Set.of(first.getComponent().getClassName(), second.getComponent().getClassName()));
		assertEquals(id, first.getStringExtra("ID"));
		assertEquals(id, second.getStringExtra("ID"));
		assertTrue(near.isFinishing() && friends.isFinishing());
		nearBy.pause();
	}

	@Test
	public void aRegistrationResultStoresTheDeviceId()
	{
		// A registration result stores its id both in Constant.mDeviceId and in GCMRegistrar's own
		// store.
		deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-1");
		assertEquals("device-1", Constant.mDeviceId);
		assertEquals("device-1", GCMRegistrar.getRegistrationId(context));
	}
}
