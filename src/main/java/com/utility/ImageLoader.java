package com.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
	public void DisplayImage(String url, Activity activity, ImageView imageView, boolean cache)
	{
		display(url, imageView, false, cache, 0, 0, false);
	}

	/**
	 * Loads url into imageView. reload fetches it again even when cached; cache keeps it in memory;
	 * maxWidth and maxHeight (both above 0) scale it down to fit them; asBackground sets it as the
	 * view's background instead of its image.
	 */
	void display(final String url, final ImageView imageView, boolean reload, final boolean cache,
			final int maxWidth, final int maxHeight, final boolean asBackground)
	{
		if (cache && !reload)
		{
			Bitmap cached = mCache.get(url);
			if (cached != null)
			{
				setBitmap(imageView, cached, asBackground);
				return;
			}
		}
		new Thread()
		{
			public void run()
			{
				Bitmap bitmap = download(url);
				if (bitmap == null)
				{
					return;
				}
				if (maxWidth > 0 && maxHeight > 0
						&& (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight))
				{
					float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
							Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
				}
				if (cache)
				{
					mCache.put(url, bitmap);
				}
				final Bitmap loaded = bitmap;
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						if (url.equals(imageView.getTag()))
						{
							setBitmap(imageView, loaded, asBackground);
						}
					}
				});
			}
		}.start();
	}

	private void setBitmap(ImageView imageView, Bitmap bitmap, boolean asBackground)
	{
		if (asBackground)
		{
			imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
		}
		else
		{
			imageView.setImageBitmap(bitmap);
		}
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
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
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
