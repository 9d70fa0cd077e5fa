/*
 * Records microphone audio to an AMR-NB file through MediaRecorder and reports a smoothed level.
 * Only one recorder is live at a time: start does nothing while one exists, while stop and a
 * failed start release it and clear the field. getAmplitude returns 0 when nothing is recording.
 */
package com.selberix.bajx.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音（AMR），并给出当前音量
 */
public class SoundMeter {

	private static final double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;

	/** 录音到 dir + name */
	public void start(String dir, String name) {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder, file, then prepare and
		// start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(dir + name);
		try {
			mRecorder.prepare();
			mRecorder.start();
			mEMA = 0.0;
		} catch (IOException e) {
			ZBLog.e("SoundMeter", "录音失败：" + e.getMessage());
			mRecorder.release();
			mRecorder = null;
		} catch (IllegalStateException e) {
			ZBLog.e("SoundMeter", "录音失败：" + e.getMessage());
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				ZBLog.e("SoundMeter", "停止录音失败：" + e.getMessage());
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 当前音量，约 0 到 12 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// Takes the peak since the last call divided by 2700 and blends 0.6 of it with 0.4 of the
		// previous value; with a previous value of 5 and a peak of 2700, that gives 0.6 + 2.0 =
		// 2.6.
		mEMA = EMA_FILTER * (mRecorder.getMaxAmplitude() / 2700.0) + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
