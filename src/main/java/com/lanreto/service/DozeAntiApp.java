/*
 * Starts the keep-alive foreground service when the app process is created and asks it to stop on
 * termination, both only on Android N and later.
 */
package com.lanreto.service;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

public class DozeAntiApp extends Application {

    private static final String STARTFOREGROUND_ACTION="STARTFOREGROUND_ACTION";
    private static final String STOPFOREGROUND_ACTION="STOPFOREGROUND_ACTION";

    @Override
    public void onCreate()
    {
        super.onCreate();
        startForeService();
    }


    public void stopForeService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent stopForegroundIntent = new Intent(DozeAntiApp.this, DozeAntiService.class);
            stopForegroundIntent.setAction(STOPFOREGROUND_ACTION);
            // The stop action is first delivered through startService so the service can leave the
            // foreground and stop itself; stopService then ends it even when the service's
            // preference check ignored that action.
            startService(stopForegroundIntent);
            stopService(stopForegroundIntent);
        }
    }

    public void startForeService()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Intent startForegroundIntent = new Intent(DozeAntiApp.this, DozeAntiService.class);
            startForegroundIntent.setAction(STARTFOREGROUND_ACTION);
            startService(startForegroundIntent);
        }
    }

    @Override
    public void onTerminate() {
        stopForeService();
        super.onTerminate();
    }
}
