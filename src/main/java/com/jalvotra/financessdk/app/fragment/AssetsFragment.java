/*
 * Shows the user's asset positions in a pull-to-refresh RecyclerView with a parallax header and a
 * fading title bar. On view creation it reads the masked-amounts setting, builds the views and
 * loads position lists from three concatenated sources. Each PositionListBean goes through
 * refreshItemList, which turns its areas into typed DisplayItems: a type 1 area fills the header,
 * and the other areas become title, divider, item and award rows. The AssetsAdapter then shows
 * these rows. A successful build triggers an evaluation request that rebuilds the list with a type
 * 800 row. The fragment and adapter share displayItems, whose slot 0 may hold a 900 bulletin or a
 * 1000 error notice that survives rebuilds.
 */
package com.jalvotra.financessdk.app.fragment;

import de.greenrobot.event.EventBus;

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
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ViewPropertyAnimatorCompatSet;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotra.financessdk.ErrorNoticeView;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.BaseRecyclerListAdapter;
import com.jalvotra.financessdk.app.activity.TransactionRecordActivity;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.router.Router;
import com.jalvotra.financessdk.widget.AssetsExaminationView;
import com.jalvotra.financessdk.widget.AssetsHeaderView;
import com.jalvotra.financessdk.widget.AssetsPullToRefreshHeader;
import com.jalvotra.financessdk.widget.AssetsView;
import com.jalvotra.financessdk.widget.AwardView;
import com.jalvotra.financessdk.widget.HeaderLayoutManagerFixed;
import com.jalvotra.financessdk.widget.ParallaxRecyclerAdapter;
import com.jalvotra.financessdk.widget.PtrClassicFrameLayoutExt;
import com.jalvotra.financessdk.widget.bulletin.AnnounceView;
import com.sdk.finances.http.model.AssetsEvaluationBean;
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

import unnamed.RequestError;
import unnamed.IntentUtils2;
import com.jalvotra.financessdk.utils.SDKLog;
import unnamed.ViewUtils2;
import unnamed.ProfitIntroDialog;
import unnamed.AnnounceBulletinManager;
import unnamed.ResponseHandler;

public class AssetsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "assets";

    /**
     * Guards the debug logging in animateView and updateTopHeader, which fire on every parallax
     * scroll step.
     */
    private static boolean logEnabled = true;

    private PtrClassicFrameLayoutExt ptrFrame;
    private AssetsPullToRefreshHeader refreshHeader;
    private AssetsAdapter adapter;
    private RecyclerView listView;
    private HeaderLayoutManagerFixed layoutManager;
    private AssetsHeaderView headerView;
    /**
     * Last list given to refreshItemList, including null. loadAssetsEvaluation rebuilds the rows
     * from it and loadData's error path checks it for null.
     */
    private PositionListBean positionList;
    /**
     * First classify of the type 1 area. It feeds the header amounts and the title-bar total, and
     * keeps its old value when a new list has no such classify.
     */
    private PositionClassifyBean currentClassify;
    /**
     * Survives list rebuilds, so every later refreshItemList call re-appends it under a type 3
     * area until a new evaluation replaces it.
     */
    private AssetsExaminationItem examinationItem;
    ProfileUser prefs;
    /**
     * Mirrors the persisted "key_assets_security_mode" flag. When true, amounts are masked in the
     * header and in the title-bar text.
     */
    private boolean securityMode = false;
    private ImageView userAvatarView;
    private TextView totalAssetsView;
    private View titleBarView;

    private AnnounceBulletinManager announceController;

    /**
     * Stays -1 until a list arrives. formatUpdateTime treats any value not above zero as "no
     * update time".
     */
    private long lastUpdateTime = -1L;

    /**
     * Static, so it is shared by all instances. It is set at the end of initViews, and
     * calculateAlpha divides by it.
     */
    private static int headerFadeDistance = 0; // the distance from which the overlay view starts to fade



    /**
     * Data set for the main list
     */
    private List<DisplayItem> displayItems = new ArrayList<>();

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fin_sdk_assets_fragment, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Secure mode is read before initViews because initViews calls updateTotalAssetsText,
        // which branches on it.
        prefs = new ProfileUser(JalvotraFundEnv.getAppContext());
        securityMode = prefs.getBoolean("key_assets_security_mode", false);

        initViews(view);
        // Must follow initViews, since loading uses the adapter, the refresh header and the
        // announce controller that initViews creates.
        loadData();

        // Each screen action is recorded twice, once by numeric id and once by string key. The
        // same pattern appears at every other record pair.
        JalvotraFundEnv.getActionRecord().record(5930);
        JalvotraFundEnv.getActionRecord().record("client_enter_position_screen");
    }

    /**
     * Initialize and setUp the views
     *
     * @param view The Root View
     */
    private void initViews(View view) {
        //title bar view
        titleBarView = view.findViewById(R.id.llAssetsTitleBar);
        userAvatarView = (ImageView) view.findViewById(R.id.ivUserAvatar);
        totalAssetsView = (TextView) view.findViewById(R.id.tvHeaderTotalAssets);
        // Runs before any data has arrived, so the text shows either the masked stars or "--".
        updateTotalAssetsText();
        userAvatarView.setOnClickListener(this);
        totalAssetsView.setOnClickListener(this);
        // pull to refresh header view
        ptrFrame = (PtrClassicFrameLayoutExt) view.findViewById(R.id.pull_refresh_scrollview);
        // All pull-to-refresh wiring is skipped when the layout has no such frame.
        if (ptrFrame != null) {
            refreshHeader = new AssetsPullToRefreshHeader(getActivity());
            ptrFrame.setHeaderView(refreshHeader);
            ptrFrame.addPtrUIHandler(refreshHeader);

            ptrFrame.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when item 0 is the first visible position,
                    // meaning the list is scrolled to the top.
                    return layoutManager.getFirstVisiblePosition() == 0;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });

            refreshHeader.setOnSizeChangeListener(new AssetsPullToRefreshHeader.OnSizeChangeListener() {
                @Override
                public void onOffsetChanged(int offset) {
                    // Turns the pull offset into a header scale relative to the header height. For
                    // example, a 300 px header pulled 60 px gives (300 + 60) / 300 = 1.2.
                    updateHeaderScale((headerView.getHeight() + offset) * 1.0F / headerView.getHeight());
                }
            });

        }

        listView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new HeaderLayoutManagerFixed(getContext());
        listView.setHasFixedSize(true);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());

        // header scroll view
        headerView = (AssetsHeaderView) BaseRecyclerListAdapter.inflateItemView(R.layout.fin_sdk_list_asset_header_item, listView);
        // The header view is handed both to the layout manager here and to the adapter's parallax
        // setup below.
        layoutManager.setHeader(headerView);

        userAvatarView.setOnClickListener(AssetsFragment.this);
        totalAssetsView.setOnClickListener(AssetsFragment.this);

        headerView.setOnHideMoneyButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws according to the current mode and flips the flag only afterwards:
                // leaving secure mode shows the real amounts, and entering it masks them.
                if (securityMode) {
                    JalvotraFundEnv.getActionRecord().record(5933);
                    JalvotraFundEnv.getActionRecord().record("client_position_click_secure_mode");
                    headerView.showAmounts(currentClassify);
                } else {
                    JalvotraFundEnv.getActionRecord().record(5932);
                    JalvotraFundEnv.getActionRecord().record("client_position_click_normal_mode");
                    headerView.showMaskedData(currentClassify);
                }
                securityMode = !securityMode;
                // Persisted so the next onViewCreated starts in the same mode.
                prefs.edit().putBoolean("key_assets_security_mode", securityMode).apply();
                // Any running header animation is cancelled so it does not redraw over the newly
                // chosen masked or plain values.
                headerView.cancelAnimation();
                updateTotalAssetsText();
            }
        });
        headerView.setOnAssetsHelpInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });
        headerView.setOnAssetsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openItem takes an FpItemBean, so this call compiles only because
                // PositionClassifyBean is assignable to it. Before any data arrives,
                // currentClassify is null and openItem's try block absorbs the failure.
                openItem(currentClassify);
            }
        });
        headerView.setOnTransactionRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTransactionRecords();
            }
        });

        // list view
        adapter = new AssetsAdapter();
        adapter.setClipHeaderView(false);
        adapter.setParallaxHeader(headerView, listView);
        adapter.setOnParallaxScrollListener(new ParallaxRecyclerAdapter.OnParallaxScrollListener() {
            @Override
            public void onParallaxScroll(final float percent, View paralaxView) {
                // The header and title bar are changed in a posted Runnable rather than inside the
                // scroll callback. Negative percents are dropped.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (percent >= 0) {
                            animateView(percent);
                        }
                    }
                });
            }
        });
        listView.setAdapter(adapter);

        //show headerView
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the header replays its entrance animation and the title
                // bar and total text are faded back in.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showHeaderAnimation();
                }
            }
        });

        // Must come after listView is set, because the view provider inflates the bulletin view
        // against it.
        initAnnounceController();

        headerFadeDistance = getResources().getDimensionPixelSize(R.dimen.fin_sdk_size44);
    }

    private void initAnnounceController() {
        announceController = new AnnounceBulletinManager();
        // The manager gets three hooks: one inflates its bulletin view, one inserts a type 900 row
        // at the head of the list, and one removes that row.
        announceController.setViewProvider(new AnnounceBulletinManager.ViewProvider() {
            @Override
            public AnnounceView createView() {
                return (AnnounceView) BaseRecyclerListAdapter.inflateItemView(R.layout.fin_sdk_list_asset_header_announce_view, listView);
            }
        });
        announceController.setAttacher(new AnnounceBulletinManager.Attacher() {
            @Override
            public void attach() {
                addAnnounceItem();
            }
        });
        announceController.setDetacher(new AnnounceBulletinManager.Detacher() {
            @Override
            public void detach() {
                removeAnnounceItem();
            }
        });
    }

    private void updateTotalAssetsText(){
        String headerText;
        if (securityMode){
            // In secure mode a fixed star mask replaces the figure. Otherwise the text shows the
            // classify's text1, or "--" before any classify has arrived.
            headerText  = getString(R.string.fin_sdk_total_assets_with_x, "* * * *");
        } else {
            headerText = getString(R.string.fin_sdk_total_assets_with_x_money,
                    currentClassify != null ? currentClassify.getText1() : "--");
        }
        totalAssetsView.setText(headerText);
    }

    private void showHelpDialog() {
        final ProfitIntroDialog dialog = new ProfitIntroDialog(getContext());
        dialog.show();
    }

    private void animateView(float percent) {
        if (logEnabled) SDKLog.debug(TAG, " animateView  percent: " + percent);
        // The title bar is faded from the same scroll percent that drives the header parallax.
        updateTopHeader(percent);
        headerView.applyParallax(percent);
    }

    private void showHeaderAnimation() {
        headerView.playEntranceAnimation();

        ViewPropertyAnimatorCompatSet animatorSet = new ViewPropertyAnimatorCompatSet();
        // Both views go back toward alpha 1f together. The title bar is passed 200 and the total
        // text 500 as the third fadeTo argument.
        animatorSet.play(ViewUtils2.fadeTo(titleBarView, 1f, 200));
        animatorSet.play(ViewUtils2.fadeTo(totalAssetsView, 1f, 500));
        animatorSet.start();
    }

    private void updateTopHeader(float percent) {
        // The scroll offset is the header height times the percent, so the fade depends on how far
        // the header has scrolled, not on the fraction.
        float alpha = calculateAlpha(headerView.getHeight() * percent);
        if (logEnabled) SDKLog.debug(TAG, " animateTopHeader alpha: " + alpha
                + " percent: " + percent );
        // At exactly zero alpha the title bar is set to GONE instead of being left VISIBLE and
        // transparent.
        if (Float.compare(alpha, 0f) > 0) {
            titleBarView.setVisibility(View.VISIBLE);
            titleBarView.setAlpha(alpha);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
    }

    private float calculateAlpha(float offset) {
        // The title bar stays opaque until the offset reaches headerFadeDistance, then fades
        // linearly to zero at three times that distance. With a distance of 88 px: an offset of 88
        // gives 1.5 - 0.5 = 1, 176 gives 0.5 and 264 gives 0. The result is clamped to the range 0
        // to 1.
        float result = Math.max(1.5f - offset / (2f * headerFadeDistance), 0f);
        return Math.min(result, 1f);
    }

    private void onRefresh() {
        pollPositionList();
    }

    private void finishRefresh() {
        // Only ends a refresh that is in progress, because polls also run from onFragmentShow
        // without a pull.
        if (ptrFrame.isRefreshingNow()) {
            ptrFrame.completeRefresh();
        }
    }

    private void updateHeaderScale(final float scale) {
        // The scale is applied in a Runnable posted to the header, so it takes effect after the
        // current offset callback returns.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerView.setHeaderScale(scale);
            }
        });
    }

    private void loadData() {
        // The three sources are subscribed one after another through concat, and every list they
        // emit is rendered in turn. The first error ends the chain, so later sources are not
        // requested.
        getSubscription().add(createAssetsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PositionListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RequestError) {
                            RequestError requestError = (RequestError) e;
                            if (requestError.getPayload() instanceof ResponseHandler.ErrorBody) {
                                ResponseHandler.ErrorBody data =
                                        (ResponseHandler.ErrorBody) requestError.getPayload();
                                // A code of 1 in the error body means the error still carries a
                                // usable list. That list is rendered and the message is shown as a
                                // head-of-list notice. A null body counts as code 0 and is
                                // ignored.
                                if (1 == (data != null ? data.getCode() : 0)) {
                                    if (data.getData() instanceof PositionListBean) {
                                        updateDisplayData((PositionListBean) data.getData());
                                    }
                                    showErrorNotice(e.getMessage());
                                }
                            }
                        }
                        // If no list was ever shown, a null list is rendered so the type 400
                        // placeholder row appears.
                        if (positionList == null) {
                            refreshItemList(null);
                        }
                    }

                    @Override
                    public void onNext(PositionListBean r) {
                        removeErrorNotice();
                        updateDisplayData(r);
                    }
                }));

        // The bulletin is requested in parallel with the position load.
        announceController.requestAndShow(getActivity(), getSubscription(),
                4, listView);
    }

    private void pollPositionList() {
        // Only the third source is polled, and its result is delayed one second. This path is used
        // by pull-to-refresh and onFragmentShow.
        getSubscription().add(createPositionObservable()
                .delay(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PositionListBean>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FpListFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof RequestError) {
                            RequestError requestError = (RequestError) e;
                            if (requestError.getPayload() instanceof ResponseHandler.ErrorBody) {
                                ResponseHandler.ErrorBody data =
                                        (ResponseHandler.ErrorBody) requestError.getPayload();
                                if (1 == data.getCode()) {
                                    if (data.getData() instanceof PositionListBean) {
                                        updateDisplayData((PositionListBean) data.getData());
                                    }
                                    showErrorNotice(e.getMessage());
                                }
                            }
                        }
                        // The refresh indicator is stopped on every error, whether or not the
                        // error carried a list.
                        finishRefresh();
                        SDKLog.error("FpListFragment", "onError: " + e);
                    }

                    @Override
                    public void onNext(PositionListBean value) {
                        SDKLog.debug("FpListFragment", "onNext:  type: " + value.getDataType() + " "
                                + value);
                        // Unlike updateDisplayData, this path also clears the error notice, stops
                        // the refresh spinner and posts the first classify event before
                        // rebuilding.
                        lastUpdateTime = value.getTimestamp();
                        refreshHeader.setSubText(formatUpdateTime(lastUpdateTime));
                        removeErrorNotice();
                        finishRefresh();
                        postFirstClassifyEvent(value);
                        refreshItemList(value);
                        if (refreshItemList(value)) {
                            SDKLog.debug(TAG, "startRefreshDisplayData load assets examination");
                            loadAssetsEvaluation();
                        }
                    }
                }));
        announceController.requestAndShow(getActivity(), getSubscription(),
                4, listView);
    }

    private void postFirstClassifyEvent(PositionListBean value) {
        // An AssetsEvent is posted only when the first area is type 1 and has at least one
        // classify, and it carries that classify's text1.
        if (value != null) {
            ArrayList<PositionListAreaBean> areas = value.getAreas();
            if (areas != null && areas.size() != 0) {
                PositionListAreaBean areaBean = areas.get(0);
                if (areaBean.getType() == 1) {
                    ArrayList<PositionClassifyBean> classifies = areaBean.getClassifies();
                    if (classifies != null && classifies.size() != 0) {
                        EventBus.getDefault().post(new AssetsEvent(classifies.get(0).getText1()));
                    }
                }
            }
        }
    }

    private void updateDisplayData(PositionListBean r) {
        lastUpdateTime = r.getTimestamp();
        refreshHeader.setSubText(formatUpdateTime(lastUpdateTime));
        // The evaluation is requested only when the rebuilt list produced real rows, so an empty
        // or placeholder list triggers no extra request.
        if (refreshItemList(r)) {
            SDKLog.debug(TAG, "initDisplayData load assets examination");
            loadAssetsEvaluation();
        }
    }

    private void loadAssetsEvaluation() {
        // The three evaluation requests run in sequence. Errors are ignored, so the list simply
        // keeps its last examination row.
        getSubscription().add(
                Observable.concat(
                        DataObservables.getAssetsEvaluation(1),
                        DataObservables.getAssetsEvaluation(2),
                        DataObservables.getAssetsEvaluation(3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AssetsEvaluationBean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(AssetsEvaluationBean bean) {
                                // Each non-null bean replaces examinationItem and rebuilds from
                                // the stored list, so the last bean to arrive is the one
                                // displayed.
                                if (positionList != null && bean != null) {
                                    examinationItem = new AssetsExaminationItem(bean);
                                    refreshItemList(positionList);
                                }
                            }
                        }));
    }

    private String formatUpdateTime(long timestamp) {
        String updateHint = null;
        // A timestamp of zero or less yields null, which covers the initial -1. Otherwise the
        // millisecond timestamp is formatted as month-day hour:minute and placed into the "last
        // update" string.
        if (timestamp > 0) {
            String updateTime = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.CHINA).format(new Date(timestamp));
            updateHint = String.format(getString(R.string.fin_sdk_position_error_last_update_time), updateTime);
        }
        return updateHint;
    }

    protected void updateClassify(PositionClassifyBean bean) {
        // A null bean keeps the previous classify and skips the redraw entirely.
        currentClassify = bean != null ? bean : currentClassify;
        if (null != bean) {
            if (securityMode) {
                headerView.showMaskedData(currentClassify);
            } else {
                // The normal path uses bindAmounts, while the hide-money toggle uses showAmounts
                // when leaving secure mode.
                headerView.bindAmounts(currentClassify);
            }
            updateTotalAssetsText();
        }
    }

    private boolean refreshItemList(PositionListBean r) {
        // Stored before validation, so a null or empty list also becomes the base for later
        // evaluation rebuilds.
        positionList = r;

        ArrayList<DisplayItem> items = new ArrayList<>();

        if (r != null) {
            ArrayList<PositionListAreaBean> areas = r.getAreas();
            if (areas != null && areas.size() > 0) {
                items.addAll(buildItems(areas));

                // Returns true only when the areas produced at least one row. Areas that are all
                // type 1 produce an empty list and false.
                if (items.size() > 0) {
                    adapter.setData(items);
                    return true;
                }

            } else {
                // A missing or empty area list, or a null response, is shown as a single type 400
                // placeholder row.
                items.add(new DisplayItem(400, null));
            }
        } else {
            items.add(new DisplayItem(400, null));
        }

        adapter.setData(items);
        return false;
    }


    private ArrayList<DisplayItem> buildItems(ArrayList<PositionListAreaBean> areas) {
        ArrayList<DisplayItem> result = new ArrayList<DisplayItem>();

        for (PositionListAreaBean area : areas) {
            // A type 1 area adds no rows and only feeds its first classify to the header. A type 2
            // area lists its classifies without the 600 and 100 title rows that every other type
            // gets.
            if (1 == area.getType()) {
                PositionClassifyBean headerClassify = null;
                if (area.getClassifies() != null && area.getClassifies().size() > 0) {
                    headerClassify = area.getClassifies().get(0);
                }
                updateClassify(headerClassify);
                continue;
            } else if (2 != area.getType()) {
                // For example, areas of types 1, 2 (two classifies) and 3 (one classify,
                // evaluation loaded) give 500, 700, 500, then 600, 100, 500, 700, 800.
                result.add(new DisplayItem(600, null));
                result.add(new DisplayItem(100, area));
            }

            if (4 == area.getType()) {
                // Type 4 areas become award rows. Every other non-header type becomes classify
                // rows.
                result.addAll(buildAwardItems(area));
            } else {
                result.addAll(buildClassifyItems(area));
            }
        }

        return result;
    }

    private ArrayList<DisplayItem> buildClassifyItems(PositionListAreaBean area) {
        ArrayList<DisplayItem> result = new ArrayList<DisplayItem>();

        ArrayList<PositionClassifyBean> classifies = area.getClassifies();
        int size = classifies != null ? classifies.size() : 0;
        for (int i = 0; i < size; i++) {
            result.add(new DisplayItem(500, classifies.get(i)));
            // A 700 divider goes between consecutive classifies but not after the last one.
            if (i < size - 1) {
                result.add(new DisplayItem(700, null));
            }
        }

        // The examination row is appended only under a type 3 area that produced at least one
        // classify row, preceded by its own divider.
        if (result.size() > 0) {
            if (examinationItem != null) {
                if (3 == area.getType()) {
                    result.add(new DisplayItem(700, null));
                    result.add(examinationItem);
                }
            }
        }

        return result;
    }

    private ArrayList<DisplayItem> buildAwardItems(PositionListAreaBean area) {
        ArrayList<DisplayItem> result = new ArrayList<DisplayItem>();

        ArrayList<PositionClassifyBean> classifies = area.getClassifies();
        int size = classifies != null ? classifies.size() : 0;

        // two awards per row
        int i = 0;
        // Classifies are paired into rows through a map keyed by view id. Three awards give one
        // row holding entries 0 and 1, then a row holding only entry 2 under "awardView1".
        while (i < size) {
            HashMap<String, DisplayItem> data = new HashMap<String, DisplayItem>();
            data.put("awardView1",
                    new DisplayItem(520, classifies.get(i++)));
            if (i < size) {
                data.put("awardView2",
                        new DisplayItem(520, classifies.get(i++)));
            }
            // Both the inner entries and the row itself carry type 520. The row's data is the map,
            // which AwardsHolder expects.
            result.add(new DisplayItem(520, data));
        }

        return result;
    }

    /* package */
    Observable<PositionListBean> createAssetsObservable() {
        // Concat subscribes to sources 1, 2 and 3 in that order, starting each only after the
        // previous one completes.
        return Observable.concat(
                DataObservables.getPositionList(1),
                DataObservables.getPositionList(2),
                DataObservables.getPositionList(3));
    }

    /* package */
    Observable<PositionListBean> createPositionObservable() {
        return DataObservables.getPositionList(3);
    }

    @Override
    public void onFragmentShow() {
        // Showing the fragment re-polls the third source and asks the bulletin manager to show
        // again.
        pollPositionList();
        announceController.requestAndShow(getActivity(), getSubscription(),
                4, listView);
    }

    /* package */
    class AssetsAdapter extends BaseRecyclerListAdapter {

        /* package */
        AssetsAdapter() {
            super(displayItems);
        }

        @Override
        protected BaseViewHolder createTypedViewHolder(ViewGroup parent,
                                                       int viewType) {
            ItemHolder holder = null;
            // Only these five view types get a holder from this method. Any other type leaves the
            // holder null. The 900 holder reuses the single view owned by the announce controller.
            switch (viewType) {
                case 500:
                    holder = new AssetsItemHolder(inflateItemView(R.layout.fin_sdk_list_asset_item, parent));
                    break;
                case 520:
                    holder = new AwardsHolder(inflateItemView(R.layout.fin_sdk_list_awards_item, parent));
                    break;
                case 800:
                    holder = new ExaminationHolder(inflateItemView(R.layout.fin_sdk_list_assets_examination_item,
                            parent));
                    break;
                case 900:
                    holder = new AnnounceHolder(announceController.getView());
                    break;
                case 1000:
                    holder = new ErrorNoticeHolder(inflateItemView(R.layout.fin_sdk_list_error_bar_view_item, parent));
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void setData(List<DisplayItem> items) {
            DisplayItem headerItem1;
            // keep a leading bulletin or error item
            if (!displayItems.isEmpty() && (headerItem1 = displayItems.get(0)) != null
                    && (900 == headerItem1.getType()
                    || 1000 == headerItem1.getType())) {
            } else {
                headerItem1 = null;
            }
            displayItems.clear();
            if (headerItem1 != null) {
                displayItems.add(headerItem1);
            }
            displayItems.addAll(items);

            replaceItems(displayItems);
            notifyDataSetChanged();
        }
    }

    /* package */
    class AssetsItemHolder extends ItemHolder {

        AssetsItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DisplayItem item) {
            // Binds only an AssetsView whose item holds a PositionClassifyBean. Any other
            // combination is left unbound and without a click listener.
            if (itemView instanceof AssetsView) {
                if (item.getData() instanceof PositionClassifyBean) {
                    ((AssetsView) itemView).bind(item);

                    // The DisplayItem is stored as the tag, and ItemHolder.onViewClick looks for a
                    // DisplayItem carrying an FpItemBean.
                    itemView.setTag(R.id.fin_sdk_view_bind_data, item);
                    setClickListener(itemView);
                }
            }
        }
    }

    /* package */
    class ItemHolder extends BaseRecyclerListAdapter.BaseViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onViewClick(View v, Object data) {
            // Only items carrying an FpItemBean open anything. Award views and asset rows are
            // tagged with their DisplayItem, so they reach this check.
            if (data instanceof DisplayItem) {
                DisplayItem item = (DisplayItem) data;
                if (item.getData() instanceof FpItemBean) {
                    FpItemBean bean = (FpItemBean) item.getData();
                    openItem(bean);
                }
            }
        }
    }

    class AnnounceHolder extends ItemHolder {

        public AnnounceHolder(View itemView) {
            super(itemView);
        }
    }

    class ExaminationHolder extends ItemHolder {

        public ExaminationHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DisplayItem item) {
            if (itemView instanceof AssetsExaminationView) {
                if (item instanceof AssetsExaminationItem) {
                    // The cast relies on AssetsExaminationItem always being built from an
                    // AssetsEvaluationBean in loadAssetsEvaluation.
                    AssetsEvaluationBean data = (AssetsEvaluationBean) item.getData();
                    if (data != null && data.isEvaluation()) {
                        ((AssetsExaminationView) itemView).showAssets(data.getUserRiskLevel(),
                                data.getScore());
                    } else {
                        ((AssetsExaminationView) itemView).showNoAssets();
                    }
                    // The tag here is the evaluation bean itself, not the DisplayItem, so this holder
                    // overrides onViewClick to match.
                    itemView.setTag(R.id.fin_sdk_view_bind_data, data);
                    setClickListener(itemView);
                }
            }
        }

        @Override
        protected void onViewClick(View v, Object data) {
            if (data instanceof AssetsEvaluationBean) {
                AssetsEvaluationBean bean = (AssetsEvaluationBean) data;
                // The click is recorded as 5945 when an evaluation exists and as 5944 otherwise,
                // and either way the bean's url opens in WebBaseActivity.
                JalvotraFundEnv.getActionRecord().record(bean.isEvaluation()
                        ? 5945
                        : 5944);
                Intent intent = WebBaseActivity.generateIntent(getActivity(),
                        bean.getUrl(),
                        null,
                        false);
                startActivity(intent);
            }
        }
    }

    class AwardsHolder extends ItemHolder {

        AwardView awardView1;
        AwardView awardView2;

        public AwardsHolder(View itemView) {
            super(itemView);
            awardView1 = (AwardView) itemView.findViewById(R.id.awardView1);
            awardView2 = (AwardView) itemView.findViewById(R.id.awardView2);
        }

        @Override
        public void bindData(DisplayItem item) {
            // Expects the map built by buildAwardItems. Any other data leaves both views
            // untouched.
            if (item.getData() instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, DisplayItem> data = (HashMap<String, DisplayItem>) item.getData();
                DisplayItem firstItem = data.get("awardView1");
                if (firstItem != null) {
                    awardView1.setVisibility(View.VISIBLE);
                    awardView1.bind(firstItem);
                    awardView1.setTag(R.id.fin_sdk_view_bind_data, firstItem);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so a lone award
                    // stays in the left half of the row.
                    awardView1.setVisibility(View.INVISIBLE);
                }

                DisplayItem secondItem = data.get("awardView2");
                if (secondItem != null) {
                    awardView2.bind(secondItem);
                    awardView2.setTag(R.id.fin_sdk_view_bind_data, secondItem);
                    awardView2.setVisibility(View.VISIBLE);
                } else {
                    awardView2.setVisibility(View.INVISIBLE);
                }

                // Listeners are attached to both views even when one is hidden, and each click
                // resolves through the DisplayItem tag set above.
                setClickListener(awardView1);
                setClickListener(awardView2);
            }
        }
    }


    class ErrorNoticeHolder extends ItemHolder {

        public ErrorNoticeHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(DisplayItem item) {
            if (itemView instanceof ErrorNoticeView) {
                if (item.getData() instanceof String) {
                    String notice = (String) item.getData();
                    // An empty or non-string message leaves the view's text unchanged.
                    if (!TextUtils.isEmpty(notice)) {
                        ((ErrorNoticeView) itemView).setMessage(notice);
                    }
                }
            }
        }
    }


    class AssetsExaminationItem extends DisplayItem {

        public AssetsExaminationItem(Object data) {
            // Fixes the type to 800 so createTypedViewHolder gives it an ExaminationHolder, which
            // also checks for this class before binding.
            super(800, data);
        }
    }


    public void showErrorNotice(String errorNotice) {
        DisplayItem headerItem1;
        // A new error notice replaces any bulletin or older notice at the head, so errors take
        // precedence over the bulletin.
        if (!displayItems.isEmpty() && (headerItem1 = displayItems.get(0)) != null
                && (900 == headerItem1.getType()
                || 1000 == headerItem1.getType())) {
            displayItems.remove(0);
        }
        displayItems.add(0, new DisplayItem(1000, errorNotice));
        adapter.notifyDataSetChanged();
    }

    public void removeErrorNotice() {
        DisplayItem headerItem1;
        if (!displayItems.isEmpty() && (headerItem1 = displayItems.get(0)) != null) {
            // Only an error notice at the head is removed. A bulletin displaced by it is not
            // restored here.
            if (1000 == headerItem1.getType()) {
                displayItems.remove(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void addAnnounceItem() {
        DisplayItem headerItem1;
        // The bulletin is inserted only into an empty list or ahead of ordinary rows. It never
        // displaces an error notice and is never added twice.
        if (displayItems.isEmpty()) {
            displayItems.add(0, new DisplayItem(900, null));
            adapter.notifyDataSetChanged();
        } else if ((headerItem1 = displayItems.get(0)) != null
                && 1000 != headerItem1.getType()
                && 900 != headerItem1.getType()) {
            displayItems.add(0, new DisplayItem(900, null));
            adapter.notifyDataSetChanged();
        }
    }

    public void removeAnnounceItem() {
        DisplayItem headerItem1;
        if (!displayItems.isEmpty() && (headerItem1 = displayItems.get(0)) != null) {
            // Removes the head row only when it is the bulletin, so an error notice at index 0 is
            // left in place.
            if (900 == headerItem1.getType()) {
                displayItems.remove(0);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void openItem(FpItemBean bean) {
        // A null bean or any failure while routing is caught and only printed.
        try {
            String url = bean.getUrl();
            // An empty url neither opens anything nor records the click.
            if (!TextUtils.isEmpty(url)) {
                Bundle extras = new Bundle();
                extras.putString("dataId", bean.getCode());
                extras.putString("extra_title", bean.getTitle());
                // When the router cannot handle the url, it is opened in WebBaseActivity through
                // the "from_url" extra instead.
                if (!Router.routeTo(getContext(), url)) {
                    Intent intent = new Intent(getContext(), WebBaseActivity.class);
                    intent.putExtra("from_url", url);
                    startActivity(intent);
                }
                // The item's own event id and code are recorded whichever screen opened.
                JalvotraFundEnv.getActionRecord().record(bean.getEventId(), bean.getCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTransactionRecords() {
        JalvotraFundEnv.getActionRecord().record(5931);
        JalvotraFundEnv.getActionRecord().record("client_position_click_trade_records");
        startActivity(IntentUtils2.createIntent(getActivity(), TransactionRecordActivity.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivUserAvatar) {
        } else if (id == R.id.tvHeaderTotalAssets) {
        }
    }
}
