/*
 * Shows alert, confirm or info messages through AppMsg with the app_msg layout, keeping the last
 * one in a static field that all three methods share.
 */
package com.selberix.bajx.utils;

import android.app.Activity;

import com.selberix.bajx.R;
import com.selberix.bajx.customui.AppMsg;

public class AppMsgUtils {

	static AppMsg appMsg;
	
	/**
	 * 显示提醒语
	 * @param activity
	 * @param msg
	 */
	public static void showAlert(final Activity activity, String msg){
		// While an earlier message is still on screen, a new call is dropped rather than queued,
		// whatever its style.
		if(appMsg==null || !appMsg.isShowing()){
			appMsg = AppMsg.makeText(activity, msg, AppMsg.STYLE_ALERT ,R.layout.app_msg);
			appMsg.show();
		}
		
	}
	
	/**
	 * 显示确认语
	 * @param activity
	 * @param msg
	 */
	public static void showConfirm(final Activity activity, String msg){
		if(appMsg==null || !appMsg.isShowing()){
			appMsg = AppMsg.makeText(activity, msg, AppMsg.STYLE_CONFIRM,R.layout.app_msg);
			appMsg.show();
		}
	}
	
	/**
	 * 显示信息语
	 * @param activity
	 * @param msg
	 */
	public static void showInfo(final Activity activity, String msg){
		if(appMsg==null || !appMsg.isShowing()){
			appMsg = AppMsg.makeText(activity, msg, AppMsg.STYLE_INFO,R.layout.app_msg);
			appMsg.show();
		}
	}
}
