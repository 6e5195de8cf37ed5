/*
 * Sets up the SDK runtime: environment first, then the log handler with debug output off, then the
 * package name passed to the imported Utils class. enableDebugMode re-runs the log handler init to
 * switch debug output on or off.
 */
package com.seltadex.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hxcr.chinapay.util.Utils;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.ext.logging.SeltadexSdkAndroidLogHandler;
import com.seltadex.sdk.utils.SeltadexSdkAndroidUtil;

/** SDK初始化器：用于初始化SDK环境 */
public class SeltadexSdkInitializer {
	
	/**
	 * 初始化SDK运行环境，关闭调试日志并设置包名。
	 * @param context Android Context对象
	 */
	public static void init(Context context) {
		SeltadexSdkEnv.init(context);
		SeltadexSdkAndroidLogHandler.init(false);
		try {
			Utils.setPackageName(SeltadexSdkAndroidUtil.getPackageName(context));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package name lookup throws NameNotFoundException, a fixed name is set so init
			// still completes.
			Utils.setPackageName("com.seltadex.sdk");
		}
	}
	
	/**
	 * 启用或关闭调试模式
	 * @param enable 是否启用调试
	 */
	public static void enableDebugMode(boolean enable) {
		SeltadexSdkAndroidLogHandler.init(enable);
	}
}
