/*
 * Lists notices of a selected kind and shows a chosen one in a dialog, with all data fetched
 * through the shared AppManager. Each resume resets the kind to 2 and sends CMD_NOTICES, and the
 * list is rebuilt from m_data_mgr.ListNotice when onRecvNoticeS is called. Tapping a row sends
 * CMD_N_DETAIL, and onRecvNoticeDetail opens the managed DLG_NOTICE dialog, which is built once in
 * onCreateDialog and refilled from DataNotice in onPrepareDialog before each show. Two buttons
 * switch the kind between 1 and 2, and a third sends CMD_RIDER_INFO and stays disabled until
 * onRecvRiderInfo runs.
 */
package com.lanreto.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreto.adapter.NoticeListItemAdapter;
import com.lanreto.common.Protocol;
import com.lanreto.manager.DataManager;

public class NoticeList extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	
    /**
     * Id of the managed notice dialog, shared by showDialog, dismissDialog and both dialog
     * callbacks.
     */
    static final int DLG_NOTICE = 1;                           // 공지사항.
    private NoticeListItemAdapter               m_ListAdapter   = null;         
    private Dialog m_DlgNotice                = null;
    /**
     * These dialog views are captured in onCreateDialog so onPrepareDialog can refill them for
     * each notice.
     */
    private TextView m_tv_notice_title         = null;
    private TextView m_tv_notice_date         = null;
    private TextView m_tv_notice_body         = null;
    private Button   m_btn_notice_info        = null;
    private Button   m_btn_notice_company     = null;
    private Button   m_btn_notice_rider       = null;
    private LinearLayout m_LinearLayoutBody    = null;
    private ListView m_lv_notice=null;
    
    /**
     * 생성
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_notice);        
        
        onInit();        
    }
    
    @Override
    protected void onResume()
    {  
        super.onResume();  
        // The info button is re-enabled on every resume as well as in onRecvRiderInfo.
        m_btn_notice_info.setEnabled(true);
        setActivity(getClass());         
        // Every return to the screen resets the kind to 2 and requests that list, whatever kind
        // was shown before.
        m_app_mgr.m_n_notice_view_type = 2;    //기본 라이더 공지 설정
        onSendNoticeType();        
    }
    
    /**
     * 초기화
     */
     private void onInit()
     {
         m_lv_notice                        = (ListView)findViewById(R.id.lv_items);
         m_ListAdapter                      = new NoticeListItemAdapter(this, m_app_mgr);
         m_lv_notice.setAdapter(m_ListAdapter);
         m_lv_notice.setTextFilterEnabled(true);
         m_lv_notice.setOnItemClickListener(this);

         m_btn_notice_info                  = (Button)findViewById(R.id.btn_notice_rider_info);
         m_btn_notice_company               = (Button)findViewById(R.id.btn_notice_company);
         m_btn_notice_rider                 = (Button)findViewById(R.id.btn_notice_rider);
         // One listener, onClick, serves all three buttons and tells them apart by view id.
         m_btn_notice_info.setOnClickListener(this);        
         m_btn_notice_company.setOnClickListener(this);
         m_btn_notice_rider.setOnClickListener(this);
     }
     
     /**
      * 공지사항 종류
      */
     private void onSendNoticeType()
     {    
         // Buttons and list colours are updated before the request; the switch sends CMD_NOTICES
         // with the kind itself as argument, e.g. kind 1 sends 1, and any kind other than 0, 1 or
         // 2 sends nothing.
         onSetButton();                                       
         switch(m_app_mgr.m_n_notice_view_type)
         {
             case 0:
                 m_app_mgr.sendCmd(Protocol.CMD_NOTICES, 0);         // 공지사항 화면이 바뀌었음을 서버에 알려준다.
                 break;
                 
             case 1:
                 m_app_mgr.sendCmd(Protocol.CMD_NOTICES, 1);         // 공지사항 화면이 바뀌었음을 서버에 알려준다.
                 break;
                 
             case 2:
                 m_app_mgr.sendCmd(Protocol.CMD_NOTICES, 2);           // 공지사항 화면이 바뀌었음을 서버에 알려준다.
                 break;
         }
     }
     
     /**
      * 버튼 처리
      */
     @SuppressLint("NewApi")
    private void onSetButton()
     {
         // List background and divider follow the theme index m_n_def_color.
         int n_drawable_head_id         =   m_app_mgr.onRetHeadDrawable_(m_app_mgr.m_n_def_color);
         m_lv_notice.setBackgroundResource(n_drawable_head_id);
         m_lv_notice.setDivider(m_app_mgr.getDrawable(this, m_app_mgr.onRetHeadDrawable(m_app_mgr.m_n_def_color)));
         // The button for the kind on screen is disabled and the other enabled, e.g. kind 2
         // disables the rider button; kind 0 leaves both as they were.
         switch(m_app_mgr.m_n_notice_view_type)
         {
             case 0:          // 전체..
                 break;
                 
             case 1:
                 m_btn_notice_rider.setEnabled(true);
                 m_btn_notice_company.setEnabled(false);
                 break;
                 
             case 2:
                 m_btn_notice_rider.setEnabled(false);
                 m_btn_notice_company.setEnabled(true);
                 break;
         }
     }

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id)
     {
         // Position indexes the adapter, which holds the ListNotice entries in list order; the
         // request carries the notice id and the current kind.
         DataManager.ObjNotice obj_notice = m_ListAdapter.getItem(position);         
         m_app_mgr.sendCmd(Protocol.CMD_N_DETAIL, obj_notice.m_ID, m_app_mgr.m_n_notice_view_type);    
     }
     
     @Override
     protected Dialog onCreateDialog(int id)
     {
         switch (id)
         {
             case DLG_NOTICE:
             {
                 // Runs once for DLG_NOTICE; the framework reuses the dialog afterwards, so
                 // per-notice content belongs in onPrepareDialog, not here.
                 LayoutInflater inflater                = LayoutInflater.from(getBaseContext());
                 View           notice_title_layout     = inflater.inflate(R.layout.popup_notice_title, null);
                 View           notice_layout           = inflater.inflate(R.layout.popup_notice_body, null);
                 m_tv_notice_title                      = (TextView)notice_title_layout.findViewById(R.id.tv_notice_title);
                 m_tv_notice_date                       = (TextView)notice_title_layout.findViewById(R.id.tv_notice_date);
                 m_tv_notice_body                    = (TextView)notice_layout.findViewById(R.id.tv_notice_body);
                 m_tv_notice_body.setLinksClickable(true);
                 m_tv_notice_body.setMovementMethod(LinkMovementMethod.getInstance());                  
                 m_LinearLayoutBody                     = (LinearLayout)notice_layout.findViewById(R.id.linear_layout_body);

                 AlertDialog.Builder m_alert_dialog_notice = new AlertDialog.Builder(this);
                 m_alert_dialog_notice.setCustomTitle(notice_title_layout);
                 m_alert_dialog_notice.setView(notice_layout);
                 m_alert_dialog_notice.setIcon(android.R.drawable.ic_dialog_info);
                 // Both the OK button and cancel go through dismissDialog so the managed dialog
                 // can be shown again with showDialog.
                 m_alert_dialog_notice.setPositiveButton("확인", new DialogInterface.OnClickListener()
                 {                    
                     @Override
                     public void onClick(DialogInterface dialog, int which)
                     {
                         dismissDialog(DLG_NOTICE);
                     }
                 });
                 m_alert_dialog_notice.setOnCancelListener(new DialogInterface.OnCancelListener()
                 {
                     @Override
                     public void onCancel(DialogInterface dialog)
                     {
                         dismissDialog(DLG_NOTICE);
                     }
                 });
                 m_alert_dialog_notice.setCancelable(true);
                 
                 return m_alert_dialog_notice.create();
             }
         }
         
         return super.onCreateDialog(id);
     }
     
     @Override
     protected void onPrepareDialog(int id, Dialog dialog)
     {
         switch (id)
         {
             case DLG_NOTICE:
             {
                 // Runs before every show and always after onCreateDialog, so the text views are
                 // already set; it reads the notice last stored in DataNotice.
                 m_DlgNotice        = dialog;
                 String s_title     =   m_app_mgr.m_data_mgr.DataNotice.m_Title;
                 String s_body      =   m_app_mgr.m_data_mgr.DataNotice.m_Body;
                 String s_date      =   "날짜: " + m_app_mgr.m_data_mgr.DataNotice.m_Date;

                 m_tv_notice_title.setText(s_title);
                 m_tv_notice_date.setText(s_date);
                 m_tv_notice_body.setText(s_body);

                 //테마색 변경
                 int n_drawable_id = R.color.bg_white;
                 // Theme index 0 to 3 picks white, yellow, blue or green; any other index keeps
                 // the white default.
                 switch(m_app_mgr.m_n_def_color)
                 {
                     case 0 : n_drawable_id = R.color.bg_white; break; //흰색
                     case 1 : n_drawable_id = R.color.bg_yellow; break; //노란색
                     case 2 : n_drawable_id = R.color.bg_blue; break; //파란색
                     case 3 : n_drawable_id = R.color.bg_green; break; //녹색
                 }
                 m_LinearLayoutBody.setBackgroundResource(n_drawable_id);
                 break;
             }
         }
         
         super.onPrepareDialog(id, dialog);
     }
     
     @Override
     public void onRecvNoticeS(Message msg)
     {
         // Redraws the list from the data manager; the message itself is not read.
         DrawList();
     }
     
     @Override
     public void onRecvNoticeDetail(Message msg)
     {
         // Opens the dialog; onPrepareDialog fills it from the stored detail before it appears.
         showDialog(DLG_NOTICE);
     }
     
     @Override
     public void onRecvRiderInfo(Message msg)
     {
         m_btn_notice_info.setEnabled(true);
     }
     
     //리라스트를 호출하여 화면에 공지사항을 새로 그린다.
     public void DrawList()
     {  
         // Cleared first so repeated responses do not stack; then every ListNotice entry is copied
         // in order, and an empty list leaves the view empty.
         m_ListAdapter.clear();
         int nListNum       = m_app_mgr.m_data_mgr.ListNotice.size();
         for(int i = 0; i < nListNum; i++)
         {
             DataManager.ObjNotice obj  = m_app_mgr.m_data_mgr.ListNotice.get(i);
             m_ListAdapter.add(obj);
         }         
         m_ListAdapter.notifyDataSetChanged();
     }

    @Override
    public void onClick(View v) 
    {
        switch(v.getId())
        {
            case R.id.btn_notice_company:            
			    // Switching kind reruns onSendNoticeType, which updates the buttons and requests
			    // the new list.
			    m_app_mgr.m_n_notice_view_type = 1;
			    onSendNoticeType();
			    break;
            case R.id.btn_notice_rider:
			    m_app_mgr.m_n_notice_view_type = 2;
			    onSendNoticeType();			    
			    break;
            case R.id.btn_notice_rider_info:
			    // Disabled until onRecvRiderInfo or the next onResume, so the request is not sent
			    // again while waiting.
			    m_btn_notice_info.setEnabled(false);
			    m_app_mgr.sendCmd(Protocol.CMD_RIDER_INFO);
			    break;           		
		 }
    }
    
}
