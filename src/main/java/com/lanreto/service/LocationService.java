/*
 * Registers itself with LocationManager for updates from the GPS and network providers and keeps
 * only the newest fix, converted by Util into the integer X and Y that the rest of the app reads
 * through getGpsItem. init or requestLocationUpdate must run before any fix can arrive, and
 * release unregisters it. Until the first fix, isRecvLocation is false and getGpsItem returns
 * null. Provider status changes are passed on to the owning context when that context is a
 * BaseService.
 */
package com.lanreto.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lanreto.Util.Util;

/**
 * GPS and network position updates for BaseService. The last fix is kept in the protocol's
 * coordinates (Util.getLongitude / getLatitude of the fix).
 */
public class LocationService implements LocationListener {

	private static final long MIN_TIME = 1000;
	private static final float MIN_DISTANCE = 0;

	public static class GpsItem {
		public int XPos = 0;
		public int YPos = 0;
		public String Provider = "";
		public boolean bUpdate = false;
	}

	private Context mContext;
	private LocationManager mLocationManager;
	private GpsItem mGpsItem = null;

	public LocationService(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void init() {
		requestLocationUpdate();
	}

	@SuppressLint("MissingPermission")
	public boolean requestLocationUpdate() {
		boolean bRequested = false;
		// Each provider is tried on its own, so one that is disabled, unknown or refused does not
		// stop the other. The result is true if at least one registration succeeded.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (mLocationManager.isProviderEnabled(provider)) {
					// Asks for an update at most every 1000 ms, with no minimum distance,
					// delivered to this listener.
					mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
					bRequested = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return bRequested;
	}

	public void release() {
		mLocationManager.removeUpdates(this);
	}

	public boolean isGpsOn() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isRecvLocation() {
		return mGpsItem != null;
	}

	public GpsItem getGpsItem() {
		return mGpsItem;
	}

	public static boolean useGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fresh item replaces the field, so an item that getGpsItem has already returned is
		// never changed afterwards.
		GpsItem item = new GpsItem();
		item.XPos = Util.getLongitude(location.getLongitude());
		item.YPos = Util.getLatitude(location.getLatitude());
		item.Provider = location.getProvider() == null ? "" : location.getProvider();
		item.bUpdate = true;
		mGpsItem = item;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (mContext instanceof BaseService)
			((BaseService) mContext).onStatusChanged(provider, status, extras);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
