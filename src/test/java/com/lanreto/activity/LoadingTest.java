/*
 * Tests of the Loading start screen without the stub server, each starting from a fresh process
 * state. With GPS on, Loading shows the agreement dialog, whose WebView loads pages from the
 * server's web host on port 8001. With GPS off, it only asks for GPS by toast and shows no dialog.
 */
package com.lanreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.lanreto.Util.DialogAgreeCheck;
import com.lanreto.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void startWithGpsOnShowsTheTermsFromTheServersWebHost() {
		AppHost.device(true, AppHost.PHONE);
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogAgreeCheck);
		WebView web = dialog.findViewById(R.id.wv_agree);
		// Without a path, the dialog loads the app's default page on the web host.
		assertEquals("http://127.0.0.1:8001/lanreto", shadowOf(web).getLastLoadedUrl());
		// another page asked for by path is the one loaded
		dialog = new DialogAgreeCheck(loading, "개인정보", "/lanreto/privacy", null, null);
		dialog.show();
		web = dialog.findViewById(R.id.wv_agree);
		// A path given to DialogAgreeCheck is appended to the same host and port.
		assertEquals("http://127.0.0.1:8001/lanreto/privacy", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void startWithGpsOffAsksForGps() {
		AppHost.device(false, AppHost.PHONE);
		Robolectric.buildActivity(Loading.class).setup();
		assertEquals("[GPS 위성 사용]을 체크해주세요.", AppHost.lastToast());
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}
}
