/* Stand-in for the Google Maps Android API (not available here): only the members MapDisplay calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps its camera and markers, so a run can read what the app put on the map. */
public final class GoogleMap {
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<>();
	private CameraPosition mCamera = null;
	private boolean mMyLocation = false;

	public void setMyLocationEnabled(boolean enabled) { mMyLocation = enabled; }
	public boolean isMyLocationEnabled() { return mMyLocation; }
	public UiSettings getUiSettings() { return mUiSettings; }
	public void animateCamera(CameraUpdate update) { mCamera = update.position; }
	public CameraPosition getCameraPosition() { return mCamera; }
	public List<Marker> getMarkers() { return mMarkers; }

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		mMarkers.add(marker);
		return marker;
	}
}
