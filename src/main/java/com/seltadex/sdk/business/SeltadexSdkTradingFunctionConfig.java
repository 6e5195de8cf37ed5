/*
 * Holds two lookup tables that map each trading function to the parameter class it accepts and the
 * HTML page that renders it. getConfigItemMap picks one of the tables by plugin version. A lazily
 * created singleton fills both EnumMaps in its constructor. getConfigItemMap returns the first
 * table when SeltadexSdkEnv reports plugin version 2 and the second otherwise, and it makes that
 * choice on every call. A null parameter class marks a function that takes no parameter object.
 */
package com.seltadex.sdk.business;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkCancelOrderParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkCardValidationParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkModifyDividendParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkModifyRegularInvestAgreementParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRedeemParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRegularInvestParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkTransformFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkUnbindBankCardParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashNormalRedeemParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashQuickRedeemParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashRechargeParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkGenerateFundAccountParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkRedeemNoAccountParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkVerifyMobileNumberParam;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.util.EnumMap;

/**
 * Package-private, so only classes in this package, such as SeltadexSdkFundTradingHelper, can
 * reach these tables.
 */
class SeltadexSdkTradingFunctionConfig {

	private static SeltadexSdkTradingFunctionConfig instance = null;
	
	/**
	 * The first call builds both tables; later calls return that same instance.
	 */
	public static SeltadexSdkTradingFunctionConfig getInstance() {
		if(instance == null) {
			instance = new SeltadexSdkTradingFunctionConfig();
		}
		return instance;
	}
	
	/**
	 * Both tables are filled before the new instance is stored and returned by getInstance.
	 */
	private SeltadexSdkTradingFunctionConfig() {
		initFunctionParamConfigMap();
		initTraditionalFunctionParamConfigMap();
	}
	
	/**
	 * This is the table used for plugin version 2. EnumMap orders entries by enum ordinal, so the
	 * order of puts below does not matter. A second put for the same function would replace the
	 * earlier ConfigItem.
	 */
	private void initFunctionParamConfigMap() {
		mFunctionParamConfigMap = new EnumMap<SeltadexSdkFundTradingFunction,SeltadexSdkTradingFunctionConfig.ConfigItem>(
				SeltadexSdkFundTradingFunction.class);
		
		addConfigItem(SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkPurchaseFundParam.class, "doPurchase.html");
		// With a null class, the helper skips validation and leaves any passed parameter out of
		// the bundle.
		addConfigItem(SeltadexSdkFundTradingFunction.Authentication, null, "authentication.html");
		addConfigItem(SeltadexSdkFundTradingFunction.ModifyDividend, SeltadexSdkModifyDividendParam.class, "doModifyDividend.html");
		addConfigItem(SeltadexSdkFundTradingFunction.CancelOrder, SeltadexSdkCancelOrderParam.class, "cancelOrder.html");
		addConfigItem(SeltadexSdkFundTradingFunction.ChangeTradePassword, null, "modifyTradePassword.html");
		addConfigItem(SeltadexSdkFundTradingFunction.ForgetTradePassword, null, "forgetTradePassword.html");
		// Normal and quick redeem share SeltadexSdkRedeemParam, so one parameter object fits either,
		// and only the page differs.
		addConfigItem(SeltadexSdkFundTradingFunction.NormalRedeem, SeltadexSdkRedeemParam.class, "normalRedeemFund.html");
		addConfigItem(SeltadexSdkFundTradingFunction.QuickRedeem, SeltadexSdkRedeemParam.class, "quickRedeemFund.html");
		addConfigItem(SeltadexSdkFundTradingFunction.UnbindBankCard, SeltadexSdkUnbindBankCardParam.class, "unbindBankcards.html");
		// The two card verification functions share SeltadexSdkCardValidationParam and differ only
		// in the page they open.
		addConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardChinaPnr, SeltadexSdkCardValidationParam.class, "mobileValidation.html");
		addConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardYeepay, SeltadexSdkCardValidationParam.class, "cardValidation.html");
		addConfigItem(SeltadexSdkFundTradingFunction.BankCardManagement, null, "manageBankcards.html");
		addConfigItem(SeltadexSdkFundTradingFunction.AddBankCard, null, "addBankcards.html");
		addConfigItem(SeltadexSdkFundTradingFunction.TransformFund, SeltadexSdkTransformFundParam.class, "transformFund.html");
		addConfigItem(SeltadexSdkFundTradingFunction.RegularInvest, SeltadexSdkRegularInvestParam.class, "regularInvestFund.html");
		// Editing an agreement and changing its status share one parameter class; the status
		// change opens a confirmation page.
		addConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestAgreement,
				SeltadexSdkModifyRegularInvestAgreementParam.class, "modifyRegularInvestAgreement.html");
		addConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestStatus,
				SeltadexSdkModifyRegularInvestAgreementParam.class, "confirm-modifyRegularInvestAgreement.html");
		addConfigItem(SeltadexSdkFundTradingFunction.ChangeMobile, null, "changemobile.html");
		// Each Smb function has its own parameter class from the smb package.
		addConfigItem(SeltadexSdkFundTradingFunction.SmbGenerateFundAcco, SeltadexSdkGenerateFundAccountParam.class,
				"generateFundAccount.html");
		addConfigItem(SeltadexSdkFundTradingFunction.SmbVerifyMobileNumber, SeltadexSdkVerifyMobileNumberParam.class,
				"verifyMobileNumber.html");
		addConfigItem(SeltadexSdkFundTradingFunction.SmbCashRecharge, SeltadexSdkCashRechargeParam.class,
				"tradeCashRecharge.html");
		addConfigItem(SeltadexSdkFundTradingFunction.SmbCashNormalRedeem, SeltadexSdkCashNormalRedeemParam.class,
				"tradeCashNormalRedeem.html");
		addConfigItem(SeltadexSdkFundTradingFunction.SmbCashQuickRedeem, SeltadexSdkCashQuickRedeemParam.class,
				"tradeCashQuickRedeem.html");
		addConfigItem(SeltadexSdkFundTradingFunction.SmbRedeemNoTradeAccount, SeltadexSdkRedeemNoAccountParam.class,
				"redeemFund-noTradeAccount.html");
	}
	
	/**
	 * This is the table for every plugin version other than 2. Its 24 entries have the same
	 * functions and parameter classes as the first table. Only one page name differs, the
	 * ModifyDividend one.
	 */
	private void initTraditionalFunctionParamConfigMap() {
		mTraditionalFunctionParamConfigMap = new EnumMap<SeltadexSdkFundTradingFunction,SeltadexSdkTradingFunctionConfig.ConfigItem>(
				SeltadexSdkFundTradingFunction.class);
		
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkPurchaseFundParam.class, "doPurchase.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.Authentication, null, "authentication.html");
		// Here ModifyDividend opens doModify.html; the version 2 table uses doModifyDividend.html.
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyDividend, SeltadexSdkModifyDividendParam.class, "doModify.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.CancelOrder, SeltadexSdkCancelOrderParam.class, "cancelOrder.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ChangeTradePassword, null, "modifyTradePassword.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ForgetTradePassword, null, "forgetTradePassword.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.NormalRedeem, SeltadexSdkRedeemParam.class, "normalRedeemFund.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.QuickRedeem, SeltadexSdkRedeemParam.class, "quickRedeemFund.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.UnbindBankCard, SeltadexSdkUnbindBankCardParam.class, "unbindBankcards.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardChinaPnr, SeltadexSdkCardValidationParam.class, "mobileValidation.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardYeepay, SeltadexSdkCardValidationParam.class, "cardValidation.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.BankCardManagement, null, "manageBankcards.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.AddBankCard, null, "addBankcards.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.TransformFund, SeltadexSdkTransformFundParam.class, "transformFund.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.RegularInvest, SeltadexSdkRegularInvestParam.class, "regularInvestFund.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestAgreement,
				SeltadexSdkModifyRegularInvestAgreementParam.class, "modifyRegularInvestAgreement.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestStatus,
				SeltadexSdkModifyRegularInvestAgreementParam.class, "confirm-modifyRegularInvestAgreement.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ChangeMobile, null, "changemobile.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbGenerateFundAcco, SeltadexSdkGenerateFundAccountParam.class,
				"generateFundAccount.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbVerifyMobileNumber, SeltadexSdkVerifyMobileNumberParam.class,
				"verifyMobileNumber.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashRecharge, SeltadexSdkCashRechargeParam.class,
				"tradeCashRecharge.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashNormalRedeem, SeltadexSdkCashNormalRedeemParam.class,
				"tradeCashNormalRedeem.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashQuickRedeem, SeltadexSdkCashQuickRedeemParam.class,
				"tradeCashQuickRedeem.html");
		addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbRedeemNoTradeAccount, SeltadexSdkRedeemNoAccountParam.class,
				"redeemFund-noTradeAccount.html");
	}	
	
	/**
	 * Pairs a parameter class with a page file name. The private constructor lets only the
	 * enclosing class create items, while the helper reads the public fields directly.
	 */
	public static class ConfigItem {
		private ConfigItem(Class<? extends SeltadexSdkTradeParamBase> cls, String page) {
			clazzTradeParam = cls;
			pageFileName = page;
		}
		public Class<? extends SeltadexSdkTradeParamBase> clazzTradeParam;
		public String pageFileName;
	}
	
	/**
	 * The version is read on every call, so when SeltadexSdkEnv reports a new version the other
	 * table is used without rebuilding anything. E.g. ModifyDividend resolves to
	 * doModifyDividend.html at version 2 and to doModify.html at version 1 or 3.
	 */
	public EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> getConfigItemMap() {
		if(SeltadexSdkEnv.getWBPluginVersion() == 2) {
			return mFunctionParamConfigMap;
		} else {
			return mTraditionalFunctionParamConfigMap;
		}
	}
	
	/**
	 * Filled by initFunctionParamConfigMap through addConfigItem.
	 */
	private EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> mFunctionParamConfigMap;
	
	/**
	 * Filled by initTraditionalFunctionParamConfigMap through addTraditionalConfigItem.
	 */
	private EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> mTraditionalFunctionParamConfigMap;
	
	/**
	 * Requires initFunctionParamConfigMap to have created the map first; otherwise put hits a null
	 * field.
	 */
	private void addConfigItem(
			SeltadexSdkFundTradingFunction function,
			Class<? extends SeltadexSdkTradeParamBase> clazzTradeParam,
			String pageFileName) {
		
		mFunctionParamConfigMap.put(function, new ConfigItem(clazzTradeParam, pageFileName));
	}
	
	/**
	 * Requires initTraditionalFunctionParamConfigMap to have created its map first, for the same
	 * reason.
	 */
	private void addTraditionalConfigItem(
			SeltadexSdkFundTradingFunction function,
			Class<? extends SeltadexSdkTradeParamBase> clazzTradeParam,
			String pageFileName) {
		
		mTraditionalFunctionParamConfigMap.put(function, new ConfigItem(clazzTradeParam, pageFileName));
	}
}
