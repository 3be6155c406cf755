/*
 * Shows the nearby order list, lets the user request, accept or hand back an order, and keeps the
 * list in step with the order data held by m_app_mgr. Server callbacks (onRecvOrder,
 * onRecvOrderDel, onRecvOrderFail and others) rebuild, insert into or remove from
 * m_OrderListAdapter, then reapply the chosen base sort and the priority sort. A java.util.Timer
 * asks for fresh orders on a fixed period, one Handler animates the button until a GPS fix
 * arrives, and another counts down the request dialog. The flags m_is_call_request,
 * m_is_dlg_order_cancel and m_is_timer_start link a click, the request dialog and its countdown,
 * so their reset order matters.
 */
package com.lanreto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreto.Util.Util;
import com.lanreto.adapter.OrderListItemAdapter;
import com.lanreto.common.Protocol;
import com.lanreto.manager.DataManager;
import com.lanreto.service.SoundService;
import com.lanreto.usercontorl.UserToast;

import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also handles header-row clicks and the auto/setting/radius buttons; phone call state mutes
 * new-order sounds.
 */
public class OrderList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	public final String ClassName = getClass().getSimpleName();
	/**
	 * Managed dialog ids passed to showDialog; the framework builds each dialog once in
	 * onCreateDialog and refreshes it in onPrepareDialog on every show.
	 */
	static final int	DLG_ORDER_REQ = 1;
	static final int	DLG_RADIUS_CHOICE = 2;

	OrderListItemAdapter m_OrderListAdapter;

	private TextView m_tv_smemo = null;
	private TextView m_tv_type = null;
	private TextView m_tv_bundle = null;

	public Button m_btn_req_ok = null;
	public Button m_btn_req_cancel = null;

	private Button m_btn_network = null;
	private Button m_btn_call_cnt = null;

	private Button m_btn_auto = null;
	private Button m_btn_setting = null;
	
	private ListView m_lv_pack = null;
    private ListView m_lv_order = null;

    private View m_header_order = null;
    private View m_header_divider = null;
    private View m_header_line_01 = null;
    private View m_header_line_02 = null;
    private View m_header_line_03 = null;
    private View m_header_line_04 = null;
    
    private TextView m_tv_header_distance = null;
    private TextView m_tv_header_car = null;
    private TextView m_tv_header_fee   = null;

	DataManager.ObjOrder m_ObjOrder = null;

	/**
	 * Set when a request is sent so onDlgOrderCancel knows the request dialog may be open and must
	 * be dismissed.
	 */
	boolean m_is_dlg_order_cancel 	= false; 
	/**
	 * Guards onTimerStart so the countdown runnable is never started twice in parallel.
	 */
	boolean m_is_timer_start 	 	= false; 
	boolean m_is_gps_timer_start   	= false; 
	/**
	 * Blocks further item clicks while a request is pending; cleared by onResume, onRecvOrderFail,
	 * onRecvOrderCancel and onTimerStop.
	 */
	boolean m_is_call_request 		= false; 
	
	/**
	 * Adapter count at the last check; a differing count makes the count button blink and may play
	 * the order sound.
	 */
	private int m_pre_call_cnt = 0;
	/**
	 * Size of the source order list at the last update; ListItemAddSingle compares it with the
	 * adapter count to decide on blinking.
	 */
	private int m_n_call_cnt = 0;
	/**
	 * Seconds left in the request dialog countdown; -1 from the order means no countdown and no
	 * cancel button.
	 */
	private int m_npopup = 0;

	/**
	 * Cycled by the GPS runnable with index 0..2; the fourth drawable is only set by NetworkUpdate
	 * once a fix exists.
	 */
	private String[] m_str_gps_find =
	{" 찾는중..", " 찾는중...", " 찾는중." };
	
	private int[] m_n_gps_find_drawable = 
	{ 
		R.drawable.ic_connect_01,
		R.drawable.ic_connect_02,
		R.drawable.ic_connect_03,
		R.drawable.ic_connect_04
	};
	private int m_n_gps_find_count = 0;

	/**
	 * True while the phone rings or a call is active; every sound path checks it first.
	 */
	private boolean m_is_sound_off = false;

	/**
	 * Compared by SortPriority, so it must be assigned before that comparator runs.
	 */
	private String m_str_sort_type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys then adjust the music stream used for the order sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.screen_order_list);
		init();

		// Registered here and unregistered in onDestroy so the listener lives exactly as long as
		// the activity.
		if (m_app_mgr.m_tel_mgr != null)
			m_app_mgr.m_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy() {
		if (m_app_mgr.m_tel_mgr != null)
			m_app_mgr.m_tel_mgr.listen(onPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	private void init() {
		m_lv_order = (ListView) findViewById(R.id.lv_order);
        // The header view is inflated once and added or removed by onSetHeaderView according to
        // the title setting.
        m_header_order = getLayoutInflater().inflate(R.layout.item_order_header, null, false);
		m_OrderListAdapter = new OrderListItemAdapter(this, m_app_mgr);

		m_lv_order.setTextFilterEnabled(true);
		m_lv_order.setOnItemClickListener(this);
		
		m_header_divider = m_header_order.findViewById(R.id.header_divider);
		m_tv_header_distance = (TextView)m_header_order.findViewById(R.id.tv_head_distance);
		m_tv_header_car = (TextView) m_header_order.findViewById(R.id.tv_head_cartype);
		m_tv_header_fee = (TextView) m_header_order.findViewById(R.id.tv_head_fee);
		
        m_header_line_01 = m_header_order.findViewById(R.id.view_head_line_01);
        m_header_line_02 = m_header_order.findViewById(R.id.view_head_line_02);
        m_header_line_03 = m_header_order.findViewById(R.id.view_head_line_03);
        m_header_line_04 = m_header_order.findViewById(R.id.view_head_line_04);
        
		m_btn_call_cnt 	= (Button) findViewById(R.id.btn_order_call_cnt);

        m_btn_auto = (Button) findViewById(R.id.btn_order_auto);
        m_btn_setting = (Button) findViewById(R.id.btn_order_set);

        m_btn_network = (Button) findViewById(R.id.btn_network);
        
        m_btn_auto.setOnClickListener(this);
        m_btn_setting.setOnClickListener(this);
        m_btn_network.setOnClickListener(this);
		
        // Passing false only paints the button label from the current auto-refresh flag without
        // toggling it.
        onSetOrderRefresh(false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DLG_ORDER_REQ:
			LayoutInflater inflater = LayoutInflater.from(this);
	        View view = inflater.inflate(R.layout.popup_order_req, null);
	        
			// These view fields are bound only when the dialog is first created; onPrepareDialog
			// and the countdown reuse them afterwards.
			m_tv_smemo = (TextView) view.findViewById(R.id.tv_order_req_smemo);
			m_tv_smemo.setMovementMethod(new ScrollingMovementMethod());
			m_tv_type = (TextView) view.findViewById(R.id.tv_order_req_type);

			m_btn_req_ok 	= (Button) view.findViewById(R.id.btn_order_req_ok);
			m_btn_req_cancel 	= (Button)view.findViewById(R.id.btn_order_req_cancel);
			
			m_btn_req_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting sends the order and pack ids, then closes the dialog and stops the
					// countdown.
					m_app_mgr.sendCmd(Protocol.CMD_O_ACC, m_ObjOrder.m_OrderID, m_ObjOrder.m_nPackID);
					onDlgOrderCancel();
				}
			});

			m_btn_req_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining hands the order back with the same ids the countdown uses when it
					// expires.
					m_app_mgr.sendCmd(Protocol.CMD_O_REORDER, m_ObjOrder.m_OrderID,
							m_ObjOrder.m_nPackID);
					onDlgOrderCancel();
				}
			});

			return new AlertDialog.Builder(OrderList.this).setCancelable(false)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.order_req_dialog_title).setView(view)
					.create();
		case DLG_RADIUS_CHOICE:
			// Preselects the list entry whose value equals the current radius; if none matches,
			// the first entry stays checked.
			int value_chk = 0;
			int[] arr_radius_value = getResources().getIntArray(R.array.arr_order_radius_value);
			
			for( int i = 0; i < arr_radius_value.length; i ++ )
			{
				if( arr_radius_value[i] == m_app_mgr.m_n_distance_set )
				{
					value_chk = i;
					break;
				}
			}
			
			return new AlertDialog.Builder(this).setTitle("오더보기 반경선택")
					.setSingleChoiceItems(R.array.arr_order_radius_text, value_chk,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									int[] arr_radius_value = getResources().getIntArray(R.array.arr_order_radius_value);
									// Bounds check on which, since the text array and value array
									// are separate resources that could differ in length.
									if( arr_radius_value.length > which )
									{
										m_app_mgr.m_n_distance_set = arr_radius_value[which];
										// The list is rebuilt at once so InsertListItem filters
										// with the new radius, then the label and stored setting
										// follow.
										ListItemAdd(false);
										String str_tmp = " [" + onSetDistance(m_app_mgr.m_n_distance_set) + "]";
										m_btn_network.setText(str_tmp);
										m_app_mgr.SetOrderDistance(getApplicationContext());
									}
									dialog.cancel();
								}
							}).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DLG_ORDER_REQ:
			// Nothing to fill when no order is selected; the dialog then shows whatever it held
			// before.
			if (m_ObjOrder == null) {
				return;
			}

			m_tv_smemo.setText(m_ObjOrder.m_SMemo);

			String type = m_ObjOrder.m_CMemo;

			// fee text "N.M" -> N thousand + M hundred won
			String[] arr_money = m_ObjOrder.m_MMemo.split("\\.");
			// Example: "12.5" gives 12 * 1000 + 5 * 100 = 12,500; with "abc" both stay 0, and with
			// "12.x" the thousands part 12,000 is kept before the parse error is swallowed.
			int money1 = 0, money2 = 0;
			if (arr_money.length > 0) {
				try {
					money1 = Integer.valueOf(arr_money[0]) * 1000;

					if (arr_money.length == 2) money2 = Integer.valueOf(arr_money[1]) * 100;
				} catch (Exception e) {
				}
			}

			String total = Util.formatMoney((money1 + money2)) + "원";

			m_tv_type.setText(type + " : " + total);
			m_npopup = m_ObjOrder.m_nPopup;
			// With a countdown the cancel button is shown and the runnable starts ticking; with -1
			// the user can only accept.
			if (m_npopup != -1) {
				onTimerStart();
				m_btn_req_cancel.setVisibility(View.VISIBLE);
			} else {
				m_btn_req_cancel.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Dismisses only after a request actually opened the dialog, then always resets the countdown
	 * and the pending-request flag through onTimerStop.
	 */
	private void onDlgOrderCancel() {

		if (m_is_dlg_order_cancel) {
			if (m_ObjOrder != null) {
				m_is_dlg_order_cancel = false;
				dismissDialog(DLG_ORDER_REQ);
			}
		}
		m_npopup = 0;
		onTimerStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		setActivity(getClass());
		
		onUpdateTheme();
		
		// Clears any request left pending from before the pause so clicks work again.
		m_is_call_request = false;
		// While this flag is false, no path in this class plays an order sound or scrolls the
		// list.
		m_app_mgr.m_is_order_view_focus = true;
		
		// The notice check is sent once; the shared flag stops later resumes from resending it.
		if (!m_app_mgr.m_is_notice_msg_check) {
			m_app_mgr.m_is_notice_msg_check = true;
			m_app_mgr.sendCmd(Protocol.CMD_MSG_CHECK);
		}
					
		onSetHeaderView();
		onStartTimer();
		
		
		// Without a GPS fix the list stays hidden until the GPS runnable sees a fix and shows it.
		if( m_lv_order != null && !m_app_mgr.m_data_mgr.Locate.bGpsState )
		m_lv_order.setVisibility(View.INVISIBLE);
		
		onGpsTimerStart();
		ListItemAdd(false);
	}

	private Timer m_timer_order_refresh = null;
	private TimerTask m_task_order_refresh = null;

	/**
	 * Any earlier timer is cancelled first so resumes never stack two refresh timers.
	 */
	private void onStartTimer() {
		onStopTimer();
		m_timer_order_refresh = new Timer();
		m_task_order_refresh = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread; in manual mode the tick does nothing, so the
				// timer keeps running but sends nothing.
				if (m_app_mgr.m_is_auto_refresh) {
					m_app_mgr.sendCmd(Protocol.CMD_ORDERS);
				}
			}
		};
		// A zero period would make schedule throw, so 0 falls back to 20 seconds; e.g. 20 gives a
		// first run after 20,000 ms and then every 20,000 ms.
		if (m_app_mgr.m_n_order_renew == 0) {
			m_app_mgr.m_n_order_renew = 20;
		}

		int n_order_renew = m_app_mgr.m_n_order_renew * 1000;
		m_timer_order_refresh.schedule(m_task_order_refresh, n_order_renew,
				n_order_renew);
	}

	public void onStopTimer() {
		if (m_timer_order_refresh != null) {
			m_timer_order_refresh.cancel();
		}
		m_task_order_refresh = null;
		m_timer_order_refresh = null;
	}

	private void onSetHeaderView(){
		// The header is added only if absent and removed only if present, so repeated resumes
		// never duplicate it.
		if (m_app_mgr.m_is_order_title) {
			if (m_lv_order.getHeaderViewsCount() == 0) {
				m_lv_order.addHeaderView(m_header_order);
			}
		} else {
			if (m_lv_order.getHeaderViewsCount() > 0) {
				if (m_header_order != null) {
					m_lv_order.removeHeaderView(m_header_order);
				}
			}
		}

		// Setting the adapter again after changing headers keeps the list showing header and rows
		// together.
		m_lv_order.setAdapter(m_OrderListAdapter);

		if (m_app_mgr.m_is_car_type) {
			m_tv_header_car.setVisibility(View.VISIBLE);
			m_header_line_03.setVisibility(View.VISIBLE);
		} else {
			m_tv_header_car.setVisibility(View.GONE);
			m_header_line_03.setVisibility(View.GONE);
		}

		if (m_app_mgr.m_is_distance_view) {
			m_tv_header_distance.setVisibility(View.VISIBLE);
			m_header_line_01.setVisibility(View.VISIBLE);
		} else {
			m_tv_header_distance.setVisibility(View.GONE);
			m_header_line_01.setVisibility(View.GONE);
		}

		if (m_app_mgr.m_is_fee_view) {
			m_tv_header_fee.setVisibility(View.VISIBLE);
			m_header_line_04.setVisibility(View.VISIBLE);
		} else {
			m_tv_header_fee.setVisibility(View.GONE);
			m_header_line_04.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("NewApi")
	private void onUpdateTheme(){
		m_header_order.setBackgroundResource(m_app_mgr.onRetHeadDrawable(m_app_mgr.m_n_def_color));
        m_lv_order.setBackgroundResource(m_app_mgr.onRetHeadDrawable_(m_app_mgr.m_n_def_color));
		m_lv_order.setDivider(m_app_mgr.getDrawable(this,m_app_mgr.onRetHeadDrawable(m_app_mgr.m_n_def_color)));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// ListView positions count header rows, so the adapter index is the position minus the
		// header count.
		int n_pos = position - m_lv_order.getHeaderViewsCount();
		// a click on the header row has no order item
		if (n_pos < 0) {
			return;
		}
		m_ObjOrder = m_OrderListAdapter.getItem(n_pos);
		
		Log.d("MULTICALLTEST","MULTICALLTEST:"+m_is_call_request);
		
		// Distance limits are checked before the pending-request guard, so an over-limit order
		// still shows its toast.
		if (!onDistanceCheck(m_ObjOrder)) {
			return;
		}
		
		if( m_is_call_request )
		{
			return;
		}	

		// Orders in state 3 are accepted directly with pack id 0, skipping the request dialog.
		if (m_ObjOrder.m_State == 3) {
			m_app_mgr.sendCmd(Protocol.CMD_O_ACC, m_ObjOrder.m_OrderID, 0);
			return;
		}

		// 배차오더 제한
		if (m_app_mgr.m_n_limit_baecha_cnt != 0
				&& (m_app_mgr.m_n_cur_baecha_cnt >= m_app_mgr.m_n_limit_baecha_cnt || m_app_mgr.m_is_baecha_cnt_check)) {
			// This flag is part of the condition above, so once set it blocks every later click
			// even if the count drops; this class never clears it.
			m_app_mgr.m_is_baecha_cnt_check = true;
			m_app_mgr.sendCmd(Protocol.CMD_PICKUPS);

			String msg = "배차 제한 (소속 센터 제한)";

			m_app_mgr.onOpenAlert(this, msg);
			return;
		}

		// Disabled orders (marked by ListItemDelSingle in manual mode) silently ignore the click.
		if (m_ObjOrder.m_bEnabled ) {
			m_is_dlg_order_cancel = true;
			m_is_call_request = true;
			m_app_mgr.sendCmd(Protocol.CMD_REQUEST, m_ObjOrder.m_OrderID, 0);
		}
	}

	@Override
	public void onRecvOrderS(Message msg){
		ListItemAdd(true);
	}
	
	@Override
	public void onRecvOrderSend(){
	}
		
	@Override
	public void onRecvRiderPos(Message msg) {
		ListItemAdd(false);
	}

	@Override
	public void onRecvOrderPri(Message msg) {
		ListItemAdd(true);
	}

	@Override
	public void onRecvOrder(Message msg) {
		if (m_app_mgr.m_is_auto_refresh) {
			// arg1 of 1 inserts just the delivered order; any other mode rebuilds the whole list
			// from the shared data.
			int nMode = msg.arg1;
			DataManager.ObjOrder objOrder = (DataManager.ObjOrder) msg.obj;
			if (nMode == 1) {
				ListItemAddSingle(objOrder);
			} else {
				ListItemAdd(true);
			}
		}
	}

	@Override
	public void onRecvOrderFail(Message msg) {
		hideProgress();
		int order_id = msg.arg1;
		// A failed request frees the click guard and drops the order from the list.
		m_is_call_request = false;
		ListItemDelSingle(order_id);
	}

	@Override
	public void onRecvOrderCancel(Message msg) {
		int order_id = msg.arg1;
		m_is_call_request = false;
		ListItemDelSingle(order_id);
	}

	@Override
	public void onRecvOrderReq(Message msg) {
		m_ObjOrder = m_app_mgr.m_data_mgr.DataOrder;
		showDialog(DLG_ORDER_REQ);
	}

	@Override
	public void onRecvPackReq(Message msg) {
		// A pack request switches the main tab to RequestList instead of showing a dialog here.
		MainForm tabMain = m_app_mgr.getTabMain();
		if (tabMain != null) {
			tabMain.setTabTag(RequestList.class.getSimpleName());
		}
	}

	@Override
	public void onRecvOrderDel(Message msg) {
		int nOrderID = msg.arg1;
		ListItemDelSingle(nOrderID);
	}

	/**
	 * Rebuilds the adapter from the shared ListOrder under a lock on that list, so another thread
	 * holding it cannot change it mid-copy.
	 */
	public void ListItemAdd(boolean is_sound_play) {
		m_OrderListAdapter.clear();
		synchronized (m_app_mgr.m_data_mgr.ListOrder) {
			int n_order_size = m_app_mgr.m_data_mgr.ListOrder.size();
			for (int i = 0; i < n_order_size; i++) {
				InsertListItem(m_app_mgr.m_data_mgr.ListOrder.get(i), true);
			}

			if (m_app_mgr.m_data_mgr.Locate.bGpsState) {
				// Without a GPS fix the button reads 0 items even though the adapter was filled.
				m_btn_call_cnt.setText(String.format("%d건", m_OrderListAdapter.getCount()));
			} else {
				m_btn_call_cnt.setText("0건");
			}

			if (m_pre_call_cnt != m_OrderListAdapter.getCount()) {
				m_app_mgr.onStartBlinkingAnimation(m_btn_call_cnt);

				// The sound and scroll need a changed count, no active call, focus and a caller
				// asking for sound.
				if (!m_is_sound_off) {
					if (m_app_mgr.m_is_order_view_focus){
						if (is_sound_play) {
							m_lv_order.smoothScrollToPosition(0);
							onSoundOrder();
						}
					}
				}
			}

			m_pre_call_cnt = m_OrderListAdapter.getCount();
			// Stores the unfiltered source size, which can exceed the adapter count when the
			// radius hides orders.
			m_n_call_cnt = n_order_size;
		}

		// ArrayAdapter.sort is stable, so the priority sorts below keep this base order among
		// equal orders.
		switch (m_app_mgr.m_n_order_sort) {
		case 0: // 운행번호순
			m_OrderListAdapter.sort(SortID);
			break;
		case 1: // 거리순
			m_OrderListAdapter.sort(SortDistance);
			break;
		case 2: // 가나다
			m_OrderListAdapter.sort(SortGaNaDa);
			break;
		}

		m_OrderListAdapter.notifyDataSetChanged();

		switch (m_app_mgr.m_n_priority_set) {
		case 0:
			m_str_sort_type = "";
			break;
		// Each later stable sort wins: here "D" orders come first, then "A", then "L", then the
		// rest, each group in base order.
		case 1:
			m_str_sort_type = "";
			m_OrderListAdapter.sort(SortLaboPriority);
			m_OrderListAdapter.sort(SortAutoPriority);
			m_OrderListAdapter.sort(SortDamasPriority);
			break;
		// Same idea with a different last sort: "L" first, then "D", then "A", then the rest.
		case 2:
			m_str_sort_type = "";
			m_OrderListAdapter.sort(SortAutoPriority);
			m_OrderListAdapter.sort(SortDamasPriority);
			m_OrderListAdapter.sort(SortLaboPriority);
			break;
		case 3:
			// The field is set before sorting because SortPriority reads it; "B" orders move to
			// the top.
			m_str_sort_type = "B";
			m_OrderListAdapter.sort(SortPriority);
			break;
		}

		m_OrderListAdapter.notifyDataSetChanged();
	}

	/**
	 * Inserts one order without clearing the adapter, then repeats the same base and priority
	 * sorting as ListItemAdd.
	 */
	public void ListItemAddSingle(DataManager.ObjOrder objOrder) {
		InsertListItem(objOrder, false);

		switch (m_app_mgr.m_n_order_sort) {
		case 0: // 운행번호순
			m_OrderListAdapter.sort(SortID);
			break;
		case 1: // 거리순
			m_OrderListAdapter.sort(SortDistance);
			break;
		case 2: // 가나다
			m_OrderListAdapter.sort(SortGaNaDa);
			break;
		}

		m_OrderListAdapter.notifyDataSetChanged();

		switch (m_app_mgr.m_n_priority_set) {
		case 0:
			m_str_sort_type = "";
			break;
		case 1:
			m_str_sort_type = "";
			m_OrderListAdapter.sort(SortLaboPriority);
			m_OrderListAdapter.sort(SortAutoPriority);
			m_OrderListAdapter.sort(SortDamasPriority);
			break;
		case 2:
			m_str_sort_type = "";
			m_OrderListAdapter.sort(SortAutoPriority);
			m_OrderListAdapter.sort(SortDamasPriority);
			m_OrderListAdapter.sort(SortLaboPriority);
			break;
		case 3:
			m_str_sort_type = "B";
			m_OrderListAdapter.sort(SortPriority);
			break;
		}

		m_OrderListAdapter.notifyDataSetChanged();

		int n_order_size = m_app_mgr.m_data_mgr.ListOrder.size();
		if (m_app_mgr.m_data_mgr.Locate.bGpsState) {
			m_btn_call_cnt.setText(String.format("%d건", m_OrderListAdapter.getCount()));
		} else {
			m_btn_call_cnt.setText("0건");
		}

		// Compares the stored source size with the adapter count, so blinking also happens when
		// the radius hides some orders.
		if (m_n_call_cnt != m_OrderListAdapter.getCount()) {
			m_app_mgr.onStartBlinkingAnimation(m_btn_call_cnt);
		}

		m_n_call_cnt = n_order_size;
	}

	/**
	 * Computes the order's distance from the current fix, stores it on the order, and inserts the
	 * order at the top when it is inside the chosen radius.
	 */
	public void InsertListItem(DataManager.ObjOrder objOrder,boolean is_list) {

		// With no positive longitude value from the fix, nothing is inserted at all, so the list
		// stays empty until a fix arrives.
		if( m_app_mgr.m_data_mgr.Locate.nX <= 0 )
		{
			Log.d("테스트(Locate.nX):", "좌표값 : " + m_app_mgr.m_data_mgr.Locate.nX);
			return;
		} else {
			Log.d("테스트(Locate.nX):", "좌표값 : " + m_app_mgr.m_data_mgr.Locate.nX);
		}

		boolean bCurrentSta = m_app_mgr.m_data_mgr.Locate.nX > 0;
		boolean bWithoutDest = objOrder.m_X == 0;
		boolean isPriority = objOrder.m_SortID > 0;

		int distance = 0;
		String strDistance = "--";

		if (!bWithoutDest && bCurrentSta) {
			// Coordinates are converted by Util before measuring; the result is used as meters and
			// shown in km, e.g. 2,345 gives "2.3".
			distance = Util.ComparePositionRange(
					Util.getLongitude(objOrder.m_X), Util.getLatitude(objOrder.m_Y),
					Util.getLongitude(m_app_mgr.m_data_mgr.Locate.nX),
					Util.getLatitude(m_app_mgr.m_data_mgr.Locate.nY));

			strDistance = String.format("%.1f", (float) (distance / 1000.0));
		}

		objOrder.m_Distance = distance;
		objOrder.m_strDistance = strDistance;

		// The offsets push orders without a destination and orders with m_SortID above 0 to the
		// end of SortDistance; onDistanceCheck subtracts them again.
		if (bWithoutDest) {
			objOrder.m_Distance += 1000000;
		}

		if (isPriority) {
			objOrder.m_Distance += 2000000;
		}

		// A radius of 0 means all orders; is_list false (a single new order) also scrolls up and
		// plays the sound right away.
		if( m_app_mgr.m_n_distance_set == 0 )
		{
			m_OrderListAdapter.insert(objOrder,0);
			if (!is_list) {
				if (!m_is_sound_off) {
					if (m_app_mgr.m_is_order_view_focus) {
						m_lv_order.smoothScrollToPosition(0);
						m_pre_call_cnt = m_OrderListAdapter.getCount();
						onSoundOrder();
					}
				}
			}
		}
		else
		{
			// Uses the raw distance, so an order without destination (distance 0) always passes;
			// e.g. radius 3,000 and distance 3,500 gives 500 and the order is skipped.
			int near_Distance = distance - m_app_mgr.m_n_distance_set;
			
			if( near_Distance <= 0 )
			{
				m_OrderListAdapter.insert(objOrder,0);
				if (!is_list) {
					if (!m_is_sound_off) {
						if (m_app_mgr.m_is_order_view_focus) {
							m_lv_order.smoothScrollToPosition(0);
							m_pre_call_cnt = m_OrderListAdapter.getCount();
							onSoundOrder();
						}
					}
				}
			}
		}
	}

	private void onSoundOrder() {
		// Sounds only play with a GPS fix; setting 4 is silent and an unknown setting falls back
		// to Order3.
		if (m_app_mgr.m_data_mgr.Locate.bGpsState) { // GPS 사용중
			switch (m_app_mgr.m_n_sound_order) {
			case 0:
				onSoundPlay(SoundService.SoundName.Order1);
				break;
			case 1:
				onSoundPlay(SoundService.SoundName.Order2);
				break;
			case 2:
				onSoundPlay(SoundService.SoundName.Order3);
				break;
			case 3:
				onSoundPlay(SoundService.SoundName.Order4);
				break;
			case 4:
				break;

			default:
				onSoundPlay(SoundService.SoundName.Order3);
			}
		}
	}

	/**
	 * Returns false and shows a toast when the order is farther than the limit for its car type;
	 * state 3 orders and orders older than 120 seconds skip the limit.
	 */
	private boolean onDistanceCheck(DataManager.ObjOrder objOrder) {
		if (objOrder.m_State == 3) {
			return true;
		}

		if (onCurSec(objOrder.m_nDateSec) > 120) {
			return true;
		}

		boolean bWithoutDest = objOrder.m_X == 0; // true : destination 좌표없음 / false : 좌표있음

		boolean isPriority = objOrder.m_SortID > 0;

		// Example: a priority order 2,300 m away is stored as 2,002,300; subtracting 2,000,000
		// restores 2,300 for the check.
		int distance = objOrder.m_Distance;

		if (bWithoutDest) {
			distance -= 1000000;
		}

		if (isPriority) {
			distance -= 2000000;
		}

		// Car types 0 and 1 use m_MotorcycleDistance, type 2 uses m_DamasDistance, and higher
		// types have no limit here.
		if (objOrder.m_CarType <= 1) {
			if (distance > m_app_mgr.m_MotorcycleDistance) {
				m_app_mgr.ViewToast("오토바이 거리제한("+ m_app_mgr.m_MotorcycleDistance + "m초과)");
				return false;
			}
		} else if (objOrder.m_CarType == 2) {
			if (distance > m_app_mgr.m_DamasDistance) {
				m_app_mgr.ViewToast("다마스 거리제한(" + m_app_mgr.m_DamasDistance + "m초과)");
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns seconds since local midnight minus the argument; e.g. at 10:00:00 (36,000) with
	 * 35,800 the result is 200, which is over 120.
	 */
	private int onCurSec(int hhmmss) {
		Calendar cal = Calendar.getInstance();

		int ss = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60
				+ cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

		return (ss - hhmmss);
	}

	/**
	 * Finds the first adapter row with the id; in auto mode it is removed and the count label
	 * updated, in manual mode it stays but is disabled.
	 */
	public void ListItemDelSingle(int order_id) {

		synchronized (m_OrderListAdapter) {
			int count = m_OrderListAdapter.getCount();
			for (int i = 0; i < count; i++) {
				DataManager.ObjOrder obj = m_OrderListAdapter.getItem(i);
				if (obj.m_OrderID != order_id) {
					continue;
				}

				if (m_app_mgr.m_is_auto_refresh) {
					m_OrderListAdapter.remove(obj);

					if (m_app_mgr.m_data_mgr.Locate.bGpsState) {
						m_btn_call_cnt.setText(String.format("%d건", m_OrderListAdapter.getCount()));
					} else {
						m_btn_call_cnt.setText("0건");
					}

					if (m_pre_call_cnt != m_OrderListAdapter.getCount()) {
						m_app_mgr.onStartBlinkingAnimation(m_btn_call_cnt);
					}

					m_n_call_cnt = m_OrderListAdapter.getCount();

				} else {
					obj.m_bEnabled = false;
				}

				m_OrderListAdapter.notifyDataSetChanged();

				if (!m_is_sound_off) {
					if (m_app_mgr.m_is_order_view_focus) {
						if (m_pre_call_cnt != m_OrderListAdapter.getCount()) {
							onSoundOrder();
						}
					}
				}

				break;
			}
		}
	}
	/**
	 * Called once the GPS runnable sees a fix: shows the final icon and the radius label in place
	 * of the searching text.
	 */
	public void NetworkUpdate(){
		String str_tmp = "찾는 중..";
		if (m_app_mgr.m_data_mgr.Locate.bGpsState) { // GPS 사용중
			m_btn_network.setCompoundDrawablesWithIntrinsicBounds(m_n_gps_find_drawable[3],0,0,0);
			str_tmp = " ["+onSetDistance(m_app_mgr.m_n_distance_set)+"]";
		}
		m_btn_network.setText(str_tmp);
	}
	@Override
	public void onRecvAlive(Message msg) {
		if (m_app_mgr.m_is_order_view_focus) {
			// Shows an almost invisible toast for each alive message while the list has focus.
			setCustomToast(OrderList.this, " ");
		}
	}

	@SuppressLint("ResourceAsColor")
	public void setCustomToast(final Context context, String message) {
		try {
			final TextView textView = new TextView(context);
			textView.setText(message);
			textView.setBackgroundResource(R.color.transparent);
			textView.setTextColor(R.color.transparent);
			textView.setTextSize(12f);

			// The toast is cancelled after one second by a Handler on the UI thread; if building
			// it throws, a plain toast is shown instead.
			final Toast toastMsg = Toast.makeText(context, "", Toast.LENGTH_SHORT);

			toastMsg.setView(textView);
			toastMsg.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toastMsg.cancel();
				}
			}, 1000);
		} catch (Exception ex) {
			m_app_mgr.ViewToast("수신중..");
		}
	}

	@Override
	protected void onPause() {
		// Stops the refresh timer and drops focus so ticks and sounds stop while another screen is
		// in front.
		onStopTimer();
		m_app_mgr.m_is_order_view_focus = false;
		super.onPause();
	}

	/**
	 * Orders by m_SMemo using the default-locale Collator rather than raw character codes.
	 */
	private final Comparator<DataManager.ObjOrder> SortGaNaDa = new Comparator<DataManager.ObjOrder>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			return collator.compare(object1.m_SMemo, object2.m_SMemo);
		}
	};

	/**
	 * Ascending by m_SortID, used for base sort setting 0.
	 */
	private final Comparator<DataManager.ObjOrder> SortID = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object2.m_SortID == object1.m_SortID) {
				n_ret = 0;
			} else if (object2.m_SortID < object1.m_SortID) {
				n_ret = 1;
			} else {
				n_ret = -1;
			}
			return n_ret;
		}
	};

	/**
	 * Puts orders whose m_CMemo is "D" before all others and treats orders within each group as
	 * equal, so a stable sort keeps their earlier order.
	 */
	private final Comparator<DataManager.ObjOrder> SortDamasPriority = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object1.m_CMemo.equals("D") && !object2.m_CMemo.equals("D")) {
				n_ret = -1;
			} else if (object1.m_CMemo.equals("D")
					&& object2.m_CMemo.equals("D")) {
				n_ret = 0;
			} else if (!object1.m_CMemo.equals("D")
					&& !object2.m_CMemo.equals("D")) {
				n_ret = 0;
			} else {
				n_ret = 1;
			}

			return n_ret;
		}
	};

	/**
	 * Same two-group split as SortDamasPriority, for m_CMemo "A".
	 */
	private final Comparator<DataManager.ObjOrder> SortAutoPriority = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object1.m_CMemo.equals("A") && !object2.m_CMemo.equals("A")) {
				n_ret = -1;
			} else if (object1.m_CMemo.equals("A")
					&& object2.m_CMemo.equals("A")) {
				n_ret = 0;
			} else if (!object1.m_CMemo.equals("A")
					&& !object2.m_CMemo.equals("A")) {
				n_ret = 0;
			} else {
				n_ret = 1;
			}

			return n_ret;
		}
	};

	/**
	 * Same two-group split, for m_CMemo "L".
	 */
	private final Comparator<DataManager.ObjOrder> SortLaboPriority = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object1.m_CMemo.equals("L") && !object2.m_CMemo.equals("L")) {
				n_ret = -1;
			} else if (object1.m_CMemo.equals("L")
					&& object2.m_CMemo.equals("L")) {
				n_ret = 0;
			} else if (!object1.m_CMemo.equals("L")
					&& !object2.m_CMemo.equals("L")) {
				n_ret = 0;
			} else {
				n_ret = 1;
			}

			return n_ret;
		}
	};

	/**
	 * Same two-group split keyed by m_str_sort_type, so the field's value at sort time decides
	 * which orders rise.
	 */
	private final Comparator<DataManager.ObjOrder> SortPriority = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object1.m_CMemo.equals(m_str_sort_type) && !object2.m_CMemo.equals(m_str_sort_type)) {
				n_ret = -1;
			} else if (object1.m_CMemo.equals(m_str_sort_type) && object2.m_CMemo.equals(m_str_sort_type)) {
				n_ret = 0;
			} else if (!object1.m_CMemo.equals(m_str_sort_type) && !object2.m_CMemo.equals(m_str_sort_type)) {
				n_ret = 0;
			} else {
				n_ret = 1;
			}

			return n_ret;
		}
	};

	/**
	 * Ascending by stored m_Distance, including the offsets from InsertListItem that push flagged
	 * orders back.
	 */
	private final Comparator<DataManager.ObjOrder> SortDistance = new Comparator<DataManager.ObjOrder>() {
		@Override
		public int compare(DataManager.ObjOrder object1, DataManager.ObjOrder object2) {
			int n_ret = 0;

			if (object2.m_Distance == object1.m_Distance) {
				n_ret = 0;
			} else if (object2.m_Distance < object1.m_Distance) {
				n_ret = 1;
			} else {
				n_ret = -1;
			}

			return n_ret;
		}
	};

	/**
	 * Meters to km with one decimal, e.g. 2345 gives "2.3".
	 */
	public static String GetStrDistance(int Distance) {
		return String.format("%.1f", (float) (Distance / 1000.0));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_order_set:
			onActivityChange(Config.class);
			break;
		case R.id.btn_network:
			// The radius dialog is only offered with a GPS fix, since without one InsertListItem
			// inserts nothing.
			if (m_app_mgr.m_data_mgr.Locate.bGpsState) {
				showDialog(DLG_RADIUS_CHOICE);
			}  else {
				UserToast.showToast(OrderList.this, "GPS 연결 후 사용 가능합니다.");
			}

			break;
		case R.id.btn_order_auto:
			onSetOrderRefresh(true);
			break;
		}
	}

	/**
	 * With bChange true the shared auto-refresh flag is toggled; either way the button label
	 * follows the flag.
	 */
	private void onSetOrderRefresh(boolean bChange) {
		
		if( bChange )
		m_app_mgr.m_is_auto_refresh = !m_app_mgr.m_is_auto_refresh;
		
		if (m_app_mgr.m_is_auto_refresh) {
			m_btn_auto.setText("자동");
		} else {
			m_btn_auto.setText("수동");
		}
	}
	
	/**
	 * Delay in milliseconds between GPS-search animation frames.
	 */
	static final int TM_GPSFIND = 300;
	
	private Handler m_HandlerBaecha = new Handler();
	private Runnable mTimerRunnableBaecha = new Runnable() {
		@Override
		public void run() {
			// Without a selected order the countdown stops without rescheduling.
			if (m_ObjOrder == null) {
				return;
			}

			// Example: a countdown of 3 shows 3, 2 and 1 at 800 ms steps, and the fourth run hands
			// the order back with REORDER and closes the dialog.
			if (m_npopup <= 0) {
				m_app_mgr.sendCmd(Protocol.CMD_O_REORDER, m_ObjOrder.m_OrderID, m_ObjOrder.m_nPackID);
				onDlgOrderCancel();
			} else {
				m_btn_req_cancel.setText(String.format("취 소(%d초)", m_npopup));

				if (!m_is_sound_off) {
					if (m_app_mgr.m_is_order_view_focus){
						onSoundPlay(SoundService.SoundName.Counting);
					}
				}

				m_npopup--;

				m_HandlerBaecha.postDelayed(this, 800);
			}
		}
	};
	/**
	 * Runs the first tick immediately on the calling thread; later ticks come from
	 * m_HandlerBaecha.
	 */
	private void onTimerStart() {
		if (!m_is_timer_start) {
			m_is_timer_start = true;
			mTimerRunnableBaecha.run();
		}
	}
	
	/**
	 * Also clears the click guard, so ending the countdown in any way lets the user request again.
	 */
	private void onTimerStop() {
		m_is_call_request = false;
		m_is_timer_start = false;
		m_HandlerBaecha.removeCallbacks(mTimerRunnableBaecha);
	}
	
	private Handler m_HandlerGpsFind = new Handler();
	private Runnable mTimerRunnableGpsFind = new Runnable() {
		@Override
		public void run() {
			// While no fix exists the button cycles through three frames and reposts itself every
			// TM_GPSFIND ms.
			if (!m_app_mgr.m_data_mgr.Locate.bGpsState) {
				
				m_btn_network.setCompoundDrawablesWithIntrinsicBounds(m_n_gps_find_drawable[m_n_gps_find_count],0,0,0);
				m_btn_network.setText(m_str_gps_find[m_n_gps_find_count]);
				
				m_n_gps_find_count ++;
				
				// Wraps at 3 because the text array has three entries.
				if( m_n_gps_find_count >= 3 )
				{
					m_n_gps_find_count = 0;
				}
				
				m_HandlerGpsFind.postDelayed(this, TM_GPSFIND);
			} else {
				// On a fix the hidden list is shown, the loop stops and the button gets its final
				// state.
				m_lv_order.setVisibility(View.VISIBLE);

				onGpsTimerStop();
				
				NetworkUpdate();
			}
		}
	};
	/**
	 * The flag keeps repeated resumes from starting a second animation loop.
	 */
	private void onGpsTimerStart() {
		if (!m_is_gps_timer_start) {
			m_is_gps_timer_start = true;
			mTimerRunnableGpsFind.run();
		}
	}
	
	private void onGpsTimerStop() {
		m_is_gps_timer_start = false;
		m_HandlerGpsFind.removeCallbacks(mTimerRunnableGpsFind);
	}
	
	/**
	 * Turns a radius in meters into the button label; values not listed give an empty label.
	 */
	private String onSetDistance(int n_dis_set) {

		String str = "";
		
		switch(n_dis_set) {
		case 0: str = "전체"; break;
		case 1000: str = "1.0Km"; break;
		case 3000: str = "3.0Km"; break;
		case 5000: str = "5.0Km"; break;
		case 7000: str = "7.0Km"; break;
		case 9000: str = "9.0Km"; break;
		case 10000: str = "10.0Km"; break;
		case 15000: str = "15.0Km"; break;
		}

		return str;
	}

	private PhoneStateListener onPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Sounds come back when the call ends, and ringing or an active call mutes them.
			case TelephonyManager.CALL_STATE_IDLE: //통화 끊으면 소리 들리게 한다
				m_is_sound_off = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING: //통화중에는 소리를 끈다
			case TelephonyManager.CALL_STATE_OFFHOOK:
				m_is_sound_off = true;
				break;
			}
		}
	};

}
