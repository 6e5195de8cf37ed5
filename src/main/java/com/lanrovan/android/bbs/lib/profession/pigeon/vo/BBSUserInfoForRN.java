/*
 * Builds a snapshot of request headers, host and the test-environment flag at construction,
 * written out under the short JSON keys set by SerializedName. The constructor takes the host from
 * BBSParamsForRNHost.getHost and copies seven header values by name from
 * BBSHeaderConfig.getHeaders. It then reads the test flag from the SDK extractor. The values are
 * fixed once built, so later header changes do not reach an existing instance.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

import com.lanrovan.android.bbs.lib.profession.config.BBSHeaderConfig;
import com.google.gson.annotations.SerializedName;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Map;

@Keep
public class BBSUserInfoForRN {
    @SerializedName("deviceid") private String mDeviceId;
    @SerializedName("platform") private String mPlatform;
    @SerializedName("appver") private String mAppVersion;
    @SerializedName("mc") private String mc;
    @SerializedName("md") private String md;
    @SerializedName("tokenSign") private String mTokenSign;
    @SerializedName("token") private String mToken;
    @SerializedName("host") private String mHost;
    @SerializedName("isTest") private boolean mIsDebugMode;

    /**
     * A null rnHost leaves host null instead of using the default bbs host.
     */
    public BBSUserInfoForRN(BBSParamsForRNHost rnHost) {
        mHost = (rnHost == null) ? null : rnHost.getHost();
        // A header absent from the map leaves its field null, since Map.get returns null for
        // missing keys.
        Map<String, String> headers = BBSHeaderConfig.getHeaders();
        mTokenSign = headers.get("X-Access-Sign");
        mToken = headers.get("X-Access-Token");
        mDeviceId = headers.get("X-Deviceid");
        mAppVersion = headers.get("X-Appver");
        mc = headers.get("X-Mc");
        md = headers.get("X-Md");
        mPlatform = headers.get("X-Platform");
        // Sent under the key isTest.
        mIsDebugMode = SDKManager.getInstance().getExtractor().isTestEnv();
    }
}
