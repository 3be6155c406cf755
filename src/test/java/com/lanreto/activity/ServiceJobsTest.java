package com.lanreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;
import com.lanreto.manager.AppManager;
import com.lanreto.service.BaseService;
import com.lanreto.service.DozeAntiService;
import com.lanreto.service.ForgroundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Admin message and work off, keep-alive and reconnect, exit, background service. */
public class ServiceJobsTest extends ServerTest {

	/** The exit a rider confirms ends in Loading, which saves, disconnects and stops the service. */
	private void assertExits(AlertDialog alert) throws Exception {
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AppHost.started waits up to 10 s for an intent naming Loading, skipping any other
		// started activities, and builds it.
		Loading loading = AppHost.started(Loading.class);
		assertTrue(loading.isFinishing());
		assertFalse(AppManager.getInstance().m_net_mgr.isConnected());
		assertEquals(BaseService.class.getName(), shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void adminMessageShowsAndExitsWhenFlagged() throws Exception {
		AppHost.ready(AppHost.PHONE);
		// The pushed line is "admin", a flag, then title and message split by "|"; with flag 0 the
		// OK press must leave m_is_app_exit false.
		server.push("admin 0 점검 안내|오늘 밤 점검이 있습니다");
		AlertDialog alert = AppHost.alert(null);
		assertEquals("점검 안내", shadowOf(alert).getTitle().toString());
		assertEquals("오늘 밤 점검이 있습니다", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(AppManager.getInstance().m_is_app_exit);
		server.push("admin 1 사용 중지|앱을 종료합니다");
		// Passing the first alert makes AppHost.alert wait for a different showing dialog, since
		// the latest one would otherwise still be the old alert.
		assertExits(AppHost.alert(alert));
	}

	@Test
	public void workOffShowsItsAlertAndExits() throws Exception {
		AppHost.ready(AppHost.PHONE);
		server.push("workoff " + AppHost.PHONE);
		AlertDialog alert = AppHost.alert(null);
		assertEquals("퇴근보고", shadowOf(alert).getTitle().toString());
		assertExits(alert);
	}

	@Test
	public void keepAliveAndPositionReportsRunOnTheirTimers() throws Exception {
		AppHost.ready(AppHost.PHONE);
		// The map was cleared, so the entry checked below comes from a report sent after this
		// test's fix, not the one made at login.
		server.positions.clear();
		AppHost.fix(37.5100, 127.0400);
		// This polls in real time for up to 15 s, idling the looper 50 ms per round, until two
		// keep-alives and one position have arrived.
		AppHost.waitFor(() -> server.alives.getOrDefault(AppHost.PHONE, 0) >= 2 && server.positions.containsKey(AppHost.PHONE), 15000);
		assertEquals(1000000 * 2 + 40000, server.positions.get(AppHost.PHONE)[0]);
	}

	@Test
	public void lostLinkReconnectsAndLogsInAgain() throws Exception {
		AppHost.ready(AppHost.PHONE);
		server.stop();
		// AppHost.server retries binding the same ports; the app must reconnect, log in again and
		// reset its reconnect count to 0.
		server = AppHost.server();
		AppHost.waitFor(() -> server.alives.getOrDefault(AppHost.PHONE, 0) >= 1, 30000);
		assertTrue(AppManager.getInstance().m_is_login_ok);
		assertEquals(0, AppManager.getInstance().m_n_reconnected_cnt);
		// the lost link's reader stopped at the end of its stream instead of retrying the read
		assertTrue(ShadowLog.getLogsForTag("Error").size() <= 2);
	}

	@Test
	public void lostServerEndsInTheNetworkErrorAlertAndExit() throws Exception {
		AppHost.ready(AppHost.PHONE);
		// No new server is started, so every retry fails; after four reconnects the network-error
		// alert must appear within AppHost.alert's 25 s.
		server.stop();
		AlertDialog alert = AppHost.alert(null);
		assertEquals(AppHost.app().getString(R.string.neterr_default_title), shadowOf(alert).getTitle().toString());
		assertEquals(4, AppManager.getInstance().m_n_reconnected_cnt);
		assertExits(alert);
	}

	@Test
	public void backOnATabAsksToExit() throws Exception {
		MainForm main = AppHost.ready(AppHost.PHONE);
		// OrderList is a tab activity held by MainForm's local activity manager, so back is
		// pressed on it directly.
		main.getLocalActivityManager().getActivity("OrderList").onBackPressed();
		AlertDialog alert = AppHost.alert(null);
		assertEquals(AppHost.app().getString(R.string.app_exit_title), shadowOf(alert).getTitle().toString());
		assertExits(alert);
	}

	@Test
	public void backgroundServicesHoldTheirLocksAndTheForegroundNotification() throws Exception {
		Intent start = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals("STARTFOREGROUND_ACTION", start.getAction());
		// The service is built by hand with startCommand, because the recorded start is only an
		// intent.
		DozeAntiService doze = Robolectric.buildService(DozeAntiService.class, start).create().startCommand(0, 1).get();
		Notification n = shadowOf(doze).getLastForegroundNotification();
		assertEquals(AppHost.app().getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(ForgroundActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		AppHost.login(AppHost.PHONE);
		BaseService service = AppManager.getInstance().getService();
		// m_wifi_lock is private and read by reflection; login comes first so that getService
		// returns a running BaseService.
		WifiManager.WifiLock lock = ReflectionHelpers.getField(service, "m_wifi_lock");
		assertTrue(lock.isHeld());
		LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
