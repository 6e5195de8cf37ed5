/*
 * The SDK pulls credentials and the user's profile from the integrating app through this
 * interface, and pushes trade results back through the onSdkEvt callbacks.
 */
package com.seltadex.sdk;

import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

/** SDK数据桥接器：由集成应用实现，提供授权数据并接收交易事件 */
public interface ISeltadexSdkDataBridge {

	/**
	 * The consumer key and secret are read for every OAuth signature that SeltadexSdkOAuthHelper
	 * builds.
	 */
	String getConsumerKey();

	String getConsumerSecret();

	/**
	 * The access token and secret are read only when a request is signed with useAccessToken. An
	 * empty token leaves oauth_token out of the signature.
	 */
	String getAccessToken();

	String getAccessTokenSecret();

	SeltadexSdkConsumerUserInfo getConsumerUserInfo();

	void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e);

	void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e);

	void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e);

	void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e);

	void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e);

	void onSdkEvtNotHandled(SeltadexSdkEventArgs e);

	void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e);

	void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e);
}
