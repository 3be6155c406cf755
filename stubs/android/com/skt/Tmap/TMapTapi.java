/* Stand-in for the TMap app API (not available here): only the members CustomerDetail calls. */
package com.skt.Tmap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Starts the TMap app when it is installed. Authentication has no server here and always reports
 * failure; getTMapDownUrl names the app's store page and makes no network call.
 */
public class TMapTapi {
	public static final String TMAP_PACKAGE = "com.skt.tmap.ku";

	public interface OnAuthenticationListenerCallback {
		void SKTMapApikeySucceed();
		void SKTMapApikeyFailed(String errorMsg);
	}

	private final Context mContext;
	private OnAuthenticationListenerCallback mListener = null;

	public TMapTapi(Context context) {
		mContext = context;
	}

	public void setOnAuthenticationListener(OnAuthenticationListenerCallback listener) {
		mListener = listener;
	}

	public void setSKTMapAuthentication(String apiKey) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.SKTMapApikeyFailed("no authentication server");
			}
		});
	}

	public boolean isTmapApplicationInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(TMAP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean invokeRoute(String name, float longitude, float latitude) {
		Intent intent = launchIntent();
		if (intent == null) return false;
		intent.putExtra("name", name);
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		mContext.startActivity(intent);
		return true;
	}

	public boolean invokeTmap() {
		Intent intent = launchIntent();
		if (intent == null) return false;
		mContext.startActivity(intent);
		return true;
	}

	public ArrayList<String> getTMapDownUrl() {
		ArrayList<String> urls = new ArrayList<>();
		urls.add("market://details?id=" + TMAP_PACKAGE);
		return urls;
	}

	private Intent launchIntent() {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(TMAP_PACKAGE);
		if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
