/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		// Moves at once, unlike the add-on, which animates.
		mapView.center = point;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = zoomLevel;
		return zoomLevel;
	}
}
