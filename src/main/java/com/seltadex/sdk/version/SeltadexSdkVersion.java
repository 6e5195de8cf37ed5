/*
 * Holds fixed SDK version values, the name 2.0.0, the code 200 and the plugin version 2, returned
 * unchanged by static getters.
 */
package com.seltadex.sdk.version;

/** 交易SDK的版本与其支持的网页插件版本 */
public final class SeltadexSdkVersion {
	private static final String VERSION_NAME = "2.0.0";
	private static final int VERSION_CODE = 200;
	private static final int PLUGIN_VERSION = 2;

	private SeltadexSdkVersion() {
	}

	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static int getVersionCode() {
		return VERSION_CODE;
	}

	/** 更新地址与插件目录中的 v&lt;插件版本&gt; */
	public static int getPluginVersion() {
		return PLUGIN_VERSION;
	}
}
