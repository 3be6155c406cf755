/*
 * Writes a byte buffer to an output stream supplied by the caller on a background thread, ignoring
 * the URL arguments. It then hands the outcome to a Handler on the UI thread: an empty string on
 * success, or the exception text on an IOException.
 */
package com.lanreto.Util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lanreto.manager.AppManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

public class NetworkSendTask extends AsyncTask<URL, Integer, String> {
	private Handler post;
	private AppManager m_app_mgr;
	private byte[] _buf = null;
	private OutputStream m_ostream = null;

	public NetworkSendTask(Handler handler, byte[] buff, OutputStream os) {

		post = handler;
		m_app_mgr = AppManager.getInstance();
		_buf = buff;
		m_ostream = os;
	}

	@Override
	protected String doInBackground(URL... params) {

		try {
			m_ostream.write(_buf);
			m_ostream.flush();

		} catch (IOException e) {
			e.printStackTrace();
			return e.toString();
		}

		return "";
	}

	/** UI Thread 입니다. 전송이 끝나고 결과를 수신받을 수 있습니다. */
	@Override
	protected void onPostExecute(String result) {
		// doInBackground never returns null, so a message is always posted.
		if (null != result) {
			Message msg = new Message();
			msg.obj = result;
			post.sendMessage(msg);
		}
	}
}
