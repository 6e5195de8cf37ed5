/*
 * Resolves the base URLs for the trade, open API, OAuth, financial-data and log servers, and
 * builds the URLs of update manifests. The per-service methods pick a constant by environment. The
 * update builders put the manifest URL together from the server, the path, the bundle id and the
 * version. Every result goes through debugUrl last, so the host's debug URL map can redirect it.
 * All members are static and keep no state between calls.
 */
package com.seltadex.sdk.env;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;
import java.util.Map;
import java.util.Random;

class SeltadexSdkUrlManager {

	/**
	 * Each service has a sandbox, a test and an online variant. The shumibao entries are the same
	 * for all three, and the log server has a single URL.
	 */
	static class SeltadexApi {
		public static final String 	sandbox_hundsun_fundapi					= "http://trade.brokerage.example:7080/fundapi/";
		public static final String 	test_hundsun_fundapi						= "http://test.trade.brokerage.example/fundapi/";
		public static final String 	hundsun_fundapi								= "https://trade.brokerage.example/fundapi/";

		public static final String 	sandbox_fund123_openapi				= "http://sandbox.trade.brokerage.example/openapi/";
		public static final String 	test_fund123_openapi					= "http://test.trade.brokerage.example/openapi/";
		public static final String 	fund123_openapi							= "https://trade.brokerage.example/openapi/";

		public static final String 	sandbox_fund123_oauth					= "http://sandbox.account.brokerage.example/oauth/";
		public static final String 	test_fund123_oauth							= "http://test.account.brokerage.example/oauth/";
		public static final String 	fund123_oauth								= "https://account.brokerage.example/oauth/";

		public static final String 	sandbox_shumibao_mobile_server		= "http://jrsj1.data.brokerage.example/Trade/";
		public static final String 	test_shumibao_mobile_server			= "http://jrsj1.data.brokerage.example/Trade/";
		public static final String 	shumibao_mobile_server					= "http://jrsj1.data.brokerage.example/Trade/";

		public static final String 	sandbox_fund123_myfund_openapi		= "http://sandbox.openapi.brokerage.example/";
		public static final String 	test_fund123_myfund_openapi			= "http://test.openapi.brokerage.example/";
		public static final String 	fund123_myfund_openapi					= "https://openapi.brokerage.example/";

		public static final String 	seltadex_log_server								= "http://log.server.brokerage.example/report";
	}

	/**
	 * These parts are joined, in this order, by updateBundleURL and newUpdateBundleURL.
	 */
	static class SeltadexUpdate {
		private static final String 	sdkUpdateServer				= "https://tools.brokerage.example";
		private static final String 	sdkUpdateServerBackup		= "https://mirror.cdn.example";
		private static final String 	sdkUpdateAddr					= "/mobile_sdk/android/";
		private static final String 	updateManifestName				= "update.android.manifest";
	}
	

	/**
	 * Sandbox and testing get their own URLs, while ENV_TRADE_ONLINE and any enum value not listed
	 * fall through to production. A null env throws NullPointerException at the switch, and the
	 * three methods below follow the same pattern.
	 */
	public static String hundsunFundApi(SeltadexSdkAPIEnv env) {
		String apiResult;
		switch (env) {
			case ENV_TRADE_SANDBOX:
				apiResult = SeltadexApi.sandbox_hundsun_fundapi;
				break;

			case ENV_TRADE_TESTING:
				apiResult = SeltadexApi.test_hundsun_fundapi;
				break;

			case ENV_TRADE_ONLINE:
			default:
				apiResult = SeltadexApi.hundsun_fundapi;
				break;
		}
		
		return debugUrl(apiResult);
	}
	
	public static String fund123OpenApi(SeltadexSdkAPIEnv env) {
		String apiResult;
		switch (env) {
			case ENV_TRADE_SANDBOX:
				apiResult = SeltadexApi.sandbox_fund123_openapi;
				break;

			case ENV_TRADE_TESTING:
				apiResult = SeltadexApi.test_fund123_openapi;
				break;

			case ENV_TRADE_ONLINE:
			default:
				apiResult = SeltadexApi.fund123_openapi;
				break;
		}
		
		return debugUrl(apiResult);
	}
	
	public static String fund123Oauth(SeltadexSdkAPIEnv env) {
		String apiResult;
		switch (env) {
			case ENV_TRADE_SANDBOX:
				apiResult = SeltadexApi.sandbox_fund123_oauth;
				break;

			case ENV_TRADE_TESTING:
				apiResult = SeltadexApi.test_fund123_oauth;
				break;

			case ENV_TRADE_ONLINE:
			default:
				apiResult = SeltadexApi.fund123_oauth;
				break;
		}
		
		return debugUrl(apiResult);
	}
	
	public static String fund123MyFundOpenApi(SeltadexSdkAPIEnv env) {
		String apiResult;
		switch (env) {
			case ENV_TRADE_SANDBOX:
				apiResult = SeltadexApi.sandbox_fund123_myfund_openapi;
				break;

			case ENV_TRADE_TESTING:
				apiResult = SeltadexApi.test_fund123_myfund_openapi;
				break;

			case ENV_TRADE_ONLINE:
			default:
				apiResult = SeltadexApi.fund123_myfund_openapi;
				break;
		}
		
		return debugUrl(apiResult);
	}
	
	public static String updateBundleURL(boolean useBackup, String bundleId, int bundleVersion) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(useBackup ? SeltadexUpdate.sdkUpdateServerBackup : SeltadexUpdate.sdkUpdateServer);
		sb.append(SeltadexUpdate.sdkUpdateAddr);
		sb.append(bundleId);
		if (bundleVersion > 1) {
			sb.append(String.format("_v%d/", bundleVersion));
		}
		else {
			sb.append("/");
		}
		sb.append(SeltadexUpdate.updateManifestName);
		
		if (useBackup) { // random query parameter so the backup server's response is not cached
			// nextInt(1000000) yields a value from 0 to 999999.
			sb.append("?id=" + new Random().nextInt(1000000));
		}
		
		return debugUrl(sb.toString());
	}
	
	/**
	 * The version folder comes before the bundle id and is always present, even for version 1. For
	 * example, version 2 and "trade" give .../mobile_sdk/android/v2/trade/update.android.manifest,
	 * with File.separator used between the segments.
	 */
	public static String newUpdateBundleURL(boolean useBackup, String bundleId, int bundleVersion) {
		StringBuilder sb = new StringBuilder();

		sb.append(useBackup ? SeltadexUpdate.sdkUpdateServerBackup : SeltadexUpdate.sdkUpdateServer);
		sb.append(SeltadexUpdate.sdkUpdateAddr);
		sb.append("v" + bundleVersion).append(File.separator);
		sb.append(bundleId).append(File.separator);
		sb.append(SeltadexUpdate.updateManifestName);

		if (useBackup) { // random query parameter so the backup server's response is not cached
			sb.append("?id=" + new Random().nextInt(1000000));
		}

		return debugUrl(sb.toString());
	}
	
	public static String getSeltadexLogServerURL() {
		return debugUrl(SeltadexApi.seltadex_log_server);
	}
	
	/**
	 * The switch has only a default branch, so every env, even null, returns the same URL.
	 */
	public static String getSeltadexFinancialData(SeltadexSdkAPIEnv env) {
		String result;
		switch (env) {
			default:
				result = SeltadexApi.test_shumibao_mobile_server;
				break;
		}
		
		return debugUrl(result);
	}

	/**
	 * The host's debug URLs (SDKManager) replace a production base URL, as for the app's other
	 * servers; a URL with no entry is returned as it is.
	 */
	private static String debugUrl(String url) {
		// Entries are tried in the map's iteration order, and the first key that prefixes the URL
		// wins, so overlapping keys depend on that order.
		for (Map.Entry<String, String> entry : SDKManager.getInstance().getDebugUrl().entrySet()) {
			if (url.startsWith(entry.getKey())) {
				return entry.getValue() + url.substring(entry.getKey().length());
			}
		}
		return url;
	}
}
