/*
 * Opens a local file in an installed app that handles its type. The path is checked first, then
 * its extension is mapped to a MIME type, and a view intent carrying the file's FileProvider
 * content URI is started. A toast reports an absent file or the case where no app accepts the
 * intent.
 */
package com.selberix.chat.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能打开该类型文件的应用打开本地文件。
 */
public class FileOpenUtils {

	public static void openFileByIntent(Context context, String path) {
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Takes the text after the last dot, lower-cased with a fixed locale so the lookup does
		// not vary with device language. For example, "report.PDF" gives "pdf"; a name with no dot
		// gives an empty extension.
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the activity. The read grant lets the
		// receiving app open the content URI, which it could not read otherwise.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// MimeTypeMap returns null for an extension it does not know, and the wildcard type is
		// sent instead.
		intent.setDataAndType(uriForFile(context, file), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** The file's content URI from the app's FileProvider: the form another app may be handed. */
	public static Uri uriForFile(Context context, File file) {
		// The authority must match the provider declared for this package; FileProvider throws
		// IllegalArgumentException for a file outside its configured paths.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
