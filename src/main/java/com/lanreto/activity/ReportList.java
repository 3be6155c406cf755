/*
 * Shows a report table whose header cells the user can resize, with a from/to date range and two
 * search types. onCreate builds the header row, the list adapter and the buttons, and sets both
 * dates to today. A search button checks the range and asks the app manager to send the search,
 * then shows a progress dialog. onRecvReportList later relabels and resizes the header, refills
 * the list from the data manager and closes the dialog. Tapping a header cell opens a size dialog
 * that changes a working width in steps; saving writes it into the app manager's width array for
 * the current type and redraws the rows.
 */
package com.lanreto.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanreto.manager.AppManager;
import com.lanreto.manager.DataManager;
import com.lanreto.usercontorl.UserAlert;
import com.lanreto.usercontorl.UserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory {

	/**
	 * Header labels for the first search type and then the second. Both are indexed from 0 up to
	 * DataManager.REPORT_DATA_COUNT, so that count must not exceed their nine entries.
	 */
	static final String m_ArColumn1[] = { "배차시간", "출발동", "도착동", "구분", "배송료", "탁송료(외상)", "탁송료(현금)", "지원금", "발주사" };
	static final String m_ArColumn2[] = { "일자", "건수", "현금수입", "신용수입", "지원금", "탁송료(외상)", "탁송료(현금)", "콜수수료", "총합계" };
	
	/**
	 * Bounds and step for a column width in layout-param pixels; the size dialog moves the working
	 * width by PLUS_COLUMN_SIZE between the two limits.
	 */
	static final int MIN_COLUMN_SIZE = 100;
	static final int MAX_COLUMN_SIZE = 500;
	static final int PLUS_COLUMN_SIZE = 5;
	
	/**
	 * Ids for showDialog; they must differ from each other and from DATE_DIALOG_ID, because
	 * onCreateDialog and onPrepareDialog switch on them.
	 */
	static final int DLG_PROGRESS = 2;
	static final int DLG_COLUMN_SIZE = 3;
	
	/**
	 * Static because the nested static adapter reads both flags without an activity reference.
	 * They also keep their values when a new instance of this screen is created, which sets the
	 * search type back to the first as it builds the header.
	 */
	private static boolean m_is_search_type = true;
	private static boolean m_is_update_col = false;	//SIZE 업데이트 여부
	/**
	 * Text for the size dialog title, set by ShowColumnDialog and applied in onPrepareDialog.
	 */
	private String m_col_title = "";
	/**
	 * Width being edited in the size dialog; it reaches the app manager only when the user saves.
	 */
	private int m_n_temp_col_size = 0;
	
	private ListItemAdapter m_ListAdapter = null;
	
	private ListView m_lv_report = null;
	private Button m_btn_date_f = null;
	private Button m_btn_date_t = null;
	private Button m_btn_search_01 = null;
	private Button m_btn_search_02 = null;
	private Button m_btn_close = null;
	private LinearLayout m_lay_body = null;
	
	private TextSwitcher m_switcher_size = null;
	private TextView m_tv_col_title = null;
	private TextView m_tv_sel_col = null;
	private Button m_btn_col_minus = null;
	private Button m_btn_col_plus = null;
	
    private int m_n_year_now = 0;
    private int m_n_month_now = 0;
    private int m_n_day_now = 0;
    private int m_n_year_f = 0;
	private int m_n_month_f = 0;
    private int m_n_day_f = 0;
    private int m_n_year_t = 0;
    private int m_n_month_t = 0;
    private int m_n_day_t = 0;
    
	/**
	 * Tells the shared date dialog and its listener which date to read and write: true for the
	 * start date, false for the end date.
	 */
	private boolean m_is_date = true;
    
	static final int DATE_DIALOG_ID = 1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_report_list);
		
        onInitColumn();
        onInitList();
        onInitControl();
	}
	
	/**
	 * Each column adds two children: a header cell whose view id is its column index and whose tag
	 * is "Column", then a 1-pixel white view tagged "Space". updateColumn and saveColumnSize
	 * depend on these ids and tags.
	 */
	private void onInitColumn() {
		String sTag = "";
		int nIndex = 0;
		LinearLayout.LayoutParams param = null;
		TextView tv_column = null;
		
		m_lay_body = (LinearLayout) findViewById(R.id.ll_report_list);
		m_is_search_type = true;	// the header starts with the first type's columns
		for (int i = 0; i < DataManager.REPORT_DATA_COUNT; i++) {
			sTag = "Column";
			
			tv_column = new TextView(this);
			tv_column.setId(nIndex);
			tv_column.setTag(sTag);
			
			tv_column.setText(m_ArColumn1[i]);
			tv_column.setPadding(0, 5, 0, 5);
			tv_column.setGravity(Gravity.CENTER);
			tv_column.setTextSize(20.0f);
			tv_column.setTextColor(Color.WHITE);
			tv_column.setBackgroundColor(Color.GRAY);
			tv_column.setEllipsize(TruncateAt.MARQUEE);
			// Header cells have no R.id, so their clicks reach the default branch of onClick,
			// which opens the size dialog.
			tv_column.setOnClickListener(this);
			
			// Widths come from the first type's array because m_is_search_type was just set to
			// true.
			param = new LinearLayout.LayoutParams(m_app_mgr.m_n_report_column_size_01[i], LayoutParams.WRAP_CONTENT);
			m_lay_body.addView(tv_column, param);
			
			tv_column = new TextView(this);
			tv_column.setTag("Space");
			tv_column.setBackgroundColor(Color.WHITE);
			
			param = new LinearLayout.LayoutParams(1, LayoutParams.WRAP_CONTENT);
			m_lay_body.addView(tv_column, param);
			
			nIndex ++;
		}
	}
	
	private void onInitList() {
		m_lv_report = (ListView) findViewById(R.id.lv_items_report_list);
		m_ListAdapter = new ListItemAdapter(this, m_app_mgr);
		m_lv_report.setAdapter(m_ListAdapter);
		m_lv_report.setTextFilterEnabled(true);
		m_lv_report.setOnItemClickListener(this);
	}
	
	private void onInitControl() {
		m_btn_close = (Button) findViewById(R.id.btn_report_list_close);
		m_btn_close.setOnClickListener(this);
		
		m_btn_date_f = (Button) findViewById(R.id.btn_report_list_date_f);
		m_btn_date_f.setOnClickListener(this);
		
		m_btn_date_t = (Button) findViewById(R.id.btn_report_list_date_t);
		m_btn_date_t.setOnClickListener(this);
		
		m_btn_search_01 = (Button) findViewById(R.id.btn_report_list_search1);
		m_btn_search_01.setEnabled(true);
		m_btn_search_01.setOnClickListener(this);
		
		m_btn_search_02 = (Button) findViewById(R.id.btn_report_list_search2);
		m_btn_search_02.setEnabled(true);
		m_btn_search_02.setOnClickListener(this);
		
    	// Calendar months are 0-based; both range ends start on today, and "today" stays fixed for
    	// the search checks.
    	final Calendar cal = Calendar.getInstance();
        m_n_year_now = cal.get(Calendar.YEAR);
        m_n_month_now = cal.get(Calendar.MONTH);
        m_n_day_now = cal.get(Calendar.DAY_OF_MONTH);
        
        m_n_year_t = m_n_year_now;
        m_n_month_t = m_n_month_now;
        m_n_day_t = m_n_day_now;
        
        m_n_year_f = m_n_year_now;
        m_n_month_f = m_n_month_now;
        m_n_day_f = m_n_day_now;
        
        updateDateDisplay(true);
        updateDateDisplay(false);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        setActivity(getClass());
        onUpdateTheme();
    }

    private void onUpdateTheme() {
    	m_lv_report.setBackgroundResource(m_app_mgr.onRetHeadDrawable(m_app_mgr.m_n_def_color));
    }
    
    /**
     * Walks every child of the header row and counts only "Column" cells, so nIndex matches the
     * index that onInitColumn gave each cell. It then sets each cell's label and width for the
     * current search type. Every child needs a tag, as the ones added by onInitColumn have.
     */
    private void updateColumn() {
    	View view = null;
    	LinearLayout.LayoutParams param = null;
    	
    	String sTag = "";
    	int nIndex = 0;
    	
    	int nChildCount = m_lay_body.getChildCount();
    	for (int i = 0; i < nChildCount; i++) {
    		view = m_lay_body.getChildAt(i);
    		
    		sTag = view.getTag().toString();
    		if (sTag.equals("Column")) {
    			if (m_is_search_type) {
            		param = new LinearLayout.LayoutParams(m_app_mgr.m_n_report_column_size_01[nIndex], LayoutParams.WRAP_CONTENT);
    				((TextView) view).setText(m_ArColumn1[nIndex]);
    			} else {
            		param = new LinearLayout.LayoutParams(m_app_mgr.m_n_report_column_size_02[nIndex], LayoutParams.WRAP_CONTENT);
    				((TextView) view).setText(m_ArColumn2[nIndex]);
    			}
    			view.setLayoutParams(param);
				nIndex ++;
    		}
    	}
    }
    
    /**
     * The selected cell's view id is its column index, so it picks the slot in the current type's
     * width array. The flag is set before DrawList so that recycled rows also take the new width.
     */
    private void saveColumnSize() {
    	if (m_tv_sel_col != null) {
    		int nId = m_tv_sel_col.getId();
    		
    		if (m_is_search_type) {
    			m_app_mgr.m_n_report_column_size_01[nId] = m_n_temp_col_size;
    		} else {
    			m_app_mgr.m_n_report_column_size_02[nId] = m_n_temp_col_size;
    		}
    		
    		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(m_n_temp_col_size, LayoutParams.WRAP_CONTENT);
    		m_tv_sel_col.setLayoutParams(param);
    		
    		m_is_update_col = true;
    		DrawList();
    	}
    }
    
    /**
     * Writes the chosen date as year-MM-dd on its button; for example, month index 8 and day 3
     * become "09" and "03".
     */
    private void updateDateDisplay(boolean b_first) {
    	if (b_first) {
    		m_btn_date_f.setText(new StringBuilder()
			    	// Month is 0 based so add 1
			        .append(m_n_year_f).append("-")
			        .append(pad(m_n_month_f + 1)).append("-")
			        .append(pad(m_n_day_f)));
    	} else {
    		m_btn_date_t.setText(new StringBuilder()
			    	// Month is 0 based so add 1
			        .append(m_n_year_t).append("-")
			        .append(pad(m_n_month_t + 1)).append("-")
			        .append(pad(m_n_day_t)));
    	}
	}

    /**
     * Stores the picked date in the start or end fields, as m_is_date says. It then enables both
     * search buttons so that the same type can be searched again with the new range.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (m_is_date) {
                m_n_year_f = year;
                m_n_month_f = monthOfYear;
                m_n_day_f = dayOfMonth;
            } else {
                m_n_year_t = year;
                m_n_month_t = monthOfYear;
                m_n_day_t = dayOfMonth;
            }
            updateDateDisplay(m_is_date);
            m_btn_search_01.setEnabled(true);
    		m_btn_search_02.setEnabled(true);
        }
        
    };
	
	/**
	 * The Activity creates each managed dialog once per id and reuses it. onPrepareDialog
	 * refreshes the values before each show, so the start-date values given here only seed the
	 * first display.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DATE_DIALOG_ID:
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, mDateSetListener, m_n_year_f, m_n_month_f, m_n_day_f);    
			} else {
                dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, m_n_year_f, m_n_month_f, m_n_day_f);    
			}
            break;
        case DLG_PROGRESS:
        	ProgressDialog dlg_progress = new ProgressDialog(this);
			dlg_progress.setMessage("데이타 로딩중...");
			dlg_progress.setIndeterminate(true);
			dlg_progress.setCancelable(true);
			dialog = dlg_progress;
            break;
        case DLG_COLUMN_SIZE:
        	// The views inflated here are kept in fields. They live as long as this one cached
        	// dialog, and onClick and onPrepareDialog use them.
        	View view_layout = LayoutInflater.from(this).inflate(R.layout.popup_column, null);
        	m_tv_col_title = (TextView) view_layout.findViewById(R.id.tv_column_title);
        	
        	m_switcher_size = (TextSwitcher) view_layout.findViewById(R.id.switcher_column_size);
        	// makeView supplies the text views that the switcher fades between when
        	// updateColumnSizeText changes the number.
        	m_switcher_size.setFactory(this);
        	
        	Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        	Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        	
        	m_switcher_size.setInAnimation(in);
        	m_switcher_size.setOutAnimation(out);
        	
        	m_btn_col_minus = (Button) view_layout.findViewById(R.id.btn_column_size_minus);
        	m_btn_col_minus.setOnClickListener(this);
        	
        	m_btn_col_plus = (Button) view_layout.findViewById(R.id.btn_column_size_plus);
        	m_btn_col_plus.setOnClickListener(this);
        	
        	dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("사이즈 변경")
				.setView(view_layout)
				.setPositiveButton("저 장", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Save commits the working width; Close drops it, and the next header tap
						// reloads it from the cell.
						saveColumnSize();
						dismissDialog(DLG_COLUMN_SIZE);
					}
				})
				.setNegativeButton("닫 기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(DLG_COLUMN_SIZE);
					}
				})
				.create();
        	break;
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            // Because the dialog is shared, the picker has to be moved to the date for the button
            // that opened it.
            if (m_is_date) {
                ((DatePickerDialog) dialog).updateDate(m_n_year_f, m_n_month_f, m_n_day_f);
            } else {
                ((DatePickerDialog) dialog).updateDate(m_n_year_t, m_n_month_t, m_n_day_t);
            }
            break;
        case DLG_COLUMN_SIZE:
        	m_tv_col_title.setText(m_col_title);
        	
        	//최대 크기를 넘을 경우 Plus 버튼을 DISABLE한다.
        	m_btn_col_plus.setEnabled(m_n_temp_col_size < MAX_COLUMN_SIZE);
        	//최소 크기에 도달할 경우 Minus 버튼을 DISABLE한다.
        	m_btn_col_minus.setEnabled(m_n_temp_col_size > MIN_COLUMN_SIZE);
        	
        	updateColumnSizeText();
        	break;
        }
    }
    
    /**
     * Shows the working width in the switcher, which fades out the old number and fades in the new
     * one.
     */
    private void updateColumnSizeText() {
		m_switcher_size.setText(String.valueOf(m_n_temp_col_size));
    }

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long l_sel) {
		String sInfo = "";
		int i = 0;
		
		DataManager.ObjReportList data = m_ListAdapter.getItem(pos);
		StringBuffer sb = new StringBuffer();
		
		for (i = 0; i < DataManager.REPORT_DATA_COUNT; i++) {
			if (m_is_search_type) {
				sInfo = "[" + m_ArColumn1[i] + "] : " + data.m_Data[i] + "\n";
			} else {
				sInfo = "[" + m_ArColumn2[i] + "] : " + data.m_Data[i] + "\n";
			}
			sb.append(sInfo);
		}
		
		UserAlert.showAlert(ReportList.this, "상세정보", sb, null);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	case R.id.btn_report_list_close:
    		onBackPressed();
    		break;
    	case R.id.btn_report_list_date_f:
    		m_is_date = true;
    		showDialog(DATE_DIALOG_ID);
    		break;
    	case R.id.btn_report_list_date_t:
    		m_is_date = false;
    		showDialog(DATE_DIALOG_ID);
    		break;
    	case R.id.btn_report_list_search1:
    		m_is_update_col = true;		//첫번째 버튼을 누르면 UI 업데이트가 필요함
    		// The type flag is set before the search so that the header and rows drawn on the
    		// reply use the matching labels and width array.
    		m_is_search_type = true;
    		ReportListSearch(0);
    		m_btn_search_01.setEnabled(false);
    		m_btn_search_02.setEnabled(true);
    		break;
    	case R.id.btn_report_list_search2:
    		m_is_update_col = true;		//두번째 버튼을 누르면 UI 업데이트가 필요함
    		m_is_search_type = false;
    		ReportListSearch(1);
    		m_btn_search_01.setEnabled(true);
    		m_btn_search_02.setEnabled(false);
    		break;
    	case R.id.btn_column_size_minus:
    		// The button is disabled when this step reaches the limit: at 105 the check 100 >= 100
    		// holds, so Minus is disabled and the width becomes 100. Any step down makes Plus
    		// usable again.
    		if (MIN_COLUMN_SIZE >= (m_n_temp_col_size - PLUS_COLUMN_SIZE)) {
    			m_btn_col_minus.setEnabled(false);
    		}
    		m_btn_col_plus.setEnabled(true);
    		
    		m_n_temp_col_size -= PLUS_COLUMN_SIZE;
    		
    		updateColumnSizeText();
    		break;
    	case R.id.btn_column_size_plus:
    		// The same pattern upward: at 495 the check 500 <= 500 disables Plus, and the width
    		// becomes 500.
    		if (MAX_COLUMN_SIZE <= (m_n_temp_col_size + PLUS_COLUMN_SIZE)) {
    			m_btn_col_plus.setEnabled(false);
    		}
    		m_btn_col_minus.setEnabled(true);
    		
    		m_n_temp_col_size += PLUS_COLUMN_SIZE;
    		
    		updateColumnSizeText();
    		break;
    	default:
    		// Only the header cells reach this branch, so the cast to TextView holds for them.
    		ShowColumnDialog((TextView) v);
    		break;
    	}
	}
	
	/**
	 * Clears the update flag and starts the working width from the cell's current layout width.
	 * That width was set from the width array, so the dialog opens on the stored value.
	 */
	private void ShowColumnDialog(TextView tv_col) {
		m_is_update_col = false;
		m_tv_sel_col = tv_col;
		
		m_col_title = "변경컬럼 : " + m_tv_sel_col.getText().toString();
		m_n_temp_col_size = tv_col.getLayoutParams().width;
		
		showDialog(DLG_COLUMN_SIZE);
	}
	
	/**
	 * Packs each date as a yyyyMMdd integer: year*10000 + (month index+1)*100 + day. For example,
	 * month index 2 and day 7 end in 0307.
	 */
	private void ReportListSearch(int n_type) {
		int nNow = (m_n_year_now * 10000) + ((m_n_month_now + 1) * 100) + m_n_day_now;
		int nFrom = (m_n_year_f * 10000) + ((m_n_month_f + 1) * 100) + m_n_day_f;
		int nTo = (m_n_year_t * 10000) + ((m_n_month_t + 1) * 100) + m_n_day_t;
		
		// getDiffByDay returns the first argument minus the second in days, so a negative result
		// means that date is after today.
		if (getDiffByDay(nNow, nFrom) < 0) {
			UserToast.showToast(ReportList.this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		} else if (getDiffByDay(nNow, nTo) < 0) {
			UserToast.showToast(ReportList.this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
			return;
		}
		
		// diff is start minus end. A type 0 search allows the end at most 7 days after the start,
		// and type 1 allows 31. An end 8 days after the start gives -8 and is rejected.
		long diff = getDiffByDay(nFrom, nTo);
		
		if (n_type == 0) {		//7일 이내
			if (diff < -7) {
				UserToast.showToast(ReportList.this, "7일 이내로 선택해 주세요.");
				return;
			}
		} else {				//31일 이내
			if (diff < -31) {
				UserToast.showToast(ReportList.this, "31일 이내로 선택해 주세요.");
				return;
			}
		}
		
		// A positive diff means the start date is after the end date.
		if (diff > 0) {
			UserToast.showToast(ReportList.this, "시작일과 종료일이 잘못되었습니다.");
			return;
		}
		
		// The reply is delivered to onRecvReportList, which closes the progress dialog shown here.
		m_app_mgr.sendReportSearch(nFrom, nTo, n_type);
		showDialog(DLG_PROGRESS);
	}
	
	/**
	 * Parses both yyyyMMdd values and divides the millisecond difference by the length of a day.
	 * Integer division truncates toward zero.
	 */
	private long getDiffByDay(long nFrom, long nTo) {
		SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
		
		Date oDateFrom = null;
		Date oDateTo = null;
		try {
			oDateFrom = parser.parse(String.valueOf(nFrom));
			oDateTo = parser.parse(String.valueOf(nTo));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return (oDateFrom.getTime() - oDateTo.getTime()) / (24*60*60*1000);
	}

	/**
	 * Left-pads a one-digit value with a zero so that month and day always take two characters.
	 */
	private static String pad(int c) {
        if (c >= 10)
        	return String.valueOf(c);
        else
        	return "0" + String.valueOf(c);
    }
	
	@Override
	public void onRecvReportList(Message msg) {
		updateColumn();
		DrawList();
		dismissDialog(DLG_PROGRESS);
	}

	/**
	 * Replaces the adapter contents with the data manager's current report rows and refreshes the
	 * list. It then puts the row count in the title and in a toast.
	 */
	public void DrawList() {		
		m_ListAdapter.clear();
		
		int nSize = m_app_mgr.m_data_mgr.ListReportList.size();
		for (int i = 0; i < nSize; i++) {
			DataManager.ObjReportList item = m_app_mgr.m_data_mgr.ListReportList.get(i);
			m_ListAdapter.add(item);
		}
		
		m_ListAdapter.notifyDataSetChanged();
		
		String sTitle = "";
		String sMsg = "";
		
		// For the second search type, the shown count is one less than the number of rows in the
		// list.
		if (!m_is_search_type) {
			nSize --;
		}
		
		sTitle = String.format("%s[검색 : %d 건]", getString(R.string.title_report_list), nSize);
		sMsg = String.format("총 [ %d ] 건 조회되었습니다.\n\n당일내역은 검색되지 않습니다.", nSize);
		
		setTitle(sTitle);
		UserToast.showToast(ReportList.this, sMsg);
	}
	
	@Override
	public View makeView() {
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(36f);
		t.setTextColor(Color.WHITE);
		
		return t;
	}
	
	/**
	 * Static, so it holds the context and app manager itself and reads the static flags to pick
	 * widths.
	 */
	private static class ListItemAdapter extends ArrayAdapter<DataManager.ObjReportList> {

		private final Context m_context;
		private final AppManager mAppMgr;
		private final LayoutInflater mLayoutInflater;

		ListItemAdapter(Context context, AppManager app_mgr) {
			super(context, 0);
			m_context = context;
			mAppMgr = app_mgr;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataManager.ObjReportList item = getItem(position);
			
			// A new row gets one cell per column, each followed by a 1-pixel gray separator. The
			// cells are cached in a ViewItem tag so that recycled rows skip the lookup.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_report_list, parent, false);
				
				ViewItem viewItem = new ViewItem();
				
				LinearLayout list_item = (LinearLayout) convertView.findViewById(R.id.ll_report_list_item);
				
				for (int i = 0; i < DataManager.REPORT_DATA_COUNT; i++) {
					
					TextView tv_base = new TextView(m_context);
					viewItem.tv_text[i] = tv_base;
					setTextView(viewItem.tv_text[i], i);
					viewItem.tv_text[i].setText(item.m_Data[i]);
					
					TextView tv_space = new TextView(m_context);
					setSpaceTextView(tv_space);
					
					list_item.addView(viewItem.tv_text[i]);
					list_item.addView(tv_space);
				}
				
				convertView.setTag(viewItem);
				
			} else {
				ViewItem viewItem = (ViewItem) convertView.getTag();
				
				for (int i = 0; i < DataManager.REPORT_DATA_COUNT; i++) {
					// Recycled views keep their old widths unless a search or a size save has set
					// the flag since the size dialog last opened.
					if (m_is_update_col) {
						updateItemSize(viewItem.tv_text[i], i);
					}
					
					viewItem.tv_text[i].setText(item.m_Data[i]);
				}
			}
			
			// Alternates the row background by position parity: even rows use gray1 and odd rows
			// use gray2.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_item_gray1 : R.drawable.selector_item_gray2);
			
			return convertView;
		}
		
		static private class ViewItem {
			/**
			 * One slot per column, filled in the same order the cells are added to the row.
			 */
			private TextView tv_text[] = new TextView[DataManager.REPORT_DATA_COUNT];
		}
		
		private void setTextView(TextView v, int position) {
			v.setPadding(5, 7, 0, 7);
			v.setTextSize(20f);
			v.setEllipsize(TruncateAt.MARQUEE);
			
			updateItemSize(v, position);
		}
		
		private void setSpaceTextView(TextView v) {
			v.setBackgroundColor(Color.GRAY);
			v.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
		}
		
		/**
		 * Reads the width for this column index from the array of the current search type, the
		 * same value the header uses, so the row cells line up under the header.
		 */
		private void updateItemSize(TextView v, int position) {
			int nSize = 0;
			
			if (m_is_search_type) {
				nSize = mAppMgr.m_n_report_column_size_01[position];
			} else {
				nSize = mAppMgr.m_n_report_column_size_02[position];
			}
			
			v.setLayoutParams(new LinearLayout.LayoutParams(nSize, LayoutParams.WRAP_CONTENT));
		}
	}
}
