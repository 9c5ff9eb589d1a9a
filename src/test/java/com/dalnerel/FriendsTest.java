/*
 * Drives the friends list and the invitations list against the test service, registering two users
 * before each test and linking them through service calls. open mirrors how the tab screen hosts
 * these lists by putting the id into ShareData before starting the activity. rows waits for the
 * background load to end before asking Robolectric to build the list's child views. The tests
 * cover the map button, removing, blocking, accepting and denying, failures once the service
 * stops, and the messages for no results, an unknown user and no network.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerel.data.ShareData;
import com.utility.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-12: My friends and Invitations, opened directly as the tab screen embeds them (it stores the user id first). */
public class FriendsTest extends AppTest
{
	/**
	 * Ids returned by register, fresh for each test.
	 */
	private String ann, bob;

	@Before
	public void users() throws Exception
	{
		ann = register("Ann", "ann@example.com", LAT, LON);
		bob = register("Bob", "bob@example.com", LAT + 0.01, LON);
	}

	/**
	 * Toasts are reset first, so callers can read the latest toast as this screen's own message.
	 */
	private static <T extends Activity> T open(Class<T> screen, String id)
	{
		ShadowToast.reset();
		ShareData.getInstance().setUserId(id);
		return start(screen, id);
	}

	/**
	 * The wait also ends on a toast, such as a no-result or error message, so this returns on
	 * failure too. populateItems then creates the child views that getChildAt reads.
	 */
	private static ListView rows(Activity screen)
	{
		ListView list = screen.findViewById(R.id.user_list);
		waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myFriendsListsFriendsAndTheMapButtonOpensTheirMap() throws Exception
	{
		befriend(ann, bob, "bob@example.com");
		MyDalnerel screen = open(MyDalnerel.class, ann);
		View row = rows(screen).getChildAt(0);
		assertEquals("Bob  Tester", text(row, R.id.user_name));
		row.findViewById(R.id.map).performClick();
		// The map intent carries the friend's id as USER_ID, the viewer's id as ID, and the
		// friend's latitude as a string, parsed back here. LAT + 0.01 is Bob's registered
		// latitude.
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapDisplayActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(bob, map.getStringExtra("USER_ID"));
		assertEquals(ann, map.getStringExtra("ID"));
		assertEquals(LAT + 0.01, Double.parseDouble(map.getStringExtra("Lat")), 1e-9);
		assertEquals("Bob  Tester", map.getStringExtra("USER_NAME"));
	}

	@Test
	public void removeAsksFirstThenEndsTheFriendshipForBoth() throws Exception
	{
		befriend(ann, bob, "bob@example.com");
		MyDalnerel screen = open(MyDalnerel.class, ann);
		View remove = rows(screen).getChildAt(0).findViewById(R.id.delete);
		remove.performClick();
		// The confirm dialog reuses the gallery and camera button ids: btnGallery dismisses it
		// without removing anything, and btnCamera confirms the removal.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Remove this friend?", text(confirm.getWindow().getDecorView(), R.id.dialog_title));
		confirm.findViewById(R.id.btnGallery).performClick();
		assertFalse(confirm.isShowing());
		remove.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
		// After removing the friend, the screen relaunches the tab screen for the same user and
		// finishes itself, instead of refreshing its list in place.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent tabs = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendInvitationTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(ann, tabs.getStringExtra("ID"));
		assertTrue(screen.isFinishing());
		// Bob's own list is empty too, so the friendship is gone on both sides.
		rows(open(MyDalnerel.class, bob));
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockHidesMyPlaceFromThatFriendUntilUnblocked() throws Exception
	{
		befriend(ann, bob, "bob@example.com");
		// Bob's long-press menu first offers Block and, once blocked, Unblock. Each round checks
		// whether Ann can see the map button on Bob's row.
		for(int menuTitle : new int[] {R.string.block, R.string.unblock})
		{
			rows(open(MyDalnerel.class, bob)).getChildAt(0).performLongClick();
			ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals(context.getString(menuTitle), ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
			menu.performItemClick(null, 0, 0);
			// Waiting for the progress dialog to close ensures the block call has finished before
			// Ann's list is loaded.
			waitFor(() -> !CustomProgressDialog.isCustomDialogShowing());
			View map = rows(open(MyDalnerel.class, ann)).getChildAt(0).findViewById(R.id.map);
			assertEquals(menuTitle == R.string.block ? View.INVISIBLE : View.VISIBLE, map.getVisibility());
		}
	}

	@Test
	public void acceptMakesAFriendAndDenyDropsTheInvitation() throws Exception
	{
		String cy = register("Cy", "cy@example.com", LAT + 0.02, LON);
		// Bob and Cy both send requests to Ann's address, giving two pending invitations.
		call("AddfriendRequest", "userid", bob, "EmailAddress", "ann@example.com");
		call("AddfriendRequest", "userid", cy, "EmailAddress", "ann@example.com");
		context.getSharedPreferences("Login", 0).edit().putString("username", "ann@example.com").commit();
		InvitationActivity screen = open(InvitationActivity.class, ann);
		ListView list = rows(screen);
		assertEquals("Bob  Tester", text(list.getChildAt(0), R.id.invitation_user_name));
		list.getChildAt(0).findViewById(R.id.invitation_accept_btn).performClick();
		// until the screen's thread takes the answer (message 2), the list it shows stays as it is
		for(int i = 0; i < 500 && !screen.handle.hasMessages(2); i++)
			Thread.sleep(20);
		// The loop above polls up to 500 times at 20 ms, about ten seconds. The adapter still
		// holds both rows at this point.
		assertTrue(screen.handle.hasMessages(2));
		assertEquals(2, list.getAdapter().getCount());
		// Once the queued answer is handled, the accepted row is gone and Cy's row moves to
		// position 0. populateItems must run again before that row is read.
		waitFor(() -> list.getCount() == 1);
		shadowOf(list).populateItems();
		assertEquals("Cy  Tester", text(list.getChildAt(0), R.id.invitation_user_name));
		list.getChildAt(0).findViewById(R.id.invitation_deny_btn).performClick();
		waitFor(() -> list.getCount() == 0);
		// Accepting made Ann Bob's friend. Denying left Cy with no friends and Ann with no pending
		// invitations.
		assertEquals("Ann  Tester", text(rows(open(MyDalnerel.class, bob)).getChildAt(0), R.id.user_name));
		rows(open(MyDalnerel.class, cy));
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
		rows(open(InvitationActivity.class, ann));
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRemoveOrAnswerIsToldAndKeepsTheRow() throws Exception
	{
		befriend(ann, bob, "bob@example.com");
		call("AddfriendRequest", "userid", register("Cy", "cy@example.com", LAT, LON), "EmailAddress", "ann@example.com");
		context.getSharedPreferences("Login", 0).edit().putString("username", "ann@example.com").commit();
		MyDalnerel friends = open(MyDalnerel.class, ann);
		View friend = rows(friends).getChildAt(0);
		ListView invitations = rows(open(InvitationActivity.class, ann));
		// The service is stopped only after both lists have loaded, so the remove and accept calls
		// fail while their rows are still on screen.
		service.stop();
		ShadowToast.reset();
		friend.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		// On failure the screen stays open instead of relaunching the tab screen, and the
		// invitation row is kept.
		assertFalse(friends.isFinishing());
		ShadowToast.reset();
		invitations.getChildAt(0).findViewById(R.id.invitation_accept_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		assertEquals(1, invitations.getAdapter().getCount());
	}

	@Test
	public void theMenuActsOnTheRowsShownWhenAReloadFindsNone() throws Exception
	{
		befriend(ann, bob, "bob@example.com");
		ShareData.getInstance().setUserId(bob);
		// A controller is used instead of open, so the same screen instance can be paused and
		// resumed to trigger a reload.
		ActivityController<MyDalnerel> screen = Robolectric.buildActivity(MyDalnerel.class, new Intent().putExtra("ID", bob)).setup();
		ListView list = rows(screen.get());
		// Ann ends the friendship behind the screen's back, so the reload on resume finds no rows
		// while the list still shows the old one.
		call("FreindRequestcancel", "UserId", ann, "FriendId", bob);
		ShadowToast.reset();
		screen.pause().resume();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
		// Long-pressing the stale row and choosing the first menu item must not fail; the wait for
		// the progress dialog to close is the whole check.
		list.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitFor(() -> !CustomProgressDialog.isCustomDialogShowing());
	}

	@Test
	public void friendScreensTellWhatIsWrong()
	{
		// Ann has no friends yet, so the no-result toast appears. The unknown id 99 gives the
		// service's error in an alert, a stopped service gives Server Error, and with no active
		// network either screen toasts as soon as it opens, without any wait for rows.
		rows(open(MyDalnerel.class, ann));
		assertEquals("No result found.", ShadowToast.getTextOfLatestToast());
		rows(open(MyDalnerel.class, "99"));
		assertEquals("Error: No user has the UserId 99.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		service.stop();
		rows(open(InvitationActivity.class, ann));
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open(MyDalnerel.class, ann);
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		open(InvitationActivity.class, ann);
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
	}
}
