/*
 * Shows a settlement report. On each resume it opens a progress dialog and requests the report.
 * When the reply arrives, it writes up to thirteen money values into fixed text fields and closes
 * the dialog. Back and close both go through an attendance-flag check before leaving.
 */
package com.lanreto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.lanreto.Util.Util;
import com.lanreto.common.Protocol;

public class RiderReport extends BaseActivity implements View.OnClickListener{

	final int DLG_PROGRESS = 1;
	
	/**
	 * Position i in ListRiderReport is written to the field at nResID[i], so this order fixes
	 * which value lands in which field.
	 */
	int[] nResID = { R.id.et_report_1, R.id.et_report_2, R.id.et_report_3, R.id.et_report_4, R.id.et_report_5, 
			 		 R.id.et_report_6, R.id.et_report_7, R.id.et_report_8, R.id.et_report_9, R.id.et_report_10, R.id.et_report_11,
			 		 R.id.et_report_12, R.id.et_report_13 };  
	
	private Button        m_btn_close       = null;
	private TableLayout   m_table_report    = null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_report);
		onInit();
	}
	
	
	private void onInit() {
		
		m_table_report = (TableLayout)findViewById(R.id.table_layout_report);
		
		m_btn_close = (Button)findViewById(R.id.btn_report_close);
		
		m_btn_close.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setActivity(this.getClass());
		onUpdateTheme();
		
		// The dialog is shown before the request is sent, so onRecvReport always has a dialog to
		// dismiss.
		showDialog(DLG_PROGRESS);
		
		m_app_mgr.sendCmd(Protocol.CMD_REPORT);
	}
	
	private void onUpdateTheme() {
		
		int resID = R.drawable.bg_table_white;
				
		// Values 1, 2 and 3 pick a colored table background; any other value keeps white.
		switch(m_app_mgr.m_n_def_color) {
			
			case 1: resID = R.drawable.bg_table_yellow; break;
			case 2: resID = R.drawable.bg_table_blue  ; break;
			case 3: resID = R.drawable.bg_table_green ; break;
		}
		
		m_table_report.setBackgroundResource(resID);
	}
	
	
	@Override
	public void onRecvReport(Message msg) {
		
		UpdateData();
		
		dismissDialog(DLG_PROGRESS);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id) {
		
			case DLG_PROGRESS : 
						
			     // Built once by showDialog and reused on later resumes. It is cancelable, so the
			     // user can close it if the reply is slow.
			     ProgressDialog dialog = new ProgressDialog(RiderReport.this);
				 dialog.setMessage("데이타 요청중...");
				 dialog.setIndeterminate(true);
				 dialog.setCancelable(true);
				 return dialog;														
		}
		
		return super.onCreateDialog(id);
	}

	
	public void UpdateData() {
		
		int N = m_app_mgr.m_data_mgr.ListRiderReport.size();
		
		// Bounded by both sizes. With 15 report values, only the first 13 are shown; with 5,
		// fields 6 to 13 keep their previous text.
		for( int i = 0; i < N && i < nResID.length; i++ ) {
			
			
		 	// Each value is formatted as money and followed by a space and the won unit.
		 	String str = String.format("%s %s", Util.formatMoney(m_app_mgr.m_data_mgr.ListRiderReport.get(i)), "원");
		 	
		 	EditText et = (EditText)findViewById(nResID[i]);
		 	et.setText(str);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// When m_is_attend is false, the first back sets it and opens OrderList instead of
		// leaving. Once the flag is true, back behaves normally.
		if( !m_app_mgr.m_is_attend ) {
		 
			m_app_mgr.m_is_attend = true;
			onActivityChange(OrderList.class);
		}
		
		else super.onBackPressed();
	}

	@Override
	public void onClick(View btn) {
		
		switch(btn.getId()) {
		
			// Close goes through the same attendance check as the back key.
			case R.id.btn_report_close: onBackPressed(); break;
		}
	}
}
