/*
 * A WebViewClient that forwards URL overriding and page start and finish events to an optional
 * handler, passing itself along. With no handler it behaves like the default client.
 */
package com.seltadex.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 将页面事件转给交易界面（ISeltadexSdkWebViewClientEvtHandler） */
public class SeltadexSdkWebViewClient extends WebViewClient {
	private final Context mContext;
	private ISeltadexSdkWebViewClientEvtHandler mEvtHandler;

	public SeltadexSdkWebViewClient(Context context) {
		this.mContext = context;
	}

	public void setWebViewEvtHandler(ISeltadexSdkWebViewClientEvtHandler handler) {
		this.mEvtHandler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mEvtHandler != null) {
			// The handler's answer replaces the default, and true stops the WebView from loading
			// the url itself.
			return mEvtHandler.shouldOverrideUrlLoading(view, url, this);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The superclass callback runs first and the handler after it, for both start and finish.
		super.onPageStarted(view, url, favicon);
		if (mEvtHandler != null) {
			mEvtHandler.onPageStarted(view, url, favicon, this);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (mEvtHandler != null) {
			mEvtHandler.onPageFinished(view, url, this);
		}
	}

	public interface ISeltadexSdkWebViewClientEvtHandler {
		boolean shouldOverrideUrlLoading(WebView view, String url, SeltadexSdkWebViewClient client);

		void onPageStarted(WebView view, String url, Bitmap icon, SeltadexSdkWebViewClient client);

		void onPageFinished(WebView view, String url, SeltadexSdkWebViewClient client);
	}
}
