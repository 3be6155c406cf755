/*
 * Tests of the order detail and signature screens against the stub dispatch server, each opening
 * an order through ServerTest.openDetail with a phone, an order id and a state. The assertions
 * show the server's state numbers along the flow: 3 for an offered order, 4 after acceptance, 5
 * after pickup, 6 after completion and 0 after a dispatch cancel. Each flow is checked both on
 * screen text and on server.orders afterwards.
 */
package com.lanreto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/** Order detail and signature. */
public class DetailJobsTest extends ServerTest {

	/**
	 * Throws NullPointerException if the id is not in the screen's layout.
	 */
	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void detailShowsTheOrderAndItsRemark() throws Exception {
		OrderDetail d = openDetail(AppHost.PHONE, 101, 4);
		assertEquals("테스트물류 021-234-5678", AppHost.text(d, R.id.tv_order_detail_company));
		assertEquals("상태 : 진행", AppHost.text(d, R.id.tv_order_detail_state));
		assertEquals("차량 : 오토바이", AppHost.text(d, R.id.tv_order_detail_cartype));
		assertEquals("금액 : 선불", AppHost.text(d, R.id.tv_order_detail_money));
		// The prepaid amount is drawn in blue.
		assertEquals(Color.BLUE, ((TextView) d.findViewById(R.id.tv_order_detail_money)).getCurrentTextColor());
		assertEquals("구분 : 보통", AppHost.text(d, R.id.tv_order_detail_gubun));
		assertEquals("형태 : 편도", AppHost.text(d, R.id.tv_order_detail_type));
		// Non-breaking spaces in the field text are turned into plain spaces before the
		// comparison.
		assertEquals("의뢰 : 역삼동(한빛상사)", AppHost.text(d, R.id.et_order_detail_cdong).replace('\u00a0', ' '));
		assertEquals("도착 : 서초동 법원로 12(서초법무사)", AppHost.text(d, R.id.et_order_detail_ddong).replace('\u00a0', ' '));
		assertTrue(AppHost.text(d, R.id.tv_order_detail_accept_time).matches("배차 : \\d\\d:\\d\\d"));
		assertEquals("픽업", AppHost.text(d, R.id.btn_order_detail_req));
		assertEquals("배차취소", AppHost.text(d, R.id.btn_order_detail_back));
		// Dispatch cancel is disabled for order 101, while order 102 allows it (see
		// cancelDispatchClosesTheDetail).
		assertFalse(d.findViewById(R.id.btn_order_detail_back).isEnabled());
		click(d, R.id.tv_order_detail_remark);
		assertEquals("서류 봉투 2개, 파손 주의", AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_remark_body));
	}

	@Test
	public void pickupWithoutSignThenCancelPickupThenComplete() throws Exception {
		OrderDetail d = openDetail(AppHost.PHONE, 103, 4);
		click(d, R.id.btn_order_detail_req);
		AppHost.waitFor(() -> AppHost.text(d, R.id.tv_order_detail_state).equals("상태 : 픽업"), 5000);
		// A pickup without a signature moves the server's order to state 5. The two buttons then
		// switch to completion and pickup cancel.
		assertEquals(5, server.orders.get(103).state);
		assertEquals("완료", AppHost.text(d, R.id.btn_order_detail_req));
		assertEquals("픽업취소", AppHost.text(d, R.id.btn_order_detail_back));
		click(d, R.id.btn_order_detail_back);
		AlertDialog alert = AppHost.alert(null);
		assertEquals("픽업 취소", shadowOf(alert).getTitle().toString());
		// Confirming the pickup-cancel alert returns the order to the in-progress state it had
		// before pickup.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> AppHost.text(d, R.id.tv_order_detail_state).equals("상태 : 진행"), 5000);
		// A second pickup and then completion must still work after the cancel: completion ends in
		// state 6, a toast, and the main screen started.
		click(d, R.id.btn_order_detail_req);
		AppHost.waitFor(() -> AppHost.text(d, R.id.btn_order_detail_req).equals("완료"), 5000);
		click(d, R.id.btn_order_detail_req);
		AppHost.waitFor(() -> "완료 처리되었습니다.".equals(AppHost.lastToast()), 5000);
		assertEquals(6, server.orders.get(103).state);
		AppHost.started(MainForm.class);
	}

	@Test
	public void cancelDispatchClosesTheDetail() throws Exception {
		OrderDetail d = openDetail(AppHost.PHONE, 102, 4);
		assertTrue(d.findViewById(R.id.btn_order_detail_back).isEnabled());
		click(d, R.id.btn_order_detail_back);
		AppHost.waitFor(d::isFinishing, 5000);
		// A dispatch cancel puts the order back to state 0 and reports this rider's cancel count,
		// here 1, by toast.
		assertEquals(0, server.orders.get(102).state);
		assertEquals("배차 취소 카운트 : 1회", AppHost.lastToast());
	}

	@Test
	public void completionWaitsForTheDoneTime() throws Exception {
		// Another rider with order 103 already picked up is told to wait before completing. The
		// wait is given either in seconds or as one minute.
		OrderDetail d = openDetail("01098765432", 103, 5);
		click(d, R.id.btn_order_detail_req);
		AlertDialog alert = AppHost.alert(null);
		assertTrue(shadowOf(alert).getMessage().toString().matches("(\\d+초|1분) 후 완료 할 수 있습니다."));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Moving the clock on by 61 s passes the longest wait the message allows, so the next
		// press completes the order.
		AppHost.idleFor(61000);
		click(d, R.id.btn_order_detail_req);
		AppHost.waitFor(() -> server.orders.get(103).state == 6, 5000);
	}

	@Test
	public void offeredOrderOpensAsARequestWithCountdown() throws Exception {
		// State 3 opens the request panel instead, with a 15 s cancel countdown. After 1.7 s of
		// clock the label is expected to have dropped by two.
		OrderDetail d = openDetail(AppHost.PHONE, 106, 3);
		assertEquals(View.VISIBLE, d.findViewById(R.id.lay_order_req).getVisibility());
		assertEquals("취 소(15초)", AppHost.text(d, R.id.btn_req_cancel));
		AppHost.idleFor(1700);
		assertEquals("취 소(13초)", AppHost.text(d, R.id.btn_req_cancel));
		click(d, R.id.btn_req_ok);
		AppHost.waitFor(() -> server.orders.get(106).state == 4, 5000);
	}

	/** Draws one stroke on the sign view: down at (10,20), moves to (12,22) and (14,25), up. */
	private Sign sign(OrderDetail d) throws Exception {
		// Takes the Sign activity that the detail started for a result and builds it with the same
		// intent, so it sees the same order.
		ShadowActivity.IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
		Sign sign = Robolectric.buildActivity(Sign.class, request.intent).setup().get();
		View view = ((LinearLayout) sign.findViewById(R.id.llayout_sign)).getChildAt(0);
		// The last point repeats the third, so the up event ends the stroke where the last move
		// left it.
		float[][] points = { { 10, 20 }, { 12, 22 }, { 14, 25 }, { 14, 25 } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Event times are i milliseconds, one apart, in the order down, move, move, up.
		for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], points[i][0], points[i][1], 0));
		click(sign, R.id.btn_sign_ok);
		return sign;
	}

	@Test
	public void signatureAtPickupIsSentThenTheOrderIsPickedUp() throws Exception {
		OrderDetail d = openDetail(AppHost.PHONE, 101, 4);
		click(d, R.id.btn_order_detail_req);
		Sign sign = sign(d);
		AppHost.waitFor(sign::isFinishing, 5000);
		assertArrayEquals(new byte[] { 3, 0, 10, 0, 20, 0, 12, 0, 22, 0, 14, 0, 25, 0, 0, 0 }, server.orders.get(101).signature);
		assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
		// The sign screen's OK result is handed to the detail by hand. After that the detail goes
		// on to pick the order up, reaching state 5.
		shadowOf(d).receiveResult(new Intent(d, Sign.class), Activity.RESULT_OK, new Intent());
		AppHost.waitFor(() -> server.orders.get(101).state == 5, 5000);
	}

	@Test
	public void signatureAtTheDestinationCompletesTheOrder() throws Exception {
		// In state 5 the signature completes the order without the result being handed back to the
		// detail.
		OrderDetail d = openDetail(AppHost.PHONE, 101, 5);
		click(d, R.id.btn_order_detail_req);
		sign(d);
		AppHost.waitFor(() -> server.orders.get(101).state == 6, 5000);
		AppHost.waitFor(() -> "완료 처리되었습니다.".equals(AppHost.lastToast()), 5000);
	}

	@Test
	public void signScreenOkAtTheDestinationCompletesTheOrder() throws Exception {
		OrderDetail d = openDetail(AppHost.PHONE, 101, 5);
		click(d, R.id.btn_order_detail_req);
		// A RESULT_OK from the sign screen alone, with nothing drawn, is enough to complete the
		// order.
		shadowOf(d).receiveResult(new Intent(d, Sign.class), Activity.RESULT_OK, new Intent());
		AppHost.waitFor(() -> server.orders.get(101).state == 6, 5000);
	}
}
