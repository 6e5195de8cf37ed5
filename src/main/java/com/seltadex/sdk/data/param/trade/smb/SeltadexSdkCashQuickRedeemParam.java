/*
 * Holds the fund code and name for a quick redemption; setParam overwrites both, and toJsonString
 * from the base class serializes them under fundCode and fundName.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * 现金管家这一侧的快速赎回的参数
 *
 *
 */
public class SeltadexSdkCashQuickRedeemParam extends SeltadexSdkTradeParamBase
{

	/**
	 * <p>基金代码</p>
	 */
	@SerializedName("fundCode")
	private String fundCode;

	/**
	 * <p>基金名称</p>
	 */
	@SerializedName("fundName")
	private String fundName;

	/**
	 * <p>设置界面参数</p>
	 */
	public void setParam (String fundCode, String fundName)
	{
		this.fundCode = fundCode;
		this.fundName = fundName;
	}

}
