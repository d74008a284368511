/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/** Items shown with one marker, standing on its point: centred, its bottom on the point. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		if (defaultMarker == null) {
			return false;
		}
		Rect marker = new Rect(-defaultMarker.getIntrinsicWidth() / 2, -defaultMarker.getIntrinsicHeight(),
				defaultMarker.getIntrinsicWidth() / 2, 0);
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = 0; i < items.size(); i++) {
			Point at = projection.toPixels(items.get(i).getPoint(), null);
			if (marker.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
