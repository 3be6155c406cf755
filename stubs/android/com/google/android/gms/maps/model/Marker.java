/* Stand-in for the Google Maps Android API (not available here): only the members MapDisplay calls. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;
	private final String mTitle;
	private boolean mInfoWindowShown = false;

	public Marker(LatLng position, String title) {
		mPosition = position;
		mTitle = title;
	}

	public LatLng getPosition() { return mPosition; }
	public String getTitle() { return mTitle; }
	public boolean isInfoWindowShown() { return mInfoWindowShown; }
	public void showInfoWindow() { mInfoWindowShown = true; }
	public void hideInfoWindow() { mInfoWindowShown = false; }
}
