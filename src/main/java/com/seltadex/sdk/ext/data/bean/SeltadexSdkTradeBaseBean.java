package com.seltadex.sdk.ext.data.bean;

import com.seltadex.sdk.data.bean.SeltadexSdkDataBean;

/** 交易接口返回对象的基类 */
@SuppressWarnings("serial")
public class SeltadexSdkTradeBaseBean extends SeltadexSdkDataBean {
}
