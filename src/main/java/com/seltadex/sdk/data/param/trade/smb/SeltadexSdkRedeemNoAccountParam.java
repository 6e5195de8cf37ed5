/*
 * Carries the fund code and name for a redemption that needs no trade account, built by copying
 * those two values from a SeltadexSdkRedeemParam.
 */
package com.seltadex.sdk.data.param.trade.smb;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRedeemParam;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkRedeemNoAccountParam extends SeltadexSdkTradeParamBase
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

	/**
	 * This is the only constructor, so an instance needs an existing redeem parameter. A null
	 * argument throws NullPointerException, and tradeAcco is not copied.
	 */
	public SeltadexSdkRedeemNoAccountParam (SeltadexSdkRedeemParam seltadexSdkRedeemParam)
	{
		this.fundCode = seltadexSdkRedeemParam.getFundCode ();
		this.fundName = seltadexSdkRedeemParam.getFundName ();
	}
}
