/*
 * Web page for one forum tab that holds back navigation while hidden: shouldOverrideUrlLoading
 * stores the url and blocks it when the page is not visible, and setVisibleToUser(true) later
 * loads the stored url with the base headers.
 */
package com.jalvotra.caimibbssdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvotra.caimibbssdk.base.BBSBaseWebViewFragment;

/**
 * 主界面的页面是WebViewFragment.这个是Fragment用于维护加载状态
 */
public class BBSMainWebFragment extends BBSBaseWebViewFragment {
	private boolean visible;
	private String pageId;
	/**
	 * Only the latest blocked url is kept; it is cleared once the page is shown.
	 */
	private String unloadUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		
		// 抽取pageId
		if (getArguments() != null){
			pageId = getArguments().getString("arg_page_id");
		}
		return ret;
	}
	
	public void setVisibleToUser(boolean isVisible){
		visible = isVisible;
		if(visible){
			if(getWebView() != null && !TextUtils.isEmpty(unloadUrl) && !shouldOverrideUrlLoading(getWebView(), unloadUrl)){
				getWebView().loadUrl(unloadUrl,getHeaders());
			}
			unloadUrl = "";
		}
	}
	
	public String getPageId(){
		return pageId;
	}
	
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(visible){
			return super.shouldOverrideUrlLoading(view, url);
		}else{
			unloadUrl = url;
			return true;
		}
	}
}
