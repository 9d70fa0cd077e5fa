/*
 * Offers an app update and downloads the APK over HTTP on a background thread into a fixed
 * directory, then hands it to the system installer. checkUpdateInfo creates that directory and
 * calls showNoticeDialog, which picks a mandatory or optional prompt from the network type and
 * update type. Confirming either prompt calls showDownloadDialog, which reuses a stored file whose
 * size text matches the entity's, or else shows a progress dialog and starts the download thread.
 * That thread reports progress, completion or failure to mHandler, which updates the UI on the
 * main thread; installApk checks the package name and signatures before launching the installer.
 */
package com.selberix.bajx.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.AppMsg;
import com.selberix.bajx.entity.ApkEntity;
import com.selberix.bajx.network.utils.NetworkUtils;
import com.selberix.chat.ui.utils.DialogManager;
import com.selberix.chat.ui.utils.DialogViewOnClicked;
import com.selberix.chat.utils.FileExploer;
import com.selberix.chat.utils.FileOpenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private static final String saveRootPath = "/sdcard/XiaoDouJXB/apk/";

	private Dialog updataDialog;
	/**
	 * Static, so each constructor call replaces the path for every instance.
	 */
	static String savePath = "";
	Dialog downloadDialog;
	ProgressBar mProgress;

	/**
	 * Written by the download thread and read by mHandler on the main thread.
	 */
	int progress;
	
	private Thread downLoadThread;

	/**
	 * When true, the download loop stops after the current chunk and does not send DOWN_OVER.
	 */
	boolean interceptFlag = false;

	ApkEntity apkEntity;

	Activity mContext;


	/**
	 * When true, the wifi hint is skipped on mobile data for a non-optional update.
	 */
	private boolean isAuto;

	public UpdateManager(Context context,ApkEntity entity,boolean isAuto ) {
		this.apkEntity = entity;
		this.mContext = (Activity) context;
		this.isAuto = isAuto;
		// The file name is the URL's last path segment: ".../files/app.apk" gives saveRootPath +
		// "app.apk".
		String[] name = apkEntity.getUrl().split("/");
		savePath = saveRootPath + name[name.length - 1];
		ZBLog.e("saveFileName", "savePath = " + savePath);
	}

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;
	private static final int DOWN_EXCEPTION = -1;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);

				break;
			case DOWN_OVER:
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				// Update type 1 is the mandatory case, so the current activity is finished before
				// the installer opens.
				if (apkEntity.getUpdateType() == 1) {
					mContext.finish();
				}
				installApk();
				break;
			case DOWN_EXCEPTION:
				// downloadDialog is set here because showDownloadDialog creates it before the
				// thread starts.
				downloadDialog.dismiss();
				AppMsgUtils.showAlert(mContext, "下载异常，请稍后再试~");
				break;

			default:
				break;
			}
		}
	};

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				URL url = new URL(apkEntity.getUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();
				File file = new File(saveRootPath);
				
				String path = savePath;
				file = new File(path);
				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				byte[] buf = new byte[1024];
				do {
					int numRead = is.read(buf);
					count += numRead;
					// Example: 51200 of 102400 bytes gives 50; getContentLength returns -1 when
					// the server sends no length, making the value negative.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream; the progress message is still sent before
					// DOWN_OVER.
					if (numRead <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numRead);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(DOWN_EXCEPTION);
				e.printStackTrace();
			}
		}
	};

	final void installApk() {
		File apkfile = new File(savePath);
		if (!apkfile.exists()) {
			return;
		}
		// A rejected file is deleted, so the next attempt downloads it again.
		if (!hasSameSignatures(apkfile)) {
			apkfile.delete();
			AppMsgUtils.showAlert(mContext, "下载异常，请稍后再试~");
			return;
		}
		Intent i = new Intent();
		// The read-grant flag lets the installer open the file URI passed below.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(FileOpenUtils.uriForFile(mContext, apkfile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Returns true only when the archive parses with signatures, has this app's package name and
	 * has an equal signature array; any exception gives false.
	 */
	private boolean hasSameSignatures(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals requires the same length and order, comparing each Signature with
			// equals.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	final void showDownloadDialog() {

		File file = new File(savePath);
		if (file.exists()) {
			ZBLog.e(TAG, "APK返回的大小 = " + apkEntity.getContentlength());
			String size = FileExploer.getAutoFileOrFilesSize(savePath);
			ZBLog.e(TAG, "得到的大小 = " + size);
			// Compares two size strings, not byte counts; on a match DOWN_OVER is sent with
			// downloadDialog still null, which the handler's null check covers.
			if (apkEntity.getContentlength().equals(size)) {
				mHandler.sendEmptyMessage(DOWN_OVER);
				return;
			} else {
				file.delete();
			}
		}
		downloadDialog = new Dialog(mContext, R.style.chat_loading_dialog);
		final LayoutInflater inflater = mContext.getLayoutInflater();
		View v = inflater.inflate(R.layout.downloadapk_progress_alert, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog.addContentView(v, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Not cancelable, so the dialog closes only on DOWN_OVER or DOWN_EXCEPTION.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadApk();
	}

	private void showMustDialog() {

		String version = "软件大小：" + apkEntity.getContentlength()
				+ "\n更新内容：\n" + Html.fromHtml(apkEntity.getContent());
		DialogManager.showMustAppDialog(mContext, version,
				new DialogViewOnClicked() {
					@SuppressWarnings("deprecation")
					@Override
					public void viewOnClicked() {
						showDownloadDialog();
					}
				});

	}

	private void showNoticeDialog() {
		// On WIFI, type 1 shows the mandatory dialog and any other type the optional one; off
		// WIFI, type 0 shows the optional dialog and any other type shows a hint unless isAuto.
		if(NetworkUtils.networkType(mContext).equals("WIFI"))
		{
			if (apkEntity.getUpdateType() == 1) {
				showMustDialog();
			} else {
				showSelectDialog();
			}
		}else {
			if(apkEntity.getUpdateType() == 0 ){
				showSelectDialog();
			}else{
				if(!isAuto)
				{
					AppMsg.makeText(mContext, "温馨提示：连接wifi再来尝试", AppMsg.STYLE_INFO).show();
				}
			}
		}
	}
	private void showSelectDialog() {

		String version = "软件大小：" + apkEntity.getContentlength()
				+ "\n更新内容：\n" + Html.fromHtml(apkEntity.getContent());
		DialogManager.showAppUpdateDialog(mContext, version,
				new DialogViewOnClicked() {
					@SuppressWarnings("deprecation")
					@Override
					public void viewOnClicked() {
						showDownloadDialog();
					}
				});

	}

	public void checkUpdateInfo() {
		// The directory must exist before the download thread opens its FileOutputStream.
		FileExploer.createPath(saveRootPath);
		showNoticeDialog();

	}
}
