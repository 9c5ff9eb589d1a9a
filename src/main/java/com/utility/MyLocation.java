package com.utility;

/**
 * UpdateLocation for screens: a screen subclasses it and says in locationClick how it asks for the
 * position (normally getLocation with its own LocationResult).
 */
public abstract class MyLocation extends UpdateLocation
{
	/**
	 * An empty subclass, so screens can write MyLocation.LocationResult; getLocation accepts it as
	 * an UpdateLocation.LocationResult.
	 */
	public static abstract class LocationResult extends UpdateLocation.LocationResult
	{
	}

	/**
	 * Starts the screen's request for the position.
	 */
	public abstract void locationClick();
}
