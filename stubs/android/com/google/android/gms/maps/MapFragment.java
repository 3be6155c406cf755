/* Stand-in for the Google Maps Android API (not available here): only the members MapDisplay calls. */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A plain fragment whose view is a visible placeholder for the map. */
public class MapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setText("MAP");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
		view.setTextColor(Color.BLACK);
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null)
					callback.onMapReady(mMap);
			}
		});
	}
}
