/*
 * Hosts a pull-to-refresh page with a ViewPager of product-list tabs, shown as an empty page, a
 * single titled page or a radio-button tab bar, depending on the tab list fetched from
 * DataObservables. The first load requests tab lists 1, 2 and 3 in sequence, and each result
 * redraws the pages; pull-to-refresh requests only list 3. TabPagerAdapter creates a child
 * fragment for each tab, choosing FinanceListFragment, FundListFragment or an insurance web view
 * from the tab's type and classify id. It caches weak references to these fragments by position
 * and records where each kind landed, so setSelectedTypeId can jump there. The selected position
 * selectItem is shared between the fragment, the page listener and the adapter.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.app.IFragmentInteraction;

import com.jalvotra.financessdk.JalvotraFundEnv;

import in.srain.cube.views.ptr.PtrDefaultHandler;


import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;

import rx.Observable;


import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.PtrClassicFrameLayoutExt;
import com.jalvotra.financessdk.widget.PullToRefreshHeader;
import com.sdk.finances.http.model.FpTabBean;
import com.sdk.finances.http.model.FpTabListBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

import unnamed.DeviceUtils;
import com.sdk.finances.http.DataObservables;
import com.jalvotra.financessdk.utils.SDKLog;

/**
 * 理财列表页面：基金，保险，理财产品
 * 其有3种状态：空，多tab，单tab
 */
public class FinanceMarketFragment extends BaseFragment {
    public static final String TAG = "FinanceMarket";
    /**
     * Tab-list ids requested from DataObservables, also used as fragment kinds in TabPagerAdapter:
     * 1 gives FinanceListFragment, 2 gives FundListFragment and 3 gives the insurance web view.
     */
    public static final int FINANCE_LIST_TAB_ID = 1;
    public static final int FUND_LIST_TAB_ID = 2;
    public static final int INSURANCE_LIST_TAB_ID = 3;
    public static final int BORDER_WIDTH_IN_DP = 1;
    private static final String SELECTED_TYPE_KEY = "selected_type_key";
    /**
     * Values of FpTabBean.getType(); only "2" is treated as an HTML tab, and every other value is
     * treated as native.
     */
    private static final String RAW_DATA_TYPE_JSON = "1";
    private static final String RAW_DATA_TYPE_HTML = "2";
    private static final int VIEW_TAB_TYPE_NATIVE = 1;
    private static final int VIEW_TAB_TYPE_H5 = 2;

    private PtrClassicFrameLayoutExt pullRefreshView;
    private RadioGroup tabsView;
    private ViewPager contentPager;
    /**
     * Pager position of the selected tab, written by the page listener, setSelectedTypeId,
     * showMultiPages and TabPagerAdapter.getItem.
     */
    private int selectItem = 0;
    private View emptyView;
    private TextView titleView;
    private TabPagerAdapter fragmentAdapter;
    /**
     * Fragment kind the caller wants opened, read from the arguments in onCreate; the default 0
     * matches no kind.
     */
    private int selectTypeId;

    /**
     * Stores the requested kind in the arguments bundle so that onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static FinanceMarketFragment newInstance(int selectTypeId) {
        FinanceMarketFragment fragment = new FinanceMarketFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(SELECTED_TYPE_KEY, selectTypeId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            selectTypeId = bundle.getInt(SELECTED_TYPE_KEY, 0);
        }
    }

    @Override public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_finance_market, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabsView = (RadioGroup) findViewById(R.id.rgTitleTab);
        contentPager = (ViewPager) findViewById(R.id.pager);
        emptyView = findViewById(R.id.llEmpty);
        titleView = (TextView) findViewById(R.id.tvTitle);
        pullRefreshView = (PtrClassicFrameLayoutExt) findViewById(R.id.pull_refresh_empty_scrollview);

        // The same header is installed as the header view and registered as a UI handler so it can
        // follow the pull progress.
        final PullToRefreshHeader refreshHeader = new PullToRefreshHeader(getActivity());
        pullRefreshView.setHeaderView(refreshHeader);
        pullRefreshView.addPtrUIHandler(refreshHeader);
        pullRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                startRefreshFpData();
            }
        });

        // The adapter must exist before initTabDisplayData runs, because the data callbacks pass
        // tabs to it through setupPageContent.
        fragmentAdapter = new TabPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(fragmentAdapter);

        initTabDisplayData();
    }

    @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setSelectItem(int itemPosition) {
        selectItem = itemPosition;
    }

    /**
     * Jumps only when that kind's fragment has already been created, since typeToPosition is
     * filled in getItem; otherwise only selectTypeId is stored, and getItem moves selectItem later
     * when it builds that tab.
     */
    public void setSelectedTypeId(int selectTypeId) {
        this.selectTypeId = selectTypeId;

        if (fragmentAdapter != null) {
            int position = fragmentAdapter.getPositionForTypeId(selectTypeId);
            if (position >= 0) {
                selectItem = position;
                setupDefaultItem(selectItem);
            }
        }
    }

    /**
     * The current child is notified only if it is visible, whereas onFragmentHide notifies it
     * whatever its visibility.
     */
    @Override public void onFragmentShow() {
        Fragment fragment = fragmentAdapter.getCachedFragment(selectItem);

        if (fragment instanceof IFragmentInteraction && fragment.isVisible()) {
            ((IFragmentInteraction) fragment).changedInteractionStatus(true);
        }
    }

    @Override public void onFragmentHide() {
        Fragment fragment = fragmentAdapter.getCachedFragment(selectItem);

        if (fragment instanceof IFragmentInteraction) {
            ((IFragmentInteraction) fragment).changedInteractionStatus(false);
        }
    }

    /**
     * concat runs the three requests one after another and each result redraws the tabs, so the
     * last successful one decides what stays shown; an error at any point switches to the empty
     * page.
     */
    private void initTabDisplayData() {
        getSubscription().add(
                Observable.concat(
                        DataObservables.getTabList(FINANCE_LIST_TAB_ID),
                        DataObservables.getTabList(FUND_LIST_TAB_ID),
                        DataObservables.getTabList(INSURANCE_LIST_TAB_ID))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override public void onCompleted() {
                                SDKLog.debug(TAG, "initTabDisplayData.onCompleted");
                            }

                            @Override public void onError(Throwable e) {
                                updateFpTabsData(null);
                                SDKLog.error(TAG, "initTabDisplayData.onError: " + e);
                            }

                            @Override public void onNext(Object o) {
                                handleTabList((FpTabListBean) o);
                            }

                            public void handleTabList(FpTabListBean raw) {
                                SDKLog.debug(TAG, "initTabDisplayData.onNext:  type: " + raw.getDataType() + " " + raw);
                                updateFpTabsData(raw);
                            }
                        }));
    }

    /**
     * On error the refresh indicator stops but the current pages stay; a successful result both
     * stops the indicator and redraws the tabs.
     */
    private void startRefreshFpData() {
        getSubscription().add(
                DataObservables.getTabList(INSURANCE_LIST_TAB_ID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override public void onCompleted() {
                                if (JalvotraFundEnv.isDebugMode()) {
                                    SDKLog.debug("FpListFragment", "onCompleted");
                                }
                            }

                            @Override public void onError(Throwable e) {
                                stopRefreshLoading();
                                SDKLog.error("FpListFragment", "onError: " + e);
                            }

                            @Override public void onNext(Object o) {
                                handleTabList((FpTabListBean) o);
                            }

                            public void handleTabList(FpTabListBean raw) {
                                if (JalvotraFundEnv.isDebugMode()) {
                                    SDKLog.debug("FpListFragment", "onNext:  type: " + raw.getDataType() + " " + raw);
                                }

                                stopRefreshLoading();
                                updateFpTabsData(raw);
                            }
                        }));

    }

    private void stopRefreshLoading() {
        pullRefreshView.refreshComplete();
    }

    /**
     * No classifies show the empty page, exactly one shows a plain title over one page, and two or
     * more show the radio tab bar.
     */
    private void updateFpTabsData(FpTabListBean rawNavBean) {
        if (rawNavBean == null || rawNavBean.getClassifies() == null || rawNavBean.getClassifies().size() <= 0) {
            showEmptyPage();
        } else {
            emptyView.setVisibility(View.GONE);
            contentPager.setVisibility(View.VISIBLE);

            if (1 == rawNavBean.getClassifies().size()) {
                showOnePage(rawNavBean.getClassifies().get(0));
            } else {
                showMultiPages(rawNavBean.getClassifies());
            }
        }
    }

    private void showEmptyPage() {
        showSingleTitle(getString(R.string.fin_sdk_finance_market));
        contentPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A single tab is shown as a one-item page list with a title instead of radio buttons.
     */
    private void showOnePage(FpTabBean bean) {
        ArrayList<FpTabBean> beans = new ArrayList<>();
        beans.add(bean);
        showSingleTitle(bean.getClassifyName());
        setupPageContent(beans);
    }

    private void showMultiPages(ArrayList<FpTabBean> tabs) {
        setupTabIndicator(tabs);
        setupPageContent(tabs);
        // Keeps the remembered tab while it still exists; for example, selectItem 3 with 2 tabs
        // falls back to 0.
        selectItem = selectItem < tabs.size() ? selectItem : 0;
        setupDefaultItem(selectItem);
    }

    private void showSingleTitle(CharSequence title) {
        // With an empty title nothing changes here, so the tab bar and the title keep their
        // previous visibility.
        if (!TextUtils.isEmpty(title)) {
            tabsView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    private void setupPageContent(ArrayList<FpTabBean> tabs) {
        fragmentAdapter.setItems(tabs);
        // The listener is replaced each time the pages are reset; it keeps selectItem and the
        // radio bar in step with swipes and tells the newly selected child it is shown.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                selectItem = position;
                selectTabIndicatorItem(position);

                Fragment fragment = fragmentAdapter.getCachedFragment(selectItem);
                if (fragment instanceof IFragmentInteraction) {
                    ((IFragmentInteraction) fragment).onFragmentShow();
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabIndicator(ArrayList<FpTabBean> tabs) {
        titleView.setVisibility(View.GONE);
        tabsView.removeAllViews();
        tabsView.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = LayoutInflater.from(tabsView.getContext());

        for (int i = 0; i < tabs.size(); i++) {
            FpTabBean bean = tabs.get(i);

            RadioButton rbTab;
            // The first tab uses the left layout, the last tab the right layout and all others the
            // middle one; with two tabs there is no middle button.
            if (i == 0) {
                rbTab = (RadioButton) layoutInflater.inflate(R.layout.fin_sdk_tab_left_indicator, tabsView, false);
            } else if (tabs.size() - 1 == i) {
                rbTab = (RadioButton) layoutInflater.inflate(R.layout.fin_sdk_tab_right_indicator, tabsView, false);
            } else {
                rbTab = (RadioButton) layoutInflater.inflate(R.layout.fin_sdk_tab_midle_indicator, tabsView, false);
            }

            rbTab.setText(bean.getClassifyName());
            rbTab.setTag(R.id.fin_sdk_view_bind_data, bean);

            // Each tab after the first is pulled left by one border width so that neighbouring
            // borders overlap; the compound subtraction truncates to int, so at density 1.5 a left
            // margin of 0 becomes -1 pixel.
            if (i != 0) {
                ViewGroup.LayoutParams params = rbTab.getLayoutParams();
                if (params instanceof RadioGroup.LayoutParams) {
                    ((RadioGroup.LayoutParams) params).leftMargin -= convertDpToPixel(BORDER_WIDTH_IN_DP);
                    ((RadioGroup.LayoutParams) params).setMargins(((RadioGroup.LayoutParams) params).leftMargin,
                            ((RadioGroup.LayoutParams) params).topMargin,
                            ((RadioGroup.LayoutParams) params).rightMargin,
                            ((RadioGroup.LayoutParams) params).bottomMargin);
                }
            }

            tabsView.addView(rbTab);
        }

        tabsView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                FpTabBean bean = (FpTabBean) rb.getTag(R.id.fin_sdk_view_bind_data);

                int position = fragmentAdapter.indexOfTab(bean);
                // Moving the pager only when it is not already on that tab breaks the loop with
                // onPageSelected: a swipe checks the button, finds the pager already there, and
                // records no tab-click events.
                if (bean != null && position >= 0 && position != contentPager.getCurrentItem()) {
                    contentPager.setCurrentItem(position, true);

                    String bizId = Integer.toString(bean.getClassifyId());
                    JalvotraFundEnv.getActionRecord().record(5331, bizId);
                    JalvotraFundEnv.getActionRecord().record("client_finance_head_tab", DeviceUtils.buildEventMap(bizId));
                }
            }
        });
    }

    private void selectTabIndicatorItem(int position) {
        View tabItem = tabsView.getChildAt(position);
        if (tabItem instanceof RadioButton) {
            RadioButton rb = (RadioButton) tabItem;
            rb.setChecked(true);
        }
    }

    private void setupDefaultItem(int position) {
        // ViewPager does not call onPageSelected when the item is unchanged, so in that case the
        // radio button is checked directly.
        if (position == contentPager.getCurrentItem()) {
            selectTabIndicatorItem(position);
        }

        contentPager.setCurrentItem(position);
    }

    /**
     * For example, 1 dp at density 2.0 gives 2.0 pixels.
     */
    private float convertDpToPixel(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return px;
    }

    /**
     * Pager adapter over the current tab list that builds one child fragment per tab and remembers
     * the fragments it created and the position of each kind.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references, keyed by pager position, to fragments made in getItem;
         * getCachedFragment returns null for positions never built here or already collected.
         */
        private SparseArrayCompat<WeakReference<Fragment>> fragments = new SparseArrayCompat<>();
        /**
         * Maps a fragment kind to its pager position, filled only as getItem creates each
         * fragment.
         */
        private Map<Integer, Integer> typeToPosition = new HashMap<>();
        private List<FpTabBean> tabs = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The tabs are copied into the adapter's own list before the pager is notified, and a null
         * argument leaves no tabs.
         */
        public void setItems(List<FpTabBean> tabs) {
            this.tabs.clear();
            if (tabs != null) {
                this.tabs.addAll(tabs);
            }

            notifyDataSetChanged();
        }

        public int indexOfTab(FpTabBean tabInfo) {
            return tabs != null ? tabs.indexOf(tabInfo) : -1;
        }

        public FpTabBean getTab(int position) {
            // Positions past the end give null, and getItem then returns no fragment.
            return position < tabs.size() ? tabs.get(position) : null;
        }

        public Fragment getCachedFragment(int key) {
            WeakReference<Fragment> ref = fragments.get(key);
            return ref != null && ref.get() != null ? ref.get() : null;
        }

        public int getPositionForTypeId(int typeId) {
            int position = -1;

            if (typeToPosition != null) {
                Integer pos = typeToPosition.get(typeId);
                if (pos != null) {
                    position = pos;
                }
            }

            return position;
        }

        /**
         * Besides building the fragment, this moves selectItem to this position when its kind
         * equals selectTypeId, and it updates typeToPosition and the weak cache.
         */
        @Override public Fragment getItem(int position) {
            Fragment fragment = null;
            FpTabBean tab = getTab(position);

            if (tab != null) {
                final int fragmentType = getFragmentKind(tab);

                if (selectTypeId == fragmentType) {
                    selectItem = position;
                }

                switch (fragmentType) {
                    case FINANCE_LIST_TAB_ID:
                        fragment = new FinanceListFragment();
                        typeToPosition.put(FINANCE_LIST_TAB_ID, position);
                        break;

                    case FUND_LIST_TAB_ID:
                        fragment = new FundListFragment();
                        typeToPosition.put(FUND_LIST_TAB_ID, position);
                        break;

                    case INSURANCE_LIST_TAB_ID:
                    default:
                        // Kind 3 gets the web view fragment built from the tab's URL.
                        fragment = InsuranceWebViewFragment.sendSelectedContact(tab.getUrl());
                        typeToPosition.put(INSURANCE_LIST_TAB_ID, position);
                        break;
                }

                fragments.put(position, new WeakReference<Fragment>(fragment));

                // Arguments the fragment already carries are kept and dataId is added; for
                // example, a tab with classify id 2 gets dataId 2.
                Bundle bundle = fragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }

                bundle.putInt("dataId", tabs.get(position).getClassifyId());
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        private int getTabType(FpTabBean tab) {
            // Type "2" maps to H5, while "1" and any other string map to native.
            int viewTabType = VIEW_TAB_TYPE_NATIVE;

            switch (tab.getType()) {
                case RAW_DATA_TYPE_HTML:
                    viewTabType = VIEW_TAB_TYPE_H5;
                    break;

                case RAW_DATA_TYPE_JSON:
                default:
                    break;
            }

            return viewTabType;
        }

        /**
         * H5 tabs always give the insurance kind, whatever their classify id; native tabs give
         * FundListFragment for classify id 2 and FinanceListFragment otherwise, so a native tab
         * with classify id 3 still gets FinanceListFragment.
         */
        private int getFragmentKind(FpTabBean tab) {
            int fragmentType = INSURANCE_LIST_TAB_ID;
            final int viewTabType = getTabType(tab);

            if (viewTabType == VIEW_TAB_TYPE_H5) {
                switch (tab.getClassifyId()) {
                    case INSURANCE_LIST_TAB_ID:
                    default:
                        break;
                }
            } else if (viewTabType == VIEW_TAB_TYPE_NATIVE) {
                switch (tab.getClassifyId()) {
                    case FUND_LIST_TAB_ID:
                        fragmentType = FUND_LIST_TAB_ID;
                        break;

                    case FINANCE_LIST_TAB_ID:
                    default:
                        fragmentType = FINANCE_LIST_TAB_ID;
                        break;
                }
            }

            return fragmentType;
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabs.get(position).getClassifyName();
        }

        @Override public int getCount() {
            return tabs.size();
        }
    }
}
