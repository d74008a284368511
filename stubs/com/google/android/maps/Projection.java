/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Web Mercator: the world is 256 * 2^zoom pixels wide, and the map's centre lies in the middle
 * of the view. Pixels count from the view's top-left corner.
 */
public class Projection {
	private final double worldSize;
	private final double centreX;
	private final double centreY;
	private final int width;
	private final int height;

	Projection(MapView mapView) {
		worldSize = 256 * Math.pow(2, mapView.zoomLevel);
		centreX = worldX(mapView.center);
		centreY = worldY(mapView.center);
		width = mapView.getWidth();
		height = mapView.getHeight();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(worldX(in) - centreX + width / 2.0);
		out.y = (int) Math.round(worldY(in) - centreY + height / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double longitude = (x - width / 2.0 + centreX) / worldSize * 360 - 180;
		double mercator = Math.PI * (1 - 2 * (y - height / 2.0 + centreY) / worldSize);
		double latitude = Math.toDegrees(Math.atan(Math.sinh(mercator)));
		return new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	private double worldX(GeoPoint point) {
		return (point.getLongitudeE6() / 1E6 + 180) / 360 * worldSize;
	}

	private double worldY(GeoPoint point) {
		double latitude = Math.toRadians(point.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(latitude) + 1 / Math.cos(latitude)) / Math.PI) / 2 * worldSize;
	}
}
