/*
 * Covers the app's entry path. Splash waits about three seconds, then opens Login, or opens Home
 * when the Login preferences hold a username, a user id and logout "0". logIn and sendPassword
 * fill the fields, click, and wait for a toast or a started screen, returning the toast text or
 * null, so each call reads the message for one attempt. The tests follow a successful login, each
 * validation message, the forgotten-password dialog, and Server Error once the service stops.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: start, log in, forgotten password. */
public class LoginTest extends AppTest
{
	/**
	 * Idling 2900 ms starts nothing, while 100 ms more starts the next screen, so the delay falls
	 * between 2.9 and 3 seconds.
	 */
	private Intent splashLeadsTo()
	{
		Splash splash = Robolectric.setupActivity(Splash.class);
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginThenHomeOnceALoginIsRemembered()
	{
		assertEquals(Login.class.getName(), splashLeadsTo().getComponent().getClassName());

		context.getSharedPreferences("Login", 0).edit().putString("username", "ann@example.com").putString("USERID", "7").putString("logout", "0").commit();
		Intent home = splashLeadsTo();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals("7", home.getStringExtra("ID"));

		context.getSharedPreferences("Login", 0).edit().putString("logout", "1").commit();
		// Setting logout to "1" alone sends Splash back to Login, even though the username and id
		// remain.
		assertEquals(Login.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	private String logIn(Login login, String email, String password)
	{
		type(login, R.id.email_id, email);
		type(login, R.id.password, password);
		// Toasts are reset before the click, so a null return means no toast was shown and the
		// login went through.
		ShadowToast.reset();
		click(login, R.id.login);
		waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginOpensHomeWithTheUsersIdAndRemembersIt() throws Exception
	{
		String id = register("Ann", "ann@example.com", LAT, LON);
		Login login = Robolectric.setupActivity(Login.class);
		// With remember me ticked, the username, the id and logout "0" are stored, but the
		// password is not.
		click(login, R.id.rememberme);
		assertNull(logIn(login, "ann@example.com", "Secret#1"));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(id, home.getStringExtra("ID"));
		assertTrue(login.isFinishing());
		SharedPreferences prefs = context.getSharedPreferences("Login", 0);
		assertEquals("ann@example.com", prefs.getString("username", ""));
		assertEquals(id, prefs.getString("USERID", ""));
		assertEquals("0", prefs.getString("logout", ""));
		assertFalse(prefs.contains("password"));
	}

	@Test
	public void loginTellsWhatIsWrong() throws Exception
	{
		register("Ann", "ann@example.com", LAT, LON);
		Login login = Robolectric.setupActivity(Login.class);
		assertEquals("Please enter Email id", logIn(login, " ", "Secret#1"));
		assertEquals("Please enter Password", logIn(login, "ann@example.com", ""));
		// An unregistered address and a wrong password each get their own message.
		assertEquals("Email Id is incorrect", logIn(login, "bob@example.com", "Secret#1"));
		assertEquals("Password is incorrect", logIn(login, "ann@example.com", "wrong"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	private String sendPassword(Login login, String email)
	{
		ShadowToast.reset();
		click(login, R.id.forget_password_textview);
		// The forgotten-password dialog reuses the invite dialog's email field and send button
		// ids.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.dialog_email)).setText(email);
		dialog.findViewById(R.id.send_invite).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void forgottenPasswordIsSentToARegisteredAddressOnly() throws Exception
	{
		register("Ann", "ann@example.com", LAT, LON);
		Login login = Robolectric.setupActivity(Login.class);
		assertEquals("Password is sent on your Email Address", sendPassword(login, "ann@example.com"));
		assertEquals("Some Error in Your Email Address", sendPassword(login, "bob@example.com"));
		assertEquals("Please enter Email id", sendPassword(login, ""));
	}

	@Test
	public void aFailedCallSaysServerErrorNotTheEarlierAnswer() throws Exception
	{
		register("Ann", "ann@example.com", LAT, LON);
		Login login = Robolectric.setupActivity(Login.class);
		// An answer is obtained before the service stops, so the checks below show that a failed
		// call reports Server Error rather than repeating that earlier answer.
		assertEquals("Password is incorrect", logIn(login, "ann@example.com", "wrong"));
		service.stop();
		assertEquals("Server Error", sendPassword(login, "ann@example.com"));
		assertEquals("Server Error", logIn(login, "ann@example.com", "wrong"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
