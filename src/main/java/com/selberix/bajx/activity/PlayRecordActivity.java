/*
 * Plays one voice recording, named by the last path segment of the "voicePath" extra, from a local
 * copy under Constant.File_Path, and downloads it there first if the copy is missing. loadRecord
 * leads to setData, which prepares the MediaPlayer and sizes the seek bar, and then to play, which
 * toggles playback and starts a polling thread. That thread reads the player position every 300
 * ms, sets the seek bar and sends the position to handler as the message's what, which
 * initPlayTime turns into mm:ss text. iflag is the polling budget in milliseconds, and it is
 * refilled on start and after each seek. finish stops the thread and mutes late download
 * callbacks, and onDestroy joins the thread before releasing the player.
 */
package com.selberix.bajx.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;
import com.selberix.bajx.customui.ImageLoadingDialog;
import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.chat.network.utils.FileServerManager;

import java.io.File;
import java.io.IOException;

public class PlayRecordActivity extends BaseSunshineActivity implements MediaPlayer.OnSeekCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener{
	private static final String TAG = "PlayRecordActivity";
	ImageView play_bto;
	SeekBar music_seekBar;
	TextView play_time;
	int songLength;
	boolean finish;
	Handler handler = new Handler() {
	
	public void handleMessage(Message msg) {
		// A position of 0 sends what == 0, which is skipped, so the label keeps its last text.
		if (msg.what > 0) {
			initPlayTime(msg.what);
		}
	};
	};
	MediaPlayer medioPlay;
	String recordName;
	private Thread mythread;
	int iflag = 0;
	private String recordPath;
	private TextView sum_text;
	private boolean reloaded;
	
	private void initActionBar(){
		navTitleText.setText("播放录音");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish = true;
				finish();
		}
		});
	}
	/**
	 * Milliseconds are truncated to whole seconds and zero-padded, e.g. 75500 gives 75 s, minute
	 * 1, second 15, so "01:15"; minutes of 100 or more print three digits.
	 */
	final void initPlayTime(int times) {
		int iTime = times / 1000;
		int minute = iTime / 60;
		int second = iTime % 60;
		String m = "";
		String s = "";
		if (minute < 10) {
			m = "0" + minute;
		} else {
			m = "" + minute;
		}
		if (second < 10) {
			s = "0" + second;
		} else {
			s = "" + second;
		}
		play_time.setText(m + ":" + s);
	}
	/**
	 * Same formatting as initPlayTime, applied to the total duration set by setData.
	 */
	private void initSumText(){
		int iTime = songLength / 1000;
		int minute = iTime / 60;
		int second = iTime % 60;
		String m = "";
		String s = "";
		if (minute < 10) {
			m = "0" + minute;
		} else {
			m = "" + minute;
		}
		if (second < 10) {
			s = "0" + second;
		} else {
			s = "" + second;
		}
		sum_text.setText(m + ":" + s);
	}
	private void loadRecord() {
		// A cached copy skips the download; if it fails to prepare, setData deletes it and comes
		// back here once.
		if(new File(Constant.File_Path + recordName).exists()){
			setData(Constant.File_Path + recordName);
			play();
		}else{
			final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			FileServerManager.downloadWorkFile(recordPath, recordName,
					Constant.File_Path, new RequestResponseComplete() {
						@Override
						public void response(int code, Object response) {
							// After the user leaves, the result is ignored, so no player call is
							// made on a finishing activity.
							if (finish) {
								return;
							}
							// 1 is success and 0 is failure; any other code leaves the dialog
							// showing.
							if (code == 1) {
								dialog.dismiss();
								setData(Constant.File_Path + recordName);
								play();
							} else if (code == 0) {
								dialog.dismiss();
								AppMsgUtils.showAlert(PlayRecordActivity.this, getString(R.string.download_fail));
							}
						}
					});
		}
	}
	/**
	 * Toggles playback: pauses if playing, otherwise starts and launches a progress thread unless
	 * one is still running.
	 */
	final void play() {
		if (medioPlay.isPlaying()) {
			medioPlay.pause();
			play_bto.setImageResource(R.drawable.play_bto);
		} else {
			// 开始播放
			medioPlay.start();
			play_bto.setImageResource(R.drawable.recording_play);
			// Refilling the budget lets a thread that is still alive keep polling for a full
			// duration from now.
			iflag = songLength;
			// Keeps at most one polling thread; a thread whose budget has run out has ended and is
			// replaced here.
			if (mythread == null || !mythread.isAlive()) {
				seekbarChangeStart();
			}
		}
		}
	private void seekbarChangeStart() {
		mythread = new Thread(new Runnable() {
			public void run() {
				iflag = songLength;
				// The loop runs about songLength / 300 times, e.g. 9000 ms gives 30 polls, and
				// then ends even if playback continues unless iflag was refilled.
				while (iflag > 0 && !finish) {
					music_seekBar.setProgress(medioPlay.getCurrentPosition());
					handler.sendEmptyMessage(medioPlay.getCurrentPosition());
					iflag -= 300;
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mythread.start();
	}
	/**
	 * On a failure the player is reset and the local file deleted; the first time, loadRecord runs
	 * again, so the record is downloaded afresh once.
	 */
	final void setData(String path) {
		try {
			medioPlay.setDataSource(path);
			medioPlay.prepare();
			// Duration in milliseconds; it is both the seek bar maximum and the polling budget.
			songLength = medioPlay.getDuration();
			// 设置进度条的最大值
			music_seekBar.setMax(songLength);
			initSumText();
		} catch (Exception e) {
			e.printStackTrace();
			medioPlay.reset();
			new File(Constant.File_Path + recordName).delete();
			if (!reloaded) {
				reloaded = true;
				loadRecord();
			}
		}
	}
	private void stop() {
		if (medioPlay.isPlaying()) {
			try {
				medioPlay.stop();
				medioPlay.prepare();// 在调用stop后如果需要再次通过start进行播放,需要重新准备
				medioPlay.seekTo(0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		play();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_music);
		initActionBar();
		recordPath = getIntent().getStringExtra("voicePath");
		// The text after the last "/"; with no slash, lastIndexOf gives -1 and the whole string is
		// kept.
		recordName = recordPath.substring(recordPath.lastIndexOf("/") + 1, recordPath.length());  
		play_bto = (ImageView) findViewById(R.id.play_bto);
		music_seekBar = (SeekBar) findViewById(R.id.music_seekBar);
		play_time = (TextView) findViewById(R.id.play_time);
		sum_text = (TextView) findViewById(R.id.lenth_time);
		play_bto.setOnClickListener(this);
		music_seekBar.setOnSeekBarChangeListener(this);
		// The player must exist before loadRecord, because setData and play use it at once when a
		// cached copy is found.
		medioPlay = new MediaPlayer();
		medioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the UI and rewinds, so the next tap on play starts from the beginning.
			music_seekBar.setProgress(0);
			play_bto.setImageResource(R.drawable.play_bto);
			play_time.setText("00:00");
			mp.seekTo(0);
		}
	});
		medioPlay.setOnSeekCompleteListener(this);
		loadRecord();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting finish and clearing iflag both end the polling loop, and interrupt wakes it from
		// sleep; the join makes sure it no longer reads the player when release runs.
		finish = true;
		iflag = 0;
		if (mythread != null) {
			mythread.interrupt();
			try {
				mythread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		medioPlay.release();
	}
	@Override
	public void onSeekComplete(MediaPlayer player) {
		music_seekBar.setProgress(player.getCurrentPosition());
		// A seek restarts the polling budget, so progress keeps updating for a full duration after
		// the new position.
		iflag = songLength;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (medioPlay != null) {
			// Progress is in milliseconds because the maximum is the duration, so it can be passed
			// straight to seekTo.
			medioPlay.seekTo(seekBar.getProgress());
		}
	}
}
