/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.MyLocationOverlay (Home only declares a field of it).
 */
package com.google.android.maps;

public class MyLocationOverlay extends Overlay
{
}
