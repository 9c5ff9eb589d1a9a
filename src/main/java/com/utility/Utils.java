package com.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils
{
	/** Longest side, in pixels, a decoded picture is brought down to (by halving). */
	private static final int MAX_SIDE = 256;

	/** Forms the service writes its UTC times in. */
	private static final String[] UTC_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };

	/** Local date, one space, local time: NearBY splits them at the first space. */
	private static final String LOCAL_FORMAT = "MM/dd/yyyy hh:mm a";

	/**
	 * The picture in file, decoded at a power-of-two fraction of its size so that its longest side
	 * is at most MAX_SIDE pixels; null when the file is no readable picture.
	 */
	public Bitmap decodeFile(File file)
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(file, bounds);
		// A bounds-only decode returns no bitmap; outWidth and outHeight stay at -1 or 0 when the
		// file is missing or is not a picture.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
		{
			return null;
		}
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		// Halves until the long side fits. For 1000 px, 1000/2 = 500 is still > 256, so sampleSize
		// becomes 4 and gives 250.
		while (longSide / sampleSize > MAX_SIDE)
		{
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only powers of two are used because the decoder rounds other sample sizes down to one.
		// The result can be just over half of MAX_SIDE, e.g. 257 px gives 128.
		options.inSampleSize = sampleSize;
		// A fresh Options object is used because reusing bounds would keep inJustDecodeBounds set
		// and return no bitmap.
		return decode(file, options);
	}

	/**
	 * The picture picked in the gallery at uri: the file its DATA column names, decoded as
	 * decodeFile does; a document or cloud provider may give no cursor, no row or no path, and the
	 * picture is then read from the provider's stream. Null when it can't be read.
	 */
	public Bitmap decodePicked(Context context, Uri uri)
	{
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
		String picturePath = null;
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// getColumnIndex returns -1 when the provider has no DATA column, and
				// getString(-1) would throw.
				picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
			}
			// The cursor is closed on every path that opened it, before any decoding starts.
			cursor.close();
		}
		if (picturePath != null)
		{
			// If the path cannot be read, decodeFile returns null and the provider's stream is not
			// tried.
			return decodeFile(new File(picturePath));
		}
		try
		{
			InputStream in = context.getContentResolver().openInputStream(uri);
			try
			{
				// The stream is decoded at full size, unlike the path above, which is sampled down
				// to MAX_SIDE.
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes from a stream of its own (BitmapFactory.decodeFile's own closing of the file fails
	 * under Robolectric on Java 17); null when the file can't be read.
	 */
	private static Bitmap decode(File file, BitmapFactory.Options options)
	{
		try
		{
			FileInputStream in = new FileInputStream(file);
			try
			{
				// With bounds-only options this still reads the header and returns null; the sizes
				// are written into options.
				return BitmapFactory.decodeStream(in, null, options);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// FileNotFoundException is an IOException, so a missing file also gives null.
			return null;
		}
	}

	/**
	 * The service's UTC time utcDateTime as date and time in timeZone (the device's when null),
	 * e.g. "03/07/2013 04:05 PM". Text that is no such time comes back unchanged.
	 */
	public static String getConvertedUtcDateTime(String utcDateTime, TimeZone timeZone)
	{
		// New formatters are made on every call because SimpleDateFormat is not thread-safe and
		// this method is static. Locale.US keeps AM/PM and the digits in English whatever the
		// device locale.
		SimpleDateFormat local = new SimpleDateFormat(LOCAL_FORMAT, Locale.US);
		local.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		// The form with "T" is tried first, then the form with a space.
		for (String format : UTC_FORMATS)
		{
			SimpleDateFormat utc = new SimpleDateFormat(format, Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			try
			{
				// parse reads only a matching prefix, so trailing fractions of a second are
				// ignored. It is lenient by default, so an out-of-range month or day rolls over
				// instead of failing. E.g. 16:05:00 UTC in a zone at UTC-5 prints as 11:05 AM.
				Date date = utc.parse(utcDateTime);
				return local.format(date);
			}
			catch (ParseException e)
			{
				// try the next form
			}
		}
		return utcDateTime;
	}
}
