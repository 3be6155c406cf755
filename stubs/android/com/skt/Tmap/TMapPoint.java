/* Stand-in for the TMap app API (not available here): only the members CustomerDetail calls. */
package com.skt.Tmap;

public class TMapPoint {
	private final double mLatitude;
	private final double mLongitude;

	public TMapPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() { return mLatitude; }
	public double getLongitude() { return mLongitude; }
}
