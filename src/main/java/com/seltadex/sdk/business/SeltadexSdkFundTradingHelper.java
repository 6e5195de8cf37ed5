/*
 * Packs a trading function and its parameter object into an Android Bundle under two fixed keys,
 * and reads them back. makeTradingBundle checks the parameter against the class registered for
 * that function in SeltadexSdkTradingFunctionConfig. getFundTradingArguments stores the parameter
 * without that check. getTradingPageFileName reads the page name from the same config map, whose
 * contents depend on the plugin version reported by SeltadexSdkEnv. The Function and Param keys
 * are what tie the writers to the readers.
 */
package com.seltadex.sdk.business;

import android.os.Bundle;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import java.io.Serializable;
import java.util.EnumMap;

public final class SeltadexSdkFundTradingHelper {

	/**
	 * 获取运行交易功能指定参数所必需的Bundle参数
	 * @param tradingFunction 交易功能，SeltadexSdkFundTradingFunction参数
	 * @param tradeParam 交易功能的参数
	 * @return 带有指定参数的Bundle
	 */
	public static <T extends SeltadexSdkTradeParamBase> Bundle getFundTradingArguments(
			SeltadexSdkFundTradingFunction tradingFunction, T tradeParam) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(FundTradingFunctionTag, tradingFunction);
		// A null parameter leaves the Param key absent, so getTradingParam later returns null.
		if(tradeParam != null) {
			bundle.putSerializable(FundTradingParamTag, tradeParam);
		}
		
		return bundle;
	}
	
	/**
	 * 将交易功能的指定参数写入到Bundle变量中
	 * @param bundle 欲写入的目标Bundle变量
	 * @param tradingFunction 交易功能，SeltadexSdkFundTradingFunction参数
	 * @param tradeParam 交易功能的参数
	 */
	public static <T extends SeltadexSdkTradeParamBase> void setupTradingBundle(Bundle bundle,
			SeltadexSdkFundTradingFunction tradingFunction, T tradeParam) throws Exception {
		
		// The separate bundle is built first, so a rejected parameter throws before the target is
		// touched. putAll then overwrites the Function key, and the Param key only when a
		// parameter was stored.
		bundle.putAll(makeTradingBundle(tradingFunction, tradeParam));
	}
	
	/**
	 * 根据交易功能与交易参数，生成交易所必需的Bundle参数
	 * @param tradingFunction 交易功能，SeltadexSdkFundTradingFunction参数
	 * @param tradeParam 交易功能的参数
	 * @return Bundle变量
	 */
	private static <T extends SeltadexSdkTradeParamBase> Bundle makeTradingBundle(
			SeltadexSdkFundTradingFunction tradingFunction, T tradeParam) throws Exception {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(FundTradingFunctionTag, tradingFunction);
		
		EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem> configItemMap =
				SeltadexSdkTradingFunctionConfig.getInstance().getConfigItemMap();
		// Unknown functions, and functions registered with a null parameter class, skip validation
		// and drop the parameter instead of storing it. E.g. Authentication has no class, so a
		// passed param is discarded.
		if(configItemMap.containsKey(tradingFunction)) {
			SeltadexSdkTradingFunctionConfig.ConfigItem item = configItemMap.get(tradingFunction);
			if(tradeParam != null && item.clazzTradeParam != null) {
				// isInstance also accepts subclasses of the registered class.
				if(item.clazzTradeParam.isInstance(tradeParam)) {
					bundle.putSerializable(FundTradingParamTag, tradeParam);
				} else {
					throw new Exception("传入参数有误，请检查参数");
				}
			}
		}
		
		return bundle;
	}
	
	/**
	 * 获取某一交易功能对应的网页页面名称
	 * @param tradingFunction 需要检查的交易功能对象
	 * @return 指定交易功能所渲染的页面名称
	 */
	public static String getTradingPageFileName(SeltadexSdkFundTradingFunction tradingFunction) {
		
		EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem> configItemMap =
				SeltadexSdkTradingFunctionConfig.getInstance().getConfigItemMap();
		if(configItemMap.containsKey(tradingFunction)) {
			SeltadexSdkTradingFunctionConfig.ConfigItem item = configItemMap.get(tradingFunction);
			return item.pageFileName;
		}
		
		// null means the function has no entry in the map chosen for the current plugin version.
		return null;
	}
	
	/**
	 * 获取交易类型配置的静态键值
	 */
	public static final String FundTradingFunctionTag = "SeltadexSdk.FundTrading.Function";
	/**
	 * 获取交易参数配置的静态键值
	 */
	public static final String FundTradingParamTag = "SeltadexSdk.FundTrading.Param";
	
	/**
	 * 从Bundle中提取交易功能参数
	 * @return 交易功能枚举量
	 */
	public static SeltadexSdkFundTradingFunction getTradingFunction(Bundle bundle) {
		if(bundle.containsKey(FundTradingFunctionTag)) {
			// The cast throws ClassCastException if the key holds a value of another type.
			return (SeltadexSdkFundTradingFunction)bundle.get(FundTradingFunctionTag);
		}
		return null;
	}
	
	/**
	 * 从Bundle中提取交易类型指定参数的静态方法
	 * @param bundle 需要检查的Bundle变量
	 * @param tradingFunction 交易类型
	 * @param classTradeParam 交易参数的静态类类型
	 * @return 指定类型的参数
	 */
	public static <T extends SeltadexSdkTradeParamBase> T getTradingParam(
			Bundle bundle, SeltadexSdkFundTradingFunction tradingFunction, Class<T> classTradeParam) {
		
		// The tradingFunction argument plays no part. Only the stored object's runtime class
		// decides the result, and a class mismatch yields null.
		if(bundle.containsKey(FundTradingParamTag)) {
			Serializable serializable = bundle.getSerializable(FundTradingParamTag);
			if(classTradeParam.isAssignableFrom(serializable.getClass())) {
				return classTradeParam.cast(serializable);
			}
		}
		
		return null;
	}
}
