package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder; setParam and the single setters write the same fields, so the last call wins. No
 * value is checked.
 */
public class SeltadexSdkTransformFundParam extends SeltadexSdkTradeParamBase
{
	/**
	 * 基金代码
	 */
	@SerializedName("fundCode")
	private String fundCode;

	/**
	 * 基金名称
	 */
	@SerializedName("fundName")
	private String fundName;

	/**
	 * 交易账号
	 */
	@SerializedName("tradeAcco")
	private String tradeAcco;

	/**
	 * @return 基金代码
	 */
	public String getFundCode ()
	{
		return fundCode;
	}

	/**
	 * @param fundCode 设定基金代码
	 */
	public void setFundCode (String fundCode)
	{
		this.fundCode = fundCode;
	}

	/**
	 * @return 基金名称
	 */
	public String getFundName ()
	{
		return fundName;
	}

	/**
	 * @param fundName 设定基金名称
	 */
	public void setFundName (String fundName)
	{
		this.fundName = fundName;
	}

	/**
	 * @return 交易账号
	 */
	public String getTradeAcco ()
	{
		return tradeAcco;
	}

	/**
	 * @param tradeAcco 设定交易账号
	 */
	public void setTradeAcco (String tradeAcco)
	{
		this.tradeAcco = tradeAcco;
	}

	/**
	 * @param fundCode 基金代码
	 * @param fundName 基金名称
	 * @param tradeAcco 交易账号
	 */
	public void setParam (String fundCode, String fundName, String tradeAcco)
	{
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.tradeAcco = tradeAcco;
	}
}
