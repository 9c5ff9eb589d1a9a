/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.CameraUpdate, a change of zoom and, for newLatLngZoom, of target.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
	private LatLng mTarget;
	private float mZoom;

	CameraUpdate(LatLng target, float zoom)
	{
		mTarget = target;
		mZoom = zoom;
	}

	CameraPosition apply(CameraPosition position)
	{
		return new CameraPosition(mTarget != null ? mTarget : position.target, mZoom);
	}
}
