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
			mInstance = new ImageUtils(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Loads url into imageView, which the caller has tagged with url. Until it arrives the view
	 * shows loadingBitmap, else the drawable loadingResId, when given (not null / not 0). reload,
	 * cache, maxWidth, maxHeight and asBackground are as in ImageLoader.display.
	 */
	public void setImageUrlToView(String url, ImageView imageView, Bitmap loadingBitmap, int loadingResId,
			boolean reload, boolean cache, int maxWidth, int maxHeight, boolean asBackground)
	{
		if (loadingBitmap != null)
		{
			imageView.setImageBitmap(loadingBitmap);
		}
		else if (loadingResId != 0)
		{
			imageView.setImageResource(loadingResId);
		}
		mImageLoader.display(url, imageView, reload, cache, maxWidth, maxHeight, asBackground);
	}
}
