package com.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
		{
			return null;
		}
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		while (longSide / sampleSize > MAX_SIDE)
		{
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return decode(file, options);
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
				return BitmapFactory.decodeStream(in, null, options);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The service's UTC time utcDateTime as date and time in timeZone (the device's when null),
	 * e.g. "03/07/2013 04:05 PM". Text that is no such time comes back unchanged.
	 */
	public static String getConvertedUtcDateTime(String utcDateTime, TimeZone timeZone)
	{
		SimpleDateFormat local = new SimpleDateFormat(LOCAL_FORMAT, Locale.US);
		local.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
		for (String format : UTC_FORMATS)
		{
			SimpleDateFormat utc = new SimpleDateFormat(format, Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			try
			{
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
