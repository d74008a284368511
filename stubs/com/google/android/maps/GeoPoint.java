/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

/** A place on the map, in microdegrees. */
public class GeoPoint {
	/**
	 * Unlike the add-on, equal coordinates aren't equal points here.
	 */
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
