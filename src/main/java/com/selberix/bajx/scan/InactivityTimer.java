/*
 * Closes the scan activity after five minutes without a scan, by posting a FinishListener on the
 * main looper. onActivity restarts the countdown and shutdown cancels it, so shutdown must be
 * called when the activity goes away.
 */
package com.selberix.bajx.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描页长时间（5 分钟）没有扫到东西就关掉，省电；每次扫到后重新计时。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FinishListener finishListener;

	public InactivityTimer(Activity activity) {
		finishListener = new FinishListener(activity);
		onActivity();
	}

	public void onActivity() {
		// Removing the pending callback first keeps at most one finish queued, so repeated calls
		// just push the deadline back.
		handler.removeCallbacks(finishListener);
		handler.postDelayed(finishListener, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishListener);
	}
}
