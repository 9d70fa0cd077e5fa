/*
 * Runs a background thread with its own Android message loop, in which a DecodeHandler does the
 * barcode decoding with the zxing hint table built by the constructor. Callers start the thread
 * and then call getHandler. getHandler blocks on a one-shot latch until run has created the
 * handler, so nothing is ever posted to a handler that does not exist yet.
 */
package com.selberix.bajx.scan;

import android.os.Handler;
import android.os.Looper;

import com.selberix.bajx.activity.SiginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：自己的消息循环里跑 DecodeHandler；没指定格式时识别二维码和常见条码。
 */
final class DecodeThread extends Thread {

	private final SiginActivity activity;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(SiginActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		// A null or empty format list falls back to QR, Code 128 and EAN-13.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.EAN_13);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Hashtable rejects null values, so resultPointCallback must not be null here;
		// characterSet is checked above for the same reason.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/** 等线程的消息循环建好后返回它的 Handler */
	Handler getHandler() {
		try {
			// If the wait is interrupted, the interrupt flag is restored and the returned handler
			// may still be null.
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must come before the handler is created, because the handler binds to
		// this thread's looper. countDown follows the assignment so waiting callers see the
		// handler, and loop blocks until the looper quits.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerReady.countDown();
		Looper.loop();
	}
}
