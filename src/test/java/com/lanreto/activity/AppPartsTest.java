/*
 * Robolectric tests against the ServerTest stub server that drive app parts through the screens
 * that use them. They cover saved login details surviving a new process, the periodic position
 * report, sound playback through MediaPlayer, the volume preference writing to AudioManager, and
 * the update download handed to the package installer. Asynchronous results are polled with
 * AppHost.waitFor up to a time limit.
 */
package com.lanreto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.lanreto.Util.Util;
import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;
import com.lanreto.manager.AppManager;
import com.lanreto.service.SoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The classes the first commit named but did not hold, each through the app code that calls it. */
public class AppPartsTest extends ServerTest {

	@Test
	public void agreementAndPhoneNumberAreKeptForTheNextLaunch() throws Exception {
		AppHost.login(AppHost.PHONE);
		// Logging in first and then starting a new process checks that the agreement and the phone
		// number are restored from storage. The device is given an empty number, so the number
		// asserted afterwards can only come from what was saved.
		AppHost.newProcess();
		AppHost.device(true, "");
		Robolectric.buildActivity(Loading.class).setup();
		AppHost.startServices();
		AppHost.waitFor(() -> AppManager.getInstance().m_is_login_ok, 10000);
		assertEquals(AppHost.PHONE, AppManager.getInstance().m_str_phone_number);
	}

	@Test
	public void positionReportCarriesTheGpsFix() throws Exception {
		AppHost.login(AppHost.PHONE);
		AppHost.waitFor(() -> server.positions.containsKey(AppHost.PHONE), 15000);
		// The stub device's fix is expected in the same integer form that
		// LocationService.onLocationChanged produces through Util.getLongitude and
		// Util.getLatitude.
		assertArrayEquals(new int[] { Util.getLongitude(127.03), Util.getLatitude(37.5) }, server.positions.get(AppHost.PHONE));
	}

	@Test
	public void soundsPlayThroughMediaPlayerOnThisAndroidVersion() throws Exception {
		List<ShadowMediaPlayer> played = new ArrayList<>();
		// Each created player gets a 250 ms media duration so its shadow can be prepared and
		// started. The create listener records every player made.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(250, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		MainForm main = AppHost.login(AppHost.PHONE);
		// Players created during login are dropped, so only the sound requested below is counted.
		played.clear();
		AppManager.getInstance().getActivity().onSoundPlay(SoundService.SoundName.Msg);
		assertEquals(1, played.size());
		assertEquals(R.raw.sound_msg, played.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
	}

	@Test
	public void volumeSettingSetsTheMediaVolume() throws Exception {
		Config config = Robolectric.buildActivity(Config.class).setup().get();
		com.lanreto.preference.VolumePreference pref = (com.lanreto.preference.VolumePreference)
				config.getPreferenceScreen().findPreference(config.getString(R.string.key_sound_volume));
		// The click at list position 2 is expected to open the volume preference's dialog. The
		// SeekBar is then found by walking the dialog's view tree.
		config.getListView().performItemClick(null, 2, 2);
		SeekBar bar = (SeekBar) findSeekBar(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView());
		bar.setProgress(3);
		AudioManager audio = (AudioManager) config.getSystemService(Context.AUDIO_SERVICE);
		// The volume is checked right after the bar moves, without pressing OK, because
		// onProgressChanged writes it at once.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void anotherVersionDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		AppHost.device(true, "01055550000");
		Robolectric.buildActivity(Loading.class).setup();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals("업데이트 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Loading loading = (Loading) AppHost.startNext();
		final Intent[] install = new Intent[1];
		// The download runs on its own thread, so the test polls for the installer intent instead
		// of checking once.
		AppHost.waitFor(() -> (install[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved apk is compared by length with target/resources.ap_, the file the test expects
		// the download to deliver.
		assertEquals(new File("target/resources.ap_").length(), new File(install[0].getData().getPath()).length());
		AppHost.waitFor(loading::isFinishing, 5000);
	}

	/**
	 * Depth-first search of a view tree for the first SeekBar. Returns null when there is none.
	 */
	static android.view.View findSeekBar(android.view.View v) {
		if (v instanceof SeekBar) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = findSeekBar(((android.view.ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}
}
