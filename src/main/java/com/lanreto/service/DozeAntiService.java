/*
 * Runs as a foreground service holding a partial wake lock so the process keeps working in the
 * background. onStartCommand reacts to start and stop actions sent by DozeAntiApp, gated by a
 * foreground preference and a static running flag. Starting shows the notification and takes the
 * wake lock, stopping leaves the foreground and stops the service, and onDestroy releases the
 * lock. START_STICKY asks the system to recreate the service after it is killed.
 */
package com.lanreto.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanreto.activity.R;

public class DozeAntiService extends Service
{
    private static final String TAG = DozeAntiService.class.getCanonicalName();
    public static final String PREFS_NAME = "QtechPrefs";
    /**
     * Static, so every instance in the process shares it and it outlives a recreated service; it
     * keeps a second start action from adding another notification and lock.
     */
    private static boolean is_service_running = false;
    private PowerManager.WakeLock mWakeLock;

    private static final String STARTFOREGROUND_ACTION="STARTFOREGROUND_ACTION";
    private static final String STOPFOREGROUND_ACTION="STOPFOREGROUND_ACTION";

    /**
     * startForeground requires a nonzero notification id.
     */
    private static final int NOTIFICATION_ID = 12345678;

    private Context mContext;
    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext= getApplicationContext();

    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId)
    {

        SharedPreferences mPrefs= getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // A sticky restart can deliver a null intent, which is ignored here. Start needs the
        // preference on, and a missing key counts as on; stop needs it off, and there a missing
        // key counts as off, so with no stored value both actions pass.
        if(intent !=null) {
            //start request while not running and the foreground option is on
            if(!is_service_running && STARTFOREGROUND_ACTION.equals(intent.getAction())
                    && mPrefs.getBoolean(getString(R.string.key_foreground_service), true))
            {
                Log.i(TAG,"Received Start Foreground Intent ="+mPrefs.getBoolean(getString(R.string.key_foreground_service), true));
                is_service_running = true;
                showNotification();
                acquireWakeLock();
            }
            //stop request while running and the foreground option is off
            else if(is_service_running &&  STOPFOREGROUND_ACTION.equals(intent.getAction())
                    && !mPrefs.getBoolean(getString(R.string.key_foreground_service), false))
            {
                Log.i(TAG,"Received Stop Foreground Intent ="+mPrefs.getBoolean(getString(R.string.key_foreground_service), false));
                is_service_running = false;
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        releaseWakeLock();
        super.onDestroy();
    }



    private void showNotification() {
        Intent notificationIntent = new Intent(mContext, ForgroundActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(mContext)
                .setContentTitle(getText(R.string.app_name))
                .setTicker(getText(R.string.app_name))
                .setContentText(getText(R.string.app_forgeround))
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent).build();

        startForeground(NOTIFICATION_ID, notification);
    }


    public void acquireWakeLock()
    {
        PowerManager mgr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Any lock still held from an earlier call is released first, so repeated calls hold at
        // most one.
        releaseWakeLock();
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + "PARTIAL_WAKE_LOCK");
        mWakeLock.acquire();
    }

    public void releaseWakeLock()
    {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            // The field is cleared only when the lock was held; an unheld lock object stays in
            // place.
            mWakeLock = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
