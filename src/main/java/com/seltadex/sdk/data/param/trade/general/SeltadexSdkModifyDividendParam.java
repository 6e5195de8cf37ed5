/*
 * Carries the fields of a dividend-method change, and each field appears under two JSON keys, one
 * camel-cased and one all lower-case. setParam writes both fields of every pair at once, so the
 * serialized JSON holds the same value under both spellings.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

public class SeltadexSdkModifyDividendParam extends SeltadexSdkTradeParamBase
{

	/**
	 * 修改分红方式的基金代码
	 */
	@SerializedName("fundCode")
	private String fundCode;

	/**
	 * Lower-case twin of fundCode. Gson writes each field under one name, so a second field is
	 * needed to emit the second spelling; the other twins below work the same way.
	 */
	@SerializedName("fundcode")
	private String fundCode1;

	/**
	 * 修改分红方式的基金名称
	 */
	@SerializedName("fundName")
	private String fundName;

	@SerializedName("fundname")
	private String fundName1;

	/**
	 * 基金份额
	 */
	@SerializedName("shareType")
	private String shareType;

	@SerializedName("sharetype")
	private String shareType1;

	/**
	 * 修改分红方式的交易账号
	 */
	@SerializedName("tradeAcco")
	private String tradeAcco;

	@SerializedName("tradeacco")
	private String tradeAcco1;

	/**
	 * 修改分红方式
	 */
	@SerializedName("melonMethod")
	private String melonMethod;

	@SerializedName("melonmethod")
	private String melonMethod1;

	/**
	 * 银行卡名称
	 */
	@SerializedName("bankName")
	private String bankName;

	@SerializedName("bankname")
	private String bankName1;

	/**
	 * 银行卡号
	 */
	@SerializedName("bankCard")
	private String bankCard;

	@SerializedName("bankcard")
	private String bankCard1;

	/**
	 * <p>设置界面参数</p>
	 */

	public void setParam (String fundCode, String fundName, String shareType, String tradeAcco, String melonMethod,
			String bankName, String bankCard)
	{
		// The chained assignment gives the twin the same argument, so fundCode "000001" appears
		// under both "fundCode" and "fundcode".
		this.fundCode1=this.fundCode = fundCode;
		this.fundName1=this.fundName = fundName;
		this.shareType1=this.shareType = shareType;
		this.tradeAcco1=this.tradeAcco = tradeAcco;
		this.melonMethod1=this.melonMethod = melonMethod;
		this.bankName1=this.bankName = bankName;
		this.bankCard1=this.bankCard = bankCard;
	}

}
