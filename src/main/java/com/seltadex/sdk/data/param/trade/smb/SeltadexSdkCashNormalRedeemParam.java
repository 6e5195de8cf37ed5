/*
 * Holds the fund code and name for a normal redemption; setParam stores both, and the inherited
 * toJsonString emits them as fundCode and fundName.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * <p>现金管家这一侧的普通赎回的参数。</p>
 *
 *
 */
public class SeltadexSdkCashNormalRedeemParam extends SeltadexSdkTradeParamBase
{

	/**
	 * <p>基金代码</p>
	 */
	@SerializedName("fundCode")
	private String	fundCode;

	/**
	 * <p>基金名称</p>
	 */
	@SerializedName("fundName")
	private String	fundName;

	public void setParam (String fundCode, String fundName)
	{
		this.fundCode = fundCode;
		this.fundName = fundName;
	}

}
