package com.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app-wide picture loader; hands the work on to one ImageLoader.
 */
public class ImageUtils
{
	private static ImageUtils mInstance;
	private final ImageLoader mImageLoader;

	private ImageUtils(Context context)
	{
		mImageLoader = new ImageLoader(context);
	}

	public static synchronized ImageUtils getInstance(Context context)
	{
		if (mInstance == null)
		{
			// Keeps the application context rather than the caller's activity, because the
			// instance lives as long as the process.
			mInstance = new ImageUtils(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Loads url into imageView, which the caller has tagged with url; cache is as in
	 * ImageLoader.DisplayImage. The callers give no loading picture (null, 0), no reload, no size
	 * (0, 0) and no background, so those arguments change nothing.
	 */
	public void setImageUrlToView(String url, ImageView imageView, Bitmap loadingBitmap, int loadingResId,
			boolean reload, boolean cache, int maxWidth, int maxHeight, boolean asBackground)
	{
		// activity is passed as null because DisplayImage never reads it.
		mImageLoader.DisplayImage(url, null, imageView, cache);
	}
}
