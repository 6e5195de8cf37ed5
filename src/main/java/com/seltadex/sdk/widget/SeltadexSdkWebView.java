package com.seltadex.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.business.SeltadexSdkFundTradingHelper;
import com.seltadex.sdk.delegate.chinapay.IChinaPaySdkDelegate;
import com.seltadex.sdk.env.SeltadexSdkEnv;
import com.seltadex.sdk.javascript.SeltadexSdkHtmlProxy;
import com.seltadex.sdk.javascript.SeltadexSdkUrlTransform;
import com.seltadex.sdk.utils.SeltadexSdkSdCardUtil;

/**
 * 显示应用私有文件目录中交易插件页面的WebView。页面通过 JS 对象 smbProxy（SeltadexSdkHtmlProxy）和
 * smbUrlTransform（SeltadexSdkUrlTransform）调用SDK。自身不能再后退时由 delegator 决定。
 */
public class SeltadexSdkWebView extends WebView {
	public static final String HTML_PROXY_NAME = "smbProxy";
	public static final String URL_TRANSFORM_NAME = "smbUrlTransform";

	private ISeltadexSdkWebViewDelegator mDelegator;

	public SeltadexSdkWebView(Context context) {
		super(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void initWebViewInfo(SeltadexSdkDataBridgeProxy dataBridge, IChinaPaySdkDelegate chinaPay) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUserAgentString(settings.getUserAgentString() + " " + SeltadexSdkEnv.getUserAgent());
		if (!SeltadexSdkEnv.getEnableHardwareAccelarate()) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		addJavascriptInterface(new SeltadexSdkHtmlProxy(dataBridge, this, chinaPay), HTML_PROXY_NAME);
		addJavascriptInterface(new SeltadexSdkUrlTransform(dataBridge), URL_TRANSFORM_NAME);
	}

	public void setWebViewDelegator(ISeltadexSdkWebViewDelegator delegator) {
		this.mDelegator = delegator;
	}

	/** 打开交易功能对应的插件页面 */
	public void loadSeltadexSdkPluginPage(SeltadexSdkFundTradingFunction function) {
		loadUrl(SeltadexSdkSdCardUtil.locateHtmlFilePath(getContext())
				+ SeltadexSdkFundTradingHelper.getTradingPageFileName(function));
	}

	public void clearLocalStorage() {
		evaluateJavascript("if (window.localStorage) { localStorage.clear(); }", null);
	}

	@Override
	public boolean canGoBack() {
		return super.canGoBack() || (mDelegator != null && mDelegator.canGoBack(this));
	}

	@Override
	public void goBack() {
		if (super.canGoBack()) {
			super.goBack();
		} else if (mDelegator != null) {
			if (mDelegator.canGoBack(this)) {
				mDelegator.goBack(this);
			} else {
				mDelegator.quitSdk(this);
			}
		}
	}

	public interface ISeltadexSdkWebViewDelegator {
		void goBack(SeltadexSdkWebView webView);

		boolean canGoBack(SeltadexSdkWebView webView);

		void quitSdk(SeltadexSdkWebView webView);
	}
}
