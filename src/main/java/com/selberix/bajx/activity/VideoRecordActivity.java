/*
 * Records a video clip of up to 30 seconds from the camera and returns the file path to the
 * caller. A surface callback opens the camera for preview while the screen is shown. Pressing
 * record reopens and unlocks the camera, hands it to a MediaRecorder and starts a countdown.
 * Stopping, whether by button, timeout, onStop or onDestroy, releases the recorder before the
 * camera. The path is set as the result only if the recording ended cleanly. The camera, recorder,
 * chosen preview size and recordPath are shared fields, so the order of these steps matters.
 */
package com.selberix.bajx.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selberix.bajx.R;
import com.selberix.bajx.app.Constant;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecordActivity extends BaseSunshineActivity implements View.OnClickListener {
	private Button video_record;
	private Button video_stop;
	private TextView bitRate;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	Camera camera;
	// 录制视频的类
	private MediaRecorder mediaRecorder;
	private String recordFormat = ".mp4";
	// 测试预览设置参数
	private Camera.Size size;
	// 录制时间的控件
	TextView time_text;
	// 计时器
	private TimeCount timeCount;
	// sd卡判断
	private boolean isCard;
	boolean isFocus;
	private boolean isRecord;
	private String recordPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);//让播放界面透明
		setContentView(R.layout.layout_video_record);
		initActionBar();
		init();
		setListener();

	}

	private void init() {
		video_record = (Button) findViewById(R.id.video_record_button);
		video_stop = (Button) findViewById(R.id.video_stop_record);
		bitRate = (TextView) findViewById(R.id.bitrate);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new CustomCallBack());
		video_stop.setEnabled(false);
		isCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		isFocus = false;
		isRecord = false;
		time_text = (TextView) this.findViewById(R.id.text_time);
		// 30000 ms with 1000 ms ticks gives a 30-second limit that updates every second, and
		// onFinish stops the recording.
		timeCount = new TimeCount(30000, 1000);

	}

	private void initActionBar() {

		navTitleText.setText("视频录制");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, R.anim.activity_slide_bottom_out);
			}
		});

	}

	private void setListener() {
		video_record.setOnClickListener(this);
		video_stop.setOnClickListener(this);
	}

	// 创建视频文件
	private File createFile() throws IOException {
		// The file name is the caller's "videoName" extra plus ".mp4", placed under
		// Constant.File_Path; recordPath also becomes the returned result.
		recordPath = Constant.File_Path + getIntent().getStringExtra("videoName") + recordFormat;
		File file = new File(recordPath);
		if (!file.exists()) {
			File f = file.getParentFile();
			if (!f.exists()) {
				f.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 初始化相机
	 * 
	 * @throws IOException
	 */
	private void initCamera() throws IOException {
		// Any camera opened by the surface callback is released first so that this method works on
		// a fresh instance.
		if (camera != null) {
			freeCameraResource();
		}
		try {
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
		// setCameraParams also fills in size, which initRecord later needs for setVideoSize, so
		// this must run before recording starts.
		setCameraParams();
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(surfaceHolder);
		camera.startPreview();
		if (isFocus) {
			camera.autoFocus(null);
		}
		// The camera is unlocked so that MediaRecorder.setCamera can take it over;
		// freeCameraResource locks it again before releasing it.
		camera.unlock();
	}

	/**
	 * 释放相机资源
	 */
	final void freeCameraResource() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Expects initCamera to have run first, because it uses the unlocked camera and the size
	 * chosen there.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initRecord() throws IOException {
		if (mediaRecorder != null) {
			freeRecordResource();
		}
		File file = createFile();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
		// Above API 10 the 480P profile's bit rate is used; otherwise it is one third of the
		// high-quality bit rate, and the label shows the profile value.
		if (Build.VERSION.SDK_INT > 10) {
			bitRate.setText("BitRate:" + CamcorderProfile.get(CamcorderProfile.QUALITY_480P).videoBitRate);
			mediaRecorder.setVideoEncodingBitRate(CamcorderProfile.get(CamcorderProfile.QUALITY_480P).videoBitRate);
		} else {
			bitRate.setText("BitRate:" + CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoBitRate);
			mediaRecorder.setVideoEncodingBitRate(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoBitRate / 3);
		}
		mediaRecorder.setVideoSize(size.width, size.height);
		if (Build.VERSION.SDK_INT >= 9) {
			mediaRecorder.setOrientationHint(90);
		}
		mediaRecorder.setOutputFile(file.getAbsolutePath());
		// prepare must finish before start, and the countdown only begins once recording has
		// actually started.
		mediaRecorder.prepare();
		mediaRecorder.start();
		// 开始计时
		timeCount.start();
	}

	/**
	 * 释放录制资源
	 */
	private void freeRecordResource() {
		if (mediaRecorder != null) {
			try {
				// stop throws when no valid data was recorded, and clearing recordPath then keeps
				// stop() from returning a useless file.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				// 未录到有效数据时不返回文件
				recordPath = null;
			}
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * Keeps a preview camera tied to the surface's life: it opens on create, is configured and
	 * started on change, and is released on destroy.
	 */
	public class CustomCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			if (camera == null) {
				try {
					camera = Camera.open();
					camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(holder);
				} catch (Exception e) {
					freeCameraResource();
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (camera != null) {
				setCameraParams();
				camera.startPreview();
				if (isFocus) {
					camera.autoFocus(null);
				}
				// Unlocked here as well, so freeCameraResource's lock call pairs with this unlock
				// when no recording took place.
				camera.unlock();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				freeCameraResource();
			}
		}
	}

	// 设置相机属性
	public void setCameraParams() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<String> flist = parameters.getSupportedFocusModes();
			if ((flist.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
				isFocus = true;
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (flist.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				isFocus = true;
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			parameters.set("orientation", "portrait");
			size = getBestPreviewSize(480, 640, parameters);
			camera.setParameters(parameters);
		}
	}

	// 根据机身配置选择合适的录制界面
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size result = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			Log.e("size:", "width:" + size.width + " height:" + size.height);
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;
					if (newArea > resultArea)
						result = size;
				}
			}
		}
		Log.e("result:", "width:" + result.width + " height:" + result.height);
		return result;
	}

	// 定义计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// 第一个参数是30000,第二个是1000.
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			stop();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the remaining whole seconds padded to two digits, so 25000 ms shows "00:25"
			// and 9500 ms shows "00:09".
			if ((millisUntilFinished / 1000) >= 10) {
				time_text.setText("00:" + millisUntilFinished / 1000);
			} else {
				time_text.setText("00:0" + millisUntilFinished / 1000);
			}
		}
	}

	// 开始录制
	private void record() {
		isRecord = true;
		try {
			initCamera();
			initRecord();
		} catch (IOException e) {
			e.printStackTrace();
			isRecord = false;
			freeRecordResource();
			freeCameraResource();
			recordPath = null;
			toast("录制失败");
		}
		referenceView();
	}

	// 停止录制
	final void stop() {
		isRecord = false;
		freeRecordResource();
		freeCameraResource();
		referenceView();
		// 录制过才返回文件
		if (recordPath != null) {
			Intent intent = new Intent();
			intent.putExtra("videoPath", recordPath);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private void referenceView() {
		if (isRecord) {
			video_record.setEnabled(false);
			video_stop.setEnabled(true);
		} else {
			video_record.setEnabled(true);
			video_stop.setEnabled(false);
		}

	}

	// 提示语
	private void toast(String info) {
		Log.e("custom", info);
		Toast.makeText(VideoRecordActivity.this, info, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_record_button:
			record();
			break;
		case R.id.video_stop_record:
			stop();
			break;
		}

	}

	@Override
	protected void onStop() {
		// Leaving the screen ends any recording in progress and closes the activity, so recording
		// never goes on in the background.
		stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
}
