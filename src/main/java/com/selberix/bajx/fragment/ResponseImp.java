/*
 * Receives the result of the server logout started from the fragment's confirm dialog. On success
 * it clears the user, logs out of the chat SDK, opens login, saves isLogout as true and finishes
 * each activity in the app's list. On failure it counts attempts in the fragment's exitCount and
 * falls back to a local logout.
 */
package com.selberix.bajx.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selberix.bajx.activity.LoginActivity;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.AppMsgUtils;
import com.selberix.bajx.utils.ConfigFileUtils;
import com.selberix.bajx.utils.LoadDialog;
import com.selberix.chat.easemob.HXSDKManager;

public class ResponseImp implements DataParserComplete {

	final NUserInfoFragment fragment;
	public ResponseImp(NUserInfoFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void parserCompleteFail(int updateDbTime) {
		LoadDialog.dissPressbar();
		// exitCount starts at 0 and only grows here. The first two failures just show a retry
		// message, and the third logs out locally without the chat SDK logout.
		if (fragment.exitCount >= 2) {
			fragment.app.setUser(null);
			Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
			fragment.startActivity(intent);
			ConfigFileUtils.save(fragment.getActivity(),
					fragment.app.loginConfigFileName, "isLogout",
					String.valueOf(true));
			fragment.getActivity().finish();

		} else {
			fragment.exitCount++;
			AppMsgUtils.showAlert(fragment.getActivity(), "服务器异常,请再次点击退出");
		}
	}

	@Override
	public void parserCompleteSuccess(Object result) {
		fragment.app.setUser(null);
		HXSDKManager.getInstance().logout();
		
		Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
		fragment.startActivity(intent);
		ConfigFileUtils.save(fragment.getActivity(),
				fragment.app.loginConfigFileName, "isLogout",
				String.valueOf(true));

		for (Activity activity : fragment.app.activityList) {
			activity.finish();
			
		}
		((NotificationManager)fragment.getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10234);
	}

}
