/*
 * Checks the distance search on SearchUser, the UserList results it opens, their map button and
 * recycled pictures, the error toasts, and the top bar shared by three screens. Before each test
 * Ann and Bob are registered 0.001 degree apart, and Constant's position is set to Ann's so
 * searches run from there. search picks a range from the miles dialog, or skips the pick for a
 * negative index. It then presses search and returns the toast text, or null when the screen
 * started another screen instead.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.utility.Constant;

import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 16: search users by distance, the results screen, and the top bar. */
public class SearchTest extends AppTest
{
	private String ann, bob;

	@Before
	public void users() throws Exception
	{
		ann = register("Ann", "ann@example.com", LAT, LON);
		bob = register("Bob", "bob@example.com", LAT + 0.001, LON);
		Constant.mLatitude = LAT;
		Constant.mLongitude = LON;
	}

	private static String search(SearchUser screen, int range)
	{
		// The reset makes a null result mean that no toast was shown.
		ShadowToast.reset();
		if(range >= 0)
		{
			click(screen, R.id.miles);
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, range, range);
		}
		click(screen, R.id.search12345);
		// The wait ends on either outcome, and peek leaves the intent in place for next to take.
		waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent next(Activity screen, Class<?> expected)
	{
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void searchByDistanceOpensTheResultsWithMapButtons()
	{
		SearchUser screen = start(SearchUser.class, ann);
		// Position 0 is 0-5 miles; Bob, about 365 feet away, is found, so the results open and
		// SearchUser finishes.
		assertNull(search(screen, 0));
		assertEquals("0-5 miles", ((Button) screen.findViewById(R.id.miles)).getText().toString());
		assertTrue(screen.isFinishing());
		UserList results = Robolectric.buildActivity(UserList.class, next(screen, UserList.class)).setup().get();
		ListView list = results.findViewById(R.id.search_user_user_list);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("Bob  Tester", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		row.findViewById(R.id.map).performClick();
		Intent map = next(results, MapDisplayActivity.class);
		assertEquals(bob, map.getStringExtra("USER_ID"));
		// The map intent carries both the user shown and the viewer.
		assertEquals(ann, map.getStringExtra("ID"));
		click(results, R.id.near_by);
		assertEquals(ann, next(results, NearBY.class).getStringExtra("ID"));
	}

	@Test
	public void aRecycledResultRowShowsNoEarlierUsersPicture() throws Exception
	{
		register("Cy", "cy@example.com", LAT + 0.002, LON, "ProfileImage", Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 }));
		SearchUser screen = start(SearchUser.class, ann);
		search(screen, 0);
		ListView list = Robolectric.buildActivity(UserList.class, next(screen, UserList.class)).setup().get().findViewById(R.id.search_user_user_list);
		// Position 1 holds Cy, whose picture loads in the background; reusing that row for Bob
		// must restore the default picture.
		View row = list.getAdapter().getView(1, null, list);
		ImageView picture = row.findViewById(R.id.profile_picture);
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.profile_pic);
		assertEquals("Bob  Tester", ((TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.user_name)).getText().toString());
		assertEquals(R.drawable.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchTellsWhatIsWrong()
	{
		SearchUser screen = start(SearchUser.class, ann);
		// Searching with no range chosen shows a toast instead of searching.
		assertEquals("Select Distance in Miles or Feets", search(screen, -1));
		// The range at position 1 holds no one, not even Bob.
		assertEquals("No result found.", search(screen, 1));
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The network check comes before the range check, so the network toast appears even with
		// no range.
		assertEquals("Check Internet Connection", search(screen, -1));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void topBarOpensEachScreenForTheUser()
	{
		// The same top bar must work on all three screens.
		for(Class<? extends Activity> screenClass : List.of(NearBY.class, SearchUser.class, DalnerelSettings.class))
		{
			Activity screen = start(screenClass, ann);
			click(screen, R.id.search_user);
			// The search button on the top bar only shows a popup and leaves the screen open.
			assertEquals(context.getString(R.string.search_user_popup_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertFalse(screen.isFinishing());
			click(screen, R.id.my_dalnerel);
			assertEquals(ann, next(screen, FriendInvitationTabActivity.class).getStringExtra("ID"));
			// The screen is already finishing, yet the later buttons still start their screens.
			assertTrue(screen.isFinishing());
			click(screen, R.id.home_btn);
			Intent home = next(screen, Home.class);
			assertEquals(ann, home.getStringExtra("ID"));
			// The flags are exactly reorder-to-front, with no other flag set.
			assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
			click(screen, R.id.near_by);
			assertEquals(ann, next(screen, NearBY.class).getStringExtra("ID"));
			click(screen, R.id.settings);
			assertEquals(ann, next(screen, DalnerelSettings.class).getStringExtra("ID"));
		}
	}
}
