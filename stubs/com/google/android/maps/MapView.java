/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/** Keeps a centre and a zoom level; a tap goes to the overlays, which nothing draws. */
public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private ZoomButtonsController zoomButtonsController;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomButtonsController = on ? new ZoomButtonsController(this) : null;
	}

	public ZoomButtonsController getZoomButtonsController() {
		return zoomButtonsController;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Only a tap within touch slop reaches the overlays; a drag does nothing here, where
			// the add-on pans the map.
			if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
				GeoPoint tapped = getProjection().fromPixels((int) ev.getX(), (int) ev.getY());
				for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
					if (overlay != null && overlay.onTap(tapped, this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Children are never placed, unlike the add-on's MapView, which lays them out.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
