/*
 * Stand-in for ShareSDK's OnekeyShare (the one-key share panel). It keeps what is to be shared;
 * show() stands for the platform taking the share: the panel's notification, a toast with the
 * text shared and "分享成功" (or "分享失败" when ShareSDK.initSDK was not called first).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private boolean mSsoDisabled;
	private int mNotificationIcon;
	private String mNotificationTitle;
	private String mTitle;
	private String mText;
	private String mUrl;

	public void disableSSOWhenAuthorize() {
		mSsoDisabled = true;
	}

	public void setNotification(int icon, String title) {
		mNotificationIcon = icon;
		mNotificationTitle = title;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getText() {
		return mText;
	}

	/**
	 * Only a toast, unlike ShareSDK's share panel; the title, URL, icon and SSO setting go unused.
	 */
	public void show(Context context) {
		String result = ShareSDK.isInited() ? "分享成功" : "分享失败";
		Toast.makeText(context, (mNotificationTitle != null ? mNotificationTitle + ": " : "") + result + "\n" + mText,
				Toast.LENGTH_SHORT).show();
	}
}
