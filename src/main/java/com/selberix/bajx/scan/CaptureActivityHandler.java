/*
 * Drives the scan loop on the activity's thread: the constructor starts the decode thread and the
 * preview, then requests the first frame. A decode_failed message requests another frame while
 * scanning is true. decode_succeeded stops the loop and passes the result and the optional bitmap
 * to SiginActivity.handleDecode. quitSynchronously ends both the loop and the decode thread.
 */
package com.selberix.bajx.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selberix.bajx.R;
import com.selberix.bajx.activity.SiginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描循环：开预览，把一帧交给解码线程；解不出就再取一帧，解出来就交给 SiginActivity.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {

	private final SiginActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * Cleared on success or quit so a late failure does not request another frame.
	 */
	private boolean scanning;

	public CaptureActivityHandler(SiginActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		scanning = true;
		CameraManager.get().startPreview();
		requestDecode();
	}

	private void requestDecode() {
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			scanning = false;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			if (scanning) {
				requestDecode();
			}
		}
	}

	/** 停止扫描：关预览，让解码线程退出并等它结束，丢掉还没处理的结果 */
	public void quitSynchronously() {
		scanning = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most half a second for the decode thread; if this wait is interrupted, the
			// interrupt flag is set again on this thread.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Results the decode thread already queued are dropped, so handleDecode is not called
		// after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
