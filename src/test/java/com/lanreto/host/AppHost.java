package com.lanreto.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreto.Util.DialogNotice;
import com.lanreto.activity.Loading;
import com.lanreto.activity.MainForm;
import com.lanreto.activity.R;
import com.lanreto.stub.DispatchServer;
import com.lanreto.manager.AppManager;
import com.lanreto.network.SocketManager;
import com.lanreto.service.DozeAntiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: the device state a rider's phone would have, and starting the
 * activities that the app asks for (Robolectric records them without launching them).
 */
public class AppHost {

	public static final String PHONE = "01012345678";
	/** MainForm's lifecycle, as the system drives it when another screen covers it. */
	public static ActivityController<MainForm> mainForm;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh process: the app's singletons start empty, as after a new launch. */
	public static void newProcess() throws Exception {
		if (AppManager.g_AppMgr != null && AppManager.g_AppMgr.m_net_mgr != null) {
			// the old process's timers may still run: they must not reconnect
			AppManager.g_AppMgr.m_is_app_exit = true;
			AppManager.g_AppMgr.stopTimer();
			AppManager.g_AppMgr.m_net_mgr.disConnect();
		}
		AppManager.g_AppMgr = null;
		setStatic(SocketManager.class, "mThis", null);
		setStatic(DozeAntiService.class, "is_service_running", false);
		// the process ends: Loading's "Process Killer" thread waits for that forever
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Process Killer")) t.stop();
	}

	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Permissions granted, battery and overlay checks passed, GPS as given, the phone number. */
	public static void device(boolean gpsOn, String phone) {
		Application app = app();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		ShadowSettings.setCanDrawOverlays(true);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gpsOn);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
	}

	/** A GPS fix as the location provider would report it. */
	public static void fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the next activity the app asked for, if any. */
	public static Activity startNext() {
		idle();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) return null;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Starts the services the app asked for, as the system would. */
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper until the condition holds (the socket thread posts to it). */
	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** A dispatch-server stand-in on this machine with the sample data. */
	public static DispatchServer server() throws Exception {
		DispatchServer server = new DispatchServer(new File("stubs/server/sample.txt"));
		for (int tries = 0; ; tries++) {
			try {
				server.start();
				return server;
			} catch (java.net.BindException e) {
				// a server of an earlier run may still be closing its ports
				if (tries == 50) throw e;
				server.stop();
				Thread.sleep(200);
			}
		}
	}

	/** Login as a rider does it: launch, agree to the terms, log in; returns MainForm. */
	public static MainForm login(String phone) throws Exception {
		device(true, phone);
		Robolectric.buildActivity(Loading.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
		startServices();
		fix(37.5000, 127.0300);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 10000);
		mainForm = Robolectric.buildActivity(MainForm.class, next[0]).setup();
		return mainForm.get();
	}

	/** Logged in, position reported (the 10 s timer's task) and the order list received. */
	public static MainForm ready(String phone) throws Exception {
		MainForm main = login(phone);
		AppManager mgr = AppManager.getInstance();
		waitFor(() -> mgr.getService() != null && mgr.getService().isRecvLocation(), 5000);
		// the unread message from the first order-list resume is read first
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogNotice, 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
		mgr.sendGPSPos();
		mgr.sendCmd(1001);
		ListView lv = main.getLocalActivityManager().getActivity("OrderList").findViewById(R.id.lv_order);
		waitFor(() -> lv.getCount() > lv.getHeaderViewsCount(), 5000);
		idleFor(1000);
		return main;
	}

	/** The screen the app shows now (the activity AppManager holds). */
	public static Activity current() {
		return AppManager.getInstance().getActivity();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the app to start an activity of this class, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T started(Class<T> cls) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> { Intent i = shadowOf(app()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) next[0] = i;
			return next[0] != null; }, 10000);
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** Waits for a new alert dialog and returns it. */
	public static AlertDialog alert(AlertDialog before) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 25000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Counts the sounds the app plays from now on, one MediaPlayer each. */
	public static AtomicInteger sounds() {
		AtomicInteger sounds = new AtomicInteger();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
		return sounds;
	}

	/** The text of the last toast, the app's own toast layout included. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		View view = toast.getView();
		if (view != null && view.findViewById(R.id.tv_toast_msg) != null)
			return ((TextView) view.findViewById(R.id.tv_toast_msg)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}
}
