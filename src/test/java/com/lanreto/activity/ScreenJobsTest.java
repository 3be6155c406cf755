/*
 * Screen tests for the customer page, the map, consignment details, notices and pushed messages,
 * the day and period reports, and the settings screen, all against the stub server. Most of them
 * reach their screen from order 101's detail screen. Small helpers open the detail in a given
 * state and then the consign or customer screen from its buttons, and reports logs in and opens
 * the period report. Results are checked both on views and on the server's records. Some tests
 * read private fields through ReflectionHelpers.
 */
package com.lanreto.activity;

import static com.lanreto.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lanreto.Util.DialogNotice;
import com.lanreto.host.AppHost;
import com.lanreto.host.ServerTest;
import com.lanreto.manager.AppManager;
import com.lanreto.service.DozeAntiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Customer, map, consign, notices, messages, reports and settings. */
public class ScreenJobsTest extends ServerTest {
	private MainForm main;

	/**
	 * Always opens order 101 for the test phone, with the state passed through to openDetail.
	 */
	private OrderDetail detail(int state) throws Exception {
		return openDetail(AppHost.PHONE, 101, state);
	}

	/**
	 * The consign button on the detail starts ConSing, which AppHost.started returns once it is
	 * running.
	 */
	private ConSing consign(OrderDetail detail) throws Exception {
		detail.findViewById(R.id.btn_order_detail_tac).performClick();
		return AppHost.started(ConSing.class);
	}

	/**
	 * Opens the customer screen for either the requesting or the destination customer, depending
	 * on which detail button is pressed, with the order in state 4.
	 */
	private CustomerDetail customer(int button) throws Exception {
		detail(4).findViewById(button).performClick();
		return AppHost.started(CustomerDetail.class);
	}

	@Test
	public void customerDetailShowsTappableNumbersOnly() throws Exception {
		CustomerDetail c = customer(R.id.btn_customer);
		assertEquals("의뢰고객 :", text(c, R.id.tv_customer_type));
		assertEquals("한빛상사", text(c, R.id.tv_customer_name));
		assertEquals("김대리", text(c, R.id.tv_customer_charge));
		assertEquals("021-234-5678", text(c, R.id.tv_customer_tel1));
		assertEquals("010-2222-3333", text(c, R.id.tv_customer_tel2));
		assertEquals("역삼역 3번 출구", text(c, R.id.tv_customer_position));
		// Tapping the first number places a call to that number with the dashes removed.
		c.findViewById(R.id.tv_customer_tel1).performClick();
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
	}

	@Test
	public void maskedNumberStaysPlain() throws Exception {
		CustomerDetail c = customer(R.id.btn_dcustomer);
		assertEquals("도착고객 :", text(c, R.id.tv_customer_type));
		// A number hidden with asterisks is shown as it is and gets no click listener, so it
		// cannot be dialled.
		assertEquals("010****5678", text(c, R.id.tv_customer_tel2));
		assertFalse(c.findViewById(R.id.tv_customer_tel2).hasOnClickListeners());
	}

	@Test
	public void navigationRoutesInTmapOrOffersItsInstall() throws Exception {
		CustomerDetail c = customer(R.id.btn_customer);
		c.findViewById(R.id.btn_customer_navi).performClick();
		AlertDialog prompt = AppHost.alert(null);
		// With the navigation app absent, accepting the prompt opens the app's store page.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] store = new Intent[1];
		AppHost.waitFor(() -> (store[0] = shadowOf(c).getNextStartedActivity()) != null, 5000);
		assertEquals("market://details?id=com.skt.tmap.ku", store[0].getDataString());

		// The app counts as installed for the second tap only after both the package and a
		// launcher activity matching MAIN/LAUNCHER are registered.
		PackageInfo tmap = new PackageInfo();
		tmap.packageName = "com.skt.tmap.ku";
		shadowOf(c.getPackageManager()).installPackage(tmap);
		ComponentName launcher = new ComponentName("com.skt.tmap.ku", "com.skt.tmap.Main");
		shadowOf(c.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(c.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		c.findViewById(R.id.btn_customer_navi).performClick();
		Intent route = shadowOf(c).getNextStartedActivity();
		while (route != null && !route.hasExtra("name")) route = shadowOf(c).getNextStartedActivity();
		assertEquals(launcher, route.getComponent());
		assertEquals("역삼역 3번 출구", route.getStringExtra("name"));
		// The coordinates go as float extras, compared with a tolerance of 0.0001.
		assertEquals(127.0364f, route.getFloatExtra("longitude", 0), 0.0001f);
		assertEquals(37.5006f, route.getFloatExtra("latitude", 0), 0.0001f);
	}

	@Test
	public void mapShowsTheCustomerWithItsTitle() throws Exception {
		CustomerDetail c = customer(R.id.btn_customer);
		c.findViewById(R.id.btn_customer_pos_view).performClick();
		// The map activity is built from the intent that the customer screen started.
		MapDisplay map = Robolectric.buildActivity(MapDisplay.class, shadowOf(c).getNextStartedActivity()).setup().get();
		AppHost.idle();
		// m_google_map is a private field of MapDisplay, read through reflection.
		GoogleMap gmap = ReflectionHelpers.getField(map, "m_google_map");
		Marker marker = gmap.getMarkers().get(0);
		assertEquals("역삼역 3번 출구", marker.getTitle());
		assertEquals(37.5006, marker.getPosition().latitude, 1e-6);
		assertEquals(127.0364, marker.getPosition().longitude, 1e-6);
		assertEquals(37.5006, gmap.getCameraPosition().target.latitude, 1e-6);
		// The marker's info window opens with the map and closes when the checkbox is cleared.
		assertTrue(marker.isInfoWindowShown());
		((CheckBox) map.findViewById(R.id.chk_map_view)).setChecked(false);
		assertFalse(marker.isInfoWindowShown());
	}

	@Test
	public void mapRefusesBadCoordinates() throws Exception {
		AppHost.device(true, AppHost.PHONE);
		// MapDisplay is opened here without a login, so a built Loading activity is registered as
		// the current activity with AppManager first.
		AppManager.getInstance().setActivity(Robolectric.buildActivity(Loading.class).get(), Loading.class);
		// Zero x and y are refused: a toast is shown and the map finishes.
		Intent intent = new Intent(AppHost.app(), MapDisplay.class).putExtra("key_x_pos", 0).putExtra("key_y_pos", 0);
		MapDisplay map = Robolectric.buildActivity(MapDisplay.class, intent).setup().get();
		AppHost.idle();
		assertEquals("좌표가 올바르지 않습니다.", AppHost.lastToast());
		assertTrue(map.isFinishing());
	}

	@Test
	public void consignInfoIsShownChangedAndSaved() throws Exception {
		ConSing c = consign(detail(4));
		assertEquals("C-1001", text(c, R.id.et_consign_num));
		assertEquals("12가3456", text(c, R.id.et_car_num));
		assertEquals("수 정", text(c, R.id.btn_consign_add));
		assertEquals("2026-12-17", text(c, R.id.btn_consign_sdate));
		assertEquals("09:00", text(c, R.id.btn_consign_stime));
		c.findViewById(R.id.btn_consign_edate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December, giving 2026-12-18 on the button.
		picker.updateDate(2026, 11, 18);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("2026-12-18", text(c, R.id.btn_consign_edate));
		((TextView) c.findViewById(R.id.et_consign_memo)).setText("'도착' 지연");
		c.findViewById(R.id.btn_consign_add).performClick();
		AppHost.waitFor(() -> "'도착' 지연".equals(server.orders.get(101).consign.s("memo")), 5000);
		// The chosen day is combined with the end time to give the server's date-time string.
		assertEquals("2026-12-18 11:00:00", server.orders.get(101).consign.s("edate"));
		AppHost.waitFor(c::isFinishing, 5000);
		assertNotNull(AppHost.lastToast());
	}

	@Test
	public void consignWithoutARecordIsRegisteredFromToday() throws Exception {
		// With no consign record, the screen offers to register a new one, filled in with today's
		// date.
		server.orders.get(101).consign = null;
		OrderDetail d = detail(4);
		ConSing c = consign(d);
		// The pattern yyyy-MM-d gives the day without a leading zero, for example 2026-12-5, which
		// is the form the button shows.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-d")), time = text(c, R.id.btn_consign_stime);
		assertEquals("등 록", text(c, R.id.btn_consign_add));
		assertEquals(today, text(c, R.id.btn_consign_sdate));
		c.findViewById(R.id.btn_consign_add).performClick();
		AppHost.waitFor(c::isFinishing, 5000);
		// The server's sdate starts with the ISO date, for example 2026-12-05, followed by a space
		// and the time, unlike the button's unpadded day.
		assertTrue(server.orders.get(101).consign.s("sdate").startsWith(LocalDate.now() + " "));
		assertEquals("탁송정보가 등록되었습니다.", AppHost.lastToast());
		d.onResume();   // back on the detail
		ConSing again = consign(d);
		// Reopened after saving, the screen shows the record just made, with the same date and
		// time.
		assertEquals("수 정", text(again, R.id.btn_consign_add));
		assertEquals(today, text(again, R.id.btn_consign_sdate));
		assertEquals(time, text(again, R.id.btn_consign_stime));
	}

	@Test
	public void consignWithAnEmptyDateShowsToday() throws Exception {
		// The consign record's private map f holds its string values. An empty sdate there must
		// fall back to today's date on the button.
		Map<String, String> record = ReflectionHelpers.getField(server.orders.get(101).consign, "f");
		record.put("sdate", "");
		ConSing c = consign(detail(4));
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-d")), text(c, R.id.btn_consign_sdate));
	}

	@Test
	public void consignOfADoneOrderIsReadOnly() throws Exception {
		ConSing c = consign(detail(6));
		// State 6 disables saving. A click anyway leaves the server's memo at its seeded value.
		assertFalse(c.findViewById(R.id.btn_consign_add).isEnabled());
		c.findViewById(R.id.btn_consign_add).performClick();
		AppHost.idleFor(500);
		assertEquals("첫 등록", server.orders.get(101).consign.s("memo"));
	}

	@Test
	public void noticesListBothTypesWithDetailAndRiderInfo() throws Exception {
		main = AppHost.ready(AppHost.PHONE);
		main.getTabHost().setCurrentTabByTag("NoticeList");
		NoticeList n = (NoticeList) main.getLocalActivityManager().getActivity("NoticeList");
		ListView lv = n.findViewById(R.id.lv_items);
		// Both notice types give two rows. The company filter leaves one.
		AppHost.waitFor(() -> lv.getCount() == 2, 5000);
		n.findViewById(R.id.btn_notice_company).performClick();
		AppHost.waitFor(() -> lv.getCount() == 1, 5000);
		assertEquals("연말 배송 안내", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_item_notice)).getText().toString());
		lv.performItemClick(null, 0, 0);
		// Tapping a notice opens an alert with its title and body.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
		View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("연말 배송 안내", AppHost.text(dlg, R.id.tv_notice_title));
		assertEquals("연말에는 배송이 많습니다. 안전 운행 바랍니다.", AppHost.text(dlg, R.id.tv_notice_body));
		n.findViewById(R.id.btn_notice_rider_info).performClick();
		// The rider info alert's message begins with the rider's name.
		AlertDialog info = AppHost.alert((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("기사정보", shadowOf(info).getTitle().toString());
		assertTrue(shadowOf(info).getMessage().toString().startsWith("홍길동 기사"));
	}

	@Test
	public void noticeMessagesPopOneAfterAnotherWithARepeatingSound() throws Exception {
		AtomicInteger sounds = AppHost.sounds();
		main = AppHost.ready(AppHost.PHONE);
		// Logging in alone marks notice 2 as read for this phone on the server.
		assertEquals("1", server.notices.get(2).s("read_" + AppHost.PHONE));
		server.push("message 첫 쪽지|첫 번째");
		server.push("message 둘째 쪽지|두 번째");
		// Of the two pushed messages, the first is shown and the second waits in ListNoticeMsg.
		AppHost.waitFor(() -> AppManager.getInstance().m_data_mgr.ListNoticeMsg.size() == 1, 5000);
		DialogNotice first = (DialogNotice) ShadowDialog.getLatestDialog();
		assertEquals("첫 쪽지", AppHost.text(first.getWindow().getDecorView(), R.id.tv_notice_title));
		sounds.set(0);
		AppHost.idleFor(4100);
		// While the first message is open, its sound repeats at least twice in about 4 s.
		assertTrue(sounds.get() >= 2);
		// a call silences it until the line is idle again
		ShadowTelephonyManager phone = shadowOf(AppManager.getInstance().m_tel_mgr);
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		sounds.set(0);
		AppHost.idleFor(4100);
		// A ringing phone keeps the repeats silent. Going back to idle plays one sound right away.
		assertEquals(0, sounds.get());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		AppHost.idleFor(100);
		assertEquals(1, sounds.get());
		first.findViewById(R.id.btn_dlg_ok).performClick();
		// Closing the first message shows the second one queued behind it.
		DialogNotice second = (DialogNotice) ShadowDialog.getLatestDialog();
		assertEquals("둘째 쪽지", AppHost.text(second.getWindow().getDecorView(), R.id.tv_notice_title));
		second.findViewById(R.id.btn_dlg_ok).performClick();
		// Closing the second message reports it as read (notice 4) and stops the repeats.
		AppHost.waitFor(() -> "1".equals(server.notices.get(4).s("read_" + AppHost.PHONE)), 5000);
		sounds.set(0);
		AppHost.idleFor(4100);
		assertEquals(0, sounds.get());
		// one still open when its screen is destroyed stops sounding with it
		server.push("message 셋째 쪽지|세 번째");
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != second && ShadowDialog.getLatestDialog().isShowing(), 5000);
		AppHost.mainForm.pause().stop().destroy();
		sounds.set(0);
		AppHost.idleFor(4100);
		assertEquals(0, sounds.get());
	}

	@Test
	public void todaysReportShowsTheAmountsAsMoney() throws Exception {
		main = AppHost.ready(AppHost.PHONE);
		main.getTabHost().setCurrentTabByTag("RequestList");
		main.getLocalActivityManager().getActivity("RequestList").findViewById(R.id.btn_pickup_today).performClick();
		RiderReport r = AppHost.started(RiderReport.class);
		// The report fills in asynchronously, so the first field having text marks it as loaded.
		AppHost.waitFor(() -> text(r, R.id.et_report_1).length() > 0, 5000);
		// Amounts are shown with thousands separators and a won suffix.
		assertEquals("8,000 원", text(r, R.id.et_report_1));
		assertEquals("15,000 원", text(r, R.id.et_report_2));
		assertEquals("2,300 원", text(r, R.id.et_report_7));
		assertEquals("21,700 원", text(r, R.id.et_report_13));
	}

	/**
	 * Logs in, switches to the rider's calls tab and opens the period report from its button.
	 */
	private ReportList reports() throws Exception {
		main = AppHost.ready(AppHost.PHONE);
		main.getTabHost().setCurrentTabByTag("RequestList");
		main.getLocalActivityManager().getActivity("RequestList").findViewById(R.id.btn_pickup_period).performClick();
		return AppHost.started(ReportList.class);
	}

	private void pick(ReportList r, int button, LocalDate day) {
		r.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, hence getMonthValue() - 1. Idling afterwards lets
		// the picker's callback update the button.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void reportSearchListsPerOrderAndPerDay() throws Exception {
		ReportList r = reports();
		ListView lv = r.findViewById(R.id.lv_items_report_list);
		// Six days ago through today is seven days, the longest span a per-order search allows.
		pick(r, R.id.btn_report_list_date_f, LocalDate.now().minusDays(6));
		r.findViewById(R.id.btn_report_list_search1).performClick();
		// The per-order search lists eight orders and counts eight in the title.
		AppHost.waitFor(() -> lv.getCount() == 8, 5000);
		assertEquals("정산 조회[검색 : 8 건]", r.getTitle().toString());
		r.findViewById(R.id.btn_report_list_search2).performClick();
		// The per-day search also gives eight rows, but the title counts seven, because the last
		// row is the total.
		AppHost.waitFor(() -> lv.getCount() == 8 && r.getTitle().toString().contains("7 건"), 5000);
		LinearLayout row = (LinearLayout) lv.getAdapter().getView(7, null, lv);
		assertEquals("합계", ((TextView) row.getChildAt(0)).getText().toString());
		lv.performItemClick(null, 0, 0);
		assertNotNull(AppHost.alert(null));
		// created again, the screen starts with the per-order columns and sizes those
		LinearLayout header = Robolectric.buildActivity(ReportList.class).setup().get().findViewById(R.id.ll_report_list);
		header.getChildAt(2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_column_size_minus).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// One press of minus gives 395 for header child 2, and the width is kept in
		// m_n_report_column_size_01 at index 1.
		assertEquals(395, header.getChildAt(2).getLayoutParams().width);
		assertEquals(395, AppManager.getInstance().m_n_report_column_size_01[1]);
	}

	@Test
	public void reportDatesAreChecked() throws Exception {
		ReportList r = reports();
		// A start date after today is refused.
		pick(r, R.id.btn_report_list_date_f, LocalDate.now().plusDays(1));
		r.findViewById(R.id.btn_report_list_search1).performClick();
		assertEquals("시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.", AppHost.lastToast());
		pick(r, R.id.btn_report_list_date_f, LocalDate.now().minusDays(10));
		r.findViewById(R.id.btn_report_list_search1).performClick();
		// Per-order searches allow at most 7 days and per-day searches at most 31. A start date
		// after the end date is refused as well.
		assertEquals("7일 이내로 선택해 주세요.", AppHost.lastToast());
		pick(r, R.id.btn_report_list_date_f, LocalDate.now().minusDays(40));
		r.findViewById(R.id.btn_report_list_search2).performClick();
		assertEquals("31일 이내로 선택해 주세요.", AppHost.lastToast());
		pick(r, R.id.btn_report_list_date_f, LocalDate.now().minusDays(1));
		pick(r, R.id.btn_report_list_date_t, LocalDate.now().minusDays(2));
		r.findViewById(R.id.btn_report_list_search1).performClick();
		assertEquals("시작일과 종료일이 잘못되었습니다.", AppHost.lastToast());
	}

	@Test
	public void reportColumnWidthAppliesToHeaderAndRows() throws Exception {
		ReportList r = reports();
		ListView lv = r.findViewById(R.id.lv_items_report_list);
		r.findViewById(R.id.btn_report_list_search1).performClick();
		AppHost.waitFor(() -> lv.getCount() == 2, 5000);
		LinearLayout header = r.findViewById(R.id.ll_report_list);
		// Header child 2 is the start-area column, named in the dialog's title.
		header.getChildAt(2).performClick();
		View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("변경컬럼 : 출발동", AppHost.text(dlg, R.id.tv_column_title));
		dlg.findViewById(R.id.btn_column_size_minus).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		int width = header.getChildAt(2).getLayoutParams().width;
		assertTrue(width < 400);
		LinearLayout row = (LinearLayout) lv.getAdapter().getView(0, null, lv);
		// Rows built afterwards take the same width as the header column.
		assertEquals(width, row.getChildAt(2).getLayoutParams().width);
	}

	@Test
	public void settingsChangeTheOrderListAndAreSaved() throws Exception {
		main = AppHost.ready(AppHost.PHONE);
		OrderList list = (OrderList) main.getLocalActivityManager().getActivity("OrderList");
		list.findViewById(R.id.btn_order_set).performClick();
		Config config = AppHost.started(Config.class);
		// The main form stays paused while Config is open and is resumed afterwards, so the list
		// is checked as it looks on return.
		AppHost.mainForm.pause();
		((ListPreference) config.findPreference(config.getString(R.string.key_order_color))).setValue("2");
		((ListPreference) config.findPreference(config.getString(R.string.key_order_text_size))).setValue("32");
		((CheckBoxPreference) config.findPreference(config.getString(R.string.key_car_type))).setChecked(false);
		// Unchecking the vehicle type shows its toast at once.
		assertEquals("배송 수단 표시 안함", AppHost.lastToast());
		SharedPreferences own = config.getSharedPreferences(DozeAntiService.PREFS_NAME, Context.MODE_PRIVATE);
		// The list preferences' string values are also kept as ints, with the checkbox as a
		// boolean, in the app's own preferences file.
		assertEquals(2, own.getInt(config.getString(R.string.key_order_color), 0));
		assertEquals(32, own.getInt(config.getString(R.string.key_order_text_size), 0));
		assertFalse(own.getBoolean(config.getString(R.string.key_car_type), true));
		AppHost.mainForm.resume();
		ListView lv = list.findViewById(R.id.lv_order);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_item_cartype).getVisibility());
		TextView distance = row.findViewById(R.id.tv_item_distance);
		// Text size 32 is applied in sp.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, config.getResources().getDisplayMetrics()), distance.getTextSize(), 0.01);
		// Colour choice 2 gives the blue list background and the blue tab text.
		assertEquals(R.color.item_blue_new_def, shadowOf(lv.getBackground()).getCreatedFromResId());
		TextView tab = (TextView) ((ViewGroup) main.getTabHost().getTabWidget().getChildAt(1)).getChildAt(1);
		assertEquals(main.getResources().getColor(R.color.text_tab_def_blue), tab.getCurrentTextColor());
	}

	@Test
	public void callColoursMustDiffer() throws Exception {
		Config config = Robolectric.buildActivity(Config.class).setup().get();
		ListPreference roundTrip = (ListPreference) config.findPreference(config.getString(R.string.key_color_round_trip));
		roundTrip.setValue("1");
		// A colour already used by another call type is refused. Both the preference and
		// AppManager keep the previous value, 2.
		assertEquals("다른 콜 색상과 같은 색을 지정 할 수 없습니다.", AppHost.lastToast());
		assertEquals("2", roundTrip.getValue());
		assertEquals(2, AppManager.getInstance().m_n_color_round_trip);
		// A free colour, 0, is accepted and reaches AppManager.
		roundTrip.setValue("0");
		assertEquals(0, AppManager.getInstance().m_n_color_round_trip);
		ListPreference transfer = (ListPreference) config.findPreference(config.getString(R.string.key_color_transfer));
		transfer.setValue("1");
		// The transfer colour keeps its value of 3 when 1 is refused.
		assertEquals("3", transfer.getValue());
	}
}
