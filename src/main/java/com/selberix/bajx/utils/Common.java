/*
 * Hands phone, SMS and email actions to system apps by building intents with tel:, smsto: and
 * mailto: URIs and starting them through one shared helper.
 */
package com.selberix.bajx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系人常用操作：打电话、发短信、发邮件（交给系统应用）。
 */
public class Common {

	/** 打开拨号界面 */
	public static void dail(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 打开短信编辑界面 */
	public static void sendSMS(Context context, String phone) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
	}

	/** 打开邮件编辑界面 */
	public static void sendEmail(Context context, String email) {
		// The mailto intent is wrapped in a chooser, so the user picks the mail app.
		start(context, Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), "发送邮件"));
	}

	private static void start(Context context, Intent intent) {
		// NEW_TASK lets the intent start from a non-Activity Context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
