/*
 * Stand-in for ShareSDK's OnekeyShare (the one-key share panel). It keeps what is to be shared;
 * show() cannot reach any share platform here, so it reports the share as not done, the way the
 * panel's notification does when a share is cancelled: a toast "分享已取消" (or "分享失败" when
 * ShareSDK.initSDK was not called first).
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

	public void show(Context context) {
		String result = ShareSDK.isInited() ? "分享已取消" : "分享失败";
		Toast.makeText(context, (mNotificationTitle != null ? mNotificationTitle + ": " : "") + result,
				Toast.LENGTH_SHORT).show();
	}
}
