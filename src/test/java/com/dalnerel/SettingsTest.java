/*
 * Exercises the three settings on the Settings screen against the service: the distance picker,
 * the notifications toggle, and the allow-map toggle with its confirm dialog. Results are checked
 * in the SETTING preferences, on a freshly started Settings screen, and for allow map through a
 * SearchUserByLongLat request made as another user. Requests are made to fail by pointing
 * Constant.URL at CLOSED and back, and user id 99, which no test registers, draws a refusal from
 * the service.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.utility.Constant;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: Settings (distance range, notifications, allow map). */
public class SettingsTest extends AppTest
{
	/** Nothing listens on port 1, so a request there fails as with no server. */
	private static final String CLOSED = "http://127.0.0.1:1/DalnerelService.asmx";

	private SharedPreferences prefs()
	{
		return context.getSharedPreferences("SETTING", 0);
	}

	/**
	 * Returns the picked row's text and the toast as "text: toast", so one assertion covers both
	 * the choice and the outcome; the picker must already be closed.
	 */
	private String chooseDistance(DalnerelSettings settings, int position)
	{
		ShadowToast.reset();
		click(settings, R.id.distance);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		ListView list = picker.findViewById(R.id.dialog_list);
		TextView row = (TextView) list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(picker.isShowing());
		return row.getText() + ": " + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theChosenDistanceIsSavedAndKept() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		// Position 2 is 2-5 miles; it is saved and shown again on a new screen.
		assertEquals("2-5 miles: Setting saved successfully", chooseDistance(start(DalnerelSettings.class, ann), 2));
		assertEquals("2-5 miles", prefs().getString("DISTANCE", ""));
		assertEquals("2-5 miles", ((TextView) start(DalnerelSettings.class, ann).findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void aDistanceTheServiceRefusesIsNotKept()
	{
		// Position 4, All, is refused for user 99 with Some Error, and nothing is saved.
		assertEquals("All: Some Error", chooseDistance(start(DalnerelSettings.class, "99"), 4));
		assertEquals("", prefs().getString("DISTANCE", ""));
	}

	@Test
	public void notificationsOnOffIsKept()
	{
		DalnerelSettings settings = start(DalnerelSettings.class, "7");
		// With no preference saved, notifications start on, and one click saves the string false.
		assertTrue(((ToggleButton) settings.findViewById(R.id.notification)).isChecked());
		click(settings, R.id.notification);
		assertEquals("false", prefs().getString("notification", ""));
		assertFalse(((ToggleButton) start(DalnerelSettings.class, "7").findViewById(R.id.notification)).isChecked());
	}

	/**
	 * Returns the dialog's question and then presses the given button; btn1 confirms and btn2
	 * declines the change.
	 */
	private static String tapAllowMap(DalnerelSettings settings, int answer)
	{
		click(settings, R.id.setting_allow_map_toggle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String question = ((TextView) dialog.findViewById(R.id.custom_alert_two_btn_txt)).getText().toString();
		dialog.findViewById(answer).performClick();
		return question;
	}

	private static String mapFlagSeenBy(String viewer) throws Exception
	{
		// Empty miles bounds return every user but the viewer, so with only Ann and Bob registered
		// the first user is Ann.
		SoapObject users = (SoapObject) call("SearchUserByLongLat", "UserId", viewer, "Latitude", "" + LAT, "longitude", "" + LON,
				"MilesMin", "", "MiliesMax", "").getProperty(0);
		return ((SoapObject) users.getProperty(0)).getProperty("User_LocationCheck_Flag").toString();
	}

	private void waitForAllowMap(String value)
	{
		waitFor(() -> value.equals(prefs().getString("allow map", "")));
	}

	@Test
	public void allowMapAsksThenIsSavedOnTheServiceAndKept() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		String bob = register("Bob", "bob@example.com", LAT, LON);
		DalnerelSettings settings = start(DalnerelSettings.class, ann);
		assertEquals("Stop other users from seeing where you are on the map?", tapAllowMap(settings, R.id.custom_alert_two_btn1));
		// The change is sent in the background, so the wait lasts until the preference holds the
		// new value.
		waitForAllowMap("false");
		assertEquals("false", mapFlagSeenBy(bob));
		settings = start(DalnerelSettings.class, ann);
		assertFalse(((ToggleButton) settings.findViewById(R.id.setting_allow_map_toggle)).isChecked());
		assertEquals("Let other users see where you are on the map?", tapAllowMap(settings, R.id.custom_alert_two_btn1));
		waitForAllowMap("true");
		assertEquals("true", mapFlagSeenBy(bob));
	}

	@Test
	public void answeringNoTurnsTheToggleBackAndTheNextTapSendsWhatItShows() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		String bob = register("Bob", "bob@example.com", LAT, LON);
		DalnerelSettings settings = start(DalnerelSettings.class, ann);
		ToggleButton toggle = settings.findViewById(R.id.setting_allow_map_toggle);
		// Declining leaves the toggle checked and the service flag at true.
		tapAllowMap(settings, R.id.custom_alert_two_btn2);
		assertTrue(toggle.isChecked());
		assertEquals("true", mapFlagSeenBy(bob));
		// The next confirm sends the opposite of what the toggle shows, so false is saved and the
		// toggle unchecks.
		tapAllowMap(settings, R.id.custom_alert_two_btn1);
		waitFor(() -> prefs().contains("allow map"));
		assertEquals("false", prefs().getString("allow map", ""));
		assertFalse(toggle.isChecked());
		assertEquals("false", mapFlagSeenBy(bob));
	}

	@Test
	public void failedOrRefusedRequestsLeaveTheScreenAsLastSaved() throws Exception
	{
		String ann = register("Ann", "ann@example.com", LAT, LON);
		String bob = register("Bob", "bob@example.com", LAT, LON);
		DalnerelSettings settings = start(DalnerelSettings.class, ann);
		ToggleButton toggle = settings.findViewById(R.id.setting_allow_map_toggle);
		// With the request failing, the toggle goes back to checked and nothing is saved; the
		// retry against the real URL then saves false.
		Constant.URL = CLOSED;
		tapAllowMap(settings, R.id.custom_alert_two_btn1);
		waitFor(toggle::isChecked);
		Constant.URL = service.url();
		tapAllowMap(settings, R.id.custom_alert_two_btn1);
		waitFor(() -> prefs().contains("allow map"));
		assertEquals("false", prefs().getString("allow map", ""));
		assertEquals("false", mapFlagSeenBy(bob));

		Constant.URL = CLOSED;
		// An unreachable service gives Server Error, where a refusal gives Some Error, and the
		// distance stays unsaved.
		assertEquals("2-5 miles: Server Error", chooseDistance(settings, 2));
		assertEquals("", prefs().getString("DISTANCE", ""));

		Constant.URL = service.url();
		// The preference still holds false from the earlier save; after user 99's refusal the
		// toggle again shows unchecked and the preference is unchanged.
		settings = start(DalnerelSettings.class, "99");
		ToggleButton refused = settings.findViewById(R.id.setting_allow_map_toggle);
		tapAllowMap(settings, R.id.custom_alert_two_btn1);
		waitFor(() -> !refused.isChecked());
		assertEquals("false", prefs().getString("allow map", ""));
	}
}
