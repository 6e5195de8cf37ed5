/*
 * Each constant names one trading screen of the plugin. Declaration order fixes the ordinal()
 * values, so a constant inserted anywhere but the end shifts the ones after it.
 */
package com.seltadex.sdk;

/** 交易功能：每项对应插件中的一个页面（见 SeltadexSdkTradingFunctionConfig） */
public enum SeltadexSdkFundTradingFunction {
	Purchase,
	Authentication,
	ModifyDividend,
	CancelOrder,
	ChangeTradePassword,
	ForgetTradePassword,
	NormalRedeem,
	QuickRedeem,
	UnbindBankCard,
	VerifyBankCardChinaPnr,
	VerifyBankCardYeepay,
	BankCardManagement,
	AddBankCard,
	TransformFund,
	RegularInvest,
	ModifyRegularInvestAgreement,
	ModifyRegularInvestStatus,
	ChangeMobile,
	SmbGenerateFundAcco,
	SmbVerifyMobileNumber,
	SmbCashRecharge,
	SmbCashNormalRedeem,
	SmbCashQuickRedeem,
	SmbRedeemNoTradeAccount
}
