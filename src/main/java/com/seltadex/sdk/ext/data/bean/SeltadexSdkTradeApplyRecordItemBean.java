package com.seltadex.sdk.ext.data.bean;

/** 交易申请记录的一项 */
@SuppressWarnings("serial")
public class SeltadexSdkTradeApplyRecordItemBean extends SeltadexSdkTradeBaseBean {
}
