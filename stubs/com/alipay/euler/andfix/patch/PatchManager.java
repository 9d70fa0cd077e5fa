/*
 * Stand-in for AndFix's PatchManager. Hot-patching rewrites methods in the running VM, which this
 * one does not do: it keeps the list of patch files for the app version, drops it when init() is
 * given another version, and loadPatch() takes the listed files that exist as loaded.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

	private static final String TAG = "PatchManager";
	private final Context mContext;
	private final List<String> mPatches = new ArrayList<String>();
	private final List<String> mLoaded = new ArrayList<String>();
	private String mVersion;

	public PatchManager(Context context) {
		mContext = context;
	}

	public void init(String appVersion) {
		if (mVersion != null && !mVersion.equals(appVersion)) {
			mPatches.clear();
			mLoaded.clear();
		}
		mVersion = appVersion;
	}

	public void addPatch(String path) {
		if (!mPatches.contains(path)) {
			mPatches.add(path);
		}
	}

	/**
	 * Only records which listed files exist, unlike AndFix, which loads each patch and replaces
	 * the patched methods.
	 */
	public void loadPatch() {
		mLoaded.clear();
		for (String path : mPatches) {
			if (new File(path).isFile()) {
				mLoaded.add(path);
			}
		}
		Log.d(TAG, mContext.getPackageName() + " " + mVersion + ": " + mLoaded.size() + " patch(es) loaded");
	}

	public List<String> getLoadedPatches() {
		return new ArrayList<String>(mLoaded);
	}
}
