/*
 * Wraps one wake lock: init creates and acquires it, and release drops it, so release assumes init
 * has already run.
 */
package com.lanreto.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class PowerService
{
	private PowerManager.WakeLock mWakeLock;
	private Context mContext;
	
	public PowerService(Context c) 
	{
		this.mContext= c;
	}
	
	@SuppressLint("InvalidWakeLockTag")
	public void init()
	{
		PowerManager pm= (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		mWakeLock= pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.ON_AFTER_RELEASE, "sleeplock");
				// Acquired without a timeout, so it stays held until release is called.
				mWakeLock.acquire();
	}
	
	public void release()
	{
		mWakeLock.release();
	}
}
