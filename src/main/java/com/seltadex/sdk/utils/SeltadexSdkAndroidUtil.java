/*
 * Reads app-level facts for the SDK: a manifest meta-data string with a fallback, the package
 * name, and a user-agent string.
 */
package com.seltadex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.seltadex.sdk.version.SeltadexSdkVersion;

/** 应用信息 */
public final class SeltadexSdkAndroidUtil {
	private SeltadexSdkAndroidUtil() {
	}

	/** 应用的 meta-data 字符串，没有时返回默认值 */
	public static String getMetaData(Context context, String key, String defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData is null when the app declares no meta-data at all. A missing key also
			// yields the default.
			String value = metaData == null ? null : metaData.getString(key);
			return value == null ? defValue : value;
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}

	public static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
		// Unlike getMetaData, this lets NameNotFoundException reach the caller.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
	}

	public static String getUserAgent(Context context) {
		// For example: SeltadexSdk/<version> (Android <release>; <model>) <package name>.
		return String.format("SeltadexSdk/%s (Android %s; %s) %s", SeltadexSdkVersion.getVersionName(),
				Build.VERSION.RELEASE, Build.MODEL, context.getPackageName());
	}
}
