/*
 * Holds one url, bound to the JSON key url through SerializedName.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep public class BBSRNParamsLaunchWebView {
    @SerializedName("url") public String url;
}
