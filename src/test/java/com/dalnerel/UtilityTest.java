/*
 * Tests the shared utility classes: SOAP faults and connectivity checks, the single progress
 * dialog, UTC-to-local time text, scaled bitmap decoding, image loading guarded by view tags, and
 * location fixes. Robolectric shadows drive the network state, location providers, dialogs and the
 * main looper. Native graphics mode makes bitmaps real, so sizes can be checked. Several tests
 * talk to the service from AppTest, and one stops it.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.utility.Constant;
import com.utility.CustomProgressDialog;
import com.utility.ImageLoader;
import com.utility.ImageUtils;
import com.utility.LocationDetermined;
import com.utility.MyLocation;
import com.utility.SOAPManager;
import com.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The shared classes in com.utility: SOAP errors, progress dialog, dates, pictures, positions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityTest extends AppTest
{
	private ShadowLocationManager locations()
	{
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Encodes a blank bitmap of the given size as PNG bytes, for use as a real picture file or
	 * upload.
	 */
	private static byte[] png(int width, int height)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void soapFaultsAndADownServiceAreThrownAndNoNetworkIsSeen() throws Exception
	{
		// Calling an operation the service lacks must raise a SoapFault that names it as unknown.
		assertTrue(assertThrows(SoapFault.class, () -> call("NoSuchOperation")).getMessage().contains("Unknown operation"));
		SOAPManager soap = new SOAPManager();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(soap.connectionAvailable(context));
		// A disconnected active network and a missing active network must both count as no
		// connection.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(soap.connectionAvailable(context));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(soap.connectionAvailable(context));
		service.stop();
		// Once the service is stopped, a request must fail with an IOException instead of
		// returning.
		assertThrows(IOException.class, () -> soap.validate(context, new SoapObject(Constant.NAMESPACE, "ValdiateUser"), "ValdiateUser"));
	}

	@Test
	public void progressDialogIsOneAtATimeAndClosesFromAWorkerThread() throws Exception
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		CustomProgressDialog.showProgressDialog(activity, "Please wait.", false);
		Dialog first = ShadowDialog.getLatestDialog();
		CustomProgressDialog.showProgressDialog(activity, "Refreshing...", false);
		Dialog second = ShadowDialog.getLatestDialog();
		// Showing a second dialog closes the first, so only one is ever on screen.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing() && CustomProgressDialog.isCustomDialogShowing());
		// removeDialog is called twice from a worker thread, so a repeated remove must not fail.
		Thread worker = new Thread(() -> {
			CustomProgressDialog.removeDialog();
			CustomProgressDialog.removeDialog();
		});
		worker.start();
		worker.join();
		// The dialog stays up until the main looper runs, which shows that closing is posted to
		// the main thread.
		assertTrue(second.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing() || CustomProgressDialog.isCustomDialogShowing());
	}

	@Test
	public void utcTimesBecomeLocalDateSpaceTimeAndOtherTextStays()
	{
		String local = Utils.getConvertedUtcDateTime("2013-03-07T16:05:09", TimeZone.getTimeZone("America/New_York"));
		// 16:05 UTC is five hours ahead of New York here, giving 11:05 AM in month/day/year form.
		assertEquals("03/07/2013 11:05 AM", local);
		assertEquals("03/07/2013", local.substring(0, local.indexOf(" ")));
		// Space-separated input is accepted too, and 23:05 UTC plus one hour in Paris rolls over
		// to 12:05 AM on the next day.
		assertEquals("03/08/2013 12:05 AM", Utils.getConvertedUtcDateTime("2013-03-07 23:05:09", TimeZone.getTimeZone("Europe/Paris")));
		// Text that is not a date is returned unchanged, even with a null zone.
		assertEquals("anyType{}", Utils.getConvertedUtcDateTime("anyType{}", null));
	}

	@Test
	public void picturesAreDecodedScaledDownOrNullWhenUnreadable() throws Exception
	{
		File picture = File.createTempFile("picture", ".png"), text = File.createTempFile("text", ".txt");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			out.write(png(1000, 500));
		}
		Bitmap bitmap = new Utils().decodeFile(picture);
		// A 1000x500 picture decodes at a quarter of each side, 250x125.
		assertEquals(250, bitmap.getWidth());
		assertEquals(125, bitmap.getHeight());
		// A text file and a missing file both decode to null instead of throwing.
		assertNull(new Utils().decodeFile(text));
		assertNull(new Utils().decodeFile(new File(text.getParent(), "missing.png")));
	}

	@Test
	public void aPictureLandsOnlyInTheViewStillTaggedWithItsUrl() throws Exception
	{
		// Registers a user with a 40x30 PNG so the service stores a picture URL to load.
		String id = ((SoapObject) call("RegisterUser", "EmailAddress", "pic@example.com", "ProfilePicExt", "png", "ProfileImage",
				Base64.getEncoder().encodeToString(png(40, 30)), "Lat", "0", "Long", "0").getProperty(0)).getProperty("UserID").toString();
		String url = ((SoapObject) call("GetUserDetailByUserId", "UserId", id).getProperty(0)).getProperty("ImagePath").toString();
		ImageView moved = new ImageView(context), view = new ImageView(context);
		moved.setTag(url);
		new ImageLoader(context).DisplayImage(url, null, moved, false);
		// The view is retagged before the load finishes, so the loaded picture no longer belongs
		// to it.
		moved.setTag("http://127.0.0.1/other.png");
		view.setTag(url);
		ImageUtils.getInstance(context).setImageUrlToView(url, view, null, 0, false, true, 0, 0, false);
		waitFor(() -> view.getDrawable() != null);
		assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// The sleep and the idle give the first load time to finish and post its result, so the
		// null check below is meaningful.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(moved.getDrawable());
	}

	@Test
	public void theFirstFixIsHandedOnceElseTheNewestLastKnownAfter20Seconds()
	{
		List<Location> got = new ArrayList<>();
		MyLocation.LocationResult result = new MyLocation.LocationResult()
		{
			public void gotLocation(Location location)
			{
				got.add(location);
			}
		};
		MyLocation myLocation = new MyLocation()
		{
			public void locationClick()
			{
				getLocation(context, result);
			}
		};
		myLocation.locationClick();
		// The first fix is handed over, and later fixes, even after 30 seconds, add nothing.
		locations().simulateLocation(fix(1, 2));
		shadowOf(Looper.getMainLooper()).idle();
		locations().simulateLocation(fix(3, 4));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, got.size());
		assertEquals(1, got.get(0).getLatitude(), 0);

		Location network = fix(5, 6);
		network.setProvider(LocationManager.NETWORK_PROVIDER);
		// A network last-known fix 60 seconds newer is set and no live fix arrives. Nothing is
		// handed over at 19.9 seconds, and this fix is handed over at 20 seconds.
		network.setTime(network.getTime() + 60000);
		locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		myLocation.locationClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19900));
		assertEquals(1, got.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, got.size());
		assertEquals(5, got.get(1).getLatitude(), 0);
	}

	@Test
	public void aFixIsKeptAndSentToTheServiceAndTheLastGpsFixIsPreferred() throws Exception
	{
		String id = register("Ann", "ann@example.com", LAT, LON);
		new LocationDetermined(context).getlocation(context, id);
		locations().simulateLocation(fix(12.5, 34.25));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12.5, Constant.mLatitude, 0);
		assertEquals(34.25, Constant.mLongitude, 0);
		// Polls the stored user until the service holds the new latitude and longitude sent for
		// this id.
		waitFor(() -> {
			try
			{
				SoapObject user = (SoapObject) call("GetUserDetailByUserId", "UserId", id).getProperty(0);
				return user.getProperty("Lat").toString().equals("12.5") && user.getProperty("Long").toString().equals("34.25");
			}
			catch(Exception e)
			{
				// The lambda cannot throw checked exceptions, so a SOAP failure is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		});

		Location network = fix(1, 2);
		network.setProvider(LocationManager.NETWORK_PROVIDER);
		network.setTime(network.getTime() + 60000);
		locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
		new LocationDetermined(context).getRecentKnownLocation(context);
		// A newer network fix is not taken while GPS still has a last-known fix. Clearing the GPS
		// fix lets the network fix replace the stored position.
		assertEquals(12.5, Constant.mLatitude, 0);
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		new LocationDetermined(context).getRecentKnownLocation(context);
		assertEquals(1, Constant.mLatitude, 0);
		assertEquals(2, Constant.mLongitude, 0);
	}
}
