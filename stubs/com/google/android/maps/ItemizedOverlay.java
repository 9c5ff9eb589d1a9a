/*
 * Stand-in for the Google APIs add-on maps library (com.google.android.maps, Maps v1; not served
 * by any registry here):
 * com.google.android.maps.ItemizedOverlay, an Overlay of items that a subclass holds: it hands
 * them out through size() and createItem(int), and populate() reads them in so getItem(int)
 * returns them.
 */
package com.google.android.maps;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private ArrayList<Item> mItems = new ArrayList<Item>();

	/**
	 * Ignores defaultMarker, which the real class draws with.
	 */
	public ItemizedOverlay(Drawable defaultMarker)
	{
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		mItems.clear();
		for (int i = 0; i < size(); i++)
		{
			mItems.add(createItem(i));
		}
	}

	public Item getItem(int position)
	{
		return mItems.get(position);
	}
}
