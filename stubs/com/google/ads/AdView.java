/*
 * Stand-in for the Google AdMob ads library (not served by any registry here):
 * com.google.ads.AdView, an empty view that shows no ads.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
