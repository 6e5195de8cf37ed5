/*
 * Collects the trade account, bank name and card number for unbinding a bank card; setParam stores
 * all three.
 */
package com.seltadex.sdk.data.param.trade.general;

import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import com.google.gson.annotations.SerializedName;

/**
 * 解绑银行卡时，传入参数
 */
public class SeltadexSdkUnbindBankCardParam extends SeltadexSdkTradeParamBase
{

	/**
	 * 银行卡号
	 */
	@SerializedName("bankCard")
	private String	bankAcco;

	/**
	 * 银行名称
	 */
	@SerializedName("bankName")
	private String	bankName;

	/**
	 * 交易账号
	 */
	@SerializedName("tradeAcco")
	private String	tradeAcco;

	/**
	 * 设置参数
	 *
	 * @param tradeAcco
	 * @param bankName
	 * @param bankAcco
	 */
	public void setParam (String tradeAcco, String bankName, String bankAcco)
	{
		// The argument order differs from the field order: the third argument, bankAcco, is
		// serialized under the key bankCard.
		this.tradeAcco = tradeAcco;
		this.bankName = bankName;
		this.bankAcco = bankAcco;
	}
}
