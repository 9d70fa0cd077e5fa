/*
 * Stand-in for ShareSDK's WeChat WXAppExtendObject: an app-extension message's content, its
 * extInfo text and an optional file path.
 */
package cn.sharesdk.wechat.utils;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;
	public String filePath;

	@Override
	public void write(Bundle bundle) {
		bundle.putString("_wxappextendobject_extInfo", extInfo);
		bundle.putString("_wxappextendobject_filePath", filePath);
	}

	@Override
	public void read(Bundle bundle) {
		extInfo = bundle.getString("_wxappextendobject_extInfo");
		filePath = bundle.getString("_wxappextendobject_filePath");
	}
}
