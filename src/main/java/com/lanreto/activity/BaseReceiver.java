/*
 * Starts the activity class carried in a broadcast: onReceive reads the Class from KEY_CLASS and
 * the flags from KEY_FLAG, then launches the class by sending a PendingIntent.
 */
package com.lanreto.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BaseReceiver extends BroadcastReceiver
{

	public static final String KEY_CLASS  = "ActivityClass";
	public static final String KEY_FLAG = "ActivityFlag";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		Class<?> toClass   = (Class<?>)bundle.getSerializable(KEY_CLASS);
		// A missing flag extra gives 0, meaning no launch flags.
		int nFlags  = intent.getIntExtra(KEY_FLAG, 0);
		//액티비티 시작
		this.startActivity(context, toClass, nFlags);
	}

	private void startActivity(Context context, Class<?> toClass, int nFlags)
	{
		Intent intent = new Intent(context, toClass);
		intent.setFlags(nFlags);
		// A failed send is only logged, and the broadcast ends with nothing started.
		PendingIntent sender = PendingIntent.getActivity(context,0,intent,0);
		try {
			sender.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		};
	}
}
