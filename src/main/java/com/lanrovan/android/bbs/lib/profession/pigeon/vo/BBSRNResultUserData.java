/*
 * Captures the current login flag and user id from the shared SDK extractor into one object that
 * serializes under the keys uid and isLogin.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanrovan.lib.common.sdk.SDKManager;

@Keep
public class BBSRNResultUserData {
    @SerializedName("uid") private String mUid;
    @SerializedName("isLogin") private boolean mIsLogin;

    public static BBSRNResultUserData take() {
        BBSRNResultUserData takeData = new BBSRNResultUserData();

        takeData.mIsLogin = SDKManager.getInstance().getExtractor().isLoggedIn();
        // String.valueOf turns the id into text, so uid is written as a string whatever type
        // getUserId returns.
        takeData.mUid = String.valueOf(SDKManager.getInstance().getExtractor().getUserId());

        return takeData;
    }
}
