package com.selberix.chat.easemob;

import com.selberix.bajx.utils.EventBusUtils;
import com.selberix.bajx.utils.ZBLog;
import com.easemob.EMConnectionListener;

/**
 * 环 信 连 接 监 听 。 要 求 实 现 连 接 方 法
 */
class HXSDKManager$3 implements EMConnectionListener {
	final HXSDKManager manager;

	HXSDKManager$3(HXSDKManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected() {
		ZBLog.e("----环信----", "环信连接成功");
		EventBusUtils.postEvent("hx_connection_success", "");
	}

	@Override
	public void onDisconnected(int errorCode) {
		// -1014: 账号在其他设备登录
		if (errorCode == -1014) {
			ZBLog.e("----环信----", "在其他设备登录");
			EventBusUtils.postEvent("hx_connection_conflict", "");
		} else {
			ZBLog.e("----环信----", "连接失败 erroecode = " + errorCode);
			EventBusUtils.postEvent("hx_connection_fail", "");
		}
	}
}
