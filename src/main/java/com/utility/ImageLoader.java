package com.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures from their URL into ImageViews off the main thread. The caller tags the view with
 * the URL it wants; a picture that arrives after the view was given another URL is dropped.
 */
public class ImageLoader
{
	/** Pictures kept in memory, for the loads that ask for it. */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(32);
	/**
	 * ImageViews may only be touched on the main thread, so the worker posts its result here.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * context is the caller's; loading needs nothing from it.
	 */
	public ImageLoader(Context context)
	{
	}

	/**
	 * Loads url into imageView; cache keeps the picture in memory and reuses it next time. The
	 * picture is set on the main thread, which is activity's UI thread.
	 */
	public void DisplayImage(final String url, Activity activity, final ImageView imageView, final boolean cache)
	{
		// LruCache(32) counts entries, not bytes, because sizeOf is not overridden, so it holds at
		// most 32 pictures.
		Bitmap cached = cache ? mCache.get(url) : null;
		if (cached != null)
		{
			imageView.setImageBitmap(cached);
			return;
		}
		// One new thread per cache miss; two loads of the same url each download it.
		new Thread()
		{
			public void run()
			{
				final Bitmap bitmap = download(url);
				// A failed download leaves the view as it was; nothing is retried.
				if (bitmap == null)
				{
					return;
				}
				if (cache)
				{
					// LruCache synchronizes its own get and put, so the worker can put while the
					// main thread reads.
					mCache.put(url, bitmap);
				}
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						// Checked on the main thread when the picture arrives, so a view retagged
						// with another url keeps its newer picture.
						if (url.equals(imageView.getTag()))
						{
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The picture at url, or null when it can't be had.
	 */
	private static Bitmap download(String url)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try
			{
				// decodeStream returns null for data that is not a picture, which the caller
				// treats like a failed download.
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure (bad URL, HTTP error, I/O error) ends as null, so the view is simply not
			// updated.
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
