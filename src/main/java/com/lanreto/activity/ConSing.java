/*
 * Edits one consignment record held in the shared data manager's DataConSign: init fills the text
 * fields and the start/end date and time buttons from it, and the Add button writes the edited
 * values back and calls sendConSign. The start (F) and end (T) date/time values live in ten int
 * fields, and the m_bDate flag picks which set the click handlers, picker dialogs and picker
 * listeners read or write. Mode 1 makes the screen read-only, and mode 2 relabels the Add button.
 * onRecvConSignAdd shows a toast chosen by the reply's arg1 and, on success, closes to
 * RequestList.
 */
package com.lanreto.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.lanreto.usercontorl.UserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConSing extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout whose background onUpdateTheme swaps on each resume.
     */
    private LinearLayout m_lay_consign		= null;
    private Button m_btn_start_date			= null;
    private Button m_btn_start_time			= null;

    private Button m_btn_end_date			= null;
    private Button m_btn_end_time			= null;

    private Button m_btn_add				= null;
    private Button m_btn_close				= null;	

    private EditText m_et_consign_num		= null;
    private EditText m_et_start_pos			= null;
    private EditText m_et_end_pos			= null;
    private EditText m_et_consign_com		= null;
    private EditText m_et_car_num			= null;
    private EditText m_et_etc_memo			= null;



    /**
     * Start date and time. The month is 0-based, as both java.util.Date and DatePicker use it.
     */
    private int mYearF;
    private int mMonthF;
    private int mDayF;
    private int mHourF;
    private int mMinuteF;

    /**
     * End date and time, with the same ranges as the start fields.
     */
    private int mYearT;
    private int mMonthT;
    private int mDayT;
    private int mHourT;
    private int mMinuteT;



    /**
     * True when the start values are being picked and false for the end ones. onClick sets it
     * before each showDialog, and the listeners and onPrepareDialog read it.
     */
    private boolean m_bDate = true;
    
    /**
     * Ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    static final int DATE_DIALOG_ID = 1;
    static final int TIME_DIALOG_ID = 2;
    static final int DLG_PROGRESS 	= 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_consign);
        
        init();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// The theme runs on every resume, not only in onCreate, so a colour changed on another
		// screen shows when the user returns here.
		setActivity(this.getClass());
		onUpdateTheme();
	}
	
	private void init() {
        m_lay_consign = (LinearLayout) findViewById(R.id.lay_consign);

        m_et_consign_num = (EditText) findViewById(R.id.et_consign_num);
        // Every text field is prefilled from the shared DataConSign record, so the screen opens
        // with the record's current values.
        m_et_consign_num.setText(m_app_mgr.m_data_mgr.DataConSign.m_ConSignNum);
        
        m_et_start_pos	= (EditText) findViewById(R.id.et_start_pos);
        m_et_start_pos.setText(m_app_mgr.m_data_mgr.DataConSign.m_StartPos);
        
        m_et_end_pos= (EditText) findViewById(R.id.et_end_pos);
        m_et_end_pos.setText(m_app_mgr.m_data_mgr.DataConSign.m_EndPos);
        
        m_et_consign_com	= (EditText) findViewById(R.id.et_consign_com);
        m_et_consign_com.setText(m_app_mgr.m_data_mgr.DataConSign.m_ConSignCom);
        
        m_et_car_num		= (EditText) findViewById(R.id.et_car_num);
        m_et_car_num.setText(m_app_mgr.m_data_mgr.DataConSign.m_CarNum);
        
        m_et_etc_memo	= (EditText) findViewById(R.id.et_consign_memo);
        m_et_etc_memo.setText(m_app_mgr.m_data_mgr.DataConSign.m_ETCMemo);
        
        m_btn_start_date	= (Button) findViewById(R.id.btn_consign_sdate);
        m_btn_start_date.setOnClickListener(this);
        
        m_btn_start_time= (Button) findViewById(R.id.btn_consign_stime);
        m_btn_start_time.setOnClickListener(this);
        
        m_btn_end_date	= (Button) findViewById(R.id.btn_consign_edate);
        m_btn_end_date.setOnClickListener(this);
        
        m_btn_end_time	= (Button) findViewById(R.id.btn_consign_etime);
        m_btn_end_time.setOnClickListener(this);
        
        m_btn_add= (Button) findViewById(R.id.btn_consign_add);
        m_btn_add.setOnClickListener(this);
        
        m_btn_close= (Button) findViewById(R.id.btn_consign_close);
        m_btn_close.setOnClickListener(this);
        
        // Mode 1 disables the button, and onConSignAddClick also returns early in that mode. Mode
        // 2 only relabels the button, which stays enabled.
        if(m_app_mgr.m_data_mgr.DataConSign.m_nMode == 1)
        {
        	m_btn_add.setEnabled(false);
        	m_btn_add.setText("수 정");
        	
        }
        else if(m_app_mgr.m_data_mgr.DataConSign.m_nMode == 2)
        	m_btn_add.setText("수 정");
    
        // Stored dates must match this pattern to be read, for example "… 14:30:00" with seconds.
        SimpleDateFormat formatter			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A date that is empty or can't be read stays now.
        Date date_s							= new Date();
        Date date_e							= new Date();

        String startTime					= m_app_mgr.m_data_mgr.DataConSign.m_StartDate;
    	String endTime						= m_app_mgr.m_data_mgr.DataConSign.m_EndDate;

    	// The end date is parsed only if the start date parses. If the start parses but the end
    	// fails, the start keeps its parsed value and the end stays now. If the start fails, both
    	// stay now.
    	try {
    		date_s	= formatter.parse(startTime);
    		date_e	= formatter.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}try	{
	        // Date.getYear counts years from 1900, so 124 gives 2024. getMonth is 0-based and
	        // stays that way in the fields.
	        mYearF = date_s.getYear() + 1900;
	        mYearT = date_e.getYear() + 1900;
	        mMonthF = date_s.getMonth();
	        mMonthT = date_e.getMonth();
	        mDayF =date_s.getDate();
	        mDayT =date_e.getDate();

	        mHourF				= date_s.getHours();
	        mHourT				= date_e.getHours();
	        
	        if(date_s.getMinutes() > 9)
	        	mMinuteF		= date_s.getMinutes();
	        else {
	        	String minuteF	= "0"+date_s.getMinutes();
	        	mMinuteF		= Integer.parseInt(minuteF);
	        }
	        if(date_e.getMinutes() > 9)
	        	mMinuteT		= date_e.getMinutes();
	        else {
	        	String minuteT	= "0"+date_e.getMinutes();
	        	mMinuteT		= Integer.parseInt(minuteT);
	        }
         } catch (RuntimeException e) {
         }

        // display the start and end dates
        updateDateDisplay(true);
        // Both sets are written once here. After that, each picker callback refreshes only its own
        // button.
        updateTimeDisplay(true);
        
        updateDateDisplay(false);
        updateTimeDisplay(false);
    }
	
	private void onUpdateTheme() {
		int resBack = R.drawable.bg_table_white;
		switch (m_app_mgr.m_n_def_color) {
			case 1: {
				resBack = R.drawable.bg_table_yellow;
			}	break;
			case 2: {
				resBack = R.drawable.bg_table_blue;
			}	break;
			case 3: {
				resBack = R.drawable.bg_table_green;
			}	break;
			default: {
				resBack = R.drawable.bg_table_white;
			}	break;
		}
		
		m_lay_consign.setBackgroundResource(resBack);
	}
	
    //updates the date on the date button
    private void updateDateDisplay(boolean bDate) {
    	
    	// Only the day is left unpadded, so month index 2 and day 5 show as "2000-03-5".
    	if(bDate)
        	m_btn_start_date.setText(
                    new StringBuilder()
                    	.append(mYearF).append("-")
                    	.append(pad(mMonthF + 1)).append("-") // Month is 0 based so add 1
                        .append(mDayF)
                );
        else
        	m_btn_end_date.setText(
                    new StringBuilder()
                    	.append(mYearT).append("-")
                    	.append(pad(mMonthT + 1)).append("-") // Month is 0 based so add 1
                        .append(mDayT)
                );
    }
    
    //updates the time on the time button
    private void updateTimeDisplay(boolean bDate) {
    	
    	// Hours are shown 0–23 with two digits, so hour 9 and minute 5 show as "09:05".
    	if(bDate)
        	m_btn_start_time.setText(
                    new StringBuilder()
                    	.append(pad(mHourF)).append(":")
                    	.append(pad(mMinuteF))
                );
        else
        	m_btn_end_time.setText(
                    new StringBuilder()
                        .append(pad(mHourT)).append(":")
                        .append(pad(mMinuteT))
                );

    }

    //Picker listeners
    
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    // Copies the picked date into the start or end fields, then redraws only that
                    // button.
                    if (m_bDate){
                    	mYearF = year;
                        mMonthF = monthOfYear;
                        mDayF = dayOfMonth;
                        
                    }
                    else{
                    	mYearT = year;
                        mMonthT = monthOfYear;
                        mDayT = dayOfMonth;
                    }

                    updateDateDisplay(m_bDate);
                }
            };

   private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                	// Same routing as the date listener, but it writes the hour and minute.
                	if (m_bDate)
                	{
                		mHourF 	  = hourOfDay;
                		mMinuteF = minute;
                	}
                	else{
                		mHourT 	  = hourOfDay;
                		mMinuteT = minute;
                	}
                	
                	updateTimeDisplay(m_bDate);
                   
                }
            };

    // dialogs are created with the start values; onPrepareDialog sets the selected ones
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYearF, mMonthF, mDayF);
        case TIME_DIALOG_ID:
            // The final false asks for a 12-hour picker. The stored hour is still 0–23.
            return new TimePickerDialog(this,
                    mTimeSetListener, mHourF, mMinuteF, false);
        // A spinner dialog with no progress value that the user can cancel.
        case DLG_PROGRESS: {
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setMessage(getString(R.string.loading));
    		dlg.setIndeterminate(true);
    		dlg.setCancelable(true);
			return dlg;
		}	
        }
        return super.onCreateDialog(id);
    }

    /**
     * showDialog creates each dialog only once and then reuses it, so this runs before every
     * showing. Without it, the end picker would open with the start values or with a stale earlier
     * pick.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
        	if(m_bDate)
        		((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
        	else
        		((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
            break;
        case TIME_DIALOG_ID:
        	if(m_bDate)
        		((TimePickerDialog) dialog).updateTime(mHourF, mMinuteF);
        	else
        		((TimePickerDialog) dialog).updateTime(mHourT, mMinuteT);
            break;
        }
    }

  	/*
     * Click event listener.
     */
    
	@Override
	public void onClick(View v) {
		// Each picker button sets m_bDate before showDialog. The same two dialogs serve both start
		// and end, and this flag is the only thing that tells them apart.
		switch(v.getId()) {
			case R.id.btn_consign_add: {
				onConSignAddClick();
			}	break;
			case R.id.btn_consign_close: {
				// Close goes through back navigation and does not save anything.
				onBackPressed();
			}	break;
			case R.id.btn_consign_sdate: {
				m_bDate = true;
				showDialog(DATE_DIALOG_ID);
			}	break;
			case R.id.btn_consign_edate: {
				m_bDate = false;
				showDialog(DATE_DIALOG_ID);
			}	break;
			
			case R.id.btn_consign_etime: {
				m_bDate = false;
				showDialog(TIME_DIALOG_ID);
			}	break;

            case R.id.btn_consign_stime: {
            	m_bDate = true;
				 showDialog(TIME_DIALOG_ID);
            }	break;

		
		}
		
	}
	
	private void onConSignAddClick()
	{
		// Read-only mode. Nothing is written to the record and nothing is sent.
		if(m_app_mgr.m_data_mgr.DataConSign.m_nMode == 1)
		{
			return;
		}
		
		String consignnum		= m_et_consign_num.getText().toString();//수송분번호
		// Each value has every single quote doubled, the way SQL string literals escape them, so
		// "a'b" becomes "a''b".
		consignnum = consignnum.replace("'", "''");

		String startpos			= m_et_start_pos.getText().toString();//출발지
		startpos = startpos.replace("'", "''");

		String endpos			= m_et_end_pos.getText().toString();//도착지
		endpos = endpos.replace("'", "''");

		String consigncom		= m_et_consign_com.getText().toString();//수탁업체
		consigncom = consigncom.replace("'", "''");

		String carnum			= m_et_car_num.getText().toString();//차량번호
		carnum = carnum.replace("'", "''");

		// Start and end are read back from the button captions, not from the int fields. That
		// gives the date text, a space, then "HH:mm", for example "2000-03-5 09:05".
		String startDate		= m_btn_start_date.getText()+" "+m_btn_start_time.getText();
		startDate = startDate.replace("'", "''");

		String endDate			= m_btn_end_date.getText()+" "+m_btn_end_time.getText();
		endDate = endDate.replace("'", "''");
		
		String etcmemo		= m_et_etc_memo.getText().toString();
		etcmemo = etcmemo.replace("'", "''");
		//////////////////////////
		m_app_mgr.m_data_mgr.DataConSign.m_nAcceptType	    = 1;
		
		m_app_mgr.m_data_mgr.DataConSign.m_ConSignNum		= consignnum;
		m_app_mgr.m_data_mgr.DataConSign.m_StartPos			= startpos;
		m_app_mgr.m_data_mgr.DataConSign.m_EndPos			= endpos;
		m_app_mgr.m_data_mgr.DataConSign.m_ConSignCom		= consigncom;
		m_app_mgr.m_data_mgr.DataConSign.m_CarNum			= carnum;
		
		m_app_mgr.m_data_mgr.DataConSign.m_StartDate		= startDate;
		m_app_mgr.m_data_mgr.DataConSign.m_EndDate			= endDate;
		m_app_mgr.m_data_mgr.DataConSign.m_ETCMemo=etcmemo;
        

		// Sends the record after all fields are written, because it is passed through the shared
		// DataConSign object and not as arguments.
		m_app_mgr.sendConSign();

	}
	
  	/**
  	 * Left-pads to two digits, so 7 gives "07" and 12 stays "12".
  	 */
  	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

 	/*
  	 * 탁송정보 등록/변경 응답 처리
  	 */
	@Override
	public void onRecvConSignAdd(Message msg) {
		// In arg1, 1 means updated and 2 means newly registered, and both close to RequestList.
		// Any other value shows the failure toast and keeps the screen open, so the user can
		// retry.
		int nError = msg.arg1;
		
		if(nError == 1) {
			UserToast.showToast(this, "탁송정보가 변경되었습니다.");
			onClose(RequestList.class);
		}
		else if(nError == 2) {
			UserToast.showToast(this, "탁송정보가 등록되었습니다.");
			onClose(RequestList.class);
		}
		else
			UserToast.showToast(this, "탁송정보 변경실패!!!");
	}
	
	/*
	 * 화면 종료, cls->NULL(화면 종료), else(지정된 화면으로 이동)
	 */
	private void onClose(final Class<?> cls) {
		// A null class ends this screen only. Any other class goes to the finish(Class) overload.
		if(cls == null) {
			//{{ 화면 종료
			finish();
			//}}
		}else {
			//{{ 지정된 화면으로 이동
			finish(cls);
			//}}
		}
	}


}
