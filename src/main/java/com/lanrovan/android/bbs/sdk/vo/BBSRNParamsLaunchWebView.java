package com.lanrovan.android.bbs.sdk.vo;

import proguard.annotation.Keep;

import unnamed.JsonKey;

@Keep public class BBSRNParamsLaunchWebView {
    @JsonKey("url") public String url;
}
