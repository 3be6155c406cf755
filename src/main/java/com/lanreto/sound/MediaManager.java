package com.lanreto.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanreto.activity.R;

/**
 * Plays the app's sounds through MediaPlayer. An id is the one SoundService's SoundPool gave the
 * sound: ids count from 1 in SoundService's load order, which RAW_SOUNDS repeats.
 */
public class MediaManager {

	private static final int[] RAW_SOUNDS = {
		R.raw.sound_order1, R.raw.sound_order2, R.raw.sound_order4, R.raw.sound_order3,
		R.raw.sound_gps, R.raw.sound_counting, R.raw.sound_done2, R.raw.sound_key,
		R.raw.sound_login, R.raw.sound_msg, R.raw.sound_autoorder_fail
	};

	private Context mContext = null;
	private MediaPlayer mPlayer = null;

	public void init(Context context) {
		mContext = context;
	}

	public void play(Integer soundId) {
		if (mContext == null || soundId == null || soundId < 1 || soundId > RAW_SOUNDS.length)
			return;
		release();
		mPlayer = MediaPlayer.create(mContext, RAW_SOUNDS[soundId - 1]);
		if (mPlayer != null)
			mPlayer.start();
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
