/*
 * Stand-in for ShareSDK's WeChat WechatHandlerActivity: the Activity WeChat opens in the app. It
 * reads the request from the intent (extra "_wxapi_command_type": COMMAND_GETMESSAGE_FROM_WX or
 * COMMAND_SHOWMESSAGE_FROM_WX, the message as WXMediaMessage.toBundle() extras), hands it to the
 * subclass and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class WechatHandlerActivity extends Activity {

	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int command = extras.getInt(EXTRA_COMMAND_TYPE);
			if (command == COMMAND_GETMESSAGE_FROM_WX) {
				onGetMessageFromWXReq(WXMediaMessage.fromBundle(extras));
			} else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
				onShowMessageFromWXReq(WXMediaMessage.fromBundle(extras));
			}
		}
		finish();
	}

	public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

	public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
