/*
 * Reads this app's version code and version name from PackageManager as strings. It returns an
 * empty string when the lookup fails or the name is missing.
 */
package com.selberix.bajx.utils;

import android.content.Context;

public class VersionUtils {
	
	public static String getVersionCode(Context mContext){
		String versionCode = "";
		String version = "";
		try {
			
			// The int code is joined with "" so it is never empty here. An empty result comes only
			// from a caught exception.
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode+"";
			if (version != null && version.length() > 0) {
				versionCode = version;
			}else{
				versionCode = "";
			}
		
		} catch (Exception e) {
			ZBLog.e("VersionInfo", "Exception"+e);
		}
		
		return versionCode;
	}
	
	public static String getVersionName(Context mContext){
		String versionName = "";
		String version = "";
		try {
			
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			
			if (version != null && version.length() > 0) {
				versionName = version;
			}else{
				versionName = "";
			}
		
		} catch (Exception e) {
			ZBLog.e("VersionInfo", "Exception"+e);
		}
		
		return versionName;
	
	}
	
}
