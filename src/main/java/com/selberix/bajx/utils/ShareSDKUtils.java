/*
 * Opens a one-key share panel for a piece of text. ShareSDK is initialised on every call, and the
 * shared text is the content followed by the detail URL, which is also set as the link.
 */
package com.selberix.bajx.utils;

import android.content.Context;

import com.selberix.bajx.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareSDKUtils {

	public static void showShare(Context context,String content,String detailURL) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		oks.setTitle(context.getString(R.string.share));
		oks.setText(content + " 详情:" + detailURL);
		oks.setUrl(detailURL);
		oks.show(context);
	}
}
