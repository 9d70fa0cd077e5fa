/*
 * A MediaPlayer whose stop() also reports completion, once, to the listener set for the current
 * clip.
 */
package com.selberix.chat.utils;

import android.media.MediaPlayer;

import com.selberix.chat.utils.MediaManager.AudioPlayDone;

/**
 * 播放器：被停止的播放也通知其完成回调，让上一条语音的播放动画停止
 */
public class ZBMediaPlayer extends MediaPlayer {

	private AudioPlayDone listener;

	public void setListener(AudioPlayDone listener) {
		this.listener = listener;
	}

	@Override
	public void stop() throws IllegalStateException {
		super.stop();
		if (listener != null) {
			// Cleared before the callback runs, so a stop() made from inside it or a later stop
			// does not fire it again.
			AudioPlayDone done = listener;
			listener = null;
			done.audioPlayCompletion();
		}
	}
}
