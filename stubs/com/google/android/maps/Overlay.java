/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.Overlay, something drawn on a MapView (nothing is drawn here).
 */
package com.google.android.maps;

public abstract class Overlay
{
}
