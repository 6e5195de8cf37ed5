/*
 * Shows the user's asset positions: a header with the total amounts, which can be masked and
 * persisted, and a pull-to-refresh list built from PositionListBean areas. The first load chains
 * three position requests, and each result replaces the list; later refreshes fetch only the full
 * set after a one-second delay. Results reach the adapter through bindListData, which converts
 * areas into typed DisplayItem rows and updates the header as a side effect. The shared items list
 * is the adapter's backing store, and index 0 may hold one top bar, either an error or an
 * announcement, which the add/remove helpers and setData keep in place.
 */
package com.jalvotra.financessdk.app.fragment;

import de.greenrobot.event.EventBus;
import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.event.AssetsEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;


import com.sdk.finances.http.DataObservables;

import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.financessdk.ErrorNoticeView;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.BaseRecyclerListAdapter;
import com.jalvotra.financessdk.app.activity.TransactionRecordActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.router.Router;
import com.jalvotra.financessdk.widget.AssetsPullToRefreshHeader;
import com.jalvotra.financessdk.widget.AssetsSdkHeaderView;
import com.jalvotra.financessdk.widget.AssetsView;
import com.jalvotra.financessdk.widget.AwardView;
import com.jalvotra.financessdk.widget.HeaderLayoutManagerFixed;
import com.jalvotra.financessdk.widget.PtrClassicFrameLayoutExt;
import com.jalvotra.financessdk.widget.bulletin.AnnounceView;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.PositionClassifyBean;
import com.sdk.finances.http.model.PositionListAreaBean;
import com.sdk.finances.http.model.PositionListBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import com.lanrovan.lib.wacvolley.toolbox.WacError;
import unnamed.IntentUtils2;
import com.jalvotra.financessdk.utils.SDKLog;
import unnamed.ProfitIntroDialog;
import unnamed.AnnounceBulletinManager;
import com.sdk.finances.http.LanrovanParser;

public class SdkAssetsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These codes select which position set DataObservables.getPositions returns. METHOD_CONTENT
     * also matches the business-error code whose error payload still carries list content.
     */
    private final static int METHOD_CONTENT = 1;
    private final static int METHOD_PRODUCT = 2;
    private final static int METHOD_ALL = 3;
    private final static String TAG = "FpListFragment";
    private static final String KEY_SECURITY_MODE = "key_assets_security_mode";
    private static boolean firstLaunch = true;
    private static int dimen44Px = 0;
    private RecyclerView recyclerView;
    private AssetsSdkHeaderView headerView;
    private SdkAssetsAdapter listAdapter;
    /**
     * This is the same list the adapter was built with, so the add/remove item methods change it
     * directly and then notify the adapter themselves.
     */
    private List<DisplayItem> items = new ArrayList<>();

    private PtrClassicFrameLayoutExt refreshLayout;
    private ImageView avatarView;
    private View titleBarView;
    private TextView totalAssetsView;
    private HeaderLayoutManagerFixed layoutManager;

    /**
     * Holds the last bean passed to bindListData and stays null until something is bound; the
     * first load's error path uses that null to decide whether to show the empty state.
     */
    private PositionListBean listBean;
    private AssetsPullToRefreshHeader pullRefreshHeader;
    /**
     * A value of -1 means no update time yet; formatUpdateTime returns null for any value <= 0, so
     * the refresh header shows no sub text.
     */
    private long timestamp = -1; // 更新时间
    /**
     * Holds the header's classify bean. updateClassify keeps the previous value when given null,
     * so the header never drops back to empty after a partial result.
     */
    private PositionClassifyBean assetsBean;
    /**
     * Restored from prefs before initViews runs, so the first updateTotalAssetsText call already
     * shows the masked or the plain form.
     */
    private boolean securityMode = false;

    private AnnounceBulletinManager announceLoader;
    ProfileUser prefs;

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // With a null parent, the inflated root gets no layout params from the container.
        return inflater.inflate(R.layout.fin_sdk_assets_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs must exist before initViews, because securityMode is read from it here and the
        // hide-money handler writes back through it.
        prefs = new ProfileUser(JalvotraFundEnv.getAppContext());

        securityMode = prefs.getBoolean(KEY_SECURITY_MODE, false);
        initViews(view);

        // Runs after initViews because loading uses announceLoader, pullRefreshHeader and
        // listAdapter, all of which initViews creates.
        loadInitialData();
        JalvotraFundEnv.getActionRecord().record(5930);//持仓页面
        JalvotraFundEnv.getActionRecord().record("client_enter_position_screen");//持仓页面
    }

    private void initViews(View view) {
        titleBarView = view.findViewById(R.id.llAssetsTitleBar);
        avatarView = (ImageView) view.findViewById(R.id.ivUserAvatar);
        totalAssetsView = (TextView) view.findViewById(R.id.tvHeaderTotalAssets);
        // At this point assetsBean is still null, so the title shows "--" unless security mode
        // masks it.
        updateTotalAssetsText();

        avatarView.setOnClickListener(this);
        totalAssetsView.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayoutExt) view.findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh is wired only when the layout contains this frame.
        if (refreshLayout != null) {
            pullRefreshHeader = new AssetsPullToRefreshHeader(getActivity());
            refreshLayout.setHeaderView(pullRefreshHeader);
            refreshLayout.addPtrUIHandler(pullRefreshHeader);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                    // Allows a pull only when the first visible row is position 0, meaning the
                    // list is scrolled to the top. layoutManager is assigned further down, but
                    // this callback runs only after setup has finished.
                    return layoutManager.getFirstVisiblePosition() == 0;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onPullRefresh();
                }
            });
            pullRefreshHeader.setOnSizeChangeListener(new AssetsPullToRefreshHeader.OnSizeChangeListener() {
                @Override
                public void onOffsetChanged(int offset) {
                    // Scales the header background by the pull offset. For example, with a header
                    // height of 300 and an offset of 60, the scale is 360 / 300 = 1.2.
                    setHeaderScale((float) (headerView.getHeight() + offset) / headerView.getHeight());
                }
            });
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new HeaderLayoutManagerFixed(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The header is inflated against the RecyclerView and then handed both to the layout
        // manager and, further down, to the adapter through attachHeaderView.
        headerView = (AssetsSdkHeaderView) BaseRecyclerListAdapter.inflateItemView(R.layout
                .fin_sdk_list_asset_sdk_header_item, recyclerView);
        layoutManager.setHeaderView(headerView.getContentView());
        // A one-shot listener: it unregisters itself on the first layout pass, using the API 16
        // method name where available and the older name below it, and then sizes the background.
        headerView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Makes the background image exactly as tall as the measured header content, so
                // the scale applied in setHeaderScale starts from the full header.
                headerView.getHeadBgImageView().getLayoutParams().height = headerView.getContentView().getHeight();
                headerView.getHeadBgImageView().postInvalidate();
            }
        });

        avatarView.setOnClickListener(this);
        totalAssetsView.setOnClickListener(this);

        // Toggles masking. The branch is chosen by the old value, so leaving security mode shows
        // the real amounts and entering it shows the masked ones; the flipped flag is then saved
        // with apply(), which writes asynchronously.
        headerView.setOnHideMoneyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityMode) {
                    JalvotraFundEnv.getActionRecord().record(5933);
                    JalvotraFundEnv.getActionRecord().record("client_position_click_secure_mode");
                    headerView.showAmounts(assetsBean);
                } else {
                    JalvotraFundEnv.getActionRecord().record(5932);
                    JalvotraFundEnv.getActionRecord().record("client_position_click_normal_mode");
                    headerView.showMaskedAmounts(assetsBean);
                }
                securityMode = !securityMode;

                prefs.edit().putBoolean(KEY_SECURITY_MODE, securityMode).apply();
                // Stops any running amount animation so it cannot overwrite the just-switched
                // text, and then syncs the title bar total with the new mode.
                headerView.cancelAmountAnimation();
                updateTotalAssetsText();
            }
        });
        headerView.setOnAssetsHelpInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetsHelp();
            }
        });
        headerView.setOnAssetsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // assetsBean is passed as an FpItemBean and may still be null here; openAssetItem
                // catches the resulting exception.
                openAssetItem(assetsBean);
            }
        });
        headerView.setOnTransactionRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTradeRecords();
            }
        });

        // Load-more is off because the position list is always replaced whole, never paged.
        listAdapter = new SdkAssetsAdapter();
        listAdapter.setLoadMoreEnabled(false);
        listAdapter.attachHeaderView(headerView, recyclerView);
        recyclerView.setAdapter(listAdapter);

        // Must run before loadInitialData, because that method calls
        // announceLoader.requestAndShow, and the adapter asks announceLoader for its view when it
        // builds an announce holder.
        setupAnnounce();
        dimen44Px = getResources().getDimensionPixelSize(R.dimen.fin_sdk_size44);
    }

    /**
     * Connects the bulletin manager to this list: it inflates the announce view on demand, and
     * when the manager decides to show or hide the bulletin, it adds or removes the index-0
     * announce item.
     */
    private void setupAnnounce() {
        announceLoader = new AnnounceBulletinManager();
        announceLoader.setViewProvider(new AnnounceBulletinManager.ViewProvider() {
            @Override
            public AnnounceView createView() {
                return (AnnounceView) BaseRecyclerListAdapter.inflateItemView(R.layout
                        .fin_sdk_list_asset_header_announce_view, recyclerView);
            }
        });
        announceLoader.setAttacher(new AnnounceBulletinManager.Attacher() {
            @Override
            public void attach() {
                addAnnounceItem();
            }
        });
        announceLoader.setDetacher(new AnnounceBulletinManager.Detacher() {
            @Override
            public void detach() {
                removeAnnounceItem();
            }
        });
    }

    /**
     * In security mode the total is replaced by a fixed mask. Otherwise it uses assetsBean's
     * text1, or "--" before any header data has arrived.
     */
    private void updateTotalAssetsText() {
        String text;
        if (securityMode) {
            text = getString(R.string.fin_sdk_total_assets_with_x, "* * * *");
        } else {
            String amount = assetsBean != null ? assetsBean.getText1() : "--";
            text = getString(R.string.fin_sdk_total_assets_with_x_money, amount);
        }
        totalAssetsView.setText(text);
    }

    private void showAssetsHelp() {
        ProfitIntroDialog profitIntroDialog = new ProfitIntroDialog(getContext());
        profitIntroDialog.show();
    }

    /// >>>> pull-refresh implementation(start) ><<<<
    private void onPullRefresh() {
        refreshData();
    }

    /**
     * Completes the refresh only while one is running, so the error and update paths can call this
     * even when no pull is in progress.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * Posted to the header's message queue so the scale is applied on the UI thread, after the
     * header view has been laid out.
     */
    private void setHeaderScale(final float scale) {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.setHeadBgScale(scale);
            }
        });
    }

    /**
     * concat subscribes to the content, product and full sources one after another, and each
     * emitted bean replaces the whole list. For example, a content result is shown first, then
     * replaced by the product result, then by the full one. If one source errors, concat ends and
     * the later sources are not requested.
     */
    private void loadInitialData() {
        getSubscription().add(createMergedSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object listItems) {
                        handleList((PositionListBean) listItems);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A business error whose code equals METHOD_CONTENT still carries a
                        // partial PositionListBean. That data is bound first, and then an error
                        // bar is put at index 0 above it.
                        if (e instanceof WacError) {
                            WacError rt = (WacError) e;
                            if (rt.getVolleyError() instanceof LanrovanParser.BusinessError) {
                                LanrovanParser.BusinessError rd = (LanrovanParser.BusinessError) rt.getVolleyError();
                                // A missing business error gives code 0, which matches no METHOD
                                // value, so no partial data is used.
                                long dataType = rd != null ? rd.getCode() : 0;
                                // 如果包含 'list-content' 数据, 先显示list数据, 再显示 error-item.
                                if (METHOD_CONTENT == dataType) {
                                    Object originalData = rd.getData();
                                    if (originalData instanceof PositionListBean) {
                                        applyListBean((PositionListBean) originalData);
                                    }
                                    // 显示 error-item.
                                    addErrorItem(e.getMessage());
                                }
                            }
                        }
                        // 还没有列表数据时, 显示空状态.
                        if (listBean == null) {
                            bindListData(null);
                        }
                    }

                    public void handleList(PositionListBean listItems) {
                        // Clears an error bar left by an earlier failed attempt before the new
                        // data is bound; an announce item at index 0 is left alone.
                        removeErrorItem();
                        applyListBean(listItems);
                    }
                }));
        // The announcement request starts alongside the list load and does not wait for it.
        announceLoader.requestAndShow(getActivity(), getSubscription(), 4, recyclerView);
    }

    /**
     * Fetches only the full position set. Each result is held back by one second on its way to the
     * main thread, so the pull indicator stays visible at least that long after a fast response.
     */
    private void refreshData() {
        getSubscription().add(createPositionSource()
            .delay(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
                @Override
                public void onNext(Object listBean) {
                    handleListUpdate((PositionListBean) listBean);
                }

                @Override
                public void onCompleted() {
                    SDKLog.debug(TAG, "onCompleted");
                }

                @Override
                public void onError(Throwable error) {
                    // A toast is shown unless the error is the content-carrying business error,
                    // whose message goes into the error bar instead. The refresh indicator is
                    // stopped on every error path.
                    boolean logError = true;
                    if (error instanceof WacError) {
                        WacError rt = (WacError) error;
                        if (rt.getVolleyError() instanceof LanrovanParser.BusinessError) {
                            LanrovanParser.BusinessError rd = (LanrovanParser.BusinessError) rt.getVolleyError();
                            long dataType = rd.getCode();
                            // 如果包含 'list-content' 数据, 先显示list数据, 再显示 error-item.
                            if (METHOD_CONTENT == dataType) {
                                logError = false;

                                Object originalData = rd.getData();
                                if (originalData instanceof PositionListBean) {
                                    applyListBean((PositionListBean) originalData);
                                }
                                // 显示 error-item.
                                addErrorItem(error.getMessage());
                            }
                        }
                    }
                    if (logError) {
                        JalvotraFundEnv.getUserToast().showToast(error.getMessage());
                    }
                    stopRefreshing();
                    SDKLog.error(TAG, "onError: " + error);
                }

                public void handleListUpdate(PositionListBean listBean) {
                    // Unlike applyListBean, this path also stops the refresh and posts the header
                    // classify on the EventBus. The error bar is removed before binding so the new
                    // rows are not shown under an old error.
                    SDKLog.debug(TAG, "onNext:  type: " + listBean.getDataType() + " " + listBean);
                    timestamp = listBean.getTimestamp();
                    pullRefreshHeader.setSubText(formatUpdateTime(timestamp));
                    removeErrorItem();
                    stopRefreshing();
                    postTopClassify(listBean);
                    bindListData(listBean);
                }
            }));

        announceLoader.requestAndShow(getActivity(), getSubscription(), 4, recyclerView);
    }

    /**
     * Posts only when the first area has type 1 and at least one classify. For example, areas
     * [type 1 {A, B}, type 3 {...}] post an AssetsEvent carrying A's text1; a first area of any
     * other type posts nothing.
     */
    private void postTopClassify(PositionListBean listBean) {
        if (listBean == null) {
            return;
        }
        ArrayList<PositionListAreaBean> areaBeans = listBean.getAreas();
        if (areaBeans == null || areaBeans.size() == 0) {
            return;
        }
        PositionListAreaBean areaBean = areaBeans.get(0);
        if (areaBean.getType() == 1) {
            ArrayList<PositionClassifyBean> classifies = areaBean.getClassifies();
            if (classifies == null || classifies.size() == 0) {
                return;
            }
            PositionClassifyBean classifyBean = classifies.get(0);
            EventBus.getDefault().post(new AssetsEvent(classifyBean.getText1()));
        }
    }

    /**
     * Updates the refresh header's time text and binds the list; bindListData also stores the bean
     * in listBean.
     */
    private void applyListBean(PositionListBean listBean) {
        timestamp = listBean.getTimestamp();
        pullRefreshHeader.setSubText(formatUpdateTime(timestamp));
        bindListData(listBean);
    }

    /**
     * Formats the epoch-millisecond time as month-day and 24-hour hour:minute, then places it in
     * the last-update string resource. A value of 0 or below returns null.
     */
    private String formatUpdateTime(long t) {
        if (t <= 0) {
            return null;
        }
        String desc = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(t));
        return String.format(getString(R.string.fin_sdk_position_error_last_update_time), desc);
    }

    /**
     * A null classify leaves both assetsBean and the header untouched. A non-null one is drawn
     * masked or plain depending on securityMode, and the title total follows.
     */
    protected void updateClassify(@Nullable PositionClassifyBean classifyBean) {
        assetsBean = classifyBean != null ? classifyBean : assetsBean;
        if (classifyBean != null) {
            if (securityMode) {
                headerView.showMaskedAmounts(assetsBean);
            } else {
                headerView.showAmounts(assetsBean);
            }
            updateTotalAssetsText();
        }
    }

    /**
     * Areas that are null or empty, and a null bean, each produce a single type-400 row so the
     * list is never blank. Areas that convert to no rows, such as only type-1 areas, give an empty
     * list and a false result.
     */
    private boolean bindListData(PositionListBean listBean) {
        boolean hasData = false;
        this.listBean = listBean;

        ArrayList<DisplayItem> adaptedItems = new ArrayList<>();
        if (listBean != null) {
            ArrayList<PositionListAreaBean> areaBeans = listBean.getAreas();
            if (areaBeans != null && areaBeans.size() > 0) {
                adaptedItems.addAll(convertAreas(areaBeans));
                if (adaptedItems.size() > 0) {
                    hasData = true;
                }
            } else {
                // manually create.
                adaptedItems.add(new DisplayItem(400, null));
            }
        } else {
            // manually create.
            adaptedItems.add(new DisplayItem(400, null));
        }

        // The adapter's setData keeps an existing top bar at index 0 and replaces everything after
        // it.
        listAdapter.setData(adaptedItems);

        return hasData;
    }

    /**
     * A type-1 area only updates the header. Type 2 gets no divider or title row, type 4 is laid
     * out in pairs, and other types get one row per classify. For example, [type 1, type 2 {a, b},
     * type 3 {c}] updates the header, then gives a, line, b, divider, area, c.
     */
    private ArrayList<DisplayItem> convertAreas(ArrayList<PositionListAreaBean> areaBeans) {
        ArrayList<DisplayItem> adaptedItems = new ArrayList<>();
        for (PositionListAreaBean areaBean : areaBeans) {
            // 资产区域只更新头部.
            if (1 == areaBean.getType()) {
                PositionClassifyBean classifyBean = areaBean.getClassifies() != null && areaBean.getClassifies().size() > 0 ?
                        areaBean.getClassifies().get(0) : null;
                updateClassify(classifyBean);
                continue;
            }

            if (2 != areaBean.getType()) {
                adaptedItems.add(new DisplayItem(TYPE_DIVIDER, null));
                adaptedItems.add(new DisplayItem(TYPE_AREA_ITEM, areaBean));
            }

            // 类型4的区域按两个一行显示
            if (4 == areaBean.getType()) {
                adaptedItems.addAll(convertAwards(areaBean));
            } else {
                adaptedItems.addAll(convertClassifies(areaBean));
            }
        }
        return adaptedItems;
    }

    /**
     * Inserts a line divider between classify rows but not after the last one, so n classifies
     * give 2n - 1 items: 3 give C, L, C, L, C, and 0 give nothing.
     */
    private ArrayList<DisplayItem> convertClassifies(PositionListAreaBean areaBean) {
        ArrayList<DisplayItem> adaptedItems = new ArrayList<>();
        ArrayList<PositionClassifyBean> classifyBeans = areaBean.getClassifies();
        int len = classifyBeans != null ? classifyBeans.size() : 0;
        for (int i = 0; i < len; i++) {
            PositionClassifyBean classifyBean = classifyBeans.get(i);
            adaptedItems.add(new DisplayItem(TYPE_CLASSIFY_ITEM, classifyBean));
            // 最后一项不需要分割线
            if (i < len - 1) {
                adaptedItems.add(new DisplayItem(TYPE_LINE_DIVIDER, null));
            }
        }
        return adaptedItems;
    }

    /**
     * Groups classifies two to a row in a map under the keys awardView1 and awardView2. Five
     * classifies give three rows, and the last row has only awardView1. The outer row and the
     * inner entries share the same award-group type.
     */
    private ArrayList<DisplayItem> convertAwards(PositionListAreaBean areaBean) {
        ArrayList<DisplayItem> adaptedItems = new ArrayList<>();
        ArrayList<PositionClassifyBean> classifyBeans = areaBean.getClassifies();
        int len = classifyBeans != null ? classifyBeans.size() : 0;
        int i = 0;
        while (i < len) {
            HashMap<String, DisplayItem> awardItemMap = new HashMap<>();
            awardItemMap.put("awardView1", new DisplayItem(TYPE_AWARD_ITEM_GROUP, classifyBeans.get(i)));
            int j = i + 1;
            if (j < len) {
                awardItemMap.put("awardView2", new DisplayItem(TYPE_AWARD_ITEM_GROUP, classifyBeans.get(j)));
                i = j + 1;
            } else {
                i = j;
            }
            adaptedItems.add(new DisplayItem(TYPE_AWARD_ITEM_GROUP, awardItemMap));
        }
        return adaptedItems;
    }

    // 合并三个数据源
    Observable<PositionListBean> createMergedSource() {
        return Observable.concat(DataObservables.getPositions(METHOD_CONTENT), DataObservables.getPositions(METHOD_PRODUCT),
                DataObservables.getPositions(METHOD_ALL));
    }

    Observable<PositionListBean> createPositionSource() {
        return DataObservables.getPositions(METHOD_ALL);
    }
    /// >>>> pull-refresh implementation(end) ><<<<

    @Override
    public void onFragmentShow() {
        // Reloads the full set, with its one-second delay, and requests the announcement again
        // each time the fragment is shown.
        refreshData();
        announceLoader.requestAndShow(getActivity(), getSubscription(), 4, recyclerView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivUserAvatar) {
        } else if (id == R.id.tvHeaderTotalAssets) {
        }
    }

    /**
     * Records both action events before opening the transaction record screen.
     */
    private void openTradeRecords() {
        JalvotraFundEnv.getActionRecord().record(5931);
        JalvotraFundEnv.getActionRecord().record("client_position_click_trade_records");
        startActivity(IntentUtils2.createIntent(getActivity(), TransactionRecordActivity.class));
    }
    /// >>>> item-view adapter && view-holders(start) <<<<

    class SdkAssetsAdapter extends BaseRecyclerListAdapter {
        SdkAssetsAdapter() {
            super(items);
        }

        @Override
        protected BaseViewHolder createTypedViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case SdkAssetsFragment.TYPE_ANNOUNCE_ITEM:
                    // The announce row reuses the single view held by announceLoader instead of
                    // inflating a new one.
                    viewHolder = new AnnounceViewHolder(announceLoader.getView());
                    break;
                case SdkAssetsFragment.TYPE_ERROR_ITEM:
                    viewHolder = new ErrorBarViewHolder(inflateItemView(R.layout.fin_sdk_list_error_bar_view_item,
                            parent));
                    break;
                case SdkAssetsFragment.TYPE_CLASSIFY_ITEM:
                    viewHolder = new AssetViewHolder(inflateItemView(R.layout.fin_sdk_list_asset_item, parent));
                    break;
                case SdkAssetsFragment.TYPE_AWARD_ITEM_GROUP:
                    viewHolder = new AwardsViewHolder(inflateItemView(R.layout.fin_sdk_list_awards_item, parent));
                    break;
                // Any view type without a case here gets null from this method.
                default:
                    break;
            }
            return viewHolder;
        }

        /**
         * Keeps a leading announce or error item across data replacement, so the bar stays on top
         * while the rows below are swapped. Only index 0 is checked, so at most one such item is
         * carried over.
         */
        @Override
        public void setData(List<DisplayItem> newData) {
            DisplayItem firstItem = items.isEmpty() == false ? items.get(0) : null;
            DisplayItem topItem = firstItem != null ? ((TYPE_ANNOUNCE_ITEM == firstItem.getType() || TYPE_ERROR_ITEM == firstItem.getType()) ?
                    firstItem : null) : null;
            boolean hasTopItem = topItem != null;
            items.clear();
            if (hasTopItem) {
                items.add(topItem);
            }
            items.addAll(newData);

            adjustStickyPositions(items);
            notifyDataSetChanged();
        }

    }

    /**
     * Opens a clicked row only when the clicked object is a DisplayItem whose data is an
     * FpItemBean; any other click is ignored.
     */
    class ClickableViewHolder extends BaseRecyclerListAdapter.BaseViewHolder {
        public ClickableViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onViewClick(View view, Object data) {
            if (data instanceof DisplayItem) {
                DisplayItem item = (DisplayItem) data;
                if (item.getData() instanceof FpItemBean) {
                    openAssetItem((FpItemBean) item.getData());
                }
            }
        }
    }

    class AnnounceViewHolder extends ClickableViewHolder {
        public AnnounceViewHolder(final View itemView) {
            super(itemView);
        }
    }

    class ErrorBarViewHolder extends ClickableViewHolder {
        public ErrorBarViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DisplayItem item) {
            // Sets the message only for an ErrorNoticeView and a non-empty String; otherwise the
            // view keeps whatever text it already shows.
            if (itemView instanceof ErrorNoticeView && item.getData() instanceof String) {
                String error = (String) item.getData();
                if (!TextUtils.isEmpty(error)) {
                    ((ErrorNoticeView) itemView).setMessage(error);
                }
            }
        }
    }

    class AssetViewHolder extends ClickableViewHolder {
        AssetViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DisplayItem item) {
            // Stores the DisplayItem in the view tag before attaching the click listener, so the
            // click path can find the bound item.
            if (itemView instanceof AssetsView && item.getData() instanceof PositionClassifyBean) {
                ((AssetsView) itemView).bind(item);
                itemView.setTag(R.id.fin_sdk_view_bind_data, item);
                setClickListener(itemView);
            }
        }
    }

    class AwardsViewHolder extends ClickableViewHolder {
        AwardView awardView1, awardView2;

        public AwardsViewHolder(View itemView) {
            super(itemView);
            awardView1 = (AwardView) itemView.findViewById(R.id.awardView1);
            awardView2 = (AwardView) itemView.findViewById(R.id.awardView2);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bindData(DisplayItem item) {
            // A missing key makes that half INVISIBLE rather than GONE, so it keeps its layout
            // space and a lone award stays in its own column.
            if (item.getData() instanceof HashMap) {
                HashMap<String, DisplayItem> itemMap = (HashMap<String, DisplayItem>) item.getData();
                DisplayItem itemModule_1 = itemMap.get("awardView1");
                if (itemModule_1 != null) {
                    awardView1.setVisibility(View.VISIBLE);
                    awardView1.bind(itemModule_1);
                    awardView1.setTag(R.id.fin_sdk_view_bind_data, itemModule_1);
                } else {
                    awardView1.setVisibility(View.INVISIBLE);
                }

                DisplayItem itemModule_2 = itemMap.get("awardView2");
                if (itemModule_2 != null) {
                    awardView2.bind(itemModule_2);
                    awardView2.setTag(R.id.fin_sdk_view_bind_data, itemModule_2);
                    awardView2.setVisibility(View.VISIBLE);
                } else {
                    awardView2.setVisibility(View.INVISIBLE);
                }

                setClickListener(awardView1);
                setClickListener(awardView2);
            }
        }
    }
    /// >>>> item-view adapter && view-holders(end) <<<<

    public void addErrorItem(String message) {
        // Index 0 holds at most one top bar. A new error replaces either an old error or an
        // announce item, so an error always wins over an announcement.
        if (!items.isEmpty()) {
            DisplayItem firstItem = items.get(0);
            if (firstItem != null) {
                if (TYPE_ERROR_ITEM == firstItem.getType() || TYPE_ANNOUNCE_ITEM == firstItem.getType()) {
                    items.remove(0);
                }
            }
        }
        // A new error always lands at index 0 and the whole list is redrawn, because the removal
        // above may already have shifted every row.
        items.add(0, new DisplayItem(TYPE_ERROR_ITEM, message));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only an error at index 0; an announce item or data row there is left as it is.
     */
    public void removeErrorItem() {
        if (items.isEmpty() == false) {
            DisplayItem firstItem = items.get(0);
            if (firstItem != null) {
                if (TYPE_ERROR_ITEM == firstItem.getType()) {
                    items.remove(0);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Inserts the announce row only when index 0 holds neither an error nor an announcement, so an
     * error bar blocks the bulletin and no second announce row is added. The item carries null
     * data because its holder uses the manager's view.
     */
    public void addAnnounceItem() {
        if (items.isEmpty()) {
            items.add(0, new DisplayItem(TYPE_ANNOUNCE_ITEM, null));
            listAdapter.notifyDataSetChanged();
        } else {
            DisplayItem firstItem = items.get(0);
            if (firstItem != null) {
                if (TYPE_ERROR_ITEM != firstItem.getType() && TYPE_ANNOUNCE_ITEM != firstItem.getType()) {
                    items.add(0, new DisplayItem(TYPE_ANNOUNCE_ITEM, null));
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes only an announce item at index 0, so a detach never takes away an error bar.
     */
    public void removeAnnounceItem() {
        if (items.isEmpty() == false) {
            DisplayItem firstItem = items.get(0);
            if (firstItem != null) {
                if (TYPE_ANNOUNCE_ITEM == firstItem.getType()) {
                    items.remove(0);
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private static final int TYPE_ANNOUNCE_ITEM = 900; // 900 and 1000 items are kept before the others.
    private static final int TYPE_ERROR_ITEM = 1000;
    private static final int TYPE_AREA_ITEM = 100;
    private static final int TYPE_CLASSIFY_ITEM = 500;
    private static final int TYPE_DIVIDER = 600;
    private static final int TYPE_LINE_DIVIDER = 700;
    /**
     * Used both for each award row and for the entries inside that row's map.
     */
    private static final int TYPE_AWARD_ITEM_GROUP = 520;

    /**
     * An empty URL does nothing and records no event. Otherwise the Router tries the URI first,
     * and only if it returns false does a WebBaseActivity open with the URI under "from_url"; the
     * action record is written after navigation. Any exception, including one from a null item, is
     * printed and swallowed.
     */
    private void openAssetItem(FpItemBean clickedItem) {
        try {
            String uri = clickedItem.getUrl();
            if (!TextUtils.isEmpty(uri)) {

                {
                    Bundle parameters = new Bundle();
                    parameters.putString("dataId", clickedItem.getCode());
                    parameters.putString("extra_title", clickedItem.getTitle());
                    // openUri
                    if (!Router.routeTo(getContext(), uri)) {
                        Intent intent = new Intent(getContext(), WebBaseActivity.class);
                        intent.putExtra("from_url", uri);
                        startActivity(intent);
                    }
                }

                // ix queue
                JalvotraFundEnv.getActionRecord().record(clickedItem.getEventId(), clickedItem.getCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
