package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

import unnamed.JsonKey;
import unnamed.SdkManager;

@Keep
public class BBSRNResultUserData {
    @JsonKey("uid") private String mUid;
    @JsonKey("isLogin") private boolean mIsLogin;

    /**
     * Reads login state once, at call time. The uid goes through String.valueOf, so it is written
     * as a string.
     */
    public static BBSRNResultUserData take() {
        BBSRNResultUserData takeData = new BBSRNResultUserData();

        takeData.mIsLogin = SdkManager.getInstance().getConfig().isLogin();
        takeData.mUid = String.valueOf(SdkManager.getInstance().getConfig().getUid());

        return takeData;
    }
}
