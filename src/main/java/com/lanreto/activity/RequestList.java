/*
 * Shows pickup orders in a list, fetching them on every resume and rebuilding the whole list when
 * the reply arrives. A cancel reply removes one order by id, while the other order update
 * re-fetches the full list. Tapping a row requests that order's detail. A count button shows how
 * many orders are listed and blinks whenever that number changes.
 */
package com.lanreto.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanreto.adapter.ReqListItemAdapter;
import com.lanreto.common.Protocol;
import com.lanreto.manager.DataManager;

public class RequestList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	
	private ReqListItemAdapter        m_ReqListAdapter = null;
	/**
	 * Last tapped order, set in onItemClick before its detail is requested.
	 */
	private DataManager.ObjOrder      m_obj_order      = null;
	        
	private Button                    m_btn_pickup_call_cnt = null;
	private Button                    m_btn_pickup_today    = null;
	private Button                    m_btn_pickup_period   = null;
	private ListView                  m_lv_request     = null;
	
	/**
	 * Count shown at the previous update, compared against the new count to decide whether to
	 * blink; starting at 0 means the first non-empty load blinks.
	 */
	private int                       m_n_call_cnt     = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_pickup_list);
		init();
		
	}
	
	
	private void init() {
		
		m_btn_pickup_call_cnt = (Button)findViewById(R.id.btn_pickup_call_cnt);
		m_btn_pickup_today    = (Button)findViewById(R.id.btn_pickup_today);
		m_btn_pickup_period   = (Button)findViewById(R.id.btn_pickup_period);
		
		// The count button gets no click listener, so only these two buttons reach onClick.
		m_btn_pickup_today.setOnClickListener(this);
		m_btn_pickup_period.setOnClickListener(this);
		
		m_lv_request    = (ListView)findViewById(R.id.lv_pickup_items);
		m_ReqListAdapter= new ReqListItemAdapter(this, m_app_mgr);
		m_lv_request.setAdapter(m_ReqListAdapter);
		m_lv_request.setTextFilterEnabled(true);
		m_lv_request.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		setActivity(this.getClass());
		onUpdateTheme();
		// Requested on every resume, so coming back from another screen always refreshes the list.
		m_app_mgr.sendCmd(Protocol.CMD_PICKUPS);
	}
	
	@SuppressLint("NewApi")
	private void onUpdateTheme() {
		
		// Background and divider both come from the app manager's drawables for the current color
		// index.
		m_lv_request.setBackgroundResource(m_app_mgr.onRetHeadDrawable_(m_app_mgr.m_n_def_color));
		m_lv_request.setDivider(m_app_mgr.getDrawable(RequestList.this, m_app_mgr.onRetHeadDrawable(m_app_mgr.m_n_def_color)));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		m_obj_order = m_ReqListAdapter.getItem(position);
		
	 	// The detail request is keyed by the tapped order's id.
	 	m_app_mgr.sendCmd(Protocol.CMD_O_DETAIL, m_obj_order.m_OrderID, 0);
	}
	
	@Override
	public void onRecvPickUpS(Message msg) {
		
		ListItemAdd();
	}
	
	@Override
	public void onRecvOrderCancel(Message msg) {
		
		int n_order_id = msg.arg1;
		
		ListItemDelSingle(n_order_id);
	}
	
	@Override
	public void onRecvOrderPri(Message msg) {
		
		// Instead of patching one row, this re-fetches the whole list, and the reply rebuilds it
		// through ListItemAdd.
		m_app_mgr.sendCmd(Protocol.CMD_PICKUPS);
	}
	
	
	public void ListItemAdd() {
		
		// Cleared first so the rebuild replaces the rows rather than appending duplicates.
		m_ReqListAdapter.clear();
		
		int N = m_app_mgr.m_data_mgr.ListPickUp.size();
		
		for( int i = 0; i < N; i++ ) {
			
			DataManager.ObjOrder obj = m_app_mgr.m_data_mgr.ListPickUp.get(i);
			// Inserting at 0 reverses the order: ListPickUp [A, B, C] is shown as C, B, A.
			m_ReqListAdapter.insert(obj, 0);
		}
	   
		m_btn_pickup_call_cnt.setText(String.format("%d건", N));
		
		// For example, going from 3 orders to 4 blinks, while a refresh that still has 3 does not.
		if( m_n_call_cnt != N ) m_app_mgr.onStartBlinkingAnimation(m_btn_pickup_call_cnt);
		
		m_n_call_cnt = N;
		
		m_ReqListAdapter.notifyDataSetChanged();
	}
	
	
	public void ListItemDelSingle(int order_id) {
		
		// Locks on the adapter while it is scanned and modified.
		synchronized(m_ReqListAdapter) {

			int N = m_ReqListAdapter.getCount();
			 	
			for( int i = 0; i < N; i++ ) {
				
			 		DataManager.ObjOrder obj = m_ReqListAdapter.getItem(i);
			 		
			 		// Only the first row with a matching id is removed. If no id matches, nothing
			 		// changes and the count stays the same.
			 		if( obj.m_OrderID != order_id ) continue;
			 		
				 
				 	m_ReqListAdapter.remove(obj);
				
					
					m_btn_pickup_call_cnt.setText(String.format("%d건", m_ReqListAdapter.getCount()));
					
					if( m_n_call_cnt != m_ReqListAdapter.getCount() ) m_app_mgr.onStartBlinkingAnimation(m_btn_pickup_call_cnt);
					
					m_n_call_cnt = m_ReqListAdapter.getCount();
					m_ReqListAdapter.notifyDataSetChanged();
					// The loop must stop here: removal shifts later rows down and makes N stale,
					// so continuing could read past the end.
					break;
			}
		}
	}
	
	
	@Override
	public void onClick(View btn) {
		
		switch(btn.getId()) {
		
			case R.id.btn_pickup_today :  onActivityChange(RiderReport.class);  break;   // 라이더 정산화면으로  
			case R.id.btn_pickup_period : onActivityChange(ReportList.class);   break;   // 라이더 주문검색화면으로  
		}
	}

}
