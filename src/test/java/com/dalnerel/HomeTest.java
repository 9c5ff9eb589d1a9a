/*
 * Exercises the Home screen. Starting it launches the background service and, when a location
 * provider is off, offers the location settings. Its buttons open other screens with the user id,
 * and the invite dialog validates an address and sends the invitation through the test service.
 * Logging off either stops the service, clears notifications and returns to Login with the
 * remembered credentials, or, on No, changes nothing. opened, invite and logOff wrap the
 * click-then-observe step each check needs.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dalnerel.services.DalnerelService;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-7: Home's buttons and background service, inviting a friend, logging off. */
public class HomeTest extends AppTest
{
	/**
	 * Returns the intent Home started for that button and takes it off the queue, so the next
	 * click's intent is read fresh.
	 */
	private Intent opened(Home home, int button)
	{
		click(home, button);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeStartsTheServiceAndItsButtonsOpenTheirScreens()
	{
		Home home = start(Home.class, "7");
		// Starting Home for user 7 starts DalnerelService with the same id. With all providers on,
		// no alert appears.
		Intent service = shadowOf((Application) context).getNextStartedService();
		assertEquals(DalnerelService.class.getName(), service.getComponent().getClassName());
		assertEquals("7", service.getStringExtra("ID"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(AboutUs.class.getName(), opened(home, R.id.home_about).getComponent().getClassName());
		assertEquals(Help.class.getName(), opened(home, R.id.home_help).getComponent().getClassName());
		// Each pair is a button and the screen it must open. The notification and My friends
		// buttons both open the tab screen, but only notification passes Selected Tab "1", so the
		// loop expects null for every other button.
		Object[][] screens = {{R.id.home_edit_profile, UpdateProfile.class}, {R.id.home_settings, DalnerelSettings.class},
				{R.id.home_notification, FriendInvitationTabActivity.class}, {R.id.home_my_dalnerel, FriendInvitationTabActivity.class},
				{R.id.home_near_by, NearBY.class}};
		for(Object[] screen : screens)
		{
			Intent intent = opened(home, (Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
			assertEquals("7", intent.getStringExtra("ID"));
			assertEquals(screen[0].equals(R.id.home_notification) ? "1" : null, intent.getStringExtra("Selected Tab"));
		}
	}

	@Test
	public void homeOffersTheLocationSettingsWhenAProviderIsOff()
	{
		// Turning off only the network provider is enough to raise the alert.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Home home = start(Home.class, "7");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS or Wireless Network is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The settings screen is started for a result, so it is read from the for-result queue
		// once the click's work has run.
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
	}

	private String invite(Home home, String email)
	{
		ShadowToast.reset();
		click(home, R.id.home_invite_friend);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_email)).setText(email);
		dialog.findViewById(R.id.send_invite).performClick();
		// The wait ends on either a toast or a non-progress alert, because ProgressDialog is
		// itself an AlertDialog and is shown while the call runs. The toast text is returned when
		// both exist.
		waitFor(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void invitingAFriendShowsTheServicesAnswer() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		String bob = register("Bob", "bob@example.com", LAT, LON);
		Home home = start(Home.class, ann);
		assertEquals("Your invitation has been sent to bob@example.com.", invite(home, "bob@example.com"));
		// The invite dialog is the first dialog shown, and it is dismissed once the invitation
		// goes out.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		// Bob's pending list now holds one entry.
		assertEquals(1, ((SoapObject) call("PendingFriendList", "UserId", bob).getProperty(0)).getPropertyCount());
		service.stop();
		assertEquals("Server Error", invite(home, "bob@example.com"));
	}

	@Test
	public void invitingNeedsAWellFormedAddress()
	{
		Home home = start(Home.class, "7");
		// A blank address and one with nothing after the at sign are rejected with toasts, and no
		// alert follows.
		assertEquals("Please enter an e-mail address.", invite(home, " "));
		assertEquals("Please enter a valid e-mail address.", invite(home, "bob@"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * When yes is true the first button is clicked, which logs out; otherwise the second.
	 */
	private Home logOff(boolean yes)
	{
		Home home = start(Home.class, "7");
		click(home, R.id.home_logoff);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to log out?", ((TextView) dialog.findViewById(R.id.custom_alert_two_btn_txt)).getText().toString());
		dialog.findViewById(yes ? R.id.custom_alert_two_btn1 : R.id.custom_alert_two_btn2).performClick();
		assertFalse(dialog.isShowing());
		return home;
	}

	@Test
	public void loggingOffStopsTheServiceAndShowsTheRememberedLogin()
	{
		SharedPreferences prefs = context.getSharedPreferences("Login", 0);
		// logout "0" is the logged-in state, and logging off sets it to "1"; LoginTest shows
		// Splash choosing Login on "1".
		prefs.edit().putString("username", "ann@example.com").putString("password", "Secret#1").putString("logout", "0").commit();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A posted notification lets the test show that logging off cancels it.
		notifications.notify(1, new Notification());
		Home home = logOff(true);
		assertEquals(DalnerelService.class.getName(), shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("1", prefs.getString("logout", ""));
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// Launching Login from the exact intent Home sent shows the saved username and password
		// filled in.
		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertEquals("ann@example.com", ((TextView) login.findViewById(R.id.email_id)).getText().toString());
		assertEquals("Secret#1", ((TextView) login.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void answeringNoKeepsTheUserIn()
	{
		Home home = logOff(false);
		assertNull(shadowOf((Application) context).getNextStoppedService());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
		// No preferences were seeded, so logout is still unset and reads back as the empty
		// default.
		assertEquals("", context.getSharedPreferences("Login", 0).getString("logout", ""));
	}
}
