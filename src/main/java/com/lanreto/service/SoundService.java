/*
 * Loads a fixed set of raw sound resources into a SoundPool and plays them by enum name. The
 * constructor creates the pool, the name-to-id map and a MediaManager. init fills the map, play
 * uses either MediaManager or the pool depending on an AppManager flag, and release frees both
 * players. play finds a sound only after init has loaded it.
 */
package com.lanreto.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.lanreto.activity.R;
import com.lanreto.manager.AppManager;
import com.lanreto.sound.MediaManager;

import java.util.HashMap;

public class SoundService 
{
	private final int SOUNDPOOL_STREAMS= 4;
	private SoundPool mSoundPool;
	private HashMap<SoundName, Integer> mSoundPoolMap;
	private AudioManager mAudio;
	private Context mContext;
	private static final String TAG="SoundService";
	
	private MediaManager m_Media= null;

	public enum SoundName 
	{
		Order1, Order2, Order3, Order4, GPS, Counting, Done, Key, Login, Msg, AutoFail
	}
	
	private AppManager mApp= null;
	
	// 0 : SoundItem Name
	// 1 : SoundItem Id(resource id)
	Object[] mSoundItem= new Object[] 
			{
			SoundName.Order1,			R.raw.sound_order1,
			SoundName.Order2,			R.raw.sound_order2,
			SoundName.Order4,			R.raw.sound_order4,
			SoundName.Order3,			R.raw.sound_order3,
			SoundName.GPS,				R.raw.sound_gps,
			SoundName.Counting,			R.raw.sound_counting,
			SoundName.Done,				R.raw.sound_done2,
			SoundName.Key,				R.raw.sound_key,
			SoundName.Login,			R.raw.sound_login,
			SoundName.Msg,				R.raw.sound_msg,
			SoundName.AutoFail,			R.raw.sound_autoorder_fail
			};

	public SoundService(Context context) 
	{
		this.mContext= context;
		mSoundPool= new SoundPool(SOUNDPOOL_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap= new HashMap<SoundName, Integer>();
		mAudio= (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		mApp= AppManager.getInstance();
		
		// 미디어 재생용 MediaManager 초기화
		if( m_Media == null )
		{
			m_Media = new MediaManager();
			m_Media.init( mContext );
		}
	}
	
	public void init() 
	{
		// An exception stops the loop, leaving in the map only the sounds loaded before it.
		try
		{
			// The array holds name and resource pairs, so its 22 entries give 11 passes; for cnt 2
			// the name is at index 4 (Order4) and its resource at index 5. Lookup is by name, so
			// the order of the pairs does not matter.
			for (int cnt = 0; cnt < mSoundItem.length >> 1; cnt++) 
			{
				int id= mSoundPool.load(mContext, (Integer)mSoundItem[(cnt << 1) + 1], 1);
				mSoundPoolMap.put((SoundName)mSoundItem[(cnt << 1) + 0], id);
			}
			Log.v(TAG, "[SoundManager] Init Finished");
		}
		catch( Exception e ) {  }
	}

	public boolean play(SoundName sound_name)
	{
		Log.d(TAG, "Playing Sound " + sound_name.name());
		
		/** 미디어 채널의 볼륨을 가져온다 */
		int streamVolume= mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		Integer soundId= mSoundPoolMap.get(sound_name);
		
		/** m_is_sound_not_model 인 경우 MediaManager로 재생한다 */
		if( mApp.m_is_sound_not_model )
		{
			// In this branch the SoundPool sample id from the map goes to MediaManager, and true
			// is returned whenever MediaManager exists.
			if( m_Media != null )
			{
				m_Media.play( soundId );
				return true;
			}
				
		}
		else
		{
			if (soundId != null && null != mSoundPool) 
			{
				int nRepeat= 0; //Play one time
				mSoundPool.setLoop(soundId, nRepeat);
				mSoundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1.0f);
				return true;
			}
		}
		return false;
	}
	
	public void release() 
	{
		if(mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool= null;
		}
		
		if( m_Media != null )
		{
			m_Media.release();
			m_Media = null;
		}
		
		Log.d(TAG, "SoundPool Closed");
	}	
	
	
}
