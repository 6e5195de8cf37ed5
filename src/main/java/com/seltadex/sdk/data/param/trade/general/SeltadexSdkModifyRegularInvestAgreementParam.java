package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * operType takes PAUSE, HALT or ACTIVATE. The three helper methods set the agreement number and
 * the type together, so they cannot be mismatched.
 */
public class SeltadexSdkModifyRegularInvestAgreementParam extends SeltadexSdkTradeParamBase
{
	/**
	 * 暂停
	 */
	public static final String PAUSE = "B";

	/**
	 * 终止
	 */
	public static final String HALT = "C";

	/**
	 * 激活
	 */
	public static final String ACTIVATE = "D";

	/**
	 * 定投协议编号
	 */
	@SerializedName("agreementNo")
	private String	agreementNo;

	/**
	 * 操作类型
	 */
	@SerializedName("operType")
	private String	operType;

	/**
	 * 返回定投协议编号
	 * @return 定投协议编号
	 */
	public String getAgreementNo ()
	{
		return agreementNo;
	}

	/**
	 * 设定定投协议编号
	 * @param agreementNo 定投协议编号
	 */
	public void setAgreementNo (String agreementNo)
	{
		this.agreementNo = agreementNo;
	}

	/**
	 * 返回操作类型
	 * @return 操作类型
	 */
	public String getOperType ()
	{
		return operType;
	}

	/**
	 * 设定操作类型
	 * @param operType 操作类型
	 */
	public void setOperType (String operType)
	{
		// Any string is accepted here, unlike the helpers, which only use the defined constants.
		this.operType = operType;
	}

	/**
	 * @param agreementNo 定投协议编号
	 */
	public void activate (String agreementNo)
	{
		this.agreementNo = agreementNo;
		this.operType = ACTIVATE;
	}

	/**
	 * @param agreementNo 定投协议编号
	 */
	public void halt (String agreementNo)
	{
		this.agreementNo = agreementNo;
		this.operType = HALT;
	}

	/**
	 * @param agreementNo 定投协议编号
	 */
	public void pause (String agreementNo)
	{
		this.agreementNo = agreementNo;
		this.operType = PAUSE;
	}
}
