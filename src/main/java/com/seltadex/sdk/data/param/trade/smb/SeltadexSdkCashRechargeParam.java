/*
 * Holds the fund code, fund name and share type for a recharge; setParam sets all three together.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>现金管家这一侧的充值的参数。</p>
 *
 *
 */

public class SeltadexSdkCashRechargeParam extends SeltadexSdkTradeParamBase
{
	/**
	 * <p>基金代码</p>
	 * <p>SDK参数</p>
	 */
	@SerializedName("fundCode")
	private String	fundCode;

	/**
	 * <p>基金名称</p>
	 * <p>SDK参数</p>
	 */
	@SerializedName("fundName")
	private String	fundName;

	/**
	 * <p>是否是a/b类份额</p>
	 * <p>SDK参数</p>
	 */
	@SerializedName("shareType")
	private String	shareType;

	/**
	 * <p>设置界面参数</p>
	 */
	public void setParam (String fundCode, String fundName, String shareType)
	{
		// These fields start as null, so until setParam runs, Gson's default settings leave their
		// keys out of the JSON.
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.shareType = shareType;
	}


}
