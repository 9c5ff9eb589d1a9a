/*
 * Runs the app once from Splash under Robolectric with native graphics, so the screen Splash leads
 * to can be drawn into a real bitmap. The service is started on port 0 so the system picks a free
 * port. Its URL goes into Constant.URL before Splash starts, and it is stopped at the end.
 * printTexts walks the decor view depth first.
 */
package com.dalnerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utility.Constant;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import webservice.DalnerelWebService;

/**
 * The README's start command (not part of the test run): starts the web-service stand-in, launches
 * Splash under Robolectric, lets its 3 s pass, prints the texts of the screen it reaches and writes
 * a PNG of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		DalnerelWebService service = DalnerelWebService.start(0);
		Constant.URL = service.url();
		Activity splash = Robolectric.setupActivity(Splash.class);
		// Robolectric's paused main looper runs delayed messages only when its clock is advanced.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class named in Splash's intent is loaded by name, so whichever screen Splash picks
		// is built with that intent.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// Layout has run during setup, so the decor view has a size; a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
		service.stop();
	}

	private void printTexts(View view)
	{
		// Views that are not visible are skipped together with all their children.
		if(view.getVisibility() != View.VISIBLE)
			return;
		if(view instanceof TextView)
		{
			TextView text = (TextView) view;
			// An empty text prints the hint in brackets, and a missing hint prints as (null).
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		}
		// Buttons and edit fields are TextView subclasses, so they print too, and groups are then
		// walked child by child.
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
