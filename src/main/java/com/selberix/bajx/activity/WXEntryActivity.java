/*
 * Handles WeChat requests delivered through ShareSDK. A get-message request opens this app's
 * launcher activity, and a show-message request toasts the extInfo of an app-extend payload.
 */
package com.selberix.bajx.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage paramWXMediaMessage) {
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
	    startActivity(launchIntent);
		
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage paramWXMediaMessage) {

		// Any other payload, or none at all, is ignored without feedback.
		if (paramWXMediaMessage != null && paramWXMediaMessage.mediaObject != null
                && (paramWXMediaMessage.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) paramWXMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
		
	}
    
}
