package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/** 定投界面的参数 */
public class SeltadexSdkRegularInvestParam extends SeltadexSdkTradeParamBase {
}
