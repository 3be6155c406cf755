/*
 * Acts as the shared controller of a dispatch client. It holds the connection to the order server
 * and turns each server packet into shared DataManager state, then hands the results to whichever
 * BaseActivity is current through that activity's message handlers. onReceive reads two leading
 * ints (sender id and command) and routes to a Recv method, which pulls a fixed-size body and then
 * any variable-length strings from SocketManager in wire order. Outgoing packets are built by the
 * send methods and framed by sendCmd with a header from getHead. After a successful login a timer
 * sends keep-alives and GPS positions, and send or connect failures feed ViewError, which retries
 * the connection a limited number of times. getSharedData and setSharedData load and save user
 * settings through SharedManager.
 */
package com.lanreto.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.lanreto.Util.Util;
import com.lanreto.activity.BaseActivity;
import com.lanreto.activity.ConSing;
import com.lanreto.activity.CustomerDetail;
import com.lanreto.activity.Loading;
import com.lanreto.activity.MainForm;
import com.lanreto.activity.OrderDetail;
import com.lanreto.activity.OrderList;
import com.lanreto.activity.R;
import com.lanreto.activity.RequestList;
import com.lanreto.common.Protocol;
import com.lanreto.network.SocketManager;
import com.lanreto.network.SocketPtc;
import com.lanreto.service.BaseService;
import com.lanreto.service.LocationService;
import com.lanreto.service.SoundService;
import com.lanreto.shared.SharedManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance holds all connection, session and display-setting state. Most fields are public and
 * are read or written directly by other classes, by the connect thread started in doConnect and by
 * the timer tasks.
 */
@SuppressLint("NewApi")
public class AppManager {

	/**
	 * Compared with the version the server sends in RecvLoginOK. Any difference stops the login
	 * with an update alert that exits the app.
	 */
	public static final  int VERSION = 182;

	//-----------------------------------------------------------------------------------------------------------------------------------------
	// 운영서버
    public static final String ServerIP = System.getProperty("lanreto.server", "203.0.113.10");
    /**
     * Used with ServerIP by doConnect for every new connection, including reconnects.
     */
    static final int PORT = 9090;

	//---------------------------------------------------------------------------------------------------------------------------------------
	// 데이터
	//---------------------------------------------------------------------------------------------------------------------------------------
	public static final String mTMAPApiKey = "YOUR_TMAP_API_KEY";

	/**
	 * Singleton slot. It is created lazily by the no-argument getInstance, and both overloads
	 * return it.
	 */
	public static AppManager g_AppMgr = null;
	/**
	 * Returns null until the no-argument getInstance has created the instance. Once it exists,
	 * this overload also records the given service, which sendGPSPos later queries for location
	 * fixes.
	 */
	public static AppManager getInstance(BaseService _s)
	{
		if(g_AppMgr != null)
			g_AppMgr.setService(_s);
		return g_AppMgr;
	}
	/**
	 * The first call builds the instance and runs initApp, so the data, shared-preference and
	 * socket managers exist before any caller uses them.
	 */
	public static AppManager getInstance()
	{
		if(g_AppMgr == null) {
			g_AppMgr = new AppManager();
			g_AppMgr.initApp();
		}
		return g_AppMgr;
	}

	/**
	 * Target of every view and receive event. Each View and SendRecvEvent helper returns silently
	 * while this is null.
	 */
	private BaseActivity m_base_activity 	= null;
	/**
	 * Class of the current screen, with m_pre_class holding the one before it. RecvOrderCancel,
	 * RecvLoginOK and ViewError branch on the current class.
	 */
	private Class<?> m_cur_class			= null;
	private Class<?> m_pre_class			= null;

	/**
	 * Set through getInstance(BaseService). While it is null, sendGPSPos stops and restarts the
	 * service instead of sending a position.
	 */
	public BaseService m_base_service		= null;
	
	private MainForm m_main_tab				= null;
	public SocketManager m_net_mgr			= null;
	public DataManager m_data_mgr			= null;
	private SharedManager m_shared_mgr		= null;


	public TelephonyManager m_tel_mgr = null;
	
	
	/**
	 * Set to RequestList's simple name by RecvOrderSuccess just before MainForm is restarted.
	 */
	public String m_next_tab_tag			= "";
	public String m_cur_tab_tag				= "";
	public String m_SeletTabName			= "TAB_ORDER";

	public boolean m_is_auto_update 		= false;
	/**
	 * Set on the first successful login. It gates GPS sending and selects the reconnect branch of
	 * RecvLoginOK.
	 */
	public boolean m_is_login_ok 			= false;
	public boolean m_is_login_sound 		= false;
	public boolean m_is_r_info_check 		= false;
	public boolean m_is_attend 				= false;
	public boolean m_is_recv_alive 			= false;
	public boolean m_is_order_view_focus	= false;
	public boolean m_is_sound_not_model		= false;
	/**
	 * Once set by an admin message that requests closing, ViewError returns at once, so no further
	 * reconnects are attempted.
	 */
	public boolean m_is_app_exit 			= false;
	/**
	 * When true, ViewError re-requests the current screen instead of posting an error to the
	 * paused view.
	 */
	public boolean m_is_view_pause 			= false;
	/**
	 * True while GPS ticks run after login, and reset to false when a tick finds the user not
	 * logged in.
	 */
	public boolean m_is_first_login_gps_get = false;
	public boolean m_is_auto_refresh 		= true;
	public boolean m_is_notice_msg_check	= false;

	/**
	 * Counts retries made by ViewError, bounded by MAX_RECONNECTED_COUNT. It is reset to zero when
	 * a login succeeds on the reconnect path.
	 */
	public int m_n_reconnected_cnt = 0;
	/**
	 * Set by doReConnect so that the next login-OK is handled as a resumed session rather than a
	 * first login.
	 */
	public boolean m_is_reconnected = false;

	/**
	 * Time in seconds of the last CMD_PICKUP request, used by sendCmd(int) to drop repeats. Zero
	 * means none has been sent yet.
	 */
	public int  m_PickUpListCallTime = 0;

	private int m_n_prev_cmd		= 0;
	/**
	 * Refresh interval taken from the login reply. A reply value of zero leaves the default of 20.
	 */
	public int m_n_order_renew 			= 20;
	/**
	 * Main id from the first login reply. When m_is_our is false, RecvOrder drops pushed orders
	 * whose main id differs from this one.
	 */
	public long m_n_call_main_id		= 0;
	/**
	 * Last rider-info text, shown in an alert by RecvRiderInfo.
	 */
	public String m_str_r_info			= "";
	public int m_n_sign_type 			= 0;

    public boolean m_n_agree 			= false;

	public int m_n_order_sound		= 0;
	public int m_n_order_text_size	= 26;
	public int m_n_order_text_type	= 0;
	public int m_n_order_sort		= 1;
	public int m_n_def_color		= 0;
	public int m_n_sound_auto		= 0;
	public int m_n_sound_order		= 0;
	public int m_n_sound_sudong		= 0;
	public boolean m_is_sound_auto_fail 	= false;
	public boolean m_is_distance_view		= true;
	public boolean m_is_order_title		= true;
	/**
	 * Colour indices for order kinds, in the range 0 to 3. getSharedData resets any stored value
	 * above 3 to the default written here.
	 */
	public int m_n_color_transfer		= 3;
	public int m_n_color_pick_up		= 0;
	public int m_n_color_baecha			= 0;
	public int m_n_color_success		= 0;
	public int m_n_color_round_trip		= 2;
	public int m_n_color_quick			= 1;
	public int m_n_distance_set			= 0;
	public int m_n_priority_set			= 0;
	public boolean m_is_our				= true;
	public boolean m_is_car_type		= true;
	public boolean m_is_fee_view		= true;


	public boolean m_bGpsLocate			= false;

	/**
	 * Dispatch limits from the login reply. For pick-up lists, the time limit is in minutes and is
	 * multiplied by 60 before it is compared with onCurSec.
	 */
	public int m_n_limit_baecha_time	= 0;   
	public int m_n_limit_baecha_cnt 	= 0;  
	/**
	 * Number of counted pick-ups inside the time window. It is reset by each CMD_PICKUPS list and
	 * raised in RecvOrder.
	 */
	public int m_n_cur_baecha_cnt		= 0;
	/**
	 * Pack id of the last counted pick-up, so that consecutive orders of one pack are counted
	 * once. It is reset to zero after each list.
	 */
	public int m_n_recv_pack_id 		= 0;

	public int m_n_limit_gongu_time		= 0;  
	public int m_n_limit_gongu_cnt 		= 0;  

	public int m_n_limit_done_time 		= 0;


	/**
	 * Distances from the login reply, stored as sent.
	 */
	public int m_MotorcycleDistance 		= 0;  
	public int m_DamasDistance 			= 0;  


	public boolean m_is_baecha_cnt_check 	= false;



	public int m_n_order_custom_type	= 0; 
	public int m_n_notice_view_type 	= 0; 
	public boolean m_is_notice_sound 	= false;   
	public int m_n_notice_cnt 			= 0;     

	public boolean m_is_theme_update 	= false;

	/**
	 * Per-column widths for the two report tables, indexed up to DataManager.REPORT_DATA_COUNT. A
	 * stored zero is replaced by 400 when loading.
	 */
	public int [] m_n_report_column_size_01 = new int[DataManager.REPORT_DATA_COUNT];
	public int [] m_n_report_column_size_02 = new int[DataManager.REPORT_DATA_COUNT];

	public int  m_n_btn_bg_res_id =0;
	public int  m_n_btn_shape_res_id =0;


	public String m_str_phone_model = "";
	public String m_str_phone_number = "";

	/**
	 * Builds an empty instance. The managers are created by initApp, which getInstance calls right
	 * after construction.
	 */
	public AppManager()
	{

	}
	public void setTabMain(MainForm _tab) { m_main_tab = _tab; }
	public MainForm getTabMain() { return m_main_tab; }

	/**
	 * Linear search of MainForm.CLASS_TABS using equals. It returns true on the first match and
	 * false for a class that is not a tab.
	 */
	public boolean findTab(Class<?> _cls) {
		boolean bFind = false;
		for(Class<?> cls : MainForm.CLASS_TABS) {
			if(_cls.equals(cls)) {
				bFind = true;
				break;
			}
		}
		return bFind;
	}
	
	/**
	 * Creates only the managers that are still null, so calling it again keeps existing instances
	 * and their state.
	 */
	public void initApp()
	{
		if(m_data_mgr == null) m_data_mgr = new DataManager();
		if(m_shared_mgr == null) m_shared_mgr = new SharedManager();
		if(m_net_mgr == null) m_net_mgr = SocketManager.getInstance();
	}	
	
	/////////----- Timer -----///////////////
	private Timer m_timer_check = null;
	private TimerTask m_task_alive = null;
	private TimerTask m_task_gps = null;

	/**
	 * Timer periods in milliseconds: keep-alive every 5 s and GPS every 10 s.
	 */
	final static int TM_ALIVECHECK = 1000 * 5;
	final static int TM_GPSCHECK = 1000 * 10;

	/**
	 * ViewError retries while the counter is below this value, so at most 4 reconnects run before
	 * an error is shown.
	 */
	final static int MAX_RECONNECTED_COUNT = 4;

	/**
	 * Runs stopTimer first so that repeated logins never leave two timers running. A fresh Timer
	 * is created because a cancelled java.util.Timer cannot schedule again.
	 */
	public void startTimer() 
	{
		stopTimer();
		m_timer_check = new Timer();
		m_task_alive = new TimerTask() {
			@Override
			public void run() {
				sendAlive();
			}
		};
		m_task_gps = new TimerTask() {
			@Override
			public void run() {
				sendGPSPos();
			}
		};
		// Each task first runs after one full period and then repeats at that period, on the
		// Timer's own background thread.
		m_timer_check.schedule(m_task_alive, TM_ALIVECHECK, TM_ALIVECHECK);
		m_timer_check.schedule(m_task_gps, TM_GPSCHECK, TM_GPSCHECK);
	}
	
	/**
	 * Cancels both tasks and the timer and clears the references, so calling it when nothing is
	 * running does nothing.
	 */
	public void stopTimer()
	{
		if(m_task_alive != null) m_task_alive.cancel();
		if(m_task_gps != null) m_task_gps.cancel();
		if(m_timer_check != null) m_timer_check.cancel();
		m_task_alive = null;
		m_task_gps = null;
		m_timer_check = null;
	}


	/**
	 * The activity reference is always replaced. Previous and current classes shift only when the
	 * class changes, so re-registering the same screen keeps the earlier previous class.
	 */
	public void setActivity(BaseActivity _a, Class<?> cls ) {
		m_base_activity = _a;
		if(m_cur_class != cls)
		{
			m_pre_class = m_cur_class;
			m_cur_class = cls;
		}
	}
	public BaseActivity getActivity() {
		return m_base_activity;
	}
	public Class<?> getCurrentClass() {
		return m_cur_class;
	}
	public Class<?> getPreviousClass() {
		return m_pre_class;
	}
	/**
	 * Delegates the screen switch to the current activity and does nothing while none is
	 * registered.
	 */
	public void onActivityChange(Class<?> cls)
	{
		if(m_base_activity != null)
			m_base_activity.onActivityChange(cls);
	}
	private  void setService(BaseService _s) { m_base_service = _s; }
	public BaseService getService() { return m_base_service; }
	/**
	 * Both start and stop target BaseService by explicit intent. sendGPSPos uses this pair to
	 * restart a service that has not reported back.
	 */
	public void doStartService(Context context)
	{
		context.startService(new Intent(context, BaseService.class));
	}
	
	public void doStopService(Context context)
	{
		context.stopService(new Intent(context, BaseService.class));
	}
	
	
	/**
	 * Loads every display and sound setting from preferences. The context is bound to
	 * SharedManager first because each key comes from a string resource of that context.
	 */
	public void getSharedData(Context context)
	{
		Log.d("Lanreto", "getSharedData"+m_n_distance_set);
		
		m_shared_mgr.setContext(context);

		String key = "";
		
		key = context.getString(R.string.key_order_sound);
		m_n_order_sound = m_shared_mgr.getInt(key, 0);

		key = context.getString(R.string.key_order_text_size);
		m_n_order_text_size = m_shared_mgr.getInt(key, 26);

		// A stored zero is treated as unset, so the text size falls back to 26.
		if(m_n_order_text_size == 0) 
			m_n_order_text_size = 26;

		key = context.getString(R.string.key_order_text_type);
		m_n_order_text_type =  m_shared_mgr.getInt(key, 0);
		// Only the values 0 to 2 are kept, and anything above 2 becomes 0. Values below zero are
		// not changed.
		if(m_n_order_text_type > 2) 
			m_n_order_text_type = 0;


		key = context.getString(R.string.key_order_sort);
		m_n_order_sort = m_shared_mgr.getInt(key, 0);
		
		// The stored sort value is read, but the field is then set to 1, so after loading the sort
		// is always 1.
		m_n_order_sort=1;

		key = context.getString(R.string.key_order_color);
		m_n_def_color = m_shared_mgr.getInt(key, 0);
		// Only values above 3 are reset: for example, a stored 5 becomes 0 and a stored 2 is kept.
		if(m_n_def_color > 3) 
			m_n_def_color = 0;
		

		key = context.getString(R.string.key_sound_sudong);
		m_n_sound_sudong = m_shared_mgr.getInt(key, 3);

		key = context.getString(R.string.key_sound_auto);
		m_n_sound_auto = m_shared_mgr.getInt(key, 1);

		key = context.getString(R.string.key_sound_order);
		m_n_sound_order = m_shared_mgr.getInt(key, 2);


		key = context.getString(R.string.key_sound_autofail);
		m_is_sound_auto_fail = m_shared_mgr.getBoolean(key, true);

		key = context.getString(R.string.key_distance_view);
		m_is_distance_view = m_shared_mgr.getBoolean(key, true);

		key = context.getString(R.string.key_order_title);
		m_is_order_title = m_shared_mgr.getBoolean(key, true);

		key = context.getString(R.string.key_color_transfer);
		m_n_color_transfer = m_shared_mgr.getInt(key, 3);
		// Out-of-range transfer colours fall back to 3, matching the read default. The pick-up,
		// dispatch and success colours fall back to 0, round-trip to 2 and quick to 1.
		if(m_n_color_transfer > 3) 
			m_n_color_transfer = 3;

		key = context.getString(R.string.key_color_pickup);
		m_n_color_pick_up= m_shared_mgr.getInt(key, 0);
		if(m_n_color_pick_up > 3) 
			m_n_color_pick_up = 0;

		key = context.getString(R.string.key_color_baecha);
		m_n_color_baecha= m_shared_mgr.getInt(key, 0);
		if(m_n_color_baecha > 3) 
			m_n_color_baecha = 0;

		key = context.getString(R.string.key_color_success);
		m_n_color_success = m_shared_mgr.getInt(key, 0);
		if(m_n_color_success > 3) 
			m_n_color_success = 0;

		key = context.getString(R.string.key_color_round_trip);
		m_n_color_round_trip  = m_shared_mgr.getInt(key, 2);
		if(m_n_color_round_trip > 3) 
			m_n_color_round_trip = 2;

		key = context.getString(R.string.key_color_ksong);
		m_n_color_quick = m_shared_mgr.getInt(key, 1);
		if(m_n_color_quick > 3) 
			m_n_color_quick = 1;


		key = context.getString(R.string.key_distance_set);
		// The distance setting is read here but is written only by SetOrderDistance, not by
		// setSharedData.
		m_n_distance_set = m_shared_mgr.getInt(key, 0);

		key = context.getString(R.string.key_priority_set);
		m_n_priority_set = m_shared_mgr.getInt(key, 0);


		key = context.getString(R.string.key_our_set);
		m_is_our = m_shared_mgr.getBoolean(key, true);

		key = context.getString(R.string.key_car_type);
		m_is_car_type = m_shared_mgr.getBoolean(key, true);


		key = context.getString(R.string.key_fee_set);
		m_is_fee_view = m_shared_mgr.getBoolean(key, true);


		key = context.getString(R.string.key_my_phone_num);
		m_str_phone_number = m_shared_mgr.getString(key, "");



		// Keys are built as a prefix plus the index, for example KEY_REPORT_COLUMN1_0, and must
		// match the keys used in setSharedData.
		for (int i = 0; i<  DataManager.REPORT_DATA_COUNT; i++) {

			key = "KEY_REPORT_COLUMN1_"+String.valueOf(i);
			m_n_report_column_size_01[i] = m_shared_mgr.getInt(key, 400);
			if(m_n_report_column_size_01[i] == 0) m_n_report_column_size_01[i] = 400;

			key = "KEY_REPORT_COLUMN2_"+String.valueOf(i);
			m_n_report_column_size_02[i] = m_shared_mgr.getInt(key, 400);
			if(m_n_report_column_size_02[i] == 0) m_n_report_column_size_02[i] = 400;
		}
	}


	/**
	 * Reads the agreement flag (default false), stores it in m_n_agree and returns it.
	 */
	public boolean getAgreeData(Context context)
	{
		m_shared_mgr.setContext(context);
		String key = "";
		key = context.getString(R.string.key_agree);
		m_n_agree = m_shared_mgr.getBoolean(key, false);
		return m_n_agree;
	}

	/**
	 * Writes only the agreement key. commit writes synchronously and does not update m_n_agree.
	 */
	public void setAgreeData(Context context, boolean _agree)
	{
		m_shared_mgr.setContext(context);
		SharedPreferences.Editor editor =  m_shared_mgr.getEditor();
		String key = context.getString(R.string.key_agree);
		editor.putBoolean(key,_agree);
		editor.commit();
	}

	/**
	 * Persists the current m_str_phone_number, which sendLogin reads back as a last fallback.
	 */
	public void setPhoneNumber(Context context) {
		m_shared_mgr.setContext(context);
		SharedPreferences.Editor editor =  m_shared_mgr.getEditor();
		String key = context.getString(R.string.key_my_phone_num);
		editor.putString(key,m_str_phone_number );
		editor.commit();
	}



	/**
	 * Writes every setting loaded by getSharedData except the distance setting, then commits them
	 * all at once.
	 */
	public void setSharedData(Context context)
	{
		Log.d("Lanreto", "setSharedData"+m_n_distance_set);
		m_shared_mgr.setContext(context);
		SharedPreferences.Editor editor =  m_shared_mgr.getEditor();
		String key = "";
		
		key = context.getString(R.string.key_order_sound);
		editor.putInt(key, m_n_order_sound);

		key = context.getString(R.string.key_order_text_size);
		editor.putInt(key, m_n_order_text_size);

		key = context.getString(R.string.key_order_text_type);
		editor.putInt(key, m_n_order_text_type);


		key = context.getString(R.string.key_order_sort);
		editor.putInt(key, m_n_order_sort);


		key = context.getString(R.string.key_order_color);
		editor.putInt(key, m_n_def_color);

		key = context.getString(R.string.key_sound_sudong);
		editor.putInt(key, m_n_sound_sudong);

		key = context.getString(R.string.key_sound_auto);
		editor.putInt(key, m_n_sound_auto);

		key = context.getString(R.string.key_sound_order);
		editor.putInt(key, m_n_sound_order);


		key = context.getString(R.string.key_sound_autofail);
		editor.putBoolean(key, m_is_sound_auto_fail);

		key = context.getString(R.string.key_distance_view);
		editor.putBoolean(key, m_is_distance_view);

		key = context.getString(R.string.key_order_title);
		editor.putBoolean(key, m_is_order_title);

		key = context.getString(R.string.key_color_transfer);
		editor.putInt(key, m_n_color_transfer);

		key = context.getString(R.string.key_color_pickup);
		editor.putInt(key, m_n_color_pick_up);

		key = context.getString(R.string.key_color_baecha);
		editor.putInt(key, m_n_color_baecha);

		key = context.getString(R.string.key_color_success);
		editor.putInt(key, m_n_color_success);

		key = context.getString(R.string.key_color_round_trip);
		editor.putInt(key, m_n_color_round_trip );

		key = context.getString(R.string.key_color_ksong);
		editor.putInt(key, m_n_color_quick);

		key = context.getString(R.string.key_priority_set);
		editor.putInt(key, m_n_priority_set);


		key = context.getString(R.string.key_our_set);
		editor.putBoolean(key, m_is_our);

		key = context.getString(R.string.key_car_type);
		editor.putBoolean(key, m_is_car_type);


		key = context.getString(R.string.key_fee_set);
		editor.putBoolean(key, m_is_fee_view);


		key = context.getString(R.string.key_my_phone_num);
		editor.putString(key, m_str_phone_number);

		// Writes both column-width arrays under the same indexed keys that getSharedData reads.
		for (int i = 0; i<  DataManager.REPORT_DATA_COUNT; i++) {
			key = "KEY_REPORT_COLUMN1_"+String.valueOf(i);
			editor.putInt(key, m_n_report_column_size_01[i]);

			key = "KEY_REPORT_COLUMN2_"+String.valueOf(i);
			editor.putInt(key, m_n_report_column_size_02[i]);

		}
		editor.commit();
	}

	/**
	 * Saves only the distance setting with its own commit, separately from setSharedData.
	 */
	public void SetOrderDistance(Context context)
	{
		m_shared_mgr.setContext(context);
		String key = "";
		SharedPreferences.Editor editor =  m_shared_mgr.getEditor();
		key = context.getString(R.string.key_distance_set);
		editor.putInt(key, m_n_distance_set);
		editor.commit();
	}
	
	/**
	 * Does nothing without a socket manager. If the socket is already connected, it refreshes the
	 * phone number and logs in on the calling thread. Otherwise it connects on a new thread so the
	 * caller is not blocked.
	 */
	public void doConnect()
	{
		if(m_net_mgr == null) return;
		
		if(m_net_mgr.isConnected())
		{
			Log("doConnect", "ReConnect Success!!!");

			 // Refreshing the number from the device before logging in makes the login packet
			 // carry the current number.
			 m_str_phone_number = Util.getPhoneNumber(m_base_activity);

			sendLogin();
			return;	
		}

		(new Thread(new Runnable() {
			@Override
			public void run() {
				// On success the login is sent from this worker thread. On failure the socket
				// error goes to ViewError, which may call doReConnect and so start another
				// attempt.
				if(m_net_mgr.connect(ServerIP, PORT))
				{
					Log("doConnect", "Connect Success!!!");
					sendLogin();
				}
				else
					ViewError(m_net_mgr.getLastError());
			}
		})).start();
	}
	
	
	/**
	 * The reconnect flag makes the next login-OK resume the session instead of resetting it.
	 * Disconnecting first forces doConnect onto the new-connection path.
	 */
	public void doReConnect()
	{
		m_is_reconnected = true;
		m_net_mgr.disConnect();
		doConnect();
	}	
		
	
	
	/**
	 * Entry point for each incoming packet header. Only the header is in data, and every handler
	 * reads its own body from m_net_mgr, so each handler must consume exactly the bytes the server
	 * sent for that command.
	 */
	public void onReceive(byte[] data)
	{
		// The header is two ints: the sender id at byte 0 and the command at byte 4.
		int nWorkId = Util.intFromByte(data, 0);
		int nCMD = Util.intFromByte(data, 4);
		
		Log.e(Protocol.TAG_RECV, "CID = "+nWorkId+"   CMD = " + nCMD);

		// Packets from any sender other than the server are dropped, and so are all packets while
		// no activity is registered.
		if(nWorkId != Protocol.SERVER) return;
		if(getActivity() == null) return;
		if(getActivity().getApplicationContext() == null) return;
		
		switch(nCMD)
		{
			case Protocol.CMD_ALIVE:
				RecvAlive(nCMD);
				break;
				
			case Protocol.CMD_LOGINOK:
				RecvLoginOK(nCMD);
				break;
			case Protocol.CMD_LOGINFAIL:
				RecvLoginFail(nCMD);
				break;
				
			case Protocol.CMD_WORK_OFF:
				RecvWorkOff(nCMD);
				break;
			case Protocol.CMD_ATTEND:
				RecvAttend(nCMD);
				break;
				
			// All three list commands share RecvOrderS, which clears the list for that command and
			// reads a counted run of orders.
			case Protocol.CMD_ORDERS:
			case Protocol.CMD_PICKUPS:
			case Protocol.CMD_DONES:
				RecvOrderS(nCMD);
				break;
			// A single pushed order or a priority order goes through RecvOrder with bSynchronized
			// false, so it updates ListOrder in place.
			case Protocol.CMD_ORDER:
			case Protocol.CMD_ORDERPRI:
				RecvOrder(false, nCMD);
				break;	
			case Protocol.CMD_ORDERDEL:
				RecvOrderDel(nCMD);
				break;
			case Protocol.CMD_ORDERFAIL:
				RecvOrderFail(nCMD);
				break;		
			case Protocol.CMD_ORDERCANCEL:
				RecvOrderCancel(nCMD);
				break;
			case Protocol.CMD_ORDEROK:
				RecvOrderOK(nCMD);
				break;
			case Protocol.CMD_SUCCESS:
				RecvOrderSuccess(nCMD);
				break;
			
			case Protocol.CMD_NOTICE_MSG:
				RecvNoticeMsg(nCMD, 1);
				break;
			case Protocol.CMD_NOTICES:
				RecvNoticeS(nCMD);
				break;
			case Protocol.CMD_N_DETAIL:
				RecvNoticeDetail(nCMD);
				break;
			case Protocol.CMD_MSG_CHECK:
				RecvNoticeCheck(nCMD);
				break;
				
			case Protocol.CMD_RIDER_INFO:
				RecvRiderInfo(nCMD);
				break;
				
			// Order-back, pick-up-back and re-order share one 8-byte body format, handled by
			// RecvReOrder.
			case Protocol.CMD_ORDER_BACK:
			case Protocol.CMD_PICKUP_BACK:
			case Protocol.CMD_REORDER:
				RecvReOrder(nCMD);
				break;
			
			case Protocol.CMD_O_DETAIL:
				RecvOrderDetail(nCMD);
				break;
			case Protocol.CMD_REPORT:
				RecvReport(nCMD);
				break;
				
			case Protocol.CMD_SIGN:
				RecvSign(nCMD);
				break;
				
			case Protocol.CMD_CU_DETAIL:
				RecvCustomerDetail(nCMD);
				break;
					
			case Protocol.CMD_CONSIGN_GET:
				RecvConSignGet(nCMD);
				break;
			case Protocol.CMD_CONSIGN_ADD:
				RecvConSignAdd(nCMD);
				break;
				
			case Protocol.CMD_REPORT_LIST:
				RecvReportListS(nCMD);
				break;
			case Protocol.CMD_ORDER_REFRESH:
				RecvOrderRefresh(nCMD);
				break;

			case Protocol.CMD_O_ACC:
				RecvOAcc(nCMD);
				break;

			case Protocol.CMD_ADMIN_MESSAGE:
				RecvAdminMessage(nCMD);
				break;
				
			// An unknown command only shows a toast. Its body is not read.
			default:
				RecvError(nCMD);	
		}
		
	}
	
	
	/**
	 * Shows the unknown command number in a short toast on the current activity.
	 */
	public void RecvError(int _cmd)
	{
		Toast.makeText(this.getActivity(), "ERROR CMD :"+_cmd, Toast.LENGTH_SHORT).show();
	}
	
	/////////////----- Alive -----////////////
	public void RecvAlive(int _cmd)
	{
		Log("RecvAlive", "--------------- Alive ---------------");
	}
	
	public void RecvAttend(int _cmd)
	{
		Log("RecvAttend", "--------------- Attend ---------------");
	}
	
	/////////////----- GetRecvParam -----////////////
	public void RecvOrderSuccess(int _cmd)
	{
		// The 8-byte body is an int followed by two shorts. All three are read only to consume the
		// body.
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8);
		Util.intFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		ViewToast(m_base_activity.getString(R.string.msg_order_success));
		// Returning to MainForm with CLEAR_TOP removes the screens above it, and the tag tells it
		// which tab to show next.
		m_next_tab_tag = RequestList.class.getSimpleName();

		Intent intent = new Intent(getActivity(), MainForm.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);

	}
	
	/**
	 * The 24-byte head holds x and y ints, two unused shorts and six string lengths (8 + 4 + 12 =
	 * 24). The six strings follow, each read separately.
	 */
	public void RecvCustomerDetail(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(24);
		int x = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int y = Util.intFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		short[] nLengthData = new short[6]; 
		
		for(int i = 0; i < 6; i++)
		{
			nLengthData[i] = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		}
		
		String[] strData = new String[6];
		for(int i = 0; i < 6; i++)
		{
			// Each string is read with its own length, so the order customer, quarter, charge, two
			// phones, position must match the sender.
			strData[i] = Util.byteFromString(m_net_mgr.readData(nLengthData[i]));
		}
		
		m_data_mgr.DataCDeatil.m_Customer = strData[0];
		m_data_mgr.DataCDeatil.m_Quarter = strData[1];
		m_data_mgr.DataCDeatil.m_Charge = strData[2];
		m_data_mgr.DataCDeatil.m_Tel1 = strData[3]; 
		m_data_mgr.DataCDeatil.m_Tel2 = strData[4]; 
		m_data_mgr.DataCDeatil.m_Position = strData[5]; 
		 
		m_data_mgr.DataCDeatil.m_nX = x;
		m_data_mgr.DataCDeatil.m_nY = y;
	 	 		
		m_base_activity.onActivityChange(CustomerDetail.class);
		
	}
	
	/**
	 * Fills DataODeatil from the order-detail packet. It then either notifies an open OrderDetail
	 * or starts one.
	 */
	public void RecvOrderDetail(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		// The 56-byte head is an id int, six single bytes, one short, two ints and eighteen string
		// lengths (4 + 6 + 2 + 8 + 36 = 56).
		byte[] pBuf = m_net_mgr.readData(56);
		
		int ID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		byte nState = pBuf[nOffset[0]++];	// 배차 1 픽업 2 완료 3
		byte nQuick = pBuf[nOffset[0]++];
		byte nPopup = pBuf[nOffset[0]++];
		byte nCredit_Tac = pBuf[nOffset[0]++];
		byte nSignType = pBuf[nOffset[0]++];
		byte nTemp = pBuf[nOffset[0]++]; 
		Util.shortFromByte(pBuf, nOffset[0], nOffset);

		int nCostTac = Util.intFromByte(pBuf, nOffset[0], nOffset); 
		int nCCash = Util.intFromByte(pBuf, nOffset[0], nOffset);
		 
		short[] nLengthData = new short[18];
		int nLength = 0;
		
		for(int i = 0; i < 18; i++)
		{
			nLengthData[i] = Util.shortFromByte(pBuf, nOffset[0], nOffset);
			nLength += nLengthData[i];
		}
		
		String[] strData = new String[18];
		// All eighteen strings arrive as one block whose size is the sum of the lengths. They are
		// cut from it with a cursor reset to 0, so with lengths 3 and 5 the second string starts
		// at byte 3.
		pBuf = m_net_mgr.readData(nLength);
		
		nOffset[0] = 0;
		for(int i = 0; i < 18; i++)
		{
			strData[i] = Util.byteFromString(pBuf, nOffset[0], nLengthData[i], nOffset);
		}
		
		m_data_mgr.DataODeatil.m_OrderID = ID;
		m_data_mgr.DataODeatil.m_State = nState;
		m_data_mgr.DataODeatil.m_CostTac = nCostTac;
		m_data_mgr.DataODeatil.m_CCash = nCCash;
		m_data_mgr.DataODeatil.m_Quick = nQuick; 
		m_data_mgr.DataODeatil.m_nPopup = nPopup;
		m_data_mgr.DataODeatil.m_Credit_Tac = nCredit_Tac;
		m_data_mgr.DataODeatil.m_SignType = nSignType;
		
		m_data_mgr.DataODeatil.m_CuName = strData[0];
		m_data_mgr.DataODeatil.m_ChName = strData[1];
		m_data_mgr.DataODeatil.m_SMemo = strData[2];
		m_data_mgr.DataODeatil.m_SCuName = strData[3];
		m_data_mgr.DataODeatil.m_SChName = strData[4];
		m_data_mgr.DataODeatil.m_DMemo = strData[5];
		m_data_mgr.DataODeatil.m_DCuName = strData[6];
		m_data_mgr.DataODeatil.m_DChName = strData[7];
		m_data_mgr.DataODeatil.m_Remark = strData[8];
		
		m_data_mgr.DataODeatil.m_MType = strData[9];
		m_data_mgr.DataODeatil.m_CarType = strData[10];
		m_data_mgr.DataODeatil.m_CForm = strData[11];
		m_data_mgr.DataODeatil.m_Company = strData[12];
		m_data_mgr.DataODeatil.m_CDong = strData[13];
		m_data_mgr.DataODeatil.m_CoTel = strData[14];
		m_data_mgr.DataODeatil.m_CancelTime = strData[15];
		m_data_mgr.DataODeatil.m_OrderTime = strData[16];
		m_data_mgr.DataODeatil.m_AcceptTime = strData[17];


		// An order counts as the rider's own unless its state is 3.
		m_data_mgr.DataODeatil.m_bMy = nState != 3;
		
		// An open detail screen gets only a receive event. Any other screen starts OrderDetail,
		// which reads the new DataODeatil.
		if(m_base_activity.getClass().equals(OrderDetail.class))
			SendRecvEvent(_cmd);
		else
		{
			m_base_activity.startActivity(new Intent(m_base_activity, OrderDetail.class));
		}
		
	}
	
	/**
	 * Reads an order id and two shorts: an insert type and a cancel count.
	 */
	public void RecvReOrder(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8);	
		int nOrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);

		int nTypeInsert = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		int nCanceltCnt = Util.shortFromByte(pBuf, nOffset[0], nOffset);

		// Only insert type 1 plays the message sound and notifies the view with the order id.
		// Other types still show the cancel-count toast when the count is above zero.
		if(nTypeInsert == 1)
		{
			onSoundPlay(SoundService.SoundName.Msg);
			SendRecvEvent(_cmd, nOrderID);
		}

		if(nCanceltCnt > 0) ViewToast("배차 취소 카운트 : " +nCanceltCnt+"회");
	}
	
	/**
	 * Reads an order id, an unused short and a message length, then the cancel message. It then
	 * drops the order from whichever list the current screen shows.
	 */
	public void RecvOrderCancel(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8);	
		int nOrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nLength = Util.shortFromByte(pBuf, nOffset[0], nOffset);

		byte[] pMsgBuf = m_net_mgr.readData(nLength);
		String msg = Util.byteFromString(pMsgBuf);

		// 현재 상세 화면의 오더가 취소된 경우에도 알린다
		boolean bUpdate = true;
		
		// On the order list, every matching entry is removed while ListOrder is locked and a fresh
		// list is requested. The view is notified only if something was removed.
		if (m_cur_class == OrderList.class)
		{
			boolean bRemoved = false;
			synchronized(m_data_mgr.ListOrder)
			{
				Iterator<DataManager.ObjOrder> it = m_data_mgr.ListOrder.iterator();
				while (it.hasNext())
				{
					DataManager.ObjOrder item = it.next();
					if(item.m_OrderID == nOrderID)
					{
						it.remove();
						bRemoved = true;
					}
				}
				sendCmd(Protocol.CMD_ORDERS);
				bUpdate = bRemoved;
			}	
		}
		else if(m_data_mgr.DataODeatil.m_OrderID != nOrderID)
		{
			// Runs when the detail snapshot holds a different order. Only the first matching
			// pick-up is removed, and the view is notified only on a match. When the detail shows
			// the cancelled order, bUpdate stays true.
			synchronized(m_data_mgr.ListPickUp)
			{
				bUpdate = false;
				for (int i = 0; i < m_data_mgr.ListPickUp.size(); i++ ) 
				{
					DataManager.ObjOrder item = m_data_mgr.ListPickUp.elementAt(i);
					if(item.m_OrderID == nOrderID)
					{
						bUpdate = true;
						m_data_mgr.ListPickUp.removeElementAt(i);
						break;
					}
				}
			}
		}
		
		// A detail screen also receives the server's cancel message. Other screens get only the
		// order id.
		if(bUpdate) 
		{
			if(m_cur_class == OrderDetail.class)
				SendRecvEvent(_cmd, nOrderID, msg);
			else
				SendRecvEvent(_cmd, nOrderID);
		}
	}

	/**
	 * Removes only the first ListOrder entry with the id, under the list lock. It then notifies
	 * the view even if nothing matched.
	 */
	public void RecvOrderDel(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8);	
		int nOrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);

		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);

		synchronized(m_data_mgr.ListOrder)
		{
			int size = m_data_mgr.ListOrder.size();
			for(int i = 0; i <size; i++) 
			{
				DataManager.ObjOrder item = m_data_mgr.ListOrder.elementAt(i);
				if(item.m_OrderID == nOrderID) 
				{
					m_data_mgr.ListOrder.removeElementAt(i);
					break;
				}
			}
		}
		Log.e("qtest","del : "+nOrderID);
		SendRecvEvent(_cmd, nOrderID);
	}
	
	/**
	 * Reads the order id, a result code and a key value. nKey is used only by code 11, where it is
	 * the number of minutes shown.
	 */
	public void RecvOrderFail(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8);	
		int OrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nSuccess = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nKey = Util.shortFromByte(pBuf, nOffset[0], nOffset);

		boolean bAlertOrder = false;
		String strMsg = "";
		// Each listed code (1 to 9 and 11) maps to a fixed message. Any other code falls to the
		// default.
		switch(nSuccess) {

			case 1 :
				strMsg = "업무정지 설정 되었습니다.\n소속업체에 문의 바랍니다.";
				break;
			case 2 :
				strMsg ="미처리건 배차실패";
				break;
			case 3 :
				strMsg ="배차건수 제한";
				break;
			case 4 :
				strMsg ="오더반경 거리제한";
				break;
			case 5 :
				strMsg ="보험가입 시간제한";
				break;
			case 6 :
				strMsg ="충전잔액이 부족합니다.\n소속업체에 문의 바랍니다.";
				break;
			case 11 :
				strMsg ="베차 제한 : " + nKey +"분";
				break;
			case 9:
                strMsg ="차종이 다릅니다.";
                break;
            case 8:
                strMsg ="다른 기사 배차중입니다.";
                break;
            case 7:
                strMsg ="회사충전금 제한";
                break;
			// Only this generic failure marks the order id for the view.
			default:
                bAlertOrder = true;
				strMsg = "배차실패";
				break;
		}
		ViewAlert("배차실패", strMsg, Protocol.ALERT_OPTION.NONE);

        // A generic failure passes the order id so the screen can act on that order. Coded
        // failures send a bare event.
        if(bAlertOrder)
		    SendRecvEvent(_cmd, OrderID);
        else
            SendRecvEvent(_cmd);
	}
	
	
	/**
	 * The 12-byte head is the order id, then four shorts: pack id, popup flag and the lengths of
	 * two memos.
	 */
	public void RecvOrderOK(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(12);
		
		int OrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nPackID = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		short nPopup = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		short nSLength = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nMLength = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		// The two memo bodies follow in the same order as their lengths, first the S memo and then
		// the M memo.
		byte[] pSBuf = m_net_mgr.readData(nSLength);
		byte[] pMBuf = m_net_mgr.readData(nMLength);

		String strSMemo = Util.byteFromString(pSBuf);
		String strMMemo = Util.byteFromString(pMBuf);
		
		m_data_mgr.DataOrder.m_OrderID = OrderID;
		m_data_mgr.DataOrder.m_nPackID = nPackID;
		m_data_mgr.DataOrder.m_SMemo = strSMemo;
		m_data_mgr.DataOrder.m_MMemo = strMMemo;
		m_data_mgr.DataOrder.m_nPopup = nPopup;

		SendRecvEvent(_cmd);
	}

	/**
	 * The list is cleared first, and then thirteen ints (13 × 4 = 52 bytes) are appended in wire
	 * order.
	 */
	public void RecvReport(int _cmd) 
	{
		m_data_mgr.ListRiderReport.removeAllElements();
		int[] nOffset = new int[1];
		
		
		nOffset[0] = 0;
		byte[] pBuf = m_net_mgr.readData(52);
		
		for(int i = 0; i < 13; i++)
		{
			int nData = Util.intFromByte(pBuf, nOffset[0], nOffset);
			
			m_data_mgr.ListRiderReport.add(nData);
		}
		SendRecvEvent(_cmd);
	}
	
	/**
	 * Shows a fixed work-off alert whose EXIT option asks the view to end the app. The packet has
	 * no body to read.
	 */
	public void RecvWorkOff(int _cmd)
	{
		ViewAlert("퇴근보고","오늘 하루 수고하셨습니다.\n퇴근처리 되었습니다.", Protocol.ALERT_OPTION.EXIT);
		
	}
	 
	/**
	 * The body is a 4-byte length followed by that many bytes of text, shown in a rider-info
	 * alert.
	 */
	public void RecvRiderInfo(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		int nLengenth = Util.intFromByte(pBuf, nOffset[0], nOffset);
		
		pBuf = m_net_mgr.readData(nLengenth);
		m_str_r_info = Util.byteFromString(pBuf);
		
		ViewAlert("기사정보", m_str_r_info, Protocol.ALERT_OPTION.RIDER_INFO);
	}
	
	/**
	 * Reads two short lengths, then the title and message. The phone number used for login is
	 * appended in brackets so the user can see which number was rejected.
	 */
	public void RecvLoginFail(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		short nTitleLength = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nMessageLength = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		
		byte[] strTitle = m_net_mgr.readData(nTitleLength);
		byte[] strMessage = m_net_mgr.readData(nMessageLength);
		
		String strT = Util.byteFromString(strTitle);
		String strM = Util.byteFromString(strMessage);
		
		ViewAlert(strT, strM+", ["+m_str_phone_number+"]", Protocol.ALERT_OPTION.EXIT);
	}
	
	/**
	 * Parses one notice record inside a notice-check packet. Its 20-byte head is two unused ints,
	 * the notice id, short title and date lengths and an int message length.
	 */
	public void RecvNoticeMsgCheck(int _cmd,int _type)
	{

		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(20);
		Util.intFromByte(pBuf, nOffset[0], nOffset); 
		Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nNoticeID    = Util.intFromByte(pBuf, nOffset[0], nOffset);//공지id
		short nTitleLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);//타이틀길이
		short nDateLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);//날짜길이
		int nMsgLen      = Util.intFromByte(pBuf, nOffset[0], nOffset);//메세지길이
		
		// The bodies arrive as title, then date, then message, which differs from RecvNoticeMsg's
		// title, message, date order.
		pBuf = m_net_mgr.readData(nTitleLen); 
		byte[] pDateBuf = m_net_mgr.readData(nDateLen);
		byte[] pMsgBuf = m_net_mgr.readData(nMsgLen); 
		
		String strTiltle = Util.byteFromString(pBuf);
		String strMsg = Util.byteFromString(pMsgBuf);
		String strDate = Util.byteFromString(pDateBuf);
		DataManager.ObjNoticeMsg ob = new DataManager.ObjNoticeMsg();
		ob.m_nNoticeID = nNoticeID;
		ob.m_Title =strTiltle;
		ob.m_Body = strMsg;
		ob.m_Date = strDate ;
		
		// Each parsed notice is queued in ListNoticeMsg and also shown at once through ViewNotice
		// with the caller's type.
		m_data_mgr.ListNoticeMsg.offer(ob);
		
		ViewNotice(strTiltle, strMsg,strDate, nNoticeID, _type);
	}
	
	/**
	 * Parses a pushed notice. onReceive passes type 1 here, while notice checks pass 0. The
	 * 12-byte head is id, title length, date length and message length.
	 */
	public void RecvNoticeMsg(int _cmd,int type)
	{

		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(12); 
		int nNoticeID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nTitleLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nDateLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		int nMsgLen  = Util.intFromByte(pBuf, nOffset[0], nOffset);

		byte[] pTitleBuf = m_net_mgr.readData(nTitleLen);
		byte[] pMsgBuf = m_net_mgr.readData(nMsgLen); 
		byte[] pDateBuf = m_net_mgr.readData(nDateLen); 

		String strTiltle = Util.byteFromString(pTitleBuf);
		String strMsg = Util.byteFromString(pMsgBuf);
		String strDate = Util.byteFromString(pDateBuf);
		
		DataManager.ObjNoticeMsg ob = new DataManager.ObjNoticeMsg();
		ob.m_nNoticeID = nNoticeID;
		ob.m_Title =strTiltle;
		ob.m_Body = strMsg;
		ob.m_Date = strDate ;
		
		m_data_mgr.ListNoticeMsg.offer(ob);

		ViewNotice(strTiltle, strMsg,strDate, nNoticeID, type);
	}
	
	/**
	 * Rebuilds ListNotice from a count followed by that many notice records. The view is notified
	 * once all are read.
	 */
	public void RecvNoticeS(int _cmd)
	{
		m_data_mgr.ListNotice.removeAllElements();
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		int nCount = Util.intFromByte(pBuf, nOffset[0], nOffset);
		
		for(int i = 0; i < nCount; i++)
		{
			RecvNotice();
		}
		
		SendRecvEvent(_cmd);
	}

	/**
	 * Reads a count and then that many notice records, each shown with type 0. It then always
	 * requests the order list.
	 */
	public void RecvNoticeCheck(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		int nCount = Util.intFromByte(pBuf, nOffset[0], nOffset);
		for(int i = 0; i < nCount; i++)
		{
			RecvNoticeMsgCheck(_cmd, 0);
		} 
		
		sendCmd(Protocol.CMD_ORDERS);
	}
	
	/**
	 * Reads one notice header (id, type, an unused short, title length), then the title. It
	 * appends an ObjNotice, and the caller sends the event.
	 */
	public void RecvNotice()
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(12);
		int nNoticeID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nType = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		int nLength = Util.intFromByte(pBuf, nOffset[0], nOffset);

		pBuf = m_net_mgr.readData(0);

		pBuf = m_net_mgr.readData(nLength);
		String strTitle = Util.byteFromString(pBuf);
		
		DataManager.ObjNotice ob = new DataManager.ObjNotice();
		ob.m_ID = nNoticeID;
		ob.m_Title = strTitle;
		ob.m_nType = nType;
		
		m_data_mgr.ListNotice.add(ob);
	}
	
	/**
	 * Parses the same layout as RecvNotice and appends to ListNotice in the same way.
	 */
	public void RecvNoticeMsg() {

		int[] nOffset = new int[1];
		nOffset[0] = 0;

		byte[] pBuf = m_net_mgr.readData(12);
		int nNoticeID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nType = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		int nLength = Util.intFromByte(pBuf, nOffset[0], nOffset);

		pBuf = m_net_mgr.readData(0);

		pBuf = m_net_mgr.readData(nLength);
		String strTitle = Util.byteFromString(pBuf);

		DataManager.ObjNotice ob = new DataManager.ObjNotice();
		ob.m_ID = nNoticeID;
		ob.m_Title = strTitle;
		ob.m_nType = nType;

		m_data_mgr.ListNotice.add(ob);
	}
	
	/**
	 * Same head as RecvNoticeMsg with bodies in title, message, date order. The result replaces
	 * the single DataNotice instead of going to a list.
	 */
	public void RecvNoticeDetail(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(12);
		int nNoticeID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nTitleLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short nDateLen  = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		int nMsgLen  = Util.intFromByte(pBuf, nOffset[0], nOffset);
		
		byte[] pTitleBuf = m_net_mgr.readData(nTitleLen); 
		byte[] pMsgBuf = m_net_mgr.readData(nMsgLen);
		byte[] pDateBuf = m_net_mgr.readData(nDateLen);
		
		 
		String strTiltle = Util.byteFromString(pTitleBuf);
		String strMsg = Util.byteFromString(pMsgBuf);
		String strDate = Util.byteFromString(pDateBuf);
		
		
		m_data_mgr.DataNotice.m_ID = nNoticeID;
		m_data_mgr.DataNotice.m_Title = strTiltle; 
		m_data_mgr.DataNotice.m_Body = strMsg;
		m_data_mgr.DataNotice.m_Date = strDate;
		
		SendRecvEvent(_cmd);
	}

	
	
	/**
	 * Clears the list for the command before reading, so the list ends up holding exactly this
	 * reply. Any other command returns without reading the body.
	 */
	public void RecvOrderS(int _cmd)
	{

		switch (_cmd) {
			case Protocol.CMD_ORDERS: {
				m_data_mgr.ListOrder.removeAllElements();
				break;
			}
			case Protocol.CMD_PICKUPS:{
				// Pick-up replies also restart the dispatch count, which RecvOrder rebuilds while
				// reading.
				m_n_cur_baecha_cnt	= 0;
				m_data_mgr.ListPickUp.removeAllElements();
				break;
			}
			case Protocol.CMD_DONES: {
				m_data_mgr.ListDone.removeAllElements();
				break;
			}
			default:
				return;

		}
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		int nCount = Util.intFromByte(pBuf, nOffset[0], nOffset);
		
		// Each record goes through RecvOrder with bSynchronized true, which appends to the cleared
		// list without sending per-order events.
		for(int i = 0; i < nCount; i++)
		{
			RecvOrder(true, _cmd);
		}	 
		
		// Clears the pack tracking after the list, so the next pick-up list counts packs from
		// scratch.
		m_is_baecha_cnt_check	= false;
		m_n_recv_pack_id		= 0;

		SendRecvEvent(_cmd);
	} 
	
	/**
	 * Parses one order record. bSynchronized true appends to the list for _cmd during a list
	 * reply. False merges a single pushed order into ListOrder and notifies the view.
	 */
	public void RecvOrder(boolean bSynchronized, int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		// The 32-byte head is four ints (16), two shorts (4) and twelve single bytes (12). Five of
		// those bytes are memo lengths, and the memo bodies follow.
		byte[] pBuf = m_net_mgr.readData(32);
		int order_id          = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nDateSec          = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nX                = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nY                = Util.intFromByte(pBuf, nOffset[0], nOffset);
		short main_id         = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		short pack_id         = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		byte state            = pBuf[nOffset[0]++];
		byte nShare           = pBuf[nOffset[0]++];
		byte car_type         = pBuf[nOffset[0]++];
		byte quick            = pBuf[nOffset[0]++]; 
		byte way              = pBuf[nOffset[0]++];
		byte len_opt_memo     = pBuf[nOffset[0]++];
		byte len_send_memo    = pBuf[nOffset[0]++];
		byte len_dest_memo     = pBuf[nOffset[0]++]; 
		byte len_middle_memo  = pBuf[nOffset[0]++];
		byte len_customer_memo   = pBuf[nOffset[0]++]; 

		byte len_star_1       = pBuf[nOffset[0]++]; 
		byte nPopup           = pBuf[nOffset[0]++];
		
		// Lengths are masked with 0xFF so they count as unsigned: a byte that reads as -56 gives
		// 200. This allows up to 255 bytes per memo.
		byte[] nOptMemoData  = m_net_mgr.readData(len_opt_memo & 0xFF);
		byte[] nSMemoData  = m_net_mgr.readData(len_send_memo & 0xFF);
		byte[] nDMemoData  = m_net_mgr.readData(len_dest_memo & 0xFF);
		byte[] nMMemoData   = m_net_mgr.readData(len_middle_memo & 0xFF);
		byte[] nCMemoData   = m_net_mgr.readData(len_customer_memo & 0xFF);
		byte[] nShareCmpData   = m_net_mgr.readData(0);
		
		
		String OptMemo = Util.byteFromString(nOptMemoData);// Option Memo
		String SMemo = Util.byteFromString(nSMemoData);// Send Memo
		String DMemo = Util.byteFromString(nDMemoData);// Dest Memo
		String MMemo = Util.byteFromString(nMMemoData);// Middle Memo
		String CMemo = Util.byteFromString(nCMemoData);// Customer Memo
		Util.byteFromString(nShareCmpData);
		
		
		DataManager.ObjOrder order = new DataManager.ObjOrder();
		order.m_OrderID = order_id;
		order.m_State = state;
		order.m_OptMemo = OptMemo;
		order.m_SMemo = SMemo;
		order.m_DMemo = DMemo;
		order.m_MMemo = MMemo;
		order.m_CMemo = CMemo;
		order.m_X = nX;
		order.m_Y = nY;
		order.m_Share = nShare;
		order.m_CarType = car_type;
		order.m_nQuick = quick;
		order.m_nWay = way;
		order.m_MainID = main_id;
		order.m_nPopup = nPopup;
		order.m_nPackID = pack_id;

		order.m_nDateSec = nDateSec;

		// An x of zero means no position was sent, so longitude and latitude are left unset.
		if(nX != 0)
		{
			order.m_Long = Util.getLongitude(nX);
			order.m_Lat = Util.getLatitude(nY);
		}
		
		// A priority order is not stored. The method marks the detail as priority, sends CMD_O_ACC
		// with the order id and 0, and returns.
		if(_cmd == Protocol.CMD_ORDERPRI)
		{
			m_data_mgr.DataODeatil.m_BPri = true;

			sendCmd(Protocol.CMD_O_ACC, order_id, 0);
			return;
		}
		
		if(_cmd == Protocol.CMD_ORDERS) 
		{
			order.m_SType = order.m_OptMemo;
		}
		else if(_cmd == Protocol.CMD_PICKUPS)
		{
			// A pick-up is counted only if it starts a new pack (pack id 0 or different from the
			// last counted one) and a limit is set. Consecutive orders of one pack therefore count
			// once.
			if((pack_id == 0 || m_n_recv_pack_id != pack_id)
					&&  ((m_n_limit_baecha_time > 0) || (m_n_limit_baecha_cnt > 0) ))
			{
				// Counts only orders newer than the window. With a 10-minute limit the bound is
				// 600 s, so an order whose onCurSec is 215 is counted.
				if(onCurSec(order.m_nDateSec) < m_n_limit_baecha_time * 60)
				{
					m_n_cur_baecha_cnt++;
					m_n_recv_pack_id = pack_id;
				}
			}
		}

		// When the "our" setting is off, pushed single orders from another main id are dropped.
		// List replies are never filtered.
		if (!m_is_our && (_cmd != Protocol.CMD_ORDERS) && (_cmd != Protocol.CMD_PICKUPS)) 
		{
			if(order.m_MainID != m_n_call_main_id)
				return;
		}

		
		// During a list reply, the order is added to the list matching the command.
		if(bSynchronized)
		{
			switch(_cmd)
			{
				case Protocol.CMD_ORDERS :
					m_data_mgr.ListOrder.add(order);
					break;
				case Protocol.CMD_PICKUPS :
					m_data_mgr.ListPickUp.add(order);
					break;
				case Protocol.CMD_DONES :
					m_data_mgr.ListDone.add(order);
					break;
			}
		}
		else
		{
			// Looks for the order id under the ListOrder lock. A match is replaced in place, so
			// the order keeps its list position.
			boolean bInsert = true;
			
			synchronized(m_data_mgr.ListOrder)
			{
				int size = m_data_mgr.ListOrder.size();
				for(int i = 0; i < size; i++)
				{
					DataManager.ObjOrder item = m_data_mgr.ListOrder.elementAt(i);
					if(item.m_OrderID == order.m_OrderID)
					{
						m_data_mgr.ListOrder.setElementAt(order, i);
						bInsert = false;
						break;
					}
				}
			}
			
			// New orders go to the front of ListOrder, so the newest push appears first.
			if(bInsert) m_data_mgr.ListOrder.insertElementAt(order, 0);
			
			// arg1 tells the view whether the order was inserted (1) or replaced (0), and obj
			// carries the order itself.
			SendRecvEvent(_cmd, (bInsert)? 1:0, order);
		}
	}
	
	/**
	 * The server's refresh notice simply triggers a new order-list request.
	 */
	private void RecvOrderRefresh(int _cmd)
	{
		sendCmd(Protocol.CMD_ORDERS);
	}
	
	/**
	 * Returns seconds since local midnight minus the order's seconds value. At 14:30:15 the clock
	 * gives 52215, so an order with 52000 yields 215.
	 */
	private int onCurSec(int nOrderSec )
	{      
		Calendar rightNow = Calendar.getInstance(); //현재 날짜/시간 등의 각종 정보 얻기
		int m_nHour = rightNow.get(Calendar.HOUR_OF_DAY);  //시간 
		int m_nMinute = rightNow.get(Calendar.MINUTE);  //분 
		int m_nSecond = rightNow.get(Calendar.SECOND);  //초 

		return (m_nHour*60*60) + (m_nMinute*60)+ m_nSecond - nOrderSec;
	}

	/**
	 * Handles the login reply. It stores the server limits, checks the version, then either
	 * resumes a reconnect or starts a new session, and finally starts the keep-alive and GPS
	 * timer.
	 */
	public void RecvLoginOK(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;

		// The 40-byte head is renew int (4), version short (2), accept byte and a spare byte (2),
		// main id int (4) and seven limit and distance ints (28).
		byte[] pBuf = m_net_mgr.readData(40);
		long nRenew_s    = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		int nVersion   = Util.shortFromByte(pBuf, nOffset[0], nOffset); 	//short
		boolean bAccept  = pBuf[nOffset[0]++] > 0;

		byte nTemp		= pBuf[nOffset[0]++];

		long nMainID   = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		m_n_limit_baecha_time = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int

		m_n_limit_baecha_cnt = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		m_n_limit_gongu_time = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		m_n_limit_gongu_cnt = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		m_n_limit_done_time = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int

		m_MotorcycleDistance = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int
		m_DamasDistance = Util.intFromByte(pBuf, nOffset[0], nOffset);		//int

		m_n_order_renew = (int)nRenew_s;
		
		if(m_n_order_renew == 0) m_n_order_renew = 20;
		
		// A version mismatch sets the auto-update flag, shows an alert that exits, and returns
		// before startTimer, so no periodic traffic starts.
		if(nVersion != VERSION) {
			m_is_auto_update = true;
			ViewAlert("업데이트 안내", "최신버전이 있습니다.\n\n자동 다운로드 후 설치해주세요!", Protocol.ALERT_OPTION.EXIT);
			return;
		}
		else
		{
			// 재접속 
			if(m_is_reconnected && m_is_login_ok == true ) {
				// Reconnect after an earlier login: the retry state is cleared and the main id and
				// pick-ups are kept. Only a loading screen is sent on to the order list.
				m_n_reconnected_cnt = 0;
				m_is_reconnected = false;
				if(m_cur_class == Loading.class)
					onActivityChange(OrderList.class);
			}else {
				 
				
				// A first login records attendance and main id and requests the pick-up list. It
				// sends an attend request only when the server did not report the rider as
				// attending.
				m_is_attend = bAccept;
				m_is_login_ok = true;
				 
				m_n_call_main_id =  nMainID;
				
				sendCmd(Protocol.CMD_PICKUPS);
				
				if(!bAccept) sendCmd(Protocol.CMD_ATTEND);
				
				onActivityChange(OrderList.class);
			}
		}
		
		// Reached for both the reconnect and the first-login paths, so a session that has logged
		// in always has the periodic tasks running.
		startTimer();
	}
	
	/*--------------sign---------------*/
	public void RecvConSignGet(int _cmd)
	{
		// Fills DataConSign and opens ConSing. The 16-byte head holds four ints, followed by
		// fixed-width text fields of 40, 40, 40, 40, 20, 24, 24 and 256 bytes.
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(16);
		int nOrderID = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nMode = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nAcceptType = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int nAcceptUser = Util.intFromByte(pBuf, nOffset[0], nOffset);
		// Field widths here must match sendConSign: 16 + 160 + 20 + 48 + 256 = 500 bytes in total.
		pBuf = m_net_mgr.readData(40);
		String ConSignNum = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(40);
		String StartPos = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(40);
		String EndPos = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(40);
		String ConSignCom = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(20);
		String CarNum = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(24);
		String StartDate = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(24);
		String EndDate = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(256);
		String ETCMemo = Util.byteFromString(pBuf);
		 
		m_data_mgr.DataConSign.m_nOrderID = nOrderID;
		m_data_mgr.DataConSign.m_nMode = nMode;
		m_data_mgr.DataConSign.m_nAcceptType = nAcceptType;
		m_data_mgr.DataConSign.m_nAcceptUser = nAcceptUser;
		m_data_mgr.DataConSign.m_ConSignNum = ConSignNum;
		m_data_mgr.DataConSign.m_StartPos = StartPos;
		m_data_mgr.DataConSign.m_EndPos = EndPos;
		m_data_mgr.DataConSign.m_ConSignCom = ConSignCom;
		m_data_mgr.DataConSign.m_CarNum = CarNum;
		m_data_mgr.DataConSign.m_StartDate = StartDate;
		m_data_mgr.DataConSign.m_EndDate = EndDate;
		m_data_mgr.DataConSign.m_ETCMemo = ETCMemo;
		
		m_base_activity.onActivityChange(ConSing.class);
	}
	
	/**
	 * Reads an unused int, then a short that is passed to the view as the order id, then an unused
	 * short.
	 */
	public void RecvConSignAdd(int _cmd)
	{    
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(8); 
		
		Util.intFromByte(pBuf, nOffset[0], nOffset);
		short nOrderID = Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);

		SendRecvEvent(_cmd, nOrderID);
	}
	
	
	/**
	 * A result of 1 completes the detail order with CMD_SUCCESS and parameter 6. Any other result
	 * is passed to the view.
	 */
	public void RecvSign(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);	
		
		int nResult = Util.intFromByte(pBuf, nOffset[0], nOffset);
		int OrderID = m_data_mgr.DataODeatil.m_OrderID;
		
		if(nResult == 1)
			sendCmd(Protocol.CMD_SUCCESS, OrderID, 6);
		else
			SendRecvEvent(_cmd);
	}
	
	/**
	 * ListReportList is cleared, then a counted run of report rows is read, and the view is
	 * notified once at the end.
	 */
	public void RecvReportListS(int _cmd)
	{
		m_data_mgr.ListReportList.clear();
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		
		byte[] pBuf = m_net_mgr.readData(4);
		int nCount = Util.intFromByte(pBuf, nOffset[0], nOffset);
		
		for(int i = 0; i < nCount; i++)
		{
			RecvReportList();
		}	
		 
		SendRecvEvent(_cmd);
	}
	
	/**
	 * Each row begins with REPORT_DATA_COUNT int lengths as a block, followed by the same number
	 * of strings. Each string is read with its own length from that block.
	 */
	public void RecvReportList()
	{
		byte[] pBuf = m_net_mgr.readData(4*DataManager.REPORT_DATA_COUNT);
		int[] nOffset = new int[1];
		nOffset[0] = 0;
		DataManager.ObjReportList obj = new DataManager.ObjReportList();
		
		for(int i = 0; i <DataManager.REPORT_DATA_COUNT; i++)
		{
			int nLength = Util.intFromByte(pBuf, nOffset[0], nOffset);
			byte[] pData= m_net_mgr.readData(nLength);
			obj.m_Data[i] = Util.byteFromString(pData);
		}
		
		m_data_mgr.ListReportList.add(obj);
	}

	/**
	 * Consumes an 8-byte body of an int and two shorts and sends only a bare event.
	 */
	public void RecvOAcc(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;

		byte[] pBuf = m_net_mgr.readData(8);
		Util.intFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);
		Util.shortFromByte(pBuf, nOffset[0], nOffset);

		SendRecvEvent(_cmd);
	}

	/**
	 * Reads three ints: the close flag, the title length and the message length, then the title
	 * and message. It uses the Util overload that takes only the offset array.
	 */
	public void RecvAdminMessage(int _cmd)
	{
		int[] nOffset = new int[1];
		nOffset[0] = 0;

		byte[] pBuf = m_net_mgr.readData(12);
		int nClose = Util.intFromByte(pBuf, nOffset);
		int nTitlelen = Util.intFromByte(pBuf, nOffset);
		int nMessagelen = Util.intFromByte(pBuf, nOffset);

		pBuf = m_net_mgr.readData(nTitlelen);
		String szTitle = Util.byteFromString(pBuf);
		pBuf = m_net_mgr.readData(nMessagelen);
		String szMesage = Util.byteFromString(pBuf);
		Protocol.ALERT_OPTION mode = Protocol.ALERT_OPTION.NONE;
		// A non-zero close flag marks the app as exiting, which also stops ViewError from
		// reconnecting, and shows the alert with the EXIT option.
		if(nClose == 0) {
			mode = Protocol.ALERT_OPTION.NONE;
		}else {
			m_is_app_exit = true;
			mode = Protocol.ALERT_OPTION.EXIT;
		}
		ViewAlert(szTitle,szMesage, mode);
	}
	 
	

	/**
	 * Builds a zero-filled 56-byte login body: phone number in bytes 0 to 19, model in bytes 20 to
	 * 39, and the last 16 bytes left zero.
	 */
	public void sendLogin() 
	{
		try {
			int[] nOffset = new int[1];
			nOffset[0] = 0;
			byte[] pSend = new byte[56];
			Arrays.fill(pSend, (byte)0);
			
			// An empty number is filled from the device first, then from the stored preference. It
			// can still be empty, and then an all-zero number field is sent.
			if(m_str_phone_number.equals(""))
			{
				m_str_phone_number = Util.getPhoneNumber(m_base_activity);
				if(m_str_phone_number.equals(""))
					m_str_phone_number = m_shared_mgr.getString(m_base_activity.getString(R.string.key_my_phone_num), "");
			}

			// Encoded as euc-kr and cut to 20 bytes. A longer number loses its tail bytes, while a
			// shorter one is padded with zeros.
			byte[] pPhoneNumBuf = m_str_phone_number.getBytes("euc-kr");
			int nLen = Math.min(pPhoneNumBuf.length, 20);
			System.arraycopy(pPhoneNumBuf, 0, pSend, nOffset[0], nLen);
			nOffset[0] += 20;
			
			byte[] pModelBuf = m_str_phone_model.getBytes("euc-kr");
			nLen = Math.min(pModelBuf.length, 20); 
			System.arraycopy(pModelBuf, 0, pSend, nOffset[0], nLen);
			nOffset[0] += 20;
			
			sendCmd(Protocol.CMD_LOGIN, pSend, pSend.length);
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the timer thread every 5 s. Besides the keep-alive, a local CMD_ALIVE event lets the
	 * current screen react to each tick.
	 */
	public void sendAlive()
	{
		sendCmd(Protocol.CMD_ALIVE);
		SendRecvEvent(Protocol.CMD_ALIVE);
	}
	
	/**
	 * Requests a fresh list of orders from the server.
	 */
	public void sendRequestOrder() {
		sendCmd(Protocol.CMD_ORDERS);
	}
	
	/**
	 * Runs every 10 s. Before login it only clears the GPS flag. After login it sends the position
	 * when the stored fix has moved enough or came from the "gps" provider.
	 */
	public void sendGPSPos() 
	{
		if(!m_is_login_ok)
		{
			m_is_first_login_gps_get = false;
			return;
		}
		
		m_is_first_login_gps_get = true;
		
		// Without a bound service it restarts BaseService and skips this tick.
		if(m_base_service == null)
		{
			doStopService(m_base_activity);
			Log.d("테스트(doStopService):", "호출");
			doStartService(getActivity());
			Log.d("테스트(doStartService):", "호출");
			return;
		}
		
		// Stops when the service has no location or the latest fix has already been used.
		if(!m_base_service.isRecvLocation()) return;
		
		
		LocationService.GpsItem gpsItem = m_base_service.getGpsItem();
    	if(gpsItem == null || !gpsItem.bUpdate) {
    		return;
    	}
    	
    	// Compares the new fix with the last sent one. A network fix within 30 is not sent and
    	// stays marked as updated, so it is checked again on the next tick.
    	int nCompPos = Util.ComparePositionRange(gpsItem.XPos, gpsItem.YPos, m_data_mgr.Locate.nX, m_data_mgr.Locate.nY);
    	if(nCompPos > 30 || gpsItem.Provider.equals("gps"))
    	{
    		gpsItem.bUpdate = false;

			m_data_mgr.Locate.nX = gpsItem.XPos;
			m_data_mgr.Locate.nY = gpsItem.YPos;
			m_data_mgr.Locate.bGpsState = true;

			sendCmd(Protocol.CMD_RIDER_POS, m_data_mgr.Locate.nX, m_data_mgr.Locate.nY);
    	}
	}
	
	
	/**
	 * Serialises DataConSign into the same fixed 500-byte layout that RecvConSignGet reads, with
	 * each text field encoded as euc-kr.
	 */
	public void sendConSign()
	{

		try {
			byte[] ConSignNum = m_data_mgr.DataConSign.m_ConSignNum.getBytes("euc-kr");
			byte[] StartPos = m_data_mgr.DataConSign.m_StartPos.getBytes("euc-kr");
			byte[] EndPos = m_data_mgr.DataConSign.m_EndPos.getBytes("euc-kr");
			byte[] ConSignCom = m_data_mgr.DataConSign.m_ConSignCom.getBytes("euc-kr");
			byte[] CarNum = m_data_mgr.DataConSign.m_CarNum.getBytes("euc-kr");
			byte[] StartDate = m_data_mgr.DataConSign.m_StartDate.getBytes("euc-kr");
			byte[] EndDate = m_data_mgr.DataConSign.m_EndDate.getBytes("euc-kr");
			byte[] ETCMemo = m_data_mgr.DataConSign.m_ETCMemo.getBytes("euc-kr");

			int nOffset = 0;
			int nLength = 0;

			// 500 = 16 bytes of ints + 4 × 40 + 20 + 2 × 24 + 256. Text shorter than its field is
			// padded with zeros, and longer text is cut to the field width.
			byte[] pData = new byte[500];

			nOffset = Util.setByteWithInt(pData, nOffset, m_data_mgr.DataConSign.m_nOrderID);
			nOffset = Util.setByteWithInt(pData, nOffset, m_data_mgr.DataConSign.m_nMode);
			nOffset = Util.setByteWithInt(pData, nOffset, m_data_mgr.DataConSign.m_nAcceptType);
			nOffset = Util.setByteWithInt(pData, nOffset, m_data_mgr.DataConSign.m_nAcceptUser);

			nLength = Math.min(ConSignNum.length, 40);
			System.arraycopy(ConSignNum, 0, pData, nOffset, nLength);
			nOffset += 40;

			nLength = Math.min(StartPos.length, 40);
			System.arraycopy(StartPos, 0, pData, nOffset, nLength);
			nOffset += 40;

			nLength = Math.min(EndPos.length, 40);
			System.arraycopy(EndPos, 0, pData, nOffset, nLength);
			nOffset += 40;

			nLength = Math.min(ConSignCom.length, 40);
			System.arraycopy(ConSignCom, 0, pData, nOffset, nLength);
			nOffset += 40;

			nLength = Math.min(CarNum.length, 20);
			System.arraycopy(CarNum, 0, pData, nOffset, nLength);
			nOffset += 20;

			nLength = Math.min(StartDate.length, 24);
			System.arraycopy(StartDate, 0, pData, nOffset, nLength);
			nOffset += 24;

			nLength = Math.min(EndDate.length, 24);
			System.arraycopy(EndDate, 0, pData, nOffset, nLength);
			nOffset += 24;

			nLength = Math.min(ETCMemo.length, 256);
			System.arraycopy(ETCMemo, 0, pData, nOffset, nLength);

			sendCmd(Protocol.CMD_CONSIGN_ADD, pData, pData.length);

		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an 8-byte head (image size int, canvas width short, data length short) followed by the
	 * image bytes.
	 */
	public void sendSign(int nImageSize, short nCanvasWidth, byte[] pImageData)
	{
		byte[] pSend = new byte[8+pImageData.length];
		int nOffset = 0;
		nOffset = Util.setByteWithInt(pSend, nOffset, nImageSize);
		nOffset = Util.setByteWithShort(pSend, nOffset, nCanvasWidth);
		// The data length is stored as a short, so the length only fits while it stays at or below
		// 32767.
		nOffset = Util.setByteWithShort(pSend, nOffset, (short) pImageData.length);
		System.arraycopy(pImageData, 0, pSend, nOffset, pImageData.length);
		
		sendCmd(Protocol.CMD_NEWSIGN, pSend, pSend.length);
	}
	
	/**
	 * Sends the range and type as three ints (12 bytes) with CMD_REPORT_GET.
	 */
	public void sendReportSearch(int _from, int _to, int _type)
	{
		byte[] pSend = new byte[12];
		int nOffset = 0;
		nOffset = Util.setByteWithInt(pSend, nOffset, _from);
		nOffset = Util.setByteWithInt(pSend, nOffset,  _to);
		nOffset = Util.setByteWithInt(pSend, nOffset,  _type);
		
		sendCmd(Protocol.CMD_REPORT_GET, pSend, pSend.length);
	}
	
	/**
	 * Sends a header-only command. It returns false without sending while no activity is
	 * registered.
	 */
	public boolean sendCmd(int _cmd)
	{	
		if(getActivity() == null) return false;
		if(getActivity().getApplicationContext() == null) return false;

		// CMD_PICKUP requests are throttled: a call is dropped while IsTimePast reports that 5 has
		// not passed since the stored time. An accepted call stamps the current second.
		if(_cmd == Protocol.CMD_PICKUP) {
			if(m_PickUpListCallTime !=0 && !Util.IsTimePast(m_PickUpListCallTime,5)) return false;
			 m_PickUpListCallTime = Util.GetTimeSecond();
		}

		return sendCmd(_cmd, null, 0);
	}
	
	/**
	 * Wraps one int parameter as a 4-byte body.
	 */
	public boolean sendCmd(int _cmd, int _param1)
	{
		byte[] pSend = new byte[4];
		int nOffset = 0;
		nOffset = Util.setByteWithInt(pSend, nOffset, _param1);
		
		return sendCmd(_cmd, pSend, pSend.length);
	}
	
	/**
	 * Wraps two int parameters as an 8-byte body, first then second.
	 */
	public boolean sendCmd(int _cmd, int _param1, int _param2)
	{
		byte[] pSend = new byte[8];
		int nOffset = 0;
		nOffset = Util.setByteWithInt(pSend, nOffset, _param1);
		nOffset = Util.setByteWithInt(pSend, nOffset, _param2);
		
		return sendCmd(_cmd, pSend, pSend.length);
	}
	 
	/**
	 * Prepends the header to the first nLength bytes of pBuffer and sends them in one write. A
	 * null buffer sends the header alone.
	 */
	public boolean sendCmd(int _cmd, byte[] pBuffer, int nLength)
	{
		Log("SendCmd", "CID : " + Protocol.CLIENT + ", CMD : " + _cmd + ", Len : "+nLength, Protocol.TAG_SEND);
		
		byte[] pHead = getHead(_cmd);
		
		boolean bSend = false;
		
		if(pBuffer == null) {
			bSend = m_net_mgr.sendData(pHead);
		}else {
			byte[] pSend = new byte[pHead.length + nLength];
			System.arraycopy(pHead, 0, pSend, 0, pHead.length);
			System.arraycopy(pBuffer, 0, pSend, pHead.length, nLength);
			
			bSend = m_net_mgr.sendData(pSend);
		}
		
		// A failed send closes the socket and goes through ViewError, which starts the reconnect
		// chain, so the caller only needs the return value.
		if(!bSend) 
		{
			m_net_mgr.disConnect();
			ViewError(SocketPtc.ERROR.SEND_SOCKETERROR);
		}
		
		return bSend;
	}
	
	/**
	 * Header of SEND_HEAD_SIZE bytes that starts with the client id int and then the command int.
	 */
	public byte[] getHead(int _cmd)
	{
		byte[] pHead = new byte[SocketPtc.SEND_HEAD_SIZE];
		int nOffset = 0;
		
		nOffset = Util.setByteWithInt(pHead, nOffset, Protocol.CLIENT);
		nOffset = Util.setByteWithInt(pHead, nOffset, _cmd);
		
		return pHead;
	}
	
	/**
	 * Central failure path for connect and send errors. It stops the timer, then either reconnects
	 * or reports the error once the retries are used up.
	 */
	public void ViewError(SocketPtc.ERROR _error)
	{
		if(m_is_app_exit)
			return;
		stopTimer();
		// With a limit of 4, the first four failures each trigger doConnect, and the fifth
		// consecutive failure is reported.
		if(MAX_RECONNECTED_COUNT > m_n_reconnected_cnt)
		{
			m_n_reconnected_cnt++;
			doReConnect();
		}
		else {

			if(m_base_activity == null || m_base_activity.m_hViewEvent == null) {
				return;
			}
			// When the view is active, the error is posted to its handler so the dialog runs on
			// the UI thread.
			if(!m_is_view_pause) {
				Message msg = m_base_activity.m_hViewEvent.obtainMessage();
				msg.what = Protocol.VIEW_EVENT_ERROR;
				msg.obj = _error;
				m_base_activity.m_hViewEvent.sendMessage(msg);

				Log.e("ShowLog", "ErrorCode : "+_error.ordinal());
			}
			else{
				// When the view is paused, the current screen is requested again instead of
				// showing an error.
				onActivityChange(getCurrentClass());
				return;
			}
		}
	}
	
	/**
	 * Posts a notice event with title, message and date in obj, the notice id in arg1 and the type
	 * in arg2.
	 */
	public void ViewNotice(String strTitle, String strMessage,String strDate, int nID, int nType)
	{
		if(m_base_activity == null || m_base_activity.m_hViewEvent == null) return;
		
		String[] strData = { strTitle, strMessage,strDate};
	    
		Message msg = m_base_activity.m_hViewEvent.obtainMessage();
		msg.what = Protocol.VIEW_EVENT_NOTICE;
		msg.obj = strData;
		msg.arg1 = nID;    
		msg.arg2 = nType;
		m_base_activity.m_hViewEvent.sendMessageDelayed(msg, 0);
	}
	
	/**
	 * Posts the text to the view handler so the toast is shown on that handler's thread, even when
	 * called from network or timer threads.
	 */
	public void ViewToast(String _message)
	{		
		if(m_base_activity == null || m_base_activity.m_hViewEvent == null) return;
		
		Message msg = m_base_activity.m_hViewEvent.obtainMessage();
		msg.what = Protocol.VIEW_EVENT_TOAST;
		msg.obj = _message;		
		m_base_activity.m_hViewEvent.sendMessage(msg);
	}
	
	/**
	 * Sends title and message in obj and the option's ordinal in arg1, so the handler must map the
	 * ordinal back to ALERT_OPTION.
	 */
	public void ViewAlert(String _title, String _message, Protocol.ALERT_OPTION _type)
	{
		if(m_base_activity == null || m_base_activity.m_hViewEvent == null) return;
		
		String[] strData = { _title, _message};
		
		Message msg = m_base_activity.m_hViewEvent.obtainMessage();
		msg.what = Protocol.VIEW_EVENT_ALERT;
		msg.arg1 = _type.ordinal();
		msg.obj = strData;
		m_base_activity.m_hViewEvent.sendMessage(msg);
	}
	
	/**
	 * Forwards the notification straight to the current activity and does nothing without one.
	 */
	public void ViewNotification(String _title, String _message, String _ticker)
	{
		if(m_base_activity == null) return;
		
		m_base_activity.onNotification(_title, _message, _ticker);		
	}
	
	/**
	 * Each SendRecvEvent overload posts the command as what to the receive handler, and drops the
	 * event when no activity or handler is set.
	 */
	public void SendRecvEvent(int _cmd) 
	{
		if(m_base_activity == null || m_base_activity.m_hRecvEvent == null) return;
		
		m_base_activity.m_hRecvEvent.sendEmptyMessage(_cmd);
	}
	/**
	 * arg1 usually carries an order id.
	 */
	public void SendRecvEvent(int _cmd, int _wp) 
	{
		if(m_base_activity == null || m_base_activity.m_hRecvEvent == null) return;
		
		Message msg = m_base_activity.m_hRecvEvent.obtainMessage();
		msg.what = _cmd;
		msg.arg1 = _wp;
		m_base_activity.m_hRecvEvent.sendMessage(msg);
	}
	public void SendRecvEvent(int _cmd, int _wp, int _lp)
	{
		if(m_base_activity == null || m_base_activity.m_hRecvEvent == null) return;
		
		Message msg = m_base_activity.m_hRecvEvent.obtainMessage();
		msg.what = _cmd;
		msg.arg1 = _wp;
		msg.arg2 = _lp;
		m_base_activity.m_hRecvEvent.sendMessage(msg);
	}
	/**
	 * Used for pushed orders, where arg1 is the insert flag and obj is the order.
	 */
	public void SendRecvEvent(int _cmd, int _wp, Object _obj)
	{
		if(m_base_activity == null || m_base_activity.m_hRecvEvent == null) return;
		
		Message msg = m_base_activity.m_hRecvEvent.obtainMessage();
		msg.arg1 = _wp;
		msg.what = _cmd;
		msg.obj = _obj;
		m_base_activity.m_hRecvEvent.sendMessage(msg);
	}
	
	public void SendRecvEvent(int _cmd, int _wp, String _obj)
	{
		if(m_base_activity == null || m_base_activity.m_hRecvEvent == null) return;
		
		Message msg = m_base_activity.m_hRecvEvent.obtainMessage();
		msg.arg1 = _wp;
		msg.what = _cmd;
		msg.obj = _obj;
		m_base_activity.m_hRecvEvent.sendMessage(msg);
	}
	
	

	/**
	 * The two-argument form logs at info level under the default tag. The three-argument form logs
	 * at debug level under the given tag.
	 */
	public void Log(String _tag, String _msg)
	{
		Log.i(Protocol.TAG_DEF, _tag +" :: "+ _msg);
	}
	public void Log(String _tag, String _msg, String _type)
	{
		Log.d(_type, _tag +" :: "+ _msg);
	}

	/**
	 * Both sound helpers delegate to the current activity and do nothing while none is registered.
	 */
	public void onSoundOrder(int _st)
	{
		if(m_base_activity == null) return;
		m_base_activity.onSoundPlayOrder(_st);
	}
	public void onSoundPlay(SoundService.SoundName _st)
	{
		if(m_base_activity == null) return;
		m_base_activity.onSoundPlay(_st);
	}

	/**
	 * On API 21 and later it uses Context.getDrawable. Older versions use the Resources method.
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public Drawable getDrawable(Context _c, int _res_id)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			return _c.getDrawable(_res_id);
		else
			return _c.getResources().getDrawable(_res_id);
	}
	
	/**
	 * Loads the blink animation with the current activity's context and starts it on the given
	 * button.
	 */
	public void onStartBlinkingAnimation(Button _btn)
	{
		Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text_blink);
		_btn.startAnimation(ani);
	}
	
	/**
	 * Builds a non-cancelable alert with the default title and a custom layout view. The OK button
	 * only closes it, and the shown dialog is returned.
	 */
	public DialogInterface onOpenAlert(Context _c, CharSequence _message)
	{
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View view = factory.inflate(R.layout.popup_default, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(_c);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(_message);
		builder.setView(view);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});

		return builder.show();
	}

	public DialogInterface onOpenAlert(Context _c, CharSequence _title, CharSequence _message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_c);
		builder.setTitle(_title);
		builder.setMessage(_message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});
		
		return builder.show();
		
	}
	

	/**
	 * Non-cancelable alert whose OK button runs the caller's listener.
	 */
	public void onOpenAlert(Context _c, CharSequence _message, DialogInterface.OnClickListener _listener )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_c);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(_message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(R.string.alert_ok, _listener);
		
		builder.show();
		
	}

	public void onOpenAlert(Context _c, CharSequence _title, CharSequence _message, DialogInterface.OnClickListener _listener )
	{
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View view = factory.inflate(R.layout.popup_default, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(_c);
		builder.setTitle(_title);
		builder.setMessage(_message);
		builder.setView(view);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.alert_ok, _listener);

		builder.show();

	}

	/**
	 * The OK label is placed on the negative button with the listener, and the cancel label on the
	 * positive button with no action, so only OK runs the callback.
	 */
	public void onOpenAlert(Context _c, CharSequence _message, DialogInterface.OnClickListener _listener, boolean bTwo )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_c);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(_message);
		builder.setCancelable(false);

		builder.setNegativeButton(R.string.alert_ok, _listener );
		builder.setPositiveButton(R.string.alert_cancel,null);

		builder.show();

	}
	
	/**
	 * Returns true when the permission is granted or the API is below 23. Otherwise it requests
	 * the permission with the given code and returns false, whether or not a rationale should be
	 * shown.
	 */
	public boolean onPermissionCheck(String __permission, int _req_code)
	{

		if(m_base_activity == null) return false;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
			int permissionResult = m_base_activity.checkSelfPermission(__permission);
		
			if(permissionResult == PackageManager.PERMISSION_DENIED)
			{
				if(!m_base_activity.shouldShowRequestPermissionRationale(__permission))
				{
					m_base_activity.requestPermissions(new String[]{__permission}, _req_code);
					return false;
				}
				else
				{
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						m_base_activity.requestPermissions(new String[]{__permission}, _req_code);
						return false;
					}
				}
			}
			
        }
		
		return true;
	}
	
	
	/**
	 * Maps a colour index to a text colour: 1 quick, 2 round trip, 3 transfer, and any other value
	 * black.
	 */
	public int onColorTextType(int _type)
	{
		int nColor = R.color.text_black;
		switch(_type)
		{
			case 1 : 
				nColor = R.color.text_quick;
				break;
			case 2 : 
				nColor = R.color.text_round;
				break;
				
			case 3 : 
				nColor = R.color.text_transfer;
				break;
		}
		
		return nColor;
	}
	
	/**
	 * Same index mapping as the text colour, applied to the divider colour, with white for unknown
	 * values.
	 */
	public int onRetDividerDrawable(int type)
	{
		int nIcon = R.color.divide_white;
		switch(type)
		{
			case 1 : 
				nIcon = R.color.divide_yellow;
				break;
			case 2 : 
				nIcon = R.color.divide_blue;
				break;
				
			case 3 : 
				nIcon = R.color.divide_green;
				break;
		}
		
		return nIcon;
	}
	
	
	/**
	 * Same mapping for item backgrounds, plus 99 for the disabled selector. Unknown values give
	 * white.
	 */
	public int onRetDrawable(int type)
	{
		int nIcon = R.drawable.selector_item_white;
		switch(type)
		{
			case 1 : 
				nIcon = R.drawable.selector_item_yellow;
				break;
			case 2 : 
				nIcon = R.drawable.selector_item_blue;
				break;
				
			case 3 : 
				nIcon = R.drawable.selector_item_green;
				break;
			case 99 :
				nIcon = R.drawable.selector_item_not_enabled;
				break;
		}
		
		return nIcon;
	}
	
	/**
	 * Same index mapping applied to the header background colours.
	 */
	public int onRetHeadDrawable(int type)
	{
		int nIcon = R.color.bg_head_white;
		switch(type)
		{
			case 1 : 
				nIcon = R.color.bg_head_yellow;
				break;
			case 2 : 
				nIcon = R.color.bg_head_blue;
				break;
				
			case 3 : 
				nIcon = R.color.bg_head_green;
				break;
		}
		
		return nIcon;
	}
	
	/**
	 * Same index mapping applied to the newer default item colours, with white for other values.
	 */
	public int onRetHeadDrawable_(int type)
	{
		int nIcon = R.color.item_white_new_def;
		switch(type)
		{
			case 1 : 
				nIcon = R.color.item_yellow_new_def;
				break;
			case 2 : 
				nIcon = R.color.item_blue_new_def;
				break;
				
			case 3 : 
				nIcon = R.color.item_green_new_def;
				break;
		}
		
		return nIcon;
	}
}
