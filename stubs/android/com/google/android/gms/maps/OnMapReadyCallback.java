/* Stand-in for the Google Maps Android API (not available here): only the members MapDisplay calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
