/*
 * Holds the process-wide SDK configuration in a lazily created singleton: the consumer name, the
 * API environment, the backup-update flag, the web bundle number and a few WebView switches. The
 * consumer is read from an encrypted manifest meta-data value and decrypted at construction or by
 * switchConsumer. The bundle number, the consumer and an optional map of older bundle versions
 * together decide both the update URL and the local folder of the web bundle. URLs for the chosen
 * environment come from SeltadexSdkUrlManager.
 */
package com.seltadex.sdk.env;

import android.content.Context;

import com.seltadex.sdk.utils.SeltadexSdkAESCryptoUtil;
import com.seltadex.sdk.utils.SeltadexSdkAndroidUtil;
import com.seltadex.sdk.version.SeltadexSdkVersion;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SeltadexSdkData {

	/**
	 * Key passed to the AES decryption of consumer keys.
	 */
	private static final String DECRYPT_PASS    = "<DECRYPT_PASS>";
	private static final String DEFAULT_CONSUMER = "universal";
	private static SeltadexSdkData mInstance;
	/**
	 * Maps a consumer name to an older bundle number; getSdkMaxSupportedBundleNo adds one to the
	 * stored value.
	 */
	private final HashMap<String, Integer> oldVersion = new HashMap<String, Integer>();
	private  Context mContext;
	
	// --------Cofiguration-------
	private String 			  mConsumer = DEFAULT_CONSUMER;
	private SeltadexSdkAPIEnv    SdkAPIEnv = SeltadexSdkAPIEnv.ENV_TRADE_ONLINE;
	private boolean 		  mUseBackupUpdate = false;
	private int               mWebBundleNo = 1;
	private boolean 		  mCheckWebBundleMd5 = true;
    private boolean           mSeparateWebView = false;
    private AtomicBoolean     mEnableHardwareAccelarate = new AtomicBoolean(false);
    private int 			  mWbPluginVersion = 1;
	
	private SeltadexSdkData(Context context) {
		this.mContext = context.getApplicationContext();
		this.initConsumer();
		// oldVersion is still empty at this point, so this always starts at 1; a later
		// setOldVersionConfig does not raise it until setWebBundleNo or switchConsumer runs.
		this.mWebBundleNo = this.getSdkMaxSupportedBundleNo();
	}
	
	public String getSdkVersion() {
		return SeltadexSdkVersion.getVersionName();
	}

    public boolean isSeparateWebView() {
        return this.mSeparateWebView;
    }

    public void setSeparateWebView(boolean separateWebView) {
        this.mSeparateWebView = separateWebView;
    }
    
    public int getWBPluginVersion() {
    	return this.mWbPluginVersion;
    }
    
    public void setWBPluginVersion(int version) {
    	this.mWbPluginVersion = version;
    }

    public boolean getEnableHardwareAccelarate() {
        return this.mEnableHardwareAccelarate.get();
    }

    public void setEnableHardwareAccelarate(boolean isEnabled) {
        this.mEnableHardwareAccelarate.set(isEnabled);
    }

    public void setCheckWebBundleMd5(boolean checkWebBundleMd5) {
		this.mCheckWebBundleMd5 = checkWebBundleMd5;
	}

	public boolean isCheckWebBundleMd5() {
		return this.mCheckWebBundleMd5;
	}

	public int getWebBundleNo() {
		return this.mWebBundleNo;
	}

	public void setWebBundleNo(int webBundleNo) {
		int max = this.getSdkMaxSupportedBundleNo();
		// Clamped from above only: with a maximum of 3, a request for 5 stores 3, while 0 or
		// negative values are kept as given.
		this.mWebBundleNo = webBundleNo > max ? max : webBundleNo;
	}

	public String getConsumer() {
		// Lowercased with a fixed locale, so the result does not depend on the device language.
		return this.mConsumer.toString().toLowerCase(Locale.CHINA);
	}

	private void initConsumer() {
		this.mConsumer = decryptSdkConsumerKey(SeltadexSdkAndroidUtil.getMetaData(mContext, "SELTADEX_SDK_CONSUMER_KEY", ""));
	}
	
	public void setOldVersionConfig(Map<String, Integer> configs) {
		// Merges into the existing map; a repeated consumer key replaces its earlier value.
		this.oldVersion.putAll(configs);
	}

	public void switchConsumer(String consumer) {
		this.mConsumer = decryptSdkConsumerKey(consumer);
		// The maximum depends on the consumer, so the bundle number is reset to the new consumer's
		// maximum.
		this.mWebBundleNo = this.getSdkMaxSupportedBundleNo();
	}

	private String decryptSdkConsumerKey(String consumerKey) {
		// Any exception from decryption is swallowed, and the default consumer is returned
		// instead.
		String decryptedConsumer = DEFAULT_CONSUMER;
		try {
			
			decryptedConsumer = SeltadexSdkAESCryptoUtil.decrypt(DECRYPT_PASS, consumerKey);
		} catch (Exception e) {
		}
		return decryptedConsumer;
	}

	public static SeltadexSdkData getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SeltadexSdkData(context);
		}
		// Re-points the singleton at the latest application context whenever a caller passes a
		// different one; a null context throws NullPointerException.
		if (mInstance.mContext != context.getApplicationContext()) {
		    mInstance.mContext = context.getApplicationContext();
		}
		return mInstance;
	}

	public void switchToSandbox(boolean useSandbox) {
		this.SdkAPIEnv = useSandbox ? SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX
				                    : SeltadexSdkAPIEnv.ENV_TRADE_ONLINE;
	}
	
	public boolean isSandboxEnv() {
		return this.SdkAPIEnv.equals(SeltadexSdkAPIEnv.ENV_TRADE_SANDBOX);
	}

	public void switchToEnv(SeltadexSdkAPIEnv env) {
		this.SdkAPIEnv = env;
	}
	
	public SeltadexSdkAPIEnv getEnv() {
		return this.SdkAPIEnv;
	}

	public void switchToBackupUpdate(boolean useBackupUpdate) {
		this.mUseBackupUpdate = useBackupUpdate;
	}

	public boolean isBackupUpdate() {
		return this.mUseBackupUpdate;
	}

	public String hundsunFundApi() {
		return SeltadexSdkUrlManager.hundsunFundApi(this.getEnv());
	}
	
	public String fund123Oauth() {
		return SeltadexSdkUrlManager.fund123Oauth(this.getEnv());
	}
	
	public String fund123OpenApi() {
		return SeltadexSdkUrlManager.fund123OpenApi(this.getEnv());
	}
	
	public String fund123MyFundOpenApi() {
		return SeltadexSdkUrlManager.fund123MyFundOpenApi(this.getEnv());
	}

	public String getUpdateURL() {
		// At the maximum bundle number the URL is keyed by plugin version, and below it the legacy
		// URL is keyed by bundle number; both use the raw consumer, not the lowercased one.
		if (this.mWebBundleNo == this.getSdkMaxSupportedBundleNo()) {
			return SeltadexSdkUrlManager.newUpdateBundleURL(this.mUseBackupUpdate, this.mConsumer, SeltadexSdkVersion.getPluginVersion());
		} else {
			return SeltadexSdkUrlManager.updateBundleURL(this.mUseBackupUpdate, this.mConsumer, this.mWebBundleNo);
		}
	}
	
	public String getWebBundleLocation() {
		StringBuilder sb = new StringBuilder();
		sb.append("fund123");
		sb.append(File.separator);
		// With consumer universal, the maximum gives fund123/v followed by the plugin version,
		// then /universal; below the maximum, bundle 1 gives fund123/universal and bundle 2 gives
		// fund123/universal_v2.
		if (this.mWebBundleNo == getSdkMaxSupportedBundleNo()) {
			sb.append("v" + SeltadexSdkVersion.getPluginVersion());
			sb.append(File.separator);
			sb.append(this.getConsumer());
		} else {
			sb.append(this.getConsumer());
			if (this.mWebBundleNo > 1) {
				sb.append("_v" + this.mWebBundleNo);
			}
		}
		return sb.toString();
	}
	
	public int getSdkMaxSupportedBundleNo() {
		// Looks up the consumer as stored, not lowercased; with no entry the maximum is 1, and a
		// stored value of 2 makes it 3.
		Integer result = this.oldVersion.get(this.mConsumer);
		if (result == null) {
			return 1;
		} else {
			return result.intValue() + 1;
		}
	}

	public String getSeltadexLogServerURL() {
		return SeltadexSdkUrlManager.getSeltadexLogServerURL(); 
	}

	public String getFinancialDataUrl() {
		return SeltadexSdkUrlManager.getSeltadexFinancialData(this.getEnv()); 
	}

	public String getUserAgent() {
		return SeltadexSdkAndroidUtil.getUserAgent(mContext);
	}
}
