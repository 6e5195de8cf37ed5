/*
 * Shows a web page in a screen it builds in code: a navigation bar with a title, a back button and
 * a hidden share button, above a web view, all colored from intent extras. Every instance is
 * pushed onto a static stack shared by all CreditActivity screens. handleUrlLoading reads marker
 * words in http(s) links to open a child screen, go back one level, or return to the root,
 * optionally marking pages to reload. onActivityResult and onResume then act on those marks by
 * reloading the URL from the result or the start URL, reloading the current page, or calling the
 * page's onDBNewOpenBack hook.
 */
package com.jalvotra.caimibbssdk.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.R;

import java.util.Stack;

import com.android.lanrovan.webview.jsbridge.JsBridge;
import com.lanrovan.lib.link.quick.JumpLink;

public class CreditActivity extends Activity {

	/**
	 * Static, so the " Duiba/1.0.5" suffix is appended once per process and every later screen
	 * reuses the same string.
	 */
	private static String userAgent;

	public static JsBridge jsBridge;
	
	protected String url;
	protected String navColor;
	protected String titleColor;
	protected Long titleColorValue;
	/**
	 * When set, onResume reloads the starting URL. It is set on the root page by the
	 * dbbackrootrefresh link.
	 */
	protected Boolean needReloadUrl = false;
	/**
	 * When set, onResume reloads the current page. markOthersNeedReload sets it.
	 */
	protected Boolean needReload = false;

	protected LinearLayout rootLayout;
	
	protected TextView titleView;
	protected RelativeLayout navBar;
	protected ImageView backButton;
	protected TextView shareButton;
	public WebView webView;

	public String title;
	public String shareTitle;
	public String shareContent;
	public String shareImage;

	//页面栈
	private static Stack<CreditActivity> activityStack;
	/**
	 * The child request code. A dbbackrefresh child also returns it as its result code, and
	 * onActivityResult reacts only to result code 100.
	 */
	private int requestCode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		url = this.getIntent().getStringExtra("url");
		
		if(url == null){
			throw new RuntimeException("url can't be blank");
		}

		//初始化页面栈
		if(activityStack == null) {
			activityStack = new Stack<>();
		}
		// Pushed before anything else can fail in onCreate, and removed again in onDestroy or
		// finishActivity.
		activityStack.push(this);
		
		//获取背景颜色，字体颜色
		titleColor = this.getIntent().getStringExtra("titleColor");
		
		// The titleColor and navColor extras are required, and their first character is dropped.
		// For example, "#336699" becomes "0xff336699", then "ff336699", which parses to
		// 0xff336699, and intValue gives an opaque color.
		String colorStr = "0xff" + titleColor.substring(1,titleColor.length());
		colorStr = colorStr.substring(2);
		titleColorValue = Long.parseLong(colorStr, 16);
		
		navColor = this.getIntent().getStringExtra("navColor");
		colorStr = "0xff" + navColor.substring(1,navColor.length());
		colorStr = colorStr.substring(2);
		Long navColorValue = Long.parseLong(colorStr, 16);

		//set view
		initRootLayout();
		setContentView(rootLayout);
		//hide the actionbar
		ActionBar ab = this.getActionBar();
		if(ab != null) {
			ab.hide();
		}
		
		titleView.setTextColor(titleColorValue.intValue());
		
		navBar.setBackgroundColor(navColorValue.intValue());
		
		backButton.setPadding(50, 50, 50, 50);
		backButton.setClickable(true);
		backButton.setOnClickListener(v -> finishWithResult());
		
		//set the share button if needed
		if(shareButton != null){
			// The page's share data goes to the app's share link.
			shareButton.setOnClickListener(v -> JumpLink.openLinkDefault(this, new Uri.Builder().scheme("lanrovan").authority("share")
					.appendQueryParameter("title", shareTitle).appendQueryParameter("url", url)
					.appendQueryParameter("imgurl", shareImage).appendQueryParameter("description", shareContent)
					.build().toString(), null));
		}
		
		if(userAgent == null) {
			userAgent = webView.getSettings().getUserAgentString();
			userAgent += " Duiba/1.0.5";
		}
		webView.getSettings().setUserAgentString(userAgent);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				updateTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrlLoading(view, url);
			}
		});	

		webView.loadUrl(url);
		
	}

	/**
	 * 以结果码 99 关闭当前页面
	 */
	public void finishWithResult(){
		// Result code 99 is not 100, so a parent CreditActivity does not reload when this screen
		// closes.
		Intent intent = new Intent();
		setResult(99, intent);
		
		//注销掉自己的页面栈
		this.finishActivity(CreditActivity.this);
	}

	protected void initRootLayout(){
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.GRAY);
		LayoutParams rootParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParam);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		int navBarHeight = dpToPx(this,50);
		
		// The nav bar and web view must exist before onCreate sets their colors, user agent and
		// clients.
		initNavBar();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,navBarHeight);
		rootLayout.addView(navBar,p);
		
		initWebView();
		rootLayout.addView(webView);
	}
	
	protected void initNavBar(){
		int navTitleWidth = dpToPx(this,200);
		dpToPx(this,50);
		int marginRight = dpToPx(this,20);
		int navShareRightPadding = dpToPx(this,10);
		int backBtnWidth = dpToPx(this,40);
		int backBtnHeight = dpToPx(this,17);
		
		navBar = new RelativeLayout(this);
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,marginRight);
		navBar.setLayoutParams(p);
		
		//title 设置
		titleView = new TextView(this);
		titleView.setMaxWidth(navTitleWidth);
		titleView.setLines(1);
		titleView.setTextSize(20);
		
		navBar.addView(titleView);
		
		RelativeLayout.LayoutParams pTitle = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
		pTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		//back button setting
		backButton = new ImageView(this);
		backButton.setBackgroundResource(R.drawable.bbs_btn_back);
		RelativeLayout.LayoutParams pBack = new RelativeLayout.LayoutParams(backBtnWidth,backBtnHeight);
		pBack.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		pBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pBack.setMargins(0, 0, 0, 0);
		navBar.addView(backButton,pBack);
		
		//分享按钮，放在导航条的右侧
		shareButton = new TextView(this);
		shareButton.setLines(1);
		shareButton.setTextSize(20);

		shareButton.setText("分享");
		shareButton.setPadding(0,0,navShareRightPadding,0);

		// titleColorValue must be parsed before initRootLayout runs, because this line reads it.
		shareButton.setTextColor(titleColorValue.intValue());

		navBar.addView(shareButton);

		RelativeLayout.LayoutParams pShare = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
		pShare.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		pShare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		shareButton.setVisibility(View.INVISIBLE);

	}
	
	protected void initWebView(){
		webView = new WebView(this);
		webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		//支持javascript
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setLoadsImagesAutomatically(true);
		set.setUseWideViewPort(true);
		set.setSaveFormData(true);
		set.setSavePassword(true);
		set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		set.setSupportZoom(true);

		CookieManager c_manager = CookieManager.getInstance();
		c_manager.setAcceptCookie(true);

		if (Build.VERSION.SDK_INT > 8) {
			set.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		set.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		set.setAppCacheEnabled(true);
		set.setDatabaseEnabled(true);
		set.setDomStorageEnabled(true);
		
	}
	
	/**
	 * 更新标题
	 */
	public void updateTitle(WebView view, String title){
		titleView.setText(title);
	}

	/**
	 * 解释链接
	 */
	public boolean handleUrlLoading(WebView view, String urlToLoad){
		// Links that are not http or https return false, so the web view handles them itself.
		boolean flag = false;
		if(url.equals(urlToLoad)){
			//与初始url相同时直接加载
			view.loadUrl(urlToLoad);
			flag = true;
		} else if(urlToLoad.startsWith("http://") || urlToLoad.startsWith("https://")){
			// The order of these checks matters. "dbbackrootrefresh" also contains "dbbackroot"
			// and "dbback", and "dbbackrefresh" contains "dbback", so the longer markers must be
			// tested first.
			if(urlToLoad.contains("dbnewopen")){
				//打开新页面
				Intent intent = new Intent();
				intent.setClass(this, getClass());
				intent.putExtra("navColor", navColor);
				intent.putExtra("titleColor", titleColor);
				//将关键字变更掉
				urlToLoad = urlToLoad.replace("dbnewopen","none");
				intent.putExtra("url", urlToLoad);
				// The child gets the same colors and the URL with the marker replaced, so the
				// child does not open another page when it loads its own start URL.
				startActivityForResult(intent,requestCode);
			} else if(urlToLoad.contains("dbbackrefresh")) {
				//返回，并刷新上一页
				//将链接中的backrefresh去掉后交给上一页
				String lastUrl = urlToLoad.replace("dbbackrefresh", "none");
				Intent intent = new Intent();
				intent.putExtra("url", lastUrl);
				//传递背景颜色
				intent.putExtra("navColor", navColor);
				intent.putExtra("titleColor", titleColor);

				// Using requestCode (100) as the result code is what makes the parent's
				// onActivityResult load lastUrl.
				setResult(requestCode,intent);
				//注销掉自己的页面栈
				finishActivity(CreditActivity.this);

			} else if(urlToLoad.contains("dbbackrootrefresh")){
				//退出到第一级，并刷新
				String lastUrl = urlToLoad.replace("dbbackrootrefresh", "none");
				//没有其他页面的时候
				if(activityStack.size() == 1){
					//注销掉自己的页面栈
					finishActivity(CreditActivity.this);
				} else {
					//页面刷新交给根页面
					activityStack.get(0).needReloadUrl = true;
					// The root's flag is set before the pages above it finish, so the root reloads
					// its start URL when it resumes.
					finishAllButRoot();
				}
			} else if(urlToLoad.contains("dbbackroot")){
				//返回到第一页的操作
				String lastUrl = urlToLoad.replace("dbbackroot", "none");
				//没有其他页面的时候
				if(activityStack.size() == 1){
					//注销掉自己的页面栈
					finishActivity(CreditActivity.this);
				} else {
					finishAllButRoot();
				}
				
			} else if(urlToLoad.contains("dbback")){
				//返回,处理思路和backrefresh相同，仅是不需要刷新
				String lastUrl = urlToLoad.replace("dbback", "none");

				finishActivity(CreditActivity.this);
				
			} else if(urlToLoad.endsWith(".apk") || urlToLoad.contains(".apk?")) {
				//如果url结尾是.apk,则在外部打开
				Uri uri = Uri.parse(urlToLoad);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				// The .apk link is handed to an external app via ACTION_VIEW, and the web view
				// does not load it.
				return true;
				
			} else {
				//没有特殊标志的
				if(urlToLoad.contains("autologin") && activityStack.size() > 0){
					//标记所有需要刷新
					markOthersNeedReload();
				}

				//按典型链接处理
				view.loadUrl(urlToLoad);

			}
			
			// Every http or https link, handled or not, is reported as overridden, because any
			// load goes through view.loadUrl.
			flag = true;
		}
		
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//如果子页面返回，并带着一个参数url，重新加载
		if(resultCode == 100){
			// Both the data and the url extra must be present to reload. The url field is
			// replaced, so later handleUrlLoading comparisons use the new URL.
			if(data.getStringExtra("url") != null){
				url = data.getStringExtra("url");
				webView.loadUrl(url);
				
				//页面刷新后，关闭needReloadUrl
				needReloadUrl = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only one action runs per resume: reloading the start URL beats reloading the current
		// page, and otherwise the page's onDBNewOpenBack hook is called if it exists.
		if(needReloadUrl){
			//使用启动url重新加载
			url = this.getIntent().getStringExtra("url");
			webView.loadUrl(url);
			needReloadUrl = false;
		} else if(needReload) {
			//重新加载当前页面
			webView.reload();
			needReload = false;
		} else {
			//调用javascript的onDBNewOpenBack()方法
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) { //4.4 及以上版本
				webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", null);
			} else {
				webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {	
        	// The hardware back key always closes with result 99 rather than going back in the web
        	// view's history.
        	this.finishWithResult();
        	return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
	}

	@Override
	protected void onDestroy() {
		if(activityStack != null) {
			activityStack.remove(this);
		}
		super.onDestroy();
	}
	
	/**
	 * 注销除了启动页面之外的页面栈中所有页面
	 */
	public void finishAllButRoot(){
		// Pops count-1 screens from the top, so only index 0, the root, stays. For example, a
		// stack of 3 pops two and finishes them.
		int count = activityStack.size();
		
		CreditActivity activity;
		
		for(int i=0; i < count -1; i++){
			activity = activityStack.pop();
			activity.finish();
		}
	}
	
	/**
	 * 注销指定页面
	 */
	public void finishActivity(Activity activity){
		if(activity != null){
			activityStack.remove(activity);
			activity.finish();
		}
	}
	
	/**
	 * 标记除自己以外其他所有需要刷新
	 */
	public void markOthersNeedReload(){
		int count = activityStack.size();
		// Every other screen on the stack is flagged, so each one reloads its current page when it
		// next resumes.
		for(int i=0; i < count; i++){
			if(activityStack.get(i) != this){
				activityStack.get(i).needReload = true;
			}
		}
	}

	public static int dpToPx(Context ctx,float dp){
		float density = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. For example, 17dp at density 1.5 is 25.5, plus
		// 0.5 gives 26.
		return (int)(density * dp + 0.5f);
	}
	
}
