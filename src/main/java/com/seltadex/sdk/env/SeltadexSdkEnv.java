package com.seltadex.sdk.env;

import android.content.Context;
import android.os.Build;

import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;
import com.seltadex.sdk.version.SeltadexSdkVersion;

import java.util.Map;

/**
 * Static facade over SeltadexSdkData. Every accessor passes mContext, and SeltadexSdkData.getInstance
 * calls getApplicationContext on it. Calling any accessor before init therefore throws
 * NullPointerException.
 */
public class SeltadexSdkEnv {
	private static Context mContext;
	
	/**
	 * 切换数米环境
	 * @param env 指定环境
	 */
	public static void switchToEnv(SeltadexSdkAPIEnv env) {
		SeltadexSdkData.getInstance(mContext).switchToEnv(env);
	}
	
	/**
	 * 获取当前sdk的环境配置
	 * @return 返回sdk当前环境
	 */
	public static SeltadexSdkAPIEnv getEnv() {
		return SeltadexSdkData.getInstance(mContext).getEnv();
	}
	
	/**
	 * 设置sdk的环境为沙箱环境
	 */
	public static void switchToSandbox() {
		SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}
	
	/**
	 * 设置sdk的环境为线上环境
	 */
	public static void switchToOnline() {
		SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_ONLINE);
	}
	
	/**
	 * 设置sdk的环境为测试环境
	 */
	public static void switchToTesting() {
		SeltadexSdkData.getInstance(mContext).switchToEnv(SeltadexSdkAPIEnv.ENV_TRADE_TESTING);
	}
	
	/**
	 * 判断是否为沙箱环境
	 * @return true 为沙箱环境 false 为非沙箱环境 
	 */
	public static boolean isSandbox() {
		return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}
	
	/**
	 * 判断是否为线上环境
	 * @return true 为线上环境 false 为非线上环境 
	 */
	public static boolean isOnline() {
		return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_ONLINE);
	}
	
	/**
	 * 判断是否为测试环境
	 * @return true 为测试环境 false 为非测试环境 
	 */
	public static boolean isTesting() {
		return SeltadexSdkData.getInstance(mContext).getEnv().equals(SeltadexSdkAPIEnv.ENV_TRADE_TESTING);
	}
	
	/**
	 * 数米基金交易平台接口地址
	 * @return 返回数米基金交易平台接口地址
	 */
	public static String getFundApiURL() {
		return SeltadexSdkData.getInstance(mContext).hundsunFundApi(); 
	}
	
	/**
	 * 123方舟OpenAPI地址
	 * @return 返回123方舟OpenAPI地址
	 */
	public static String getOpenApiURL() {
		return SeltadexSdkData.getInstance(mContext).fund123OpenApi(); 
	}
	
	/**
	 * 123方舟“我的基金”OpenAPI地址
	 * @return 返回123方舟“我的基金”OpenAPI地址
	 */
	public static String getMyFundOpenApi() {
		return SeltadexSdkData.getInstance(mContext).fund123MyFundOpenApi(); 
	}
	
	/**
	 * 123方舟用户登陆验证接口地址
	 * @return 返回123方舟用户登陆验证接口地址
	 */
	public static String getOauthApiURL() {
		return SeltadexSdkData.getInstance(mContext).fund123Oauth(); 
	}

	public static String getFinancialDataUrl() {
	    return SeltadexSdkData.getInstance(mContext).getFinancialDataUrl();
    }
	
	/**
	 * 是否需要检查静态web pages容器包的md5
	 * @return 返回是否需要检查静态web pages容器包的md5
	 */
	public static boolean isCheckWebBundleMd5() {
		return SeltadexSdkData.getInstance(mContext).isCheckWebBundleMd5();
	}
	
	/**
	 * 是否使用Backup update-URL
	 * @return 返回是否使用Backup update-URL
	 */
	public static boolean isBackupUpdate() {
		return SeltadexSdkData.getInstance(mContext).isBackupUpdate();
	}
	
	/**
	 * 获取sdk-web的更新中心地址
	 * @return 返回sdk-web的更新中心地址
	 */
	public static String getUpdateURL() {
		return SeltadexSdkData.getInstance(mContext).getUpdateURL();
	}

	/**
	 * 获取数米日志服务地址
	 * @return 返回数米iLog服务地址
	 */
    public static String getSeltadexLogServerURL() {
		return SeltadexSdkData.getInstance(mContext).getSeltadexLogServerURL();
	}
	
	/**
	 * 获取sdk-web的基本目录长路径字符串（在应用私有文件目录下）
	 * @return 返回sdk-web的基本目录字符串
	 */
	public static String getBaseDir() {
		return SeltadexSdkSdCardUtil.getBaseDir(mContext);
	}
	
	/**
	 * 判断sdk-web的基本目录是否存在
	 * @return true 存在，false 不存在
	 */
	public static boolean existBaseDir() {
		return SeltadexSdkSdCardUtil.existBaseDir(mContext);
	}
	
	/**
	 * 获取sdk-web的基本目录长/短路径字符串（长路径在应用私有文件目录下，短路径在应用外部文件目录下）
	 * @param shortPath 是否全路径
	 * @return 返回sdk-web的基本目录字符串
	 */
	public static String getBaseDir(boolean shortPath) {
		return SeltadexSdkSdCardUtil.getBaseDir(mContext, shortPath);
	}
	
	/**
	 * 切换到备用更新服务器
	 * @param useBackupUpdate 是否切换到备用方案
	 */
	public static void switchToBackupUpdate(boolean useBackupUpdate) {
		SeltadexSdkData.getInstance(mContext).switchToBackupUpdate(useBackupUpdate);
	}
	
	/**
	 * 返回当前sdk中html5的支持bundleNo版本
	 * @return 返回当前sdk中html5的支持bundleNo版本
	 */
	public static int getSdkMaxSupportedBundleNo() {
		return SeltadexSdkData.getInstance(mContext).getSdkMaxSupportedBundleNo();
	}
	
	/**
	 * 获取当前的web bundle no
	 * @return 返回当前的web bundle no
	 */
	public static int getSdkWebBundleNo() {
		return SeltadexSdkData.getInstance(mContext).getWebBundleNo();
	}
	
	
	public static void setWBPluginVersion(int wbPluginVersion) {
		SeltadexSdkData.getInstance(mContext).setWBPluginVersion(wbPluginVersion);
	}
	
	public static int getWBPluginVersion() {
		return SeltadexSdkData.getInstance(mContext).getWBPluginVersion();
	}
	
	/**
	 * 设置当前的web bundle no，不超过sdk支持的最大bundleNo
	 * @param webBundleNo
	 */
	public static void setWebBundleNo(int webBundleNo) {
		// Values above getSdkMaxSupportedBundleNo() are clamped to it. The maximum depends on the
		// consumer and on setOldVersionConfig, so call that first.
		SeltadexSdkData.getInstance(mContext).setWebBundleNo(webBundleNo);
	}
	
	/**
	 * 设置是否需要检查静态web pages容器包的md5
	 * @param isCheck
	 */
	public static void setCheckWebBundleMd5(boolean isCheck) {
		SeltadexSdkData.getInstance(mContext).setCheckWebBundleMd5(isCheck);
	}

	/**
     * 返回当前的sdk渠道号，默认为universal
     * 
     * @return 返回当前的sdk渠道号
     */
	public static String getSdkConsumer() {
		return SeltadexSdkData.getInstance(mContext).getConsumer();
	}
	
	/**
	 * 是否是sdk支持的系统环境，
	 * android 2.3.1, 2.3.3 目前不支持
	 * @return
	 */
	public static boolean isSdkPluginSupported() {
		// Only these two exact release strings are rejected; other 2.3.x releases count as
		// supported.
		return (!Build.VERSION.RELEASE.equals("2.3.1") && !Build.VERSION.RELEASE.equals("2.3.3"));
	}

	public static Context getApplicationContext() {
	    // Returns null until init has run.
	    return mContext;
	}
	
    /**
     * 设置WebView是否开启硬件加速，默认禁用
     */
    public static void setEnableHardwareAccelarate(boolean isEnableHardwareAccelarate) {
        // Disabled by default. The value is held in an AtomicBoolean, so reads from other threads
        // see the latest setting.
        SeltadexSdkData.getInstance(mContext).setEnableHardwareAccelarate(isEnableHardwareAccelarate);
    }

    /**
     * 获取是否开启硬件加速
     * @return 开启返回true，否则为false
     */
    public static boolean getEnableHardwareAccelarate() {
        return SeltadexSdkData.getInstance(mContext).getEnableHardwareAccelarate();
    }
	
	/**
	 * 初始化交易Sdk，集成应用首先调用该方法，建议放在Application#onCreate
	 * 方法中，并请求更新清单
	 * 
	 * @param context
	 *            上下文
	 */
	public synchronized static void init(Context context) {
		// mContext must be set first. The manifest service builds its URL through
		// SeltadexSdkEnv.getUpdateURL, which depends on it.
		mContext = context.getApplicationContext();
		// Creating the singleton here reads the consumer meta-data once. The consumer then stays
		// fixed until switchConsumer is called.
		SeltadexSdkData.getInstance(context);
		SeltadexSdkWbPluginVerification.getInstance(context).requestUpdateManifest();
	}
	
	public static String getWebBundleLocation() {
		return SeltadexSdkData.getInstance(mContext).getWebBundleLocation();
	}

    /**
     * 是否是新WebView交易模式
     * @return
     */
    public static boolean isSeperateWebView() {
        return SeltadexSdkData.getInstance(mContext).isSeparateWebView(); 
    }

    /**
     * 设置使用新WebView交易模式，默认为单WebView模式（原有模式）
     */
    public static void setSeperateWebView(boolean isSeperate) {
        SeltadexSdkData.getInstance(mContext).setSeparateWebView(isSeperate);
    }

	/**
	 * 旧版本配置
	 * @param oldVersionConfig
	 */
    public static void setOldVersionConfig(Map<String, Integer> oldVersionConfig) {
    	// Raising a consumer's maximum here does not move the current bundle number. For example,
    	// after {consumer: 2} the maximum is 3 while the bundle number stays 1, so the per-bundle
    	// update URL and directory are used until setWebBundleNo(3).
    	SeltadexSdkData.getInstance(mContext).setOldVersionConfig(oldVersionConfig);
	}
    
    /**
     * 获取交易sdk的版本名称
     * @return 字符串形式的版本号
     */
    public static String getVersionName() {
    	return SeltadexSdkVersion.getVersionName();
    }
    
    /**
     * 获取交易sdk的版本号
     * @return 交易sdk的版本号
     */
    public static int getVersionCode() {
    	return SeltadexSdkVersion.getVersionCode();
    }

    public static String getUserAgent() {
        return SeltadexSdkData.getInstance(mContext).getUserAgent();
    }
}
