package com.lanreto.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanreto.activity.R;
import com.lanreto.manager.AppManager;

/**
 * Full-screen translucent dialog with a title, the agreement page at the caller's path on the
 * server's web host shown in a WebView and two buttons whose click listeners come from the caller.
 */
public class DialogAgreeCheck extends Dialog {

	private View.OnClickListener mLeftClickListener = null;
	private View.OnClickListener mRightClickListener = null;

	private TextView m_tv_title = null;
	private WebView m_wv_agree = null;

	private String m_str_path = "";
	private String m_str_title = "";

	public DialogAgreeCheck(Context context, String str_title, String str_path,
			View.OnClickListener leftListener,
			View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mLeftClickListener = leftListener;
		mRightClickListener = rightListener;
		m_str_path = str_path;
		m_str_title = str_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dim the area behind the dialog
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8F;
		getWindow().setAttributes(params);
		setContentView(R.layout.dialog_agree_check);

		m_tv_title =(TextView)findViewById(R.id.tv_dlg_title);
		m_wv_agree = (WebView)findViewById(R.id.wv_agree);
		
		m_wv_agree.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		m_wv_agree.setWebViewClient(new WebViewClient());
		m_wv_agree.loadUrl("http://" + AppManager.ServerIP + ":8001" + m_str_path);
		
		m_tv_title.setText(m_str_title);
		// The left listener goes to OK and the right one to Cancel; nothing here dismisses the
		// dialog, so the listeners must.
		findViewById(R.id.btn_dlg_ok).setOnClickListener(mLeftClickListener);
		findViewById(R.id.btn_dlg_cancel).setOnClickListener(mRightClickListener);
	}

	
}
