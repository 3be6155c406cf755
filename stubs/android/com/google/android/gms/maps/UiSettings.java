/* Stand-in for the Google Maps Android API (not available here): only the members MapDisplay calls. */
package com.google.android.gms.maps;

public final class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {}
	public void setCompassEnabled(boolean enabled) {}
	public void setMyLocationButtonEnabled(boolean enabled) {}
	public void setScrollGesturesEnabled(boolean enabled) {}
	public void setZoomGesturesEnabled(boolean enabled) {}
	public void setTiltGesturesEnabled(boolean enabled) {}
	public void setRotateGesturesEnabled(boolean enabled) {}
}
