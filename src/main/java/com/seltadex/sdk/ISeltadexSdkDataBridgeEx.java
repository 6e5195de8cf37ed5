/*
 * Adds three callbacks for regular-invest and transform events, all taking the generic
 * SeltadexSdkEventArgs rather than a dedicated subtype.
 */
package com.seltadex.sdk;

import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;

/** 扩展的SDK数据桥接器：接收定投与转换事件 */
public interface ISeltadexSdkDataBridgeEx extends ISeltadexSdkDataBridge {

	void onSdkEvtRegularInvestFundSuccess(SeltadexSdkEventArgs e);

	void onSdkEvtTransformFundSuccess(SeltadexSdkEventArgs e);

	void onSdkEvtModifyRegularInvestFundSuccess(SeltadexSdkEventArgs e);
}
