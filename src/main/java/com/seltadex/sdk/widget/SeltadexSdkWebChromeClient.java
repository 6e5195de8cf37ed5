package com.seltadex.sdk.widget;

import android.webkit.WebChromeClient;

/** 交易页面的 WebChromeClient */
public class SeltadexSdkWebChromeClient extends WebChromeClient {
}
