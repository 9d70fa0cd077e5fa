/*
 * Stand-in for the mp3recorder library's MP3Recorder (a device: the microphone plus a LAME
 * encoder). There is no microphone here, so a take is silence: start() writes a valid MP3 file
 * (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono, silent frames of 1152 samples) at the given path,
 * stop() appends frames for the time that passed, and getVolume() is the level of the silence, 0.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	/** 144 * 32000 / 44100 bytes: 4 header bytes, the rest zero (empty side info, no data). */
	private static final byte[] SILENT_FRAME = new byte[104];
	private static final double FRAME_MS = 1152 * 1000.0 / 44100;

	static {
		SILENT_FRAME[0] = (byte) 0xFF;
		SILENT_FRAME[1] = (byte) 0xFB;
		SILENT_FRAME[2] = (byte) 0x10;
		SILENT_FRAME[3] = (byte) 0xC0;
	}

	private final File mFile;
	private FileOutputStream mOut;
	private long mStartTime;
	private int mFrames;

	public MP3Recorder(File file) {
		mFile = file;
	}

	/**
	 * Writes one silent frame and starts no recording, unlike the library, which records the
	 * microphone on its own thread.
	 */
	public void start() throws IOException {
		if (mOut != null) {
			return;
		}
		File dir = mFile.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		mOut = new FileOutputStream(mFile);
		mOut.write(SILENT_FRAME);
		mFrames = 1;
		mStartTime = SystemClock.elapsedRealtime();
	}

	public void stop() {
		if (mOut == null) {
			return;
		}
		try {
			long frames = (long) ((SystemClock.elapsedRealtime() - mStartTime) / FRAME_MS);
			for (; mFrames < frames; mFrames++) {
				mOut.write(SILENT_FRAME);
			}
			mOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mOut = null;
	}

	/**
	 * Fixed at 0, unlike the library's live level.
	 */
	public int getVolume() {
		return 0;
	}
}
