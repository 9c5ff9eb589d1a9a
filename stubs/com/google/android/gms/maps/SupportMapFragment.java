/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps, Maps v2; not served by any
 * registry here):
 * com.google.android.gms.maps.SupportMapFragment, a support-library Fragment usable from a
 * layout's <fragment> tag. Its view is a plain grey placeholder; getMap() returns the GoogleMap
 * that keeps what the app tells it.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment
{
	private GoogleMap mMap = new GoogleMap();

	public SupportMapFragment()
	{
	}

	/**
	 * Never null here, unlike the real getMap.
	 */
	public final GoogleMap getMap()
	{
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = new View(getActivity());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}
}
