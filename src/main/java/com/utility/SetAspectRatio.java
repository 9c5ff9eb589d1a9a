package com.utility;

import android.content.Context;

public class SetAspectRatio
{
	/**
	 * px screen pixels in density-independent pixels on this device.
	 */
	public static float convertPixelsToDp(float px, Context context)
	{
		// Density is densityDpi / 160; e.g. at 480 dpi, 300 px / 3 = 100 dp.
		return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
}
