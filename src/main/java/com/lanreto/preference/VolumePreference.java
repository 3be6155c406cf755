/*
 * Shows a dialog holding one SeekBar tied to a single audio stream's volume, music unless
 * setStreamType chose another. The bar is built each time the dialog opens, ranged to the stream's
 * maximum and starting at its current level. Each progress change is written straight to
 * AudioManager, so the volume follows the bar while it moves and does not wait for the dialog's
 * OK.
 */
package com.lanreto.preference;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A dialog with a SeekBar that sets the volume of one audio stream.
 */
public class VolumePreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private int mStreamType = AudioManager.STREAM_MUSIC;
	private final AudioManager mAudio;

	public VolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setStreamType(int streamType) {
		mStreamType = streamType;
	}

	@Override
	protected View onCreateDialogView() {
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(mAudio.getStreamMaxVolume(mStreamType));
		seekBar.setProgress(mAudio.getStreamVolume(mStreamType));
		seekBar.setOnSeekBarChangeListener(this);
		return seekBar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so progress set from code changes the volume too. Flag 0 asks
		// AudioManager for no volume panel and no feedback sound.
		mAudio.setStreamVolume(mStreamType, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
