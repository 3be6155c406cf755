/*
 * Hosts the app's background helpers in one Android service. On creation it gets the AppManager,
 * then builds the power wake lock (only below Android N), the sound player, a Wi-Fi lock and the
 * location helper, and onDestroy releases each one that exists. Other code reaches sound and
 * location through public methods that delegate to the held helpers, so those calls assume
 * onCreate has already run. Binding is not supported, since onBind returns null.
 */
package com.lanreto.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanreto.manager.AppManager;

public class BaseService extends Service
{
	private final String TAG_SERVICE= "SQBaseService";
	private WifiManager.WifiLock m_wifi_lock= null;		//Wifi Sleep Mode 방지용
	private SoundService m_sound_service= null; 

	private AppManager m_app_mgr= null; //AppManager
	
	private PowerService m_power_service= null;
	private LocationService m_loc_service;

	public BaseService() 
	{
		super();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{ 
		Log("onBind()", "Service!!");
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		Log("onCreate()", "Service!!");
		
		m_app_mgr= AppManager.getInstance(this);

		// Below Android N the partial wake lock from PowerService keeps the CPU running; from N
		// on, DozeAntiApp starts DozeAntiService instead, which takes its own wake lock.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			setPowerManager(); // 대기모드 방지, 백그라운드에서도 실행(파워 매니저)
		}
		setSoundManager();	// SoundPool 초기화
		setWifiManager();//wifi Sleep Mode 방지용, 백그라운드에서도 실행
		setLocationManager();

		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		Log("onStart()", "Service!!");
		super.onStart(intent, startId);
		
	}
	
	private void setSoundManager()
	{
		if(m_sound_service == null)
		{
			m_sound_service= new SoundService(this);
			m_sound_service.init();
		}
	}

	/**
	 * 서비스를 통한 Sound Play, 실패 시 다시 초기화 후 재생
	 * @param sound_id
	 */
	public void onSoundPlay(SoundService.SoundName sound_id)
	{
		// When the first play reports failure, init loads the sound pool again and the sound is
		// played once more; the result of that second play is ignored.
		if(m_sound_service != null )
		{
			if(m_sound_service.play(sound_id) == false)
			{
				if(m_sound_service == null)
				{
					m_sound_service= new SoundService(this);
				}
				m_sound_service.init();
				m_sound_service.play(sound_id);
			}
		}
	}


	private void setWifiManager()
	{
		//wifi Sleep Mode 방지용, 백그라운드에서도 실행
		if(m_wifi_lock == null)
		{
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			m_wifi_lock = wifiManager.createWifiLock("wifilock");
			// Reference counting means each acquire needs its own release; the null check keeps
			// this to one acquire, matched by the single release in onDestroy.
			m_wifi_lock.setReferenceCounted(true);
			m_wifi_lock.acquire();
		}
	}

	private void setPowerManager()
	{
		//화면 꺼짐 방지
		m_power_service= new PowerService(this);
		m_power_service.init();
	}

	private void setLocationManager()
	{
		m_loc_service= new LocationService(this);
		m_loc_service.init();
	}

	/**************************************************
	 ** LocationManager
	 **************************************************/
	public boolean isGpsOn()
	{
		return m_loc_service.isGpsOn();
	}

	public boolean isRecvLocation()
	{
		// Returns false instead of failing when the location helper is absent, for example after
		// onDestroy has cleared it.
		if(m_loc_service == null)
		{
			return false;
		}

		return m_loc_service.isRecvLocation();
	}

	public LocationService.GpsItem getGpsItem()
	{
		return m_loc_service.getGpsItem();
	}

	public boolean requestLocationUpdate() {
		return m_loc_service.requestLocationUpdate();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

		Log("onStatusChanged()", "provider : " + provider + ", status : " + String.valueOf(status));
	}




	@Override
	public void onDestroy() 
	{
		Log("onDestroy()", "Service!!");

		if(m_sound_service != null)
		{
			m_sound_service.release();
		}

		if(m_wifi_lock != null)
		{
			m_wifi_lock.release();
			m_wifi_lock= null;
		}

		if(m_power_service != null)
		{
			m_power_service.release();
		}

		if(m_loc_service != null)
		{
			m_loc_service.release();
			m_loc_service = null;
		}



		super.onDestroy();
	}


	/**************************************************
	Log
	**************************************************/
	public void Log(String tag,String nr)
	{
		Log.i(TAG_SERVICE, tag+" :: "+nr);
	}
}
