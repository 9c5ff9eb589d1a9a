package com.utility;

import java.util.HashMap;

/**
 * Objects kept for the life of the process by name, so a screen can take its list back after
 * being recreated.
 */
public class ContentCache
{
	/**
	 * Static and never cleared, so a value stays until it is overwritten; setting null under a key
	 * reads back like a key never set.
	 */
	private static final HashMap<String, Object> mObjects = new HashMap<String, Object>();

	public static synchronized void setObject(String key, Object value)
	{
		mObjects.put(key, value);
	}

	/**
	 * The object last set under key, or null.
	 */
	public static synchronized Object getObject(String key)
	{
		return mObjects.get(key);
	}
}
