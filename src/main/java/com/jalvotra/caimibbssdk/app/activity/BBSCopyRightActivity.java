/*
 * Shows the usage agreement by loading a bundled HTML asset into a WebView. The shared title bar
 * gets a back control and the agreement title, and its tab switch and menu items are hidden.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;

/**
 * 版权声明 Activity
 * 
 */
public class BBSCopyRightActivity extends BBSBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_copy_right);
		setupTitleBar();
		
		WebView wvHtml = (WebView)this.findViewById(R.id.bbs_copy_right);
		WebSettings webSettings = wvHtml.getSettings();
		// JavaScript stays off for the bundled page, and the WebView takes no initial focus.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setNeedInitialFocus(false);
		wvHtml.loadUrl("file:///android_asset/bbs_copy_right.html");
	}

	private void setupTitleBar()
	{
		View vBack = findViewById(R.id.llBack);
		vBack.setVisibility(View.VISIBLE);
		// Back clicks go to this activity's inherited onClick.
		vBack.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.bbs_use_agreement);
		setTitle(R.string.bbs_use_agreement);

		// The title bar's tab switch and menu controls are not used on this screen.
		findViewById(R.id.tabSwitch).setVisibility(View.GONE);
		findViewById(R.id.ivMenu0).setVisibility(View.GONE);
		findViewById(R.id.tvMenu0).setVisibility(View.GONE);
		findViewById(R.id.ivMenu1).setVisibility(View.GONE);
	}
}
