/*
 * Hosts a web page and, for feed and thread pages, adds a native bottom bar with praise, share and
 * reply actions. The intent's from_url is parsed into a page type and target id. Feed and thread
 * pages then fetch their like state, which drives the bar through updateBottomBar and
 * refreshPraiseView. Praise is applied locally first and undone if the request fails. Share and
 * reply open the post screen and reload the page when it returns RESULT_OK.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;
import com.jalvotra.caimibbssdk.base.BBSBaseWebViewFragment;
import com.lanrovan.wacwebview.WvWebViewActivity;
import com.lanrovan.wacwebview.WvWebViewFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.data.ThreadDetail;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class BBSBrowseActivity extends WvWebViewActivity implements View.OnClickListener {

	/**
	 * Tag for the web fragment, so a fragment already held by the FragmentManager can be found
	 * again.
	 */
	private static final String fragmentTag = WvWebViewActivity.class.getSimpleName();

	/**
	 * 0: other; 1: feed; 2: thread; 3: forum or user page
	 */
	private int pageType = 0;
	private String targetId;
	/**
	 * Like state and count of the current feed or thread; null until fetched, and the bar is not
	 * shown while it is null.
	 */
	private ThreadDetail praiseInfo;
	private String fromUrl;

	// Accessors used by the listeners in the unnamed package
	public static ThreadDetail setThreadDetail(BBSBrowseActivity activity, ThreadDetail praiseInfo) {
		activity.praiseInfo = praiseInfo;
		return praiseInfo;
	}

	public static void callUpdateBottomBar(BBSBrowseActivity activity) {
		activity.updateBottomBar();
	}

	public static void callTogglePraise(BBSBrowseActivity activity) {
		activity.togglePraise();
	}

	@Override
	protected WvWebViewFragment installWebViewFragment() {
		return obtainWebViewFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so fromUrl is already set if the superclass creates the web
		// fragment during that call.
		fromUrl = getIntent().getStringExtra("from_url");
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(fromUrl)) {
			parseUrl(fromUrl);
		}
	}

	private static ViewGroup findContentView(Activity activity) {
		try {
			// First child of the window's content frame, or null if the lookup or either cast
			// fails.
			return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		} catch (Exception e) {
			return null;
		}
	}

	protected BBSBaseWebViewFragment obtainWebViewFragment() {
		BBSBaseWebViewFragment mWvWebViewFragment = null;
		// A fragment already registered under the tag is reused; otherwise a new one is built from
		// fromUrl. Either way it is placed in wv_content with replace and committed.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null && fragment instanceof BBSBaseWebViewFragment) {
			mWvWebViewFragment = (BBSBaseWebViewFragment) fragment;
		} else {
			mWvWebViewFragment = BBSBaseWebViewFragment.newInstance(fromUrl);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.wv_content, mWvWebViewFragment, fragmentTag);
		ft.commit();
		return mWvWebViewFragment;
	}

	public void parseUrl(String url){
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		// Examples: a path ending in "thread" takes tid from the query (page type 2); one ending
		// in "viewFeed" takes id (page type 1).
		if (path.endsWith("thread")){
			targetId = uri.getQueryParameter("tid");
			pageType = 2;
		} else if (path.endsWith("viewFeed")) {
			targetId = uri.getQueryParameter("id");
			pageType = 1;
		} else if (path.startsWith("/forum-") || path.startsWith("/user")) {
			// For "/forum-12-1.html" the pattern captures 12; the loop keeps the last match, and
			// no match leaves targetId empty.
			String pattern = "-(\\d+)-\\d+\\.html";
			Pattern r = Pattern.compile(pattern);
			Matcher m = r.matcher(path);
			targetId = "";
			while (m.find()) {
				targetId = m.group(1);
			}
			pageType = 3;
		}
		// Only feed and thread pages fetch details, and only with a network; other pages call
		// updateBottomBar, which returns at once while praiseInfo is null.
		if (pageType == 2 || pageType == 1) {
			if(BBSBaseActivity.checkNetwork(getApplicationContext()))
				BBSRemoteClient.getInstance(this).fetchThreadDetail(targetId, pageType == 2, response -> {
					praiseInfo = response;
					updateBottomBar();
				}, new WacErrorListener() {
					@Override
					public void onErrorResponse(WacError error) {
						BBSNetError.handleError(BBSBrowseActivity.this, error);
					}
				});
		} else {
			updateBottomBar();
		}
	}

	private void updateBottomBar() {
		if (praiseInfo == null) {
			return;
		}
		View bottomBar = findViewById(R.id.llBrowseBottomBar);
		// The bar layout is inflated into the content view only when it is not already in the
		// window.
		if (bottomBar == null) {
			ViewGroup vg = findContentView((Activity)this);
			bottomBar =  getLayoutInflater().inflate(R.layout.bbs_bottom_bar, vg);
		}

		// Feeds show praise, share and reply; threads hide share; any other type hides the bar.
		if (pageType == 1) {
			bottomBar.setVisibility(View.VISIBLE);
			findViewById(R.id.llPraise).setOnClickListener(this);
			findViewById(R.id.llShare).setOnClickListener(this);
			findViewById(R.id.llReplay).setOnClickListener(this);
			refreshPraiseView();
		} else if (pageType == 2){
			bottomBar.setVisibility(View.VISIBLE);
			findViewById(R.id.llPraise).setOnClickListener(this);
			findViewById(R.id.llReplay).setOnClickListener(this);
			findViewById(R.id.llShare).setVisibility(View.GONE);
			refreshPraiseView();
		} else {
			bottomBar.setVisibility(View.GONE);
		}
	}

	private void togglePraise() {
		// Example: liked with 4 likes becomes unliked with 3; calling it twice restores the first
		// state, which onClick relies on to undo a failed request.
		int num = praiseInfo.getLikeNum();
		boolean isPraised = praiseInfo.isLiked();
		if (isPraised) {
			praiseInfo.setLikeNum(num - 1);
		} else {
			praiseInfo.setLikeNum(num + 1);
		}
		praiseInfo.setLiked(!isPraised);
		refreshPraiseView();
	}

	private void refreshPraiseView() {
		ImageView ivPraise = (ImageView)findViewById(R.id.ivPraise);
		TextView tvPraise = (TextView)findViewById(R.id.tvPraise);
		if (praiseInfo.isLiked()) {
			ivPraise.setImageResource(R.drawable.bbs_ico_praise_red);
		} else {
			ivPraise.setImageResource(R.drawable.bbs_ico_praise);
		}
		if (praiseInfo != null) {
			int num = praiseInfo.getLikeNum();
			// Negative counts are shown as 0, and 0 shows the praise label instead of a number.
			if (num < 0) {
				num = 0;
			}
			if (num > 0) {
				tvPraise.setText(String.valueOf(num));
			} else {
				tvPraise.setText(getString(R.string.bbs_txtPraise));
			}
		} else {
			tvPraise.setText(getString(R.string.bbs_txtPraise));
		}
	}

	@Override
	public void onClick(View v) {
		// On forum or user pages the menu icon opens the post screen with page_type 1 for
		// targetId, before the praiseInfo and login checks.
		if (v.getId() == R.id.ivMenu0 && pageType == 3) {
			Intent intent = new Intent(this, BBSPostActivity.class);
			intent.putExtra("page_type", 1);
			intent.putExtra("plates_id", targetId);
			startActivityForResult(intent, 101);
			return;
		}
		// Every other action needs fetched details and a logged-in user; without login a toast is
		// shown and the login link is opened.
		if (praiseInfo == null) {
			return;
		}
		int id = v.getId();
		if (!BBSApplication.isLoggedIn()) {
			BBSUIHelper.showToast(BBSBrowseActivity.this, getString(R.string.bbs_DoLogin));
			JumpLink.openLinkDefault(this, "lanrovan://login", null);
			return;
		}
		// Praise also needs a feed or thread page and a network connection.
		if (id == R.id.llPraise && (pageType == 2||pageType == 1) && BBSBaseActivity.checkNetwork(getApplicationContext())) {
			togglePraise();
			// A failed praise takes the local change back.
			BBSRemoteClient.getInstance(this).likeItem(targetId, pageType == 2, null, new WacErrorListener() {
				@Override
				public void onErrorResponse(WacError error) {
					togglePraise();
					BBSNetError.handleError(BBSBrowseActivity.this, error);
				}
			});
		} else if (id == R.id.llShare) {
			// Share uses page_type 5; reply uses 3 for threads and 4 for feeds; both use request
			// code 102.
			Intent intent = new Intent(this, BBSPostActivity.class);
			intent.putExtra("page_type", 5);
			intent.putExtra("thread_weibo_id", targetId);
			startActivityForResult(intent, 102);
		} else if (id == R.id.llReplay) {
			Intent intent = new Intent(this, BBSPostActivity.class);
			if (pageType == 2) {
				intent.putExtra("page_type", 3);
			} else if (pageType == 1) {
				intent.putExtra("page_type", 4);
			}
			intent.putExtra("thread_weibo_id", targetId);
			startActivityForResult(intent, 102);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Both post request codes (101 and 102) reload the page when the post screen returns
			// RESULT_OK.
			if(requestCode == 102 || requestCode==101){
				getWebView().reload();
			}
		}
	}

}
