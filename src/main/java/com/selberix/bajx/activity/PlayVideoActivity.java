/*
 * Plays the video named by the "videoUrl" extra in a VideoView with standard media controls, hides
 * the action bar, pauses when the activity pauses and closes when playback completes.
 */
package com.selberix.bajx.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.selberix.bajx.R;

/**
 * 视频播放：播放 "videoUrl" 指向的视频（网络地址或本地路径），播完关闭。
 */
public class PlayVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private VideoView videoView;
	private TextView tipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_play_video);
		String videoUrl = getIntent().getStringExtra("videoUrl");
		videoView = (VideoView) findViewById(R.id.play_video_view);
		tipText = (TextView) findViewById(R.id.play_video_tip_text);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setVideoPath(videoUrl);
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only pauses; nothing restarts playback when the activity resumes.
		videoView.pause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		tipText.setText(R.string.play_video_error);
		// Returning true marks the error as handled, so the completion listener is not called and
		// the screen stays open showing the error text instead of closing.
		return true;
	}
}
