/*
 * Tests the edit-profile screen that Home opens: its fields are filled from the stored user,
 * changes and a new photo are saved, empty details stay empty, a gallery picture can be read, and
 * each validation message is shown. Each test registers a user, opens the screen through Home with
 * open(), edits it, and finishes through save(). save() expects a success toast, a finishing
 * activity and a started Home. Stored values are then read back from the service.
 */
package com.dalnerel;

import static com.dalnerel.RegisterTest.alert;
import static com.dalnerel.RegisterTest.assertStored;
import static com.dalnerel.RegisterTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 9: edit profile, opened from Home. */
public class UpdateProfileTest extends AppTest
{
	@Before
	public void downloadPicturesInline()
	{
		// Makes paused AsyncTasks run their work on the calling thread, so the profile and picture
		// loads finish inside the call that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static UpdateProfile open(String id)
	{
		Home home = start(Home.class, id);
		click(home, R.id.home_edit_profile);
		// Builds the edit screen from the intent Home started, so it gets the extras Home put
		// there.
		UpdateProfile edit = Robolectric.buildActivity(UpdateProfile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The form is filled after setup, so the helper waits for a non-empty first name before
		// any field is read.
		waitFor(() -> text(edit, R.id.first_name).length() > 0);
		return edit;
	}

	private static String text(UpdateProfile edit, int id)
	{
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	private static Intent save(UpdateProfile edit)
	{
		// Clearing old toasts keeps a toast from an earlier save from passing the check below.
		ShadowToast.reset();
		click(edit, R.id.done);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The intent started while finishing is returned so the caller can check where the screen
		// went back to.
		return shadowOf(edit).getNextStartedActivity();
	}

	@Test
	public void editProfileShowsTheStoredDetailsAndSavesChanges() throws Exception
	{
		String id = register("Ann", "ann@example.com", LAT, LON);
		UpdateProfile edit = open(id);
		int[] fields = { R.id.first_name, R.id.last_name, R.id.email_id, R.id.password, R.id.gender, R.id.country, R.id.state, R.id.city,
				R.id.zipCode, R.id.phone_no };
		String[] values = { "Ann", "Tester", "ann@example.com", "Secret#1", "Male", "Canada", "Ontario", "Toronto", "12345", "4165550100" };
		// fields and values pair up by index, so both arrays must keep the same order and length.
		for(int i = 0; i < fields.length; i++)
			assertEquals(values[i], text(edit, fields[i]));
		photo(edit);
		type(edit, R.id.first_name, "Anne");
		RegisterTest.pick(edit, R.id.country, "Mexico");
		type(edit, R.id.add_state, "Jalisco");
		Intent home = save(edit);
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(id, home.getStringExtra("ID"));
		// The expected picture path swaps the service endpoint in the service URL for
		// images/<id>.jpg, so a user id of 7 gives .../images/7.jpg.
		assertStored(id, "FirstName", "Anne", "Country", "Mexico", "State", "Jalisco",
				"ImagePath", service.url().replace("DalnerelService.asmx", "images/" + id + ".jpg"));

		// Reopening checks that the saved name is shown, and that saving an untouched form keeps
		// every stored value.
		UpdateProfile again = open(id);
		assertEquals("Anne", text(again, R.id.first_name));
		save(again);
		assertStored(id, "FirstName", "Anne", "Country", "Mexico", "State", "Jalisco");
	}

	@Test
	public void editProfileLeavesEmptyDetailsEmptyAndShowsTheTypedStateWithoutAStateList() throws Exception
	{
		String id = register("Ann", "ann@example.com", LAT, LON, "Gender", "", "Country", "", "City", "", "State", "", "ZipCode", "");
		UpdateProfile edit = open(id);
		for(int field : new int[] { R.id.gender, R.id.country, R.id.city, R.id.add_state, R.id.zipCode })
			assertEquals("", text(edit, field));
		// With no stored state, the check expects the state list to be hidden and the free-text
		// state field to be shown.
		assertEquals(View.GONE, edit.findViewById(R.id.state).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.add_state).getVisibility());
		assertFalse(edit.findViewById(R.id.email_id).isEnabled());
		assertFalse(edit.findViewById(R.id.password).isEnabled());
		photo(edit);
		save(edit);
		SoapObject user = (SoapObject) call("GetUserDetailByUserId", "UserId", id).getProperty("GetUserDetailByUserIdResult");
		for(String empty : new String[] { "Gender", "Country", "City", "State", "ZipCode" })
			assertTrue(empty, user.getProperty(empty) instanceof SoapObject);
	}

	@Test
	public void editProfileReadsAGalleryPictureFromAProviderWithoutAFilePathColumn() throws Exception
	{
		UpdateProfile edit = open(register("Ann", "ann@example.com", LAT, LON));
		// The gallery provider offers only a display-name column, with no file path.
		RegisterTest.gallery(edit, new String[] { "_display_name" }, new Object[] { "picture.png" });
		save(edit);
	}

	@Test
	public void editProfileTellsWhichRuleFailed() throws Exception
	{
		UpdateProfile edit = open(register("Ann", "ann@example.com", LAT, LON));
		// The photo rule fails first even though every text field is already filled.
		assertEquals("Please add a photo of yourself.", alert(edit, R.id.done));
		photo(edit);
		// email_id appears twice so both its empty and its malformed cases are checked.
		int[] fields = { R.id.first_name, R.id.last_name, R.id.email_id, R.id.email_id, R.id.phone_no };
		String[] wrong = { " ", "", "", "ann.example.com", "416555010" };
		String[] messages = { "Please enter your first name.", "Please enter your last name.", "Please enter an e-mail address.",
				"Please enter a valid e-mail address.", "Please enter a 10-digit phone number." };
		for(int i = 0; i < fields.length; i++)
		{
			// The current value is kept and restored after each check, so exactly one rule fails
			// at a time and the final save passes.
			String right = text(edit, fields[i]);
			type(edit, fields[i], wrong[i]);
			assertEquals(messages[i], alert(edit, R.id.done));
			type(edit, fields[i], right);
		}
		save(edit);
	}
}
