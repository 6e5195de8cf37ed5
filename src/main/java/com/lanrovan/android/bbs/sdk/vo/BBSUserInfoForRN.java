package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

import unnamed.BbsSdk;
import unnamed.JsonKey;
import unnamed.SdkManager;

@Keep
public class BBSUserInfoForRN {
    @JsonKey("deviceid") private String mDeviceId;
    @JsonKey("platform") private String mPlatform;
    @JsonKey("appver") private String mAppVersion;
    @JsonKey("mc") private String mc;
    @JsonKey("md") private String md;
    @JsonKey("tokenSign") private String mTokenSign;
    @JsonKey("token") private String mToken;
    @JsonKey("host") private String mHost;
    @JsonKey("isTest") private boolean mIsDebugMode;

    /**
     * A null rnHost leaves host null instead of using the default bbs host.
     */
    public BBSUserInfoForRN(BBSParamsForRNHost rnHost) {
        mHost = (rnHost == null) ? null : rnHost.getHost();
        // Each header value is cast to String, so a value of any other type throws
        // ClassCastException.
        mTokenSign = (String) BbsSdk.getHeaders().get("X-Access-Sign");
        mToken = (String) BbsSdk.getHeaders().get("X-Access-Token");
        mDeviceId = (String) BbsSdk.getHeaders().get("X-Deviceid");
        mAppVersion = (String) BbsSdk.getHeaders().get("X-Appver");
        mc = (String) BbsSdk.getHeaders().get("X-Mc");
        md = (String) BbsSdk.getHeaders().get("X-Md");
        mPlatform = (String) BbsSdk.getHeaders().get("X-Platform");
        // Sent under the key isTest.
        mIsDebugMode = SdkManager.getInstance().getConfig().isDebugMode();
    }
}
