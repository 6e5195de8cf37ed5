/*
 * Lets the user pick someone to mention: two tab pages in a view pager, a full-screen user list
 * split by category, and a keyword search list, shown one at a time. onCreate requests the
 * attention list into choiceList, which the pager adapter gets and the category views filter.
 * Typed keywords are URL-encoded and sent to the search endpoint, and its results replace
 * searchList. showState switches between the views and records the code in selectedTab, which the
 * static accessors expose along with other private members. Both requests share one error listener
 * that hides the loading indicator.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.adapter.BBSAtChoiceAdapter;
import com.jalvotra.caimibbssdk.app.adapter.BBSMyChoiceAdapter;
import com.jalvotra.caimibbssdk.app.adapter.BBSSearchAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseActivity;
import com.jalvotra.caimibbssdk.widget.BBSTabPageIndicator;

import java.net.URLEncoder;
import java.util.ArrayList;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalvotra.caimibbssdk.app.fragment.MyChoiceFragment;
import com.jalvotra.caimibbssdk.data.BBSLastAtData;
import com.jalvotra.caimibbssdk.data.BBSRequestParams;
import com.jalvotra.caimibbssdk.data.BBSSearchAtData;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public class BBSAtActivity extends BBSBaseActivity {
	public static String atNameKey = "bbs_at_name";

	private ViewPager viewPager;
	private TextView searchButton;
	private RecyclerView atUserRecyclerView;
	private RecyclerView searchRecyclerView;
	private EditText searchEditText;

	/**
	 * Last code passed to showState (1 user view, 2 search, 3 tabs, 4 my choice, -1 all hidden);
	 * it is -1 until the first call.
	 */
	private int selectedTab = -1;
	/**
	 * Pager pages keyed by tab position; keys 0 and 1 line up with tabTitles[0] and tabTitles[1].
	 */
	private SparseArray<Fragment> fragmentMap = new SparseArray<Fragment>();
	private String[] tabTitles = new String[2];
	/**
	 * Filled by loadUserList and filtered by category and list type for the full-screen user
	 * views; the same list instance is given to the pager adapter.
	 */
	private ArrayList<BBSLastAtData> choiceList = new ArrayList<BBSLastAtData>();
	/**
	 * Latest search results; cleared and refilled on each successful search.
	 */
	private ArrayList<BBSSearchAtData> searchList = new ArrayList<BBSSearchAtData>();
	private BBSAtChoiceAdapter choiceAdapter;
	private BBSSearchAdapter searchAdapter;
	private BBSMyChoiceAdapter myChoiceAdapter;
	private MyChoiceFragment myChoiceFragment;
	private MyChoiceFragment userChoiceFragment;
	/**
	 * Volley request queue handed to the search and choice adapters.
	 */
	private RequestQueue userHelper;

	// Accessors used by the listeners in the unnamed package
	public static int setSelectedTab(BBSAtActivity activity, int selectedTab) {
		activity.selectedTab = selectedTab;
		return selectedTab;
	}

	public static void callDismissLoading(BBSAtActivity activity) {
		activity.dismissLoading();
	}

	public static void callBBSSearchAtDatas(BBSAtActivity activity, String keyword) {
		activity.searchUsers(keyword);
	}

	public static boolean callIsActivityAlive(BBSAtActivity activity, Activity target) {
		return activity.isActivityAlive(target);
	}

	public static ArrayList getSearchList(BBSAtActivity activity) {
		return activity.searchList;
	}

	public static void callShowState(BBSAtActivity activity, int state) {
		activity.showState(state);
	}

	public static boolean isActivityAliveOf(BBSAtActivity activity, Activity target) {
		return activity.isActivityAlive(target);
	}

	public static void callShowSearchView(BBSAtActivity activity) {
		activity.showSearchView();
	}

	public static void dismissLoadingOf(BBSAtActivity activity) {
		activity.dismissLoading();
	}

	public static ArrayList getChoiceList(BBSAtActivity activity) {
		return activity.choiceList;
	}

	public static int getSelectedTab(BBSAtActivity activity) {
		return activity.selectedTab;
	}

	public static void callHideKeyboard(BBSAtActivity activity) {
		activity.hideKeyboard();
	}

	public static EditText getSearchEditText(BBSAtActivity activity) {
		return activity.searchEditText;
	}

	public static void callShowLoading(BBSAtActivity activity) {
		activity.showLoading(activity);
	}

	public static void hideKeyboardOf(BBSAtActivity activity) {
		activity.hideKeyboard();
	}

	public static TextView getSearchButton(BBSAtActivity activity) {
		return activity.searchButton;
	}

	public static ImageView getCleanEditButton(BBSAtActivity activity) {
		return activity.cleanEditButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_at_choice);

		userHelper = Volley.newRequestQueue(this);
		initViews();
		// Built on every create. On recreation the adapter finds the pages the FragmentManager
		// restored and uses them in place of these new fragments.
		myChoiceFragment = new MyChoiceFragment();
		userChoiceFragment = new MyChoiceFragment();
		fragmentMap.put(0, myChoiceFragment);
		fragmentMap.put(1, userChoiceFragment);

		tabTitles[0] = getResources().getString(R.string.bbs_myChoice);
		tabTitles[1] = getResources().getString(R.string.bbs_user);
		choiceAdapter = new BBSAtChoiceAdapter(getSupportFragmentManager(), fragmentMap, tabTitles, choiceList);
		viewPager.setAdapter(choiceAdapter);
		// The indicator is bound after the adapter is set. The user list is requested on every
		// create, including recreation.
		BBSTabPageIndicator indicator = (BBSTabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		loadUserList();
	}

	private void initViews(){
		initTitleBar();
		initSearchViews();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		atUserRecyclerView = (RecyclerView) findViewById(R.id.atUserRecyclerView);
		searchRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
		// Each RecyclerView gets its own layout manager, because one instance can be attached to
		// only one RecyclerView.
		LinearLayoutManager lln = new LinearLayoutManager(BBSAtActivity.this);
		searchRecyclerView.setLayoutManager(lln);
		LinearLayoutManager lln1 = new LinearLayoutManager(BBSAtActivity.this);
		atUserRecyclerView.setLayoutManager(lln1);
	}

	private void initSearchViews() {
		searchEditText = (EditText) findViewById(R.id.etSearchContent);
		searchButton = (TextView) findViewById(R.id.btn_search);

		cleanEditButton = (ImageView) findViewById(R.id.btnCleanEdit);
		cleanEditButton.setVisibility(View.GONE);
		// Clearing the text fires afterTextChanged, which hides this button and returns to the
		// tabs.
		cleanEditButton.setOnClickListener(v -> searchEditText.setText(""));

		// Any editor action, not only the search key, starts a search and is consumed.
		searchEditText.setOnEditorActionListener((v, actionId, event) -> {
			startSearch();
			return true;
		});
		searchButton.setOnClickListener(v -> startSearch());
		// An emptied search box goes back to the tabs.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: typing "a" shows the clear button; deleting it hides the button again
				// and calls showState(3).
				cleanEditButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
				if (s.length() == 0) {
					showState(3);
				}
			}
		});


	}

	private void searchUsers(String keyword) {
		try {
			// URLEncoder turns spaces into "+" and other reserved characters into %XX escapes, so
			// "a b" becomes "a+b"; if encoding throws, the raw keyword is sent.
			keyword = URLEncoder.encode(keyword,"UTF-8");
		} catch (Exception e) {
		}
		BBSRequestParams params = new BBSRequestParams();
		params.put("keyword", keyword);
		// The results replace searchList and show the search list.
		BBSRemoteClient.getInstance(BBSAtActivity.this).searchAttentionWeibo(params, response -> {
			// Runs only on success; failures go through errorListener, which also dismisses the
			// loading view.
			dismissLoading();
			searchList.clear();
			searchList.addAll(response.getSearchItems());
			showState(2);
		}, errorListener);
	}

	private ImageView cleanEditButton;

	/**
	 * Shared by the search and user-list requests: it hides the loading indicator and hands the
	 * error to BBSNetError.handleError.
	 */
	private final WacErrorListener errorListener = new WacErrorListener() {
		@Override
		public void onErrorResponse(WacError error) {
			dismissLoading();
			BBSNetError.handleError(BBSAtActivity.this, error);
		}
	};

	/**
	 * Searches for the text typed, if any.
	 */
	private void startSearch() {
		// The keyboard is hidden even when the box is empty and no search starts.
		hideKeyboard();
		// The && short-circuits, so showLoading is called only for non-empty text, and the search
		// runs only if it returns true.
		if (searchEditText.getText().length() > 0 && showLoading(this)) {
			searchUsers(searchEditText.getText().toString());
		}
	}

	private boolean isActivityAlive(Activity activity) {
		// A null activity counts as not alive, as does one that is already finishing.
		return activity != null && !activity.isFinishing();
	}

	private void loadUserList() {
		BBSRequestParams params = new BBSRequestParams();
		// Requests the full list with empty params; the users fill choiceList.
		BBSRemoteClient.getInstance(BBSAtActivity.this).fetchAttentionList(params, response -> {
			// Success replaces the whole list; no view is refreshed here, so the category views
			// see the new data the next time they are built.
			choiceList.clear();
			choiceList.addAll(response.getAtItems());
		}, errorListener);
	}


	// 设置界面标题
	public void initTitleBar(){
		TextView atActivityTitle = (TextView)findViewById(R.id.tvTitle);
		atActivityTitle.setText(getResources().getString(R.string.bbs_Choose));
		atActivityTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.ivMenu0).setVisibility(View.GONE);
		findViewById(R.id.ivMenu1).setVisibility(View.GONE);
		findViewById(R.id.tvMenu0).setVisibility(View.GONE);

		findViewById(R.id.llBack).setOnClickListener(v -> onBackPressed());
		// setOnClickListener keeps only the last listener set, so tapping the back area calls
		// finish().
		findViewById(R.id.llBack).setOnClickListener(v -> finish());


	}

	/**
	 * Maps a state code to a view: 1 user list, 2 search results, 3 tabs, 4 my-choice list, and -1
	 * hides all four containers; any other value changes no view but is still stored in
	 * selectedTab.
	 */
	private void showState(int state) {
		if (state == 1) {
			showUserView();
		} else if (state == 2) {
			showSearchView();
		} else if (state == 3) {
			showTabView();
		} else if (state == 4) {
			showMyChoiceView();
		} else if (state == -1) {
			findViewById(R.id.indicator).setVisibility(View.GONE);
			findViewById(R.id.vPager).setVisibility(View.GONE);
			findViewById(R.id.atUserRecyclerView).setVisibility(View.GONE);
			findViewById(R.id.searchRecyclerView).setVisibility(View.GONE);
		}
		selectedTab = state;
	}


	private void showSearchView() {
		findViewById(R.id.indicator).setVisibility(View.GONE);
		findViewById(R.id.vPager).setVisibility(View.GONE);
		findViewById(R.id.atUserRecyclerView).setVisibility(View.GONE);
		findViewById(R.id.rlMyTab).setVisibility(View.GONE);
		// A fresh adapter over searchList is built on each call, after searchUsers has stored the
		// results.
		searchAdapter = new BBSSearchAdapter(this, searchList, userHelper);
		searchRecyclerView.setAdapter(searchAdapter);
		searchRecyclerView.setVisibility(View.VISIBLE);
		// Any scroll state change, including the start of a drag, hides the keyboard.
		searchRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				hideKeyboard();
			}
		});
	}

	private void showUserView() {
		findViewById(R.id.indicator).setVisibility(View.GONE);
		findViewById(R.id.vPager).setVisibility(View.GONE);
		findViewById(R.id.searchRecyclerView).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvMyTab)).setText(getString(R.string.bbs_user));
		findViewById(R.id.rlMyTab).setVisibility(View.GONE);
		LinearLayoutManager lln = new LinearLayoutManager(this);
		atUserRecyclerView.setLayoutManager(lln);
		// Category 1 entries are split into followers (list type 1) and friends (list type 2);
		// both lists are rebuilt from choiceList on each call.
		myChoiceAdapter = new BBSMyChoiceAdapter(
			this,
			filterFollowers(choiceList, 1),
			filterFriends(choiceList, 1),
			userHelper
		);
		atUserRecyclerView.setAdapter(myChoiceAdapter);
		atUserRecyclerView.setVisibility(View.VISIBLE);
	}

	private void showMyChoiceView() {
		findViewById(R.id.indicator).setVisibility(View.GONE);
		findViewById(R.id.vPager).setVisibility(View.GONE);
		findViewById(R.id.searchRecyclerView).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvMyTab)).setText(getString(R.string.bbs_myChoice));
		findViewById(R.id.rlMyTab).setVisibility(View.GONE);
		LinearLayoutManager lln = new LinearLayoutManager(this);
		atUserRecyclerView.setLayoutManager(lln);
		// Same as showUserView but with category 2 entries.
		myChoiceAdapter = new BBSMyChoiceAdapter(
			this,
			filterFollowers(choiceList, 2),
			filterFriends(choiceList, 2),
			userHelper
		);
		atUserRecyclerView.setAdapter(myChoiceAdapter);
		atUserRecyclerView.setVisibility(View.VISIBLE);
	}

	private void showTabView() {
		// Hides both full-screen lists and the tab header, then shows the indicator and the pager
		// again.
		findViewById(R.id.atUserRecyclerView).setVisibility(View.GONE);
		findViewById(R.id.searchRecyclerView).setVisibility(View.GONE);
		findViewById(R.id.rlMyTab).setVisibility(View.GONE);
		findViewById(R.id.indicator).setVisibility(View.VISIBLE);
		findViewById(R.id.vPager).setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps, in order, the entries whose category equals myChoice and whose list type is 2.
	 * Example: entries (category 1, type 2), (1, 1) and (2, 2) with myChoice 1 give only the
	 * first; an empty input gives an empty list.
	 */
	private ArrayList<BBSLastAtData> filterFriends(ArrayList<BBSLastAtData> choiceList, int myChoice) {
		ArrayList<BBSLastAtData> choices = new ArrayList<BBSLastAtData>();
		for (BBSLastAtData user : choiceList){
			if (user.getCategory() == myChoice && user.getListType() == 2)
				choices.add(user);
		}
		return choices;
	}

	/**
	 * Same filter with list type 1; the example above would give only the second entry.
	 */
	private ArrayList<BBSLastAtData> filterFollowers(ArrayList<BBSLastAtData> choiceList, int myChoice) {
		ArrayList<BBSLastAtData> choices = new ArrayList<BBSLastAtData>();
		for (BBSLastAtData user : choiceList){
			if (user.getCategory() == myChoice && user.getListType() == 1)
				choices.add(user);
		}
		return choices;
	}


}
