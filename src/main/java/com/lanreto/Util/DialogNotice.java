/*
 * Shows a notice as a full-screen translucent dialog over a dimmed background, with a title, a
 * date, a body and one button. The constructor only stores the texts, the color code and the
 * listener. Views are looked up and filled in onCreate, so these values must be set before the
 * dialog is first shown.
 */
package com.lanreto.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreto.activity.R;

public class DialogNotice extends Dialog {
	private View.OnClickListener mLeftClickListener = null;
 	TextView tvNoticeTitle, tvNoticeDate, tvNoticeBody;
	LinearLayout layoutBody;
	int nBackgroundResID = 0;
	int m_n_def_color = 0;
	String Title;
	String Body;
	String Date;
	Button btn_dlg_ok;
	

	public DialogNotice(Context context,String Title,String Body,String Date,int color,
			View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.Title = Title;
		this.Body = Body;
		this.Date = Date;
		// Kept as a small code rather than a resource id; onCreate maps it to a background color.
		m_n_def_color = color;
	
		mLeftClickListener = leftListener;
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dim the area behind the dialog
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8F;
		getWindow().setAttributes(params);
		setContentView(R.layout.dialog_notice);

	  tvNoticeTitle = (TextView) findViewById(R.id.tv_notice_title);
	  tvNoticeDate =(TextView) findViewById(R.id.tv_notice_date);
	  tvNoticeBody =(TextView)findViewById(R.id.tv_notice_body);
	  layoutBody =(LinearLayout)findViewById(R.id.linear_layout_body);
	  btn_dlg_ok=(Button)findViewById(R.id.btn_dlg_ok);
	  
		// Codes 0 to 3 pick white, yellow, blue and green; any other value, such as 7 or -1, falls
		// back to white.
		switch (m_n_def_color) {
		case 0:
			nBackgroundResID = R.color.bg_white;
			break;

		case 1:
			nBackgroundResID = R.color.bg_yellow;
			break;

		case 2:
			nBackgroundResID = R.color.bg_blue;
			break;

		case 3:
			nBackgroundResID = R.color.bg_green;
			break;
		
		default:
			nBackgroundResID = R.color.bg_white;
			break;
		}
		layoutBody.setBackgroundResource(nBackgroundResID);
		this.tvNoticeTitle.setText(this.Title);
		this.tvNoticeDate.setText(this.Date);
		this.tvNoticeBody.setText(this.Body);
		// A null listener leaves the button with no click action.
		btn_dlg_ok.setOnClickListener(mLeftClickListener);
	}
	
	

}
