package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import unnamed.px;

/**
 * Each value is held twice, under a camelCase and an all-lowercase name. setParam is the only
 * writer, so the two fields of each pair stay equal.
 */
public class SeltadexSdkModifyDividendParam extends SeltadexSdkTradeParamBase
{

	/**
	 * 修改分红方式的基金代码
	 */
	@px (a = "fundCode")
	private String fundCode;

	/**
	 * Lowercase twin of fundCode; write it only through setParam so the pair cannot differ.
	 */
	@px (a = "fundcode")
	private String fundCode1;

	/**
	 * 修改分红方式的基金名称
	 */
	@px (a = "fundName")
	private String fundName;

	@px (a = "fundname")
	private String fundName1;

	/**
	 * 基金份额
	 */
	@px (a = "shareType")
	private String shareType;

	@px (a = "sharetype")
	private String shareType1;

	/**
	 * 修改分红方式的交易账号
	 */
	@px (a = "tradeAcco")
	private String tradeAcco;

	@px (a = "tradeacco")
	private String tradeAcco1;

	/**
	 * 修改分红方式
	 */
	@px (a = "melonMethod")
	private String melonMethod;

	@px (a = "melonmethod")
	private String melonMethod1;

	/**
	 * 银行卡名称
	 */
	@px (a = "bankName")
	private String bankName;

	@px (a = "bankname")
	private String bankName1;

	/**
	 * 银行卡号
	 */
	@px (a = "bankCard")
	private String bankCard;

	@px (a = "bankcard")
	private String bankCard1;

	/**
	 * <p>设置界面参数</p>
	 */

	public void setParam (String fundCode, String fundName, String shareType, String tradeAcco, String melonMethod,
			String bankName, String bankCard)
	{
		// The chained assignment stores the same reference in both fields of each pair.
		this.fundCode1=this.fundCode = fundCode;
		this.fundName1=this.fundName = fundName;
		this.shareType1=this.shareType = shareType;
		this.tradeAcco1=this.tradeAcco = tradeAcco;
		this.melonMethod1=this.melonMethod = melonMethod;
		this.bankName1=this.bankName = bankName;
		this.bankCard1=this.bankCard = bankCard;
	}

}
