/*
 * Hands a China Pay parameter object to the payment plugin.
 */
package com.seltadex.sdk.delegate.chinapay;

import com.seltadex.sdk.data.param.SeltadexSdkChinaPayParam;

/** 调用银联支付插件 */
public interface IChinaPaySdkDelegate {
	void callChinaPayPlugin(SeltadexSdkChinaPayParam cpParam);
}
