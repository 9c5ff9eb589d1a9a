package com.utility;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map overlay that draws the items it is given with one marker.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
	private final ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();

	/**
	 * marker draws every item; mapView is the map the caller adds the overlay to and name says what
	 * it shows (GetDirection: "BookCab"); holding the items needs neither.
	 */
	public MyItemizedOverlay(Drawable marker, MapView mapView, String name)
	{
		super(marker);
		// populate() is called even with no items, because ItemizedOverlay must be populated
		// before the map draws it.
		populate();
	}

	public void addOverlay(OverlayItem item)
	{
		mItems.add(item);
		// Every change to mItems is followed by populate(), which reads size() and createItem
		// again; without it the map keeps showing the old items.
		populate();
	}

	public void clear()
	{
		mItems.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mItems.get(i);
	}

	@Override
	public int size()
	{
		return mItems.size();
	}
}
