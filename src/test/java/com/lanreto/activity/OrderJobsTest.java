/*
 * Tests of the order list, taking and declining orders, the server's pushed commands and the
 * rider's own call list. Each test drives the screens from a logged-in MainForm and checks both
 * the views and the stub server's order records. The helpers find rows by order id instead of
 * position and skip list headers, so the tests are written in order ids. assign edits the server's
 * records before login, so the app loads those orders as already dispatched.
 */
package com.lanreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;
import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;
import com.lanreto.stub.DispatchServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The order list, taking orders, the server's pushes and my calls. */
public class OrderJobsTest extends ServerTest {
	private MainForm main;
	private OrderList list;
	private ListView lv;

	/**
	 * Logs in through AppHost.ready and keeps the order tab's activity and list view. It must run
	 * before rows or tap.
	 */
	private void ready(String phone) throws Exception {
		main = AppHost.ready(phone);
		list = (OrderList) main.getLocalActivityManager().getActivity("OrderList");
		lv = list.findViewById(R.id.lv_order);
	}

	/** Order ids of the list's rows, top first. */
	private List<Integer> rows() {
		List<Integer> ids = new ArrayList<>();
		// Starts after the header views, so each index reads an adapter item that is an order.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			ids.add(((DataManager.ObjOrder) lv.getAdapter().getItem(i)).m_OrderID);
		return ids;
	}

	private void tap(int orderId) {
		// An id that is not listed gives indexOf -1 and so a wrong position, so the id must
		// already be in the list.
		int pos = lv.getHeaderViewsCount() + rows().indexOf(orderId);
		// performItemClick with a freshly built row view runs the list's item click handler as a
		// tap would.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private void assign(int orderId, String phone, int state) {
		DispatchServer.Order o = server.orders.get(orderId);
		o.state = state;
		o.rider = phone;
		// The accept time is set back by the id's last digit in minutes, for example order 101 one
		// minute ago and 103 three minutes ago. That makes 101 the newest, so it comes first in
		// the newest-first call list.
		o.acceptTime = LocalDateTime.now().minusMinutes(orderId % 10);
	}

	@Test
	public void orderListShowsRowsByDistanceWithinTheChosenRadius() throws Exception {
		ready(AppHost.PHONE);
		// All six orders are listed nearest first. The radius menu's second item then narrows the
		// list to the two nearest, and the chosen radius is shown on its button.
		assertEquals(List.of(106, 101, 102, 103, 104, 105), rows());
		assertEquals("6건", AppHost.text(list, R.id.btn_order_call_cnt));
		list.findViewById(R.id.btn_network).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(List.of(106, 101), rows());
		assertEquals(" [1.0Km]", AppHost.text(list, R.id.btn_network));
		list.findViewById(R.id.btn_order_auto).performClick();
		// The auto button toggles to manual.
		assertEquals("수동", AppHost.text(list, R.id.btn_order_auto));
		list.findViewById(R.id.btn_order_set).performClick();
		AppHost.started(Config.class);
	}

	@Test
	public void takingAnOrderAsksWithItsFeeThenPutsItInMyCalls() throws Exception {
		ready(AppHost.PHONE);
		tap(101);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("역삼동 테헤란로 101", AppHost.text(dialog.getWindow().getDecorView(), R.id.tv_order_req_smemo));
		// The fee is shown in won with thousands separators, so order 101's fee reads 12,500.
		assertTrue(AppHost.text(dialog.getWindow().getDecorView(), R.id.tv_order_req_type).endsWith(" : 12,500원"));
		// Taking an order gives 10 s to confirm, while an offered order on the detail screen gives
		// 15 s.
		assertEquals("취 소(10초)", AppHost.text(dialog.getWindow().getDecorView(), R.id.btn_order_req_cancel));
		dialog.findViewById(R.id.btn_order_req_ok).performClick();
		AppHost.waitFor(() -> "RequestList".equals(main.getTabHost().getCurrentTabTag()), 5000);
		assertEquals(4, server.orders.get(101).state);
		ListView mine = main.getLocalActivityManager().getActivity("RequestList").findViewById(R.id.lv_pickup_items);
		// After 101 is taken, the rider's own list holds two calls, with 101 first.
		AppHost.waitFor(() -> mine.getCount() == 2, 5000);
		assertEquals(101, ((DataManager.ObjOrder) mine.getAdapter().getItem(0)).m_OrderID);
	}

	@Test
	public void cancelAndCountdownEndDeclineTheOrder() throws Exception {
		ready(AppHost.PHONE);
		tap(101);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_order_req_cancel).performClick();
		// Cancel releases the server's hold on the order (rider becomes null) and closes the
		// dialog.
		AppHost.waitFor(() -> server.orders.get(101).rider == null, 5000);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		tap(102);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000);
		// Just opening the take dialog already holds order 102 for this rider on the server.
		// Letting the 10 s countdown run out releases it just as cancel does.
		assertEquals(AppHost.PHONE, server.orders.get(102).rider);
		AppHost.idleFor(9000);
		AppHost.waitFor(() -> server.orders.get(102).rider == null, 5000);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anOfferedOrderIsAcceptedAtOnce() throws Exception {
		ready(AppHost.PHONE);
		tap(106);
		// Order 106 is offered to this rider, so tapping it accepts at once without the fee dialog
		// and switches to the rider's calls tab.
		AppHost.waitFor(() -> server.orders.get(106).state == 4, 5000);
		AppHost.waitFor(() -> "RequestList".equals(main.getTabHost().getCurrentTabTag()), 5000);
	}

	@Test
	public void refusalsGiveTheirReasons() throws Exception {
		ready(AppHost.PHONE);
		// With another rider holding 103, the server refuses the take, and the refusal is shown in
		// an alert.
		server.orders.get(103).rider = "01098765432";
		tap(103);
		AlertDialog alert = AppHost.alert(null);
		assertEquals("배차실패", shadowOf(alert).getTitle().toString());
		assertEquals("다른 기사 배차중입니다.", shadowOf(alert).getMessage().toString());
		tap(105);
		AppHost.idleFor(100);
		// Order 105 and the pushed order 201 are refused by toast, each message naming its own
		// vehicle's distance limit.
		assertEquals("오토바이 거리제한(5000m초과)", AppHost.lastToast());
		// Pushed orders use semicolon-separated key=value fields, with pos given as latitude then
		// longitude.
		server.push("new id=201;pos=37.5950,127.0300;start=성수동;dest=역삼동;fee=30.0;car=D;cartype=2;popup=10");
		AppHost.waitFor(() -> rows().contains(201), 5000);
		tap(201);
		AppHost.idleFor(100);
		assertEquals("다마스 거리제한(8000m초과)", AppHost.lastToast());
	}

	@Test
	public void dispatchCountLimitRefusesAnotherOrder() throws Exception {
		// Two orders already dispatched to the second rider hit the center's dispatch limit. The
		// third is refused before the server assigns it a rider.
		assign(101, "01098765432", 4);
		assign(102, "01098765432", 4);
		ready("01098765432");
		tap(103);
		AlertDialog alert = AppHost.alert(null);
		assertEquals("배차 제한 (소속 센터 제한)", shadowOf(alert).getMessage().toString());
		assertNull(server.orders.get(103).rider);
	}

	@Test
	public void serverPushesChangeTheList() throws Exception {
		AtomicInteger sounds = AppHost.sounds();
		ready(AppHost.PHONE);
		sounds.set(0);
		// The long start text must come through the push and into the list intact.
		String start = "신사동 가로수길 ".repeat(9).trim(); // 143 bytes in EUC-KR
		server.push("new id=201;pos=37.5001,127.0301;start=" + start + ";dest=압구정동;fee=7.0;car=A;cartype=1");
		// A new order near the rider goes to the top of the list and plays exactly one sound.
		AppHost.waitFor(() -> rows().get(0) == 201, 5000);
		assertEquals(start, ((DataManager.ObjOrder) lv.getAdapter().getItem(lv.getHeaderViewsCount())).m_SMemo);
		assertEquals(1, sounds.get());
		// during a call a new order comes in silently
		shadowOf(AppManager.getInstance().m_tel_mgr).setCallState(TelephonyManager.CALL_STATE_RINGING);
		server.push("new id=203;pos=37.5003,127.0303;start=논현동;dest=신사동;fee=7.0;car=A;cartype=1");
		AppHost.waitFor(() -> rows().contains(203), 5000);
		// No sound is added for the order that arrives while the phone rings.
		assertEquals(1, sounds.get());
		// A delete or cancel push removes the row directly. An order removed only on the server
		// disappears once a refresh push makes the app reload the list.
		server.push("delete 101");
		AppHost.waitFor(() -> !rows().contains(101), 5000);
		server.push("cancel 102 고객 취소");
		AppHost.waitFor(() -> !rows().contains(102), 5000);
		server.orders.remove(104);
		server.push("refresh");
		AppHost.waitFor(() -> !rows().contains(104), 5000);
		// A private push naming this rider's number is accepted without a tap: the server records
		// state 4 and the app switches to the rider's calls tab.
		server.push("private 01012345678 id=202;pos=37.5002,127.0302;start=잠원동;dest=반포동;fee=8.0;car=A;cartype=1");
		AppHost.waitFor(() -> server.orders.get(202).state == 4, 5000);
		AppHost.waitFor(() -> "RequestList".equals(main.getTabHost().getCurrentTabTag()), 5000);
	}

	@Test
	public void myCallsListNewestFirstWithStateColoursAndOpenTheDetail() throws Exception {
		// Two orders for this rider, in states 4 and 5, plus the one the stub server already lists
		// for this rider, make three rows.
		assign(101, AppHost.PHONE, 4);
		assign(103, AppHost.PHONE, 5);
		ready(AppHost.PHONE);
		main.getTabHost().setCurrentTabByTag("RequestList");
		RequestList mine = (RequestList) main.getLocalActivityManager().getActivity("RequestList");
		ListView items = mine.findViewById(R.id.lv_pickup_items);
		AppHost.waitFor(() -> items.getCount() == 3, 5000);
		assertEquals("3건", AppHost.text(mine, R.id.btn_pickup_call_cnt));
		TextView state = items.getAdapter().getView(0, null, items).findViewById(R.id.tv_item_state);
		assertEquals("배차", state.getText().toString());
		TextView picked = items.getAdapter().getView(1, null, items).findViewById(R.id.tv_item_state);
		assertEquals("픽업", picked.getText().toString());
		// A picked-up call's state text is drawn in R.color.BLUE.
		assertEquals(mine.getResources().getColor(R.color.BLUE), picked.getCurrentTextColor());
		// Clicking the first row stores that order in DataManager.DataODeatil, which the detail
		// screen then shows.
		items.performItemClick(null, 0, 0);
		OrderDetail detail = AppHost.started(OrderDetail.class);
		assertEquals(101, AppManager.getInstance().m_data_mgr.DataODeatil.m_OrderID);
		assertEquals("상태 : 진행", AppHost.text(detail, R.id.tv_order_detail_state));
	}
}
