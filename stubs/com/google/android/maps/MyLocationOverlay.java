/*
 * Stand-in for Google's map add-on (com.google.android.maps), which no package registry serves.
 * No tiles are fetched or drawn: only the members that the app calls, with the map's geometry.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

/** The device's place, from the network provider; the first fix runs the queued runnables. */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final ArrayList<Runnable> firstFix = new ArrayList<Runnable>();
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		// Always true here; the add-on returns false when no provider could be enabled.
		return true;
	}

	public void disableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(this);
	}

	/** No compass here. */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}

	public boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
			return true;
		}
		firstFix.add(runnable);
		return false;
	}

	public void onLocationChanged(Location location) {
		boolean first = myLocation == null;
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		if (first) {
			for (Runnable runnable : firstFix) {
				runnable.run();
			}
			firstFix.clear();
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
