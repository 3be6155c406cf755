package com.lanreto.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreto.service.DozeAntiService;

/**
 * The app's own settings file (DozeAntiService.PREFS_NAME). AppManager keeps its numbers here as
 * ints; Config's ListPreferences keep strings under the same keys in the default file.
 */
public class SharedManager {

	private SharedPreferences m_prefs = null;

	public void setContext(Context context) {
		m_prefs = context.getSharedPreferences(DozeAntiService.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return m_prefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return m_prefs.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return m_prefs.getString(key, defValue);
	}

	public SharedPreferences.Editor getEditor() {
		return m_prefs.edit();
	}
}
