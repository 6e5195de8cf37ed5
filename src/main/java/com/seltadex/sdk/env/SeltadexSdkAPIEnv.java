/*
 * Three API environments: sandbox, testing and online trading.
 */
package com.seltadex.sdk.env;

/** 数米接口环境 */
public enum SeltadexSdkAPIEnv {
	ENV_TRADE_SANDBOX,
	ENV_TRADE_TESTING,
	ENV_TRADE_ONLINE
}
