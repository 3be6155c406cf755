/*
 * Runs the app through its start in Robolectric against a server loaded with sample data, printing
 * each screen's visible texts. The run builds the Loading activity, taps OK on the terms dialog,
 * starts services, gives a location fix, then waits for MainForm and for its OrderList tab to fill
 * before printing it. print, texts and collect walk a view tree depth-first and skip views that
 * are not VISIBLE.
 */
package com.lanreto.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreto.activity.Loading;
import com.lanreto.activity.MainForm;
import com.lanreto.activity.R;
import com.lanreto.manager.AppManager;
import com.lanreto.stub.DispatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the dispatch-server stand-in with the sample data, then the app under
 * Robolectric as a rider's phone would run it, printing each screen it reaches.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		DispatchServer server = AppHost.server();
		try {
			AppHost.newProcess();
			AppHost.device(true, AppHost.PHONE);
			Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
			print("Loading", loading.getTitle(), loading.getWindow().getDecorView());
			Dialog terms = ShadowDialog.getLatestDialog();
			print("Terms dialog", "", terms.getWindow().getDecorView());
			terms.findViewById(R.id.btn_dlg_ok).performClick();
			AppHost.startServices();
			AppHost.fix(37.5000, 127.0300);
			final MainForm[] main = new MainForm[1];
			// The one-element array lets the lambda keep the MainForm it gets, since a lambda can
			// capture only effectively final locals.
			AppHost.waitFor(() -> (main[0] = (MainForm) AppHost.startNext()) != null, 10000);
			final Activity orders = main[0].getLocalActivityManager().getActivity("OrderList");
			final AdapterView<?> list = orders.findViewById(R.id.lv_order);
			// Waits up to 60000 ms for the GPS state flag and for more than one row in lv_order.
			AppHost.waitFor(() -> AppManager.getInstance().m_data_mgr.Locate.bGpsState && list.getCount() > 1, 60000);
			print("MainForm / " + main[0].getTabHost().getCurrentTabTag(), main[0].getTitle(), main[0].getWindow().getDecorView());
		} finally {
			// Runs even when a step throws, and always before server.stop.
			AppHost.newProcess();
			server.stop();
		}
	}

	static void print(String screen, CharSequence title, View root) {
		System.out.println("=== " + screen + (title.length() > 0 ? " - " + title : ""));
		texts(root, "  ");
	}

	static void texts(View v, String indent) {
		// A view that is not VISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Tested before ViewGroup because an AdapterView is also a ViewGroup. Rows come from
		// getView with no recycled view, so rows that are off screen print too. A null adapter
		// prints nothing.
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				collect(a.getView(i, null, (ViewGroup) v), row);
				System.out.println(indent + "row " + i + ":" + row);
			}
		} else if (v instanceof TextView) {
			if (((TextView) v).getText().length() > 0) System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
		}
	}

	static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Puts all of a row's texts on one line, each after " | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
