/*
 * Runs the forum home screen: a title bar, a tab strip, a ViewPager with one page per visible
 * forum, and a forum manager that slides down over them. initViews builds the title bar and a
 * pager from the default forum list, then requests the real list. Request callbacks reach back in
 * through the static helper methods to swap in forums, show the empty panel or hide loading.
 * bbsForums holds every forum and visibleList holds the ones shown as pages, and rebuildPager
 * recreates the adapter from visibleList whenever that list changes. Two static flags, set from
 * elsewhere, tell onResume whether to reload the forum list or only refresh the current page.
 */
package com.jalvotra.caimibbssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.adapter.BBSViewPagerAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseFragment;
import com.jalvotra.caimibbssdk.widget.PagerSlidingTabStrip;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppState;
import unnamed.ArrowAnimTask;
import unnamed.ArrowAnimTaskOpen;
import unnamed.BBSDebugUtils;
import unnamed.BBSUrlHelper;
import unnamed.BookForumItem;
import unnamed.ForumsFallbackFailure;
import unnamed.ForumsFallbackSuccess;
import unnamed.ForumsLoadFailure;
import unnamed.ForumsLoadSuccess;
import unnamed.ForumsRefreshSuccess;
import unnamed.ManagerSaveFailure;
import unnamed.ManagerSaveSuccess;
import unnamed.NetworkUtils;
import unnamed.PageChangeListener;
import unnamed.RequestManager;
import unnamed.Router;
import unnamed.SameTabClickListener;

public class BBSMainFragment extends BBSBaseFragment {
	private ViewPager bbsViewPager;
	private PagerSlidingTabStrip bbsTabStrip;
	private BBSViewPagerAdapter bbsPagerAdapter;
	/**
	 * Starts as the default list so the pager has pages before any network list arrives; setForums
	 * and the closing forum manager replace it.
	 */
	private ArrayList<BookForumItem> bbsForums = BookForumItem.getDefaultForums();
	private Handler mHandle = new Handler();
	private BBSForumManagerFragment mbbsForumManagerFragment;
	/**
	 * Static, so every instance shares it; set through setNeedRefresh, then read and cleared in
	 * onResume, where it only refreshes the current page.
	 */
	private static boolean isRefresh = false;
	/**
	 * Static and set through setNeedReload; when true, onResume reloads the whole forum list, and
	 * this takes precedence over isRefresh.
	 */
	private static boolean isRefreshTabs = false;
	/**
	 * Index into visibleList of the page last passed to selectPage; selectPage uses the old value
	 * to hide the page being left, and getFid reads it.
	 */
	private int currentPosition;
	/**
	 * Forums shown as pages; rebuildPager builds the adapter from this list and getFid indexes it
	 * by currentPosition.
	 */
	private ArrayList<BookForumItem> visibleList = new ArrayList<BookForumItem>();

	// 供回调类访问
	public static void refreshTabs(BBSMainFragment mfrag) {
		mfrag.hideLoading();
	}

	public static void refreshPages(BBSMainFragment mfrag) {
		mfrag.hideLoading();
	}

	public static void refreshForums(BBSMainFragment mfrag) {
		mfrag.hideLoading();
	}

	public static void refreshView(BBSMainFragment mfrag) {
		mfrag.hideLoading();
	}

	public static void setNoDataExternal(BBSMainFragment mfrag, boolean show) {
		mfrag.showNoData(show);
	}

	public static void setForumsExternal(BBSMainFragment mfrag,
			ArrayList<BookForumItem> forums) {
		mfrag.setForums(forums);
	}

	/**
	 * The adapter is replaced on every rebuildPager, so an adapter returned here can go stale
	 * after a rebuild.
	 */
	public static BBSViewPagerAdapter getPagerAdapter(BBSMainFragment mfrag) {
		return mfrag.bbsPagerAdapter;
	}

	public static void selectPageExternal(BBSMainFragment mfrag, int i) {
		mfrag.selectPage(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bbs_main_fragment;
	}

	@Override
	public void initViews() {
		// The pager is built from the default list before loadForums, so selectPage and
		// rebuildPager have a view to work on when the forum request answers.
		super.initViews();
		initTitleBar();
		initViewPager();
		loadForums();
	}
	/**
	 * Arguments can hide the whole title bar; a missing isNeedShowActionBar key counts as true, so
	 * the bar shows by default. The back button, menu buttons, forum arrow and retry button all
	 * route to onClick.
	 */
	protected void initTitleBar() {
		// 初始化隐藏头标题
		if (getArguments() != null
				&& !getArguments().getBoolean("isNeedShowActionBar", true)) {
			findView(R.id.inTitle).setVisibility(View.GONE);
		}
		if(!BBSUrlHelper.isBackEnabled()){
			findView(R.id.llBack).setVisibility(View.GONE);
		}else{
			findView(R.id.llBack).setOnClickListener(this);
			findView(R.id.llBack).setVisibility(View.VISIBLE);
		}
		final TextView tvTitle = (TextView) findView(R.id.tvTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.bbs_txtBBS);
		//隐藏论坛中的切换按钮
		findView(R.id.tabSwitch).setVisibility(View.GONE);
		findView(R.id.ivMenu0).setVisibility(View.VISIBLE);
		findView(R.id.ivMenu0).setOnClickListener(this);
		findView(R.id.ivMenu1).setVisibility(View.VISIBLE);
		findView(R.id.ivMenu1).setOnClickListener(this);
		findView(R.id.tvMenu0).setVisibility(View.GONE);
		
		findView(R.id.bbs_fourm_bar_ll).setVisibility(View.VISIBLE);
		findView(R.id.bbs_fourm_arrow_iv).setOnClickListener(this);
		findView(R.id.refreshNetData).setOnClickListener(this);
	}

	private void initViewPager() {
		bbsViewPager = (ViewPager) findView(R.id.bbs_fourm_pager);
		visibleList.clear();
		visibleList.addAll(bbsForums);
		// The first adapter uses bbsForums itself while visibleList holds a copy of it; later
		// rebuilds use visibleList.
		bbsPagerAdapter = new BBSViewPagerAdapter(getActivity(),
				getChildFragmentManager(), bbsForums);
		bbsViewPager.setAdapter(bbsPagerAdapter);
		
		bbsTabStrip = (PagerSlidingTabStrip) findView(R.id.bbs_forum_tabs);
		bbsTabStrip.setViewPager(bbsViewPager);
		bbsTabStrip.setOnSameTabClickListener(new SameTabClickListener(this));
		bbsTabStrip.setOnPageChangeListener(new PageChangeListener(this));
		// 设置默认选中状态
		selectPage(getInitialPosition(getArguments()));
	}

	// 选择页面
	private void selectPage(int position) {
		bbsPagerAdapter.selectPage(bbsViewPager, position);
		// BBSBaseWebViewFragment 停止活动
		Fragment fragment = bbsPagerAdapter.getCachedFragment(currentPosition);
		if (fragment != null && fragment instanceof BBSMainWebFragment) {
			((BBSMainWebFragment) fragment).setVisibleToUser(false);
		}

		// 当前显示页面
		currentPosition = position;
		fragment = bbsPagerAdapter.getCachedFragment(position);
		if (fragment != null && fragment instanceof BBSMainWebFragment) {
			((BBSMainWebFragment) fragment).setVisibleToUser(true);
		}
	}

	// 设置修改后的论坛列表
	private void setForums(ArrayList<BookForumItem> forums) {
		// Null or empty results leave the current forums and pager untouched.
		if ((forums == null) || (forums.isEmpty())) {
			return;
		}
		// 保存
		bbsForums = forums;
		// 构造可见论坛列表
		visibleList.clear();
		// A forum becomes a page if it is selected or if it is not recommended; for example, an
		// unselected recommended forum is hidden, while an unselected normal forum still shows.
		for (int i = 0; i < forums.size(); i++) {
			if ((forums.get(i)).selected) {
				// 可见论坛
				visibleList.add(forums.get(i));
			}else if(!(forums.get(i)).recommended){
				visibleList.add(forums.get(i));
			}
		}
		// 如果可见论坛列表为空，则构造为默认
		if (visibleList.isEmpty()) {
			// 论坛组
			bbsForums = BookForumItem.getDefaultForums();
			// Falls back to the default forum list; the pager is left as it is.
			visibleList.clear();
		} else {
			// Sorts by BookForumItem's natural order, then partitionForums moves recommended
			// forums to the end while each group keeps that sorted order.
			Collections.sort(bbsForums);
			Collections.sort(visibleList);
			//将推荐的论坛放到末尾
			bbsForums = partitionForums(bbsForums); 
			visibleList = partitionForums(visibleList);
			rebuildPager();
		}
	}
	
	/**
	 * 将推荐的论坛放到末尾
	 */
	public static ArrayList<BookForumItem> partitionForums(ArrayList<BookForumItem> list){
		// Works in place: the passed list is cleared and refilled, and the same object is
		// returned. Example: [R1, N1, R2, N2] with R marking recommended becomes [N1, N2, R1, R2].
		ArrayList<BookForumItem> partitions = new ArrayList<BookForumItem>();
		ArrayList<BookForumItem> normalItems = new ArrayList<BookForumItem>();
		for (BookForumItem item : list) {
			if(item.recommended)
				partitions.add(item);
			else
				normalItems.add(item);
		}
		list.clear();
		list.addAll(normalItems);//将常规论坛项显示在前面
		list.addAll(partitions);//将推荐的论坛项显示在最后面
		return list;
	}

	// 获取初始化参数
	private int getInitialPosition(Bundle b) {
		int pos = 0;
		if (b != null) {
			// A plate id takes precedence over a raw position; -1 means no plate id was given.
			int plateId = b.getInt("extra-key-plate-id", -1);
			if (plateId < 0) {
				pos = b.getInt("extra-key-position", 0);
			} else {
				// 根据论坛ID查找用plateId的论坛所在位置
				pos = findPositionByPlateId(plateId);
			}
			// 数值校验
			if ((pos < 0) || (pos >= visibleList.size())) {
				// Any out-of-range value falls back to the first page; for example, plate id 12
				// missing from visibleList gives -1, so pos becomes 0.
				pos = 0;
			}
		}
		return pos;
	}

	private int findPositionByPlateId(int plateId) {
		// Plate ids are compared as strings against item.id; the first matching index is returned,
		// or -1 if none matches.
		final String pidstr = String.valueOf(plateId);

		for (int i = 0, s = visibleList.size(); i < s; i++) {
			BookForumItem item = visibleList.get(i);
			if ((item != null) && (pidstr.equals(item.id))) {
				return i;
			}
		}

		return -1;
	}


	// ********论坛列表****************

	private void loadForums() {
		// Without a network the empty panel is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			NetworkUtils.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
			showNoData(true);
			return;
		}
		showNoData(false);
		// When logged in, the list is loaded and a refresh is also requested with no failure
		// callback; when logged out, the list loads through the fallback callbacks.
		if(BBSUrlHelper.isLoggedIn()){
			RequestManager.getInstance(getActivity()).loadForums(new ForumsLoadSuccess(this),
					new ForumsLoadFailure(this));
			RequestManager.getInstance(getActivity()).refreshForums(new ForumsRefreshSuccess(this),
					null);
		}else{
			RequestManager.getInstance(getActivity()).loadForums(new ForumsFallbackSuccess(this),
					new ForumsFallbackFailure(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(bbsPagerAdapter == null)
			return;
		// The refresh request code is checked before the result code, so it refreshes the current
		// page whatever the result.
		if(requestCode == NetworkUtils.refreshRequestCode){
			bbsPagerAdapter.refreshPage(bbsViewPager.getCurrentItem());
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101: // 提交成功后
				// Clears the static refresh flag because the page is refreshed right here, so
				// onResume does not refresh it again.
				setNeedRefresh(false);
				bbsPagerAdapter.refreshPage(bbsViewPager.getCurrentItem());
				break;
			case 102: // 提交成功后
				bbsPagerAdapter.refreshPage(bbsViewPager.getCurrentItem());
				break;
			}
		}else if(requestCode == NetworkUtils.moreRequestCode && resultCode == 12){
			//登陆成功，直接重新加载
			setNeedReload(false);
			// The reload flag was cleared just before this, so the following onResume does not run
			// loadForums a second time.
			loadForums();
		}
	}

	private void showNoData(boolean isShow) {
		if (isShow) {
			findView(R.id.ll_no_data).setVisibility(View.VISIBLE);
			findView(R.id.bbs_fourm_pager).setVisibility(View.GONE);

		} else {
			findView(R.id.ll_no_data).setVisibility(View.GONE);
			findView(R.id.bbs_fourm_pager).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 打开更改昵称的页面
	 */
	public static void openChangeName(Context context){
		// The test environment flag picks the host; the same host is used for the edit page and
		// for the url it returns to, and need_zinfo=1 is added as a second query parameter.
		String host = "https://www.site.example";
		if(BBSDebugUtils.isTestEnv())
			host = "http://www.test-site.example";
		String targetUrl = host + "/user/editNickname.action?url=" + host+"/m/";
		targetUrl += "&" + "need_zinfo" + "=" + "1";
		if(!TextUtils.isEmpty(targetUrl)){ 
			Intent start = new Intent(context, BBSChangeNameActivity.class);
			start.putExtra("from_url", targetUrl);
			context.startActivity(start);
		}
	}
	
	public static void setNeedRefresh(boolean flag) {
		isRefresh = flag;
	}

	public static void setNeedReload(boolean flag) {
		isRefreshTabs = flag;
	}

	@Override
	public void onClick(View v) {
		// 按钮反馈
		if (v.getId() == R.id.llBack) {
			// While the manager is open, back closes it instead of leaving the screen; handleBack
			// follows the same rule.
			if (mbbsForumManagerFragment != null) {
				toggleForumManager();
			} else {
				goBack();
			}
			return;
		}else if(v.getId() == R.id.refreshNetData){
			loadForums();
			return;
		}
		
		// Every other button needs a login; otherwise the login route opens and
		// AppState.loginRequested makes onResume rebuild the pager on return.
		if (!BBSUrlHelper.isLoggedIn()) {
			NetworkUtils.showToast(getActivity(), getString(R.string.bbs_DoLogin));
			Router.open(getActivity(), "app://login", null);
			AppState.loginRequested = true;
			return;
		}

		int id = v.getId();
		if (id == R.id.ivMenu0) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				NetworkUtils.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
				return;
			}
			// Posts to the forum of the current page; request code 101 makes onActivityResult
			// refresh that page on success.
			String fid = getFid();
			Intent intent = new Intent(getActivity(), BBSPostActivity.class);
			intent.putExtra("page_type", 6);
			intent.putExtra("plates_id", fid);
			startActivityForResult(intent, 101);
			return;
		}
		if (id == R.id.ivMenu1) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				NetworkUtils.showToast(getActivity(), getString(R.string.bbs_NetUnavailable));
				return;
			}
			// 启动更多页面
			startActivityForResult( new Intent(getActivity(), BBSMoreActivity.class), NetworkUtils.moreRequestCode);
			return;

		}if (id == R.id.bbs_fourm_arrow_iv) {
			// Ignored while an open manager reports isEditing; otherwise opens or closes the
			// manager.
			if(mbbsForumManagerFragment == null  || !mbbsForumManagerFragment.isEditing())
				toggleForumManager();
			return;
		}

	}
	
	/**
	 * Takes the fid query parameter from the current page's url, and if several fid= matches occur
	 * the last one wins. If anything throws, such as a url with no query or currentPosition past
	 * the list end, the item's id is used when the index is valid, else the empty string is
	 * returned.
	 */
	public String getFid() {
		String fid = "";
		try {
			URI uri = new URI(visibleList.get(currentPosition).url);
			String query = uri.getQuery();
			Pattern p = Pattern.compile("fid=(\\d+)");
			Matcher m = p.matcher(query);
			while (m.find()) {
				fid = m.group(1);
			}
		} catch (Exception e) {
			if (visibleList != null && visibleList.size() > currentPosition) {
				fid =visibleList.get(currentPosition).id;
			}
		}
		return fid;
	}

	// 拉出或者返回论坛管理
	private void toggleForumManager() {
		// Closing commits the removal first, then collects the manager's forums, makes pages of
		// the selected ones, rebuilds and saves; opening hands the full list to a new manager.
		// Either way the arrow and tab animation runs 200 ms later on the fragment's handler.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.page_down, R.anim.page_up);
		final ImageView ivarrow = (ImageView) findView(R.id.bbs_fourm_arrow_iv);
		final View tabsView = findView(R.id.bbs_forum_manager_tabs);
		// 判断
		if (mbbsForumManagerFragment != null) {
			transaction.remove(mbbsForumManagerFragment);
			transaction.commit();
			// 保存论坛列表
			ArrayList<BookForumItem> olditems = mbbsForumManagerFragment.collectForums();
			// 释放
			mbbsForumManagerFragment.releaseForums();
			mbbsForumManagerFragment = null;

			// When the manager returns null, the current forums and pages stay as they are.
			if(bbsPagerAdapter != null && olditems != null){
				bbsForums = olditems;
				visibleList.clear();
				// Unlike setForums, only selected forums become pages here, and the list is
				// neither sorted nor partitioned.
				for (int i = 0; i < olditems.size(); i++) {
					if ((olditems.get(i)).selected) {
						// 可见论坛
						visibleList.add(olditems.get(i));
					}
				}
				rebuildPager();
				// Without a network the new layout applies on screen but is not sent to the
				// server.
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// Sends every forum with its selected flag, not only the pages shown.
					RequestManager.getInstance(getActivity()).saveForums(bbsForums,
							new ManagerSaveSuccess(this),
							new ManagerSaveFailure(this));
				}
			}
			mHandle.postDelayed(new ArrowAnimTask(this,tabsView,ivarrow), 200L);
		} else {
			mbbsForumManagerFragment = new BBSForumManagerFragment();
			mbbsForumManagerFragment.splitForums(bbsForums);
			transaction.add(R.id.bbs_fourm_manager_fl, mbbsForumManagerFragment);
			transaction.commit();
			mHandle.postDelayed(new ArrowAnimTaskOpen(this,tabsView,ivarrow), 200L);
		}
	}
	
	/**
	 * Always reports the back press as handled.
	 */
	public boolean handleBack(){
		if(mbbsForumManagerFragment != null){
			toggleForumManager();
		}else{
			goBack();
		}
		return true;
	}

	// 重新构建Pager
	private void rebuildPager() {
		
		// Does nothing before initViewPager has run. A new adapter is built instead of updating
		// the old one, and the first page is selected afterwards.
		if((this.bbsViewPager != null)){
			// 创建新的adapter
			bbsPagerAdapter = new BBSViewPagerAdapter(getActivity(),
					getChildFragmentManager(), visibleList);
			bbsViewPager.setAdapter(bbsPagerAdapter);
			bbsPagerAdapter.setPages(visibleList);
			// 刷新titles
			bbsTabStrip.notifyDataSetChanged();
			selectPage(0);
		}
		
	}

	
	@Override
	public void onResume() {
		// After a login request or an account change the pages are rebuilt, and both AppState
		// flags are cleared.
		if (AppState.loginRequested || AppState.accountChanged) {
			rebuildPager();
			AppState.loginRequested = false;
			AppState.accountChanged = false;
		}
		// A reload outranks a refresh; both static flags are cleared afterwards whether or not
		// they were set.
		if(isRefreshTabs){
			loadForums();
		}else if(isRefresh){
			bbsPagerAdapter.refreshPage(bbsViewPager.getCurrentItem());
		}

		setNeedReload(false);
		setNeedRefresh(false);

		super.onResume();
	}

}
