/*
 * Stand-in for ShareSDK's WeChat WXMediaMessage: a message from WeChat with a title, a description
 * and a media object. toBundle/fromBundle carry it in the intent that opens WechatHandlerActivity.
 */
package cn.sharesdk.wechat.utils;

import android.os.Bundle;

public class WXMediaMessage {

	/** The content of a message; WXAppExtendObject is the one the app reads. */
	public interface IMediaObject {
		void write(Bundle bundle);

		void read(Bundle bundle);
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("_wxobject_title", title);
		bundle.putString("_wxobject_description", description);
		if (mediaObject != null) {
			bundle.putString("_wxobject_identifier", mediaObject.getClass().getName());
			mediaObject.write(bundle);
		}
		return bundle;
	}

	public static WXMediaMessage fromBundle(Bundle bundle) {
		WXMediaMessage message = new WXMediaMessage();
		message.title = bundle.getString("_wxobject_title");
		message.description = bundle.getString("_wxobject_description");
		// Only WXAppExtendObject is rebuilt; other types leave mediaObject null, while the WeChat
		// SDK rebuilds any type named here.
		if (WXAppExtendObject.class.getName().equals(bundle.getString("_wxobject_identifier"))) {
			message.mediaObject = new WXAppExtendObject();
			message.mediaObject.read(bundle);
		}
		return message;
	}
}
