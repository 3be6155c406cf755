/*
 * Login tests against the stub server. A known phone number lands on the order tab, and once a GPS
 * fix has been reported, the list fills with the server's orders and their distances. An unknown
 * number gets the server's login-failure alert, which quotes the number back.
 */
package com.lanreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;
import com.lanreto.manager.AppManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends ServerTest {

	@Test
	public void loginShowsTheOrderTabWithRowsAtTheirDistance() throws Exception {
		MainForm main = AppHost.login(AppHost.PHONE);
		assertEquals("OrderList", main.getTabHost().getCurrentTabTag());
		// the position report (every 10 s) gives the fix; the next refresh lists the orders by distance
		AppHost.waitFor(() -> AppManager.getInstance().m_data_mgr.Locate.bGpsState, 15000);
		server.push("refresh");
		OrderList list = (OrderList) main.getLocalActivityManager().getActivity("OrderList");
		ListView lv = list.findViewById(R.id.lv_order);
		// The adapter count includes a header row, so seven entries mean six orders, which matches
		// the count shown on the button.
		AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 7, 5000);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("6건", ((TextView) list.findViewById(R.id.btn_order_call_cnt)).getText().toString());
		// Position 1 is the first order after the header, the nearest one, at distance 0.2.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("0.2", ((TextView) row.findViewById(R.id.tv_item_distance)).getText().toString());
		assertEquals("대치동 삼성로 50", ((TextView) row.findViewById(R.id.tv_item_smemo)).getText().toString());
	}

	@Test
	public void unknownPhoneGetsTheServersLoginFailure() throws Exception {
		AppHost.device(true, "01000000000");
		org.robolectric.Robolectric.buildActivity(Loading.class).setup();
		// Pressing OK on the agreement dialog starts the login with the unregistered number.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("로그인 실패", org.robolectric.Shadows.shadowOf(alert).getTitle().toString());
		assertTrue(org.robolectric.Shadows.shadowOf(alert).getMessage().toString().startsWith("등록되지 않은 번호입니다, [01000000000]"));
	}
}
