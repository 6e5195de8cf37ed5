package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

/** 银行卡验证界面的参数 */
public class SeltadexSdkCardValidationParam extends SeltadexSdkTradeParamBase {
}
