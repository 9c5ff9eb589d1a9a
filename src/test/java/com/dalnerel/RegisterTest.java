/*
 * Drives Login's sign-up into the Register screen and fills the form through the UI. It covers the
 * camera and gallery photo paths, the gender, country and state pickers, each validation alert in
 * order, and the stored record read back from the service. open, photo, gallery, pick, alert and
 * assertStored are package-private statics, and the screen helpers take any Activity with the same
 * view ids. fill leaves a form that passes every rule. done presses Done and returns the toast
 * that ends the request.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: register from Login's sign-up, with a camera photo and the pickers. */
public class RegisterTest extends AppTest
{
	private static Register open(String email, String password)
	{
		Login login = Robolectric.setupActivity(Login.class);
		type(login, R.id.email_id, email);
		type(login, R.id.password, password);
		click(login, R.id.signup);
		// Register is built from the intent Login started, so the email and password typed on
		// Login reach the form, which is why fill never types them again.
		return Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	static void photo(Activity screen)
	{
		click(screen, R.id.add_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 40x30 bitmap in the data extra.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	/** Picks a 60x45 picture in the gallery from a provider that answers the path query with these columns and row. */
	static void gallery(Activity screen, String[] columns, Object[] row)
	{
		// The content resolver answers the path query for this Uri with the given cursor and
		// serves the PNG bytes as the stream for the same Uri.
		Uri picture = Uri.parse("content://com.example.cloud/pictures/1");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(columns));
		cursor.setResults(new Object[][] { row });
		shadowOf(screen.getContentResolver()).setCursor(picture, cursor);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 45, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		click(screen, R.id.add_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		// A width of 60, not the camera's 40, shows the picture came from the gallery stream.
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.profile_picture)).getDrawable()).getBitmap();
		assertEquals(60, shown.getWidth());
	}

	static Object pick(Activity screen, int field, String item)
	{
		click(screen, field);
		// Each item equal to the wanted one is clicked; the first item is returned so callers can
		// tell which list was offered, such as Alberta first for Canada and Alabama first for the
		// United States.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		for(int i = 0; i < list.getCount(); i++)
			if(item.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
		return list.getItemAtPosition(0);
	}

	static String alert(Activity screen, int id)
	{
		click(screen, id);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is null when no alert is showing; otherwise it is pressed away with the
		// positive button so the next call sees a fresh alert.
		String message = dialog != null && dialog.isShowing() ? "" + shadowOf(dialog).getMessage() : null;
		if(message != null)
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return message;
	}

	static void assertStored(String id, String... nameValues) throws Exception
	{
		// The user is read back through GetUserDetailByUserId, and each named property is compared
		// as a string with its name as the assertion message.
		SoapObject user = (SoapObject) call("GetUserDetailByUserId", "UserId", id).getProperty("GetUserDetailByUserIdResult");
		for(int i = 0; i < nameValues.length; i += 2)
			assertEquals(nameValues[i], nameValues[i + 1], "" + user.getProperty(nameValues[i]));
	}

	private static Register fill(String email)
	{
		Register register = open(email, "ab1!cd");
		photo(register);
		type(register, R.id.first_name, "Ann");
		type(register, R.id.last_name, "Lee");
		type(register, R.id.confirm_password, "ab1!cd");
		type(register, R.id.phone_no, "4165550100");
		// Ticking the privacy box last leaves a form that passes every rule.
		click(register, R.id.register_privacy_checkbox);
		return register;
	}

	private static String done(Register register)
	{
		click(register, R.id.done);
		// The request runs in the background, so the wait lasts until its toast appears.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registeringLeadsToLogin() throws Exception
	{
		Register register = fill("ann@example.com");
		// Simulating a fix at LAT/LON makes the stored Lat equal LAT.
		shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix(LAT, LON));
		shadowOf(Looper.getMainLooper()).idle();
		pick(register, R.id.gender, "Female");
		pick(register, R.id.country, "Canada");
		assertEquals("Alberta", pick(register, R.id.state, "Ontario"));
		type(register, R.id.city, "Toronto");
		assertEquals("User registered successfully.", done(register));
		// Cancel on the success dialog sends the user to Login and finishes Register.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals(Login.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(register.isFinishing());
		// The first user registered on an empty service gets id 1, and ImagePath is the service
		// URL with DalnerelService.asmx replaced by images/1.jpg.
		assertStored("1", "FirstName", "Ann", "LastName", "Lee", "EmailAddress", "ann@example.com", "Password", "ab1!cd", "Gender", "Female",
				"Country", "Canada", "State", "Ontario", "City", "Toronto", "PhoneNumber", "4165550100", "Lat", "" + LAT,
				"ImagePath", service.url().replace("DalnerelService.asmx", "images/1.jpg"));
	}

	@Test
	public void otherCountriesTakeATypedState() throws Exception
	{
		Register register = fill("bob@example.com");
		pick(register, R.id.country, "United States");
		assertEquals("Alabama", pick(register, R.id.state, "Texas"));
		pick(register, R.id.country, "Mexico");
		// A country other than Canada or the United States hides the state picker, and the typed
		// add_state value is stored as the state.
		assertFalse(register.findViewById(R.id.state).isShown());
		type(register, R.id.add_state, "Jalisco");
		assertEquals("User registered successfully.", done(register));
		assertStored("1", "Country", "Mexico", "State", "Jalisco");
	}

	@Test
	public void aGalleryPictureWithoutAFilePathIsReadFromItsProvider() throws Exception
	{
		Register register = fill("ann@example.com");
		// A null DATA column gives no file path, so the picture must be read from the provider's
		// stream.
		gallery(register, new String[] { MediaStore.Images.Media.DATA }, new Object[] { null });
		assertEquals("User registered successfully.", done(register));
	}

	@Test
	public void registerTellsWhichRuleFailed() throws Exception
	{
		// Ann is registered first so the final request fails on her existing email.
		register("Ann", "ann@example.com", LAT, LON);
		Register register = open("", "");
		// The state picker needs a country, and the photo is checked before any text field.
		assertEquals("Please select a country first.", alert(register, R.id.state));
		assertEquals("Please add a photo of yourself.", alert(register, R.id.done));
		photo(register);
		// Each pass presses Done, expects messages[i], then types values[i] into fields[i]; for
		// example ann.example.com first draws the valid-address message and abcdef1 still breaks
		// the password rule, which shows the order in which the rules are checked.
		String[] messages = { "Please enter your first name.", "Please enter your last name.", "Please enter an e-mail address.",
				"Please enter a valid e-mail address.", register.getString(R.string.password_error), register.getString(R.string.password_error),
				"Please enter a 10-digit phone number.", "Please enter a 10-digit phone number.", "The two passwords do not match." };
		int[] fields = { R.id.first_name, R.id.last_name, R.id.email_id, R.id.email_id, R.id.password, R.id.password, R.id.phone_no,
				R.id.phone_no, R.id.confirm_password };
		String[] values = { "Ann", "Lee", "ann.example.com", "ann@example.com", "abcdef1", "ab1!cd", "416555010", "4165550100", "ab1!cd" };
		for(int i = 0; i < messages.length; i++)
		{
			assertEquals(messages[i], alert(register, R.id.done));
			type(register, fields[i], values[i]);
		}
		assertEquals("Please accept the privacy policy to register.", alert(register, R.id.done));
		click(register, R.id.register_privacy_checkbox);
		assertEquals("Account already exists on DALNEREL!", done(register));
		// A failed registration starts no other screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
