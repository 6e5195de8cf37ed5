/*
 * Holds the fund and trade account chosen for a redemption. The three-argument setParam fills only
 * fund code, fund name and trade account, and leaves the deprecated fields untouched. The
 * seven-argument form also sets share type, held share, bank name and bank account. Gson leaves
 * null fields out by default, so the shorter form alone yields JSON without those keys.
 * isNoTradeAcco reports whether the trade account is missing.
 */
package com.seltadex.sdk.data.param.trade.general;

import android.text.TextUtils;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * 赎回产品基本信息
 * <p>SDK参数</p>
 *
 *
 */
public class SeltadexSdkRedeemParam extends SeltadexSdkTradeParamBase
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

	/**
	 * <p>基金份额</p>
	 */
	@SerializedName("shareType")
	@Deprecated
	private String	shareType;

	/**
	 * <p>交易账号</p>
	 */
	@SerializedName("tradeAcco")
	private String	tradeAcco;

	/**
	 * <p>持有份额</p>
	 */
	@SerializedName("usableRemainShare")
	@Deprecated
	private Double usableRemainShare;

	/**
	 * <p>银行名称</p>
	 */
	@SerializedName("bankName")
	@Deprecated
	private String	bankName;

	/**
	 * <p>银行账号</p>
	 */
	@SerializedName("bankAcco")
	@Deprecated
	private String bankAcco;


	/**
	 * <p>设置界面参数</p>
	 *
	 * @param fundCode
	 * @param fundName
	 * @param tradeAcco
	 */
	public void setParam (String fundCode, String fundName, String tradeAcco)
	{
		// Values set earlier by the longer overload stay in place.
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.tradeAcco = tradeAcco;
	}

	/**
	 * <p>设置界面参数</p>
	 *
	 * @param fundCode
	 * @param fundName
	 * @param tradeAcco
	 * @param shareType
	 * @param usableRemainShare
	 * @param bankName
	 * @param bankAcco
	 */
	public void setParam (String fundCode, String fundName, String tradeAcco, String shareType, Double usableRemainShare, String bankName, String bankAcco)
	{
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.tradeAcco = tradeAcco;
		this.shareType = shareType;
		this.usableRemainShare = usableRemainShare;
		this.bankName = bankName;
		this.bankAcco = bankAcco;
	}

	/**
	 * @return 基金代码
	 */
	public String getFundCode ()
	{
		return fundCode;
	}

	/**
	 * @return 基金名称
	 */
	public String getFundName ()
	{
		return fundName;
	}

	/**
	 * @return 交易账号
	 */
	public String getTradeAcco ()
	{
		return tradeAcco;
	}

	/**
	 * @return 判断tradeaccount是否正常
	 */
	public boolean isNoTradeAcco() {
		// Returns true for null, for an empty string, or for the text "undefined" in any case. For
		// example, "Undefined" yields true and "0" yields false.
		return TextUtils.isEmpty(tradeAcco)||"undefined".equalsIgnoreCase(tradeAcco);
	}
}
