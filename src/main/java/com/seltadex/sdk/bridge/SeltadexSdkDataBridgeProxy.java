/*
 * Wraps a host-supplied ISeltadexSdkDataBridge so the SDK can work through the extended
 * ISeltadexSdkDataBridgeEx interface. Credential getters, consumer user info and the base event
 * callbacks forward straight to the wrapped bridge. The three extended events are routed by a
 * runtime type check. They go to the wrapped bridge's own handler when it implements the extended
 * interface, and otherwise to onSdkEvtNotHandled. The wrapped bridge, set in the constructor, is
 * the only state.
 */
package com.seltadex.sdk.bridge;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.ISeltadexSdkDataBridgeEx;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAddBankCardEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkAuthorizedEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkBuyFundEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCancelOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkChangeMobileEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkCreateOrderEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkEventArgs;
import com.seltadex.sdk.data.eventargs.SeltadexSdkRedeemFundEventArgs;
import com.seltadex.sdk.data.param.SeltadexSdkConsumerUserInfo;

/** SDK数据桥接器代理，用于委托外部开发人员实现的SDK数据桥接器 */
public final class SeltadexSdkDataBridgeProxy implements ISeltadexSdkDataBridgeEx {

	/**
	 * The bridge is not checked for null; a null bridge fails with NullPointerException on the
	 * first forwarded call.
	 */
	public SeltadexSdkDataBridgeProxy(ISeltadexSdkDataBridge bridge) {
		mDataBridge = bridge;
	}
	
	/**
	 * Java runs field initializers before the constructor body even though this declaration comes
	 * later, so the constructor's assignment replaces this null.
	 */
	private ISeltadexSdkDataBridge mDataBridge = null;

	/**
	 * Getters forward without caching, so each call reads the wrapped bridge's current values,
	 * e.g. a refreshed access token.
	 */
	@Override
	public String getConsumerKey() {
		return mDataBridge.getConsumerKey();
	}

	@Override
	public String getConsumerSecret() {
		return mDataBridge.getConsumerSecret();
	}

	@Override
	public String getAccessToken() {
		return mDataBridge.getAccessToken();
	}

	@Override
	public String getAccessTokenSecret() {
		return mDataBridge.getAccessTokenSecret();
	}

	@Override
	public SeltadexSdkConsumerUserInfo getConsumerUserInfo() {
		return mDataBridge.getConsumerUserInfo();
	}

	/**
	 * Base events pass the same event args object to the wrapped bridge unchanged.
	 */
	@Override
	public void onSdkEvtAuthorized(SeltadexSdkAuthorizedEventArgs e) {
		mDataBridge.onSdkEvtAuthorized(e);
	}

	@Override
	public void onSdkEvtBuySuccessed(SeltadexSdkBuyFundEventArgs e) {
		mDataBridge.onSdkEvtBuySuccessed(e);
	}

	@Override
	public void onSdkEvtRedeemSuccessed(SeltadexSdkRedeemFundEventArgs e) {
		mDataBridge.onSdkEvtRedeemSuccessed(e);
	}

	@Override
	public void onSdkEvtCancelOrderSuccessed(SeltadexSdkCancelOrderEventArgs e) {
		mDataBridge.onSdkEvtCancelOrderSuccessed(e);
	}

	@Override
	public void onSdkEvtAddBankCardSuccessed(SeltadexSdkAddBankCardEventArgs e) {
		mDataBridge.onSdkEvtAddBankCardSuccessed(e);
	}

	@Override
	public void onSdkEvtNotHandled(SeltadexSdkEventArgs e) {
		mDataBridge.onSdkEvtNotHandled(e);
	}

	@Override
	public void onSdkEvtChangeMobileSuccessed(SeltadexSdkChangeMobileEventArgs e) {
		mDataBridge.onSdkEvtChangeMobileSuccessed(e);
	}

	@Override
	public void onSdkEvtCreateOrderSuccessed(SeltadexSdkCreateOrderEventArgs e) {
		mDataBridge.onSdkEvtCreateOrderSuccessed(e);
	}

	@Override
	public void onSdkEvtRegularInvestFundSuccess(SeltadexSdkEventArgs e) {
		// Extended events reach the wrapped bridge only if it also implements
		// ISeltadexSdkDataBridgeEx. Otherwise they fall back to onSdkEvtNotHandled, so the host still
		// receives them.
		if(ISeltadexSdkDataBridgeEx.class.isAssignableFrom(mDataBridge.getClass())) {
			ISeltadexSdkDataBridgeEx data = (ISeltadexSdkDataBridgeEx)mDataBridge;
			data.onSdkEvtRegularInvestFundSuccess(e);
		} else {
			mDataBridge.onSdkEvtNotHandled(e);
		}
	}

	@Override
	public void onSdkEvtTransformFundSuccess(SeltadexSdkEventArgs e) {
		// Same dispatch as onSdkEvtRegularInvestFundSuccess: a bridge with only the base interface
		// gets transform events through onSdkEvtNotHandled.
		if(ISeltadexSdkDataBridgeEx.class.isAssignableFrom(mDataBridge.getClass())) {
			ISeltadexSdkDataBridgeEx data = (ISeltadexSdkDataBridgeEx)mDataBridge;
			data.onSdkEvtTransformFundSuccess(e);
		} else {
			mDataBridge.onSdkEvtNotHandled(e);
		}
	}

	@Override
	public void onSdkEvtModifyRegularInvestFundSuccess(SeltadexSdkEventArgs e) {
		// Same fallback again, for changes to a regular investment agreement.
		if(ISeltadexSdkDataBridgeEx.class.isAssignableFrom(mDataBridge.getClass())) {
			ISeltadexSdkDataBridgeEx data = (ISeltadexSdkDataBridgeEx)mDataBridge;
			data.onSdkEvtModifyRegularInvestFundSuccess(e);
		} else {
			mDataBridge.onSdkEvtNotHandled(e);
		}
	}

}
