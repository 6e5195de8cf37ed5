/*
 * Presenter for a home tab that requests each section (banner, type list with per-type feeds,
 * topic, tips, training camp, daren list, piaodai) from the repository or BBSRemoteClient and
 * pushes each result into the view. start loads every section twice: first from cache with errors
 * ignored, then from the network with errors clearing the progress indicators. loadData repeats
 * the network loads, and refresh pages the shown feed list using its last item's time. The loading
 * flag is set and cleared by doOnSubscribe/doOnTerminate hooks and makes loadData and refresh
 * return early. The two maps link each type to its loaded feeds in both directions.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSNetWorkUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewTrainCampStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSProtocolStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSSDKModeHomeTabStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeBlackboard;
import com.lanrovan.android.bbs.sdk.jz.hometab.daren.DaRenListRepository;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * The Observables here are raw, so each result reaches onNext as Object and is cast to the
 * expected value type there.
 */
@SuppressWarnings("unchecked")
class BBSHomeTabPresentImpl implements BBSHomeTabContract.BBSTipsTabPresent {
    private static final String TAG = BBSHomeTabPresentImpl.class.getSimpleName();

    /**
     * Reverse lookup from a feed object to the type it was loaded for, filled by applyFeedsMap;
     * refresh uses it to find the type of the currently shown feeds, and gets null if that object
     * was never registered.
     */
    private Map<BBSHomeTabFeedsData, BBSJzTypeVO.DataBean> feedsToType = new HashMap<>();
    /**
     * Feeds already loaded per type, so selectJzType can show a type without a new request; get
     * returns null for a type whose feeds have not arrived.
     */
    private Map<BBSJzTypeVO.DataBean, BBSHomeTabFeedsData> typeToFeeds = new HashMap<>();

    Fragment fragment;

    BBSHomeTabContract.BBSTipsTabView view;
    private BBSHomeTabContract.BBSTipsTabRepository repository;
    /**
     * Wall-clock milliseconds of the last throttledRefresh run; it starts at 0, so the first call
     * always passes the 300 ms check.
     */
    private long lastThrottleTime;
    /**
     * True while a login-state observation or a feed page request is in flight; loadData and
     * refresh do nothing while it is set.
     */
    private boolean loading;

    BBSHomeTabPresentImpl(Fragment fragment, BBSHomeTabContract.BBSTipsTabView view, BBSHomeTabContract.BBSTipsTabRepository repository) {
        this.fragment = fragment;
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void start() {
        // Cache pass: fromCache is true and ignoreError is true, so a cache miss leaves the
        // progress indicators on for the network pass below to clear.
        loadBanners(true, true);
        loadTypes(true, true);
        loadTopic(true, true);
        loadTips(true, true);

        // Network pass: here a failure does clear the indicators that the cache pass may have left
        // on.
        loadBanners(false, false);
        loadTypes(false, false);
        loadTopic(false, false);
        loadTips(false, false);

        loadTrainingCamp();
        loadDaren();

        // Reset before loadPiaoDai so the piaodai may show again after each start; a piaodai whose
        // id matches the last closed id stays hidden.
        adClosed = false;
        loadPiaoDai();

        // The loading flag spans this subscription, so loadData and refresh are blocked until it
        // terminates; a true result refreshes search, which needs the view to be a
        // BBSHomeTabViewImpl for the cast.
        repository.observeLoginState()
                .doOnSubscribe(() -> beginLoading())
                .doOnTerminate(() -> endLoading())
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLoginResult((Boolean) o);
                    }

                    public void handleLoginResult(Boolean success) {
                        if (success) {
                            ((BBSHomeTabViewImpl) view).refreshSearch();
                        }

                        if (!success) {
                            showNetworkError();
                        }
                    }
                });
        checkProtocolStatus();
    }


    /**
     * Runs from doOnTerminate, which in RxJava 1 fires on completion or error but not on
     * unsubscribe.
     */
    final void endLoading() {
        loading = false;
    }

    final void beginLoading() {
        loading = true;

    }

    /**
     * Swipe is disabled first; it is turned back on only in SDK mode outside grey mode, and only
     * when the fetched protocol status is not agreed. In every other case it stays disabled.
     */
    private void checkProtocolStatus() {
        view.setSwipeEnabled(false);
        if (BBSLibConfig.isSdkMode() && !BBSLibConfig.isGreyMode()) {
            BBSRemoteClient.fetchProtocolStatus()
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleProtocolStatus((BBSProtocolStatus) o);
                        }

                        public void handleProtocolStatus(BBSProtocolStatus bbsProtocolStatus) {
                            view.setSwipeEnabled(!bbsProtocolStatus.isAgreed());
                        }
                    });
        }
    }

    private void showNetworkError() {
        // Tells a failed request apart from having no connection at all, and shows a different
        // toast for each.
        if (BBSNetWorkUtils.isNetworkConnected(getFragment().getActivity())) {
            BBSToastGenerator.showToast(R.string.bbs_hint_net_error);
        } else {
            BBSToastGenerator.showToast(R.string.bbs_hint_no_network);
        }
    }

    @Override
    public void reloadLoginState() {
        // Repeats the whole of start, including the cache pass, the adClosed reset and the
        // protocol check.
        start();
    }

    @Override
    public void loadData() {
        // Unlike start, this skips the cache pass, piaodai and the protocol check, but first
        // refreshes the shared DaRenListRepository instance so loadDaren reads fresh data.
        if (!loading) {
            DaRenListRepository.getInstance().refresh();

            loadBanners(false, false);
            loadTypes(false, false);
            loadTopic(false, false);
            loadTips(false, false);
            loadTrainingCamp();

            loadDaren();

            // Same login handling as start, but the footer-showing hooks also toggle the empty
            // view and the loading footer.
            repository.observeLoginState()
                    .doOnSubscribe(() -> beginLoadingWithFooter())
                    .doOnTerminate(() -> endLoadingWithFooter())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleLoginResult((Boolean) o);
                        }

                        public void handleLoginResult(Boolean success) {
                            if (success) {
                                ((BBSHomeTabViewImpl) view).refreshSearch();
                            }

                            if (!success) {
                                showNetworkError();
                            }
                        }
                    });
        }
    }

    final void beginLoadingWithFooter() {
        loading = true;
        view.showEmpty();
        view.showFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    /**
     * The footer status is left as is here; feed handlers or selectJzType set it afterwards.
     */
    final void endLoadingWithFooter() {
        loading = false;
        view.hideEmpty();
    }


    @Override
    public void onVisibilityChanged(boolean hidden) {
        // Only a transition to shown triggers work, and then only through the 300 ms throttle.
        if (!hidden) {
            throttledRefresh();
        }
    }

    @Override
    public void selectJzType(BBSJzTypeVO.DataBean type) {
        // The type whose name equals this exact literal only hides the retry view and shows no
        // feeds; name must be non-null for equals.
        if (type.name.equals("更多小组")) {
            view.hideRetry();
        } else {
            view.showRetry();
            view.showJzType(type);
            // The second argument is true when no type list is shown or this type is the first
            // one, compared by reference.
            view.showFeeds(typeToFeeds.get(type), view.getJzTypes() == null || view.getJzTypes().isEmpty() ||
                    type == view.getJzTypes().get(0));
            view.showFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
        }
    }

    @Override
    public void onRetry() {
        // Sends agreement without waiting for or using the reply, and disables swipe at once.
        BBSRemoteClient.updateProtocolStatus(true).subscribe(new BBSSimpleSubscriber());
        view.setSwipeEnabled(false);
    }

    @Override
    public Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void loadMore() {
        // Despite its name, this only runs the throttled status refresh; feed paging happens in
        // refresh.
        throttledRefresh();
    }

    private void throttledRefresh() {
        // Example: calls at 1000 and 1200 ms give 200 < 300, so the second is skipped; a call at
        // 1300 ms runs and moves the mark to 1300.
        if ((System.currentTimeMillis() - lastThrottleTime) >= 300L) {
            lastThrottleTime = System.currentTimeMillis();
            loadClassStatus();
            loadTrainingCamp();
            loadSignStatus(false, false);
            loadPiaoDai();
        }
    }

    /**
     * Starts true, so a piaodai load that runs before start, for example through throttledRefresh,
     * returns early.
     */
    boolean adClosed = true;

    private void loadTopic(boolean fromCache, boolean ignoreError) {
        // The indicator is turned on only when no topic is shown yet, so a reload over existing
        // content does not flash it.
        if (view.getTopic() == null) {
            view.setLoadingMore(true);
        }
        repository.loadTopic(fromCache)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTopic((BBSTopic) o);
                    }

                    public void handleTopic(BBSTopic bbsTopic) {
                        view.setLoadingMore(false);
                        view.showTopic(bbsTopic);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(throwable);
                        // With ignoreError the indicator keeps running, because the following
                        // network pass is expected to clear it.
                        if (!ignoreError) {
                            view.setLoadingMore(false);
                        }
                    }
                });
    }

    private void loadClassStatus() {
        // Only a logged-in SDK-mode user gets a server-chosen tab and header visibility, based on
        // the last tips and class click times; everyone else is put on tab 0.
        if (BBSLibConfig.isSdkMode() && BBSLoginStateUtils.isLoggedIn()) {
            BBSRemoteClient.fetchSdkModeHomeTabStatus(RecyclerButtonView.getLastTipsClickTime(), RecyclerButtonView.getLastClassClickTime())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleSdkModeStatus((BBSSDKModeHomeTabStatus) o);
                        }

                        public void handleSdkModeStatus(BBSSDKModeHomeTabStatus status) {
                            view.selectTab(status.getData().getTabIndex());
                            view.setHeaderVisible(status.getData().isHeaderVisible());
                        }
                    });
        } else {
            view.selectTab(0);
        }
    }

    private void loadSignStatus(boolean fromCache, boolean ignoreError) {
        // The follow state is passed straight to setErrorState; a failure sets false unless
        // ignoreError is set.
        repository.loadFollowState(fromCache)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSignStatus((Boolean) o);
                    }

                    public void handleSignStatus(Boolean isSigned) {
                        view.setErrorState(isSigned);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(throwable);
                        if (!ignoreError) {
                            view.setErrorState(false);
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        if (loading) {
            return;
        }

        // Paging needs a non-empty feed list and a footer that is not NO_MORE.
        if (view.getFooterStatus() == BBSFooterHolder.FooterStatus.NO_MORE
                || BBSHomeTabFeedsData.isEmpty(view.getFeeds())
                || view.getFeeds().data.size() <= 0
                || this.loading) {
            return;
        }
        BBSHomeTabFeedsData currentData = view.getFeeds();
        // The last item's time is the paging cursor: for shown times 300, 200, 100 the request
        // asks for items after 100.
        BBSHomeTabFeedsData.DataBean lastData = currentData.data.get(currentData.data.size() - 1);
        long lastTime = lastData.time;
        BBSJzTypeVO.DataBean currentType = feedsToType.get(currentData);
        repository.loadFeeds(currentType, lastTime, false)
                .doOnSubscribe(() -> beginLoadingMore())
                .doOnTerminate(() -> endLoadingMore())
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFeeds((BBSHomeTabFeedsData) o);
                    }

                    public void handleFeeds(BBSHomeTabFeedsData data) {
                        if (BBSHomeTabFeedsData.isEmpty(data)
                                || data.data.size() == 0) {
                            // An empty page sets NO_MORE, which makes later refresh calls return
                            // before requesting.
                            view.showFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);
                        } else {
                            // The type is compared by reference. If the user is still on the same
                            // type, the page is added to the shown list. If they switched, it is
                            // added to the list captured when the request began, so the page stays
                            // with that list.
                            if (view.getSelectedJzType() == currentType) {
                                view.showFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
                                view.getFeeds().data.addAll(data.data);
                                view.showLoading();
                            } else {
                                currentData.data.addAll(data.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page also sets NO_MORE, which stops further paging until the
                        // footer status is changed elsewhere.
                        view.showFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);
                    }
                });
    }


    final void beginLoadingMore() {
        loading = true;
        view.showFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    final void endLoadingMore() {
        loading = false;
    }

    private void loadBanners(boolean fromCache, boolean ignoreError) {
        // The refreshing indicator is turned on only while no banner is shown yet.
        if (view.getBanner() == null) {
            view.setRefreshing(true);
        }
        repository.loadBanner(fromCache)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleBanner((BBSBannerData) o);
                    }

                    public void handleBanner(BBSBannerData bannerData) {
                        view.setRefreshing(false);
                        view.showBanner(bannerData);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(throwable);
                        if (!ignoreError) {
                            view.setRefreshing(false);
                        }
                    }
                });
    }

    private void loadTips(boolean fromCache, boolean ignoreError) {
        repository.loadFeedTips(fromCache)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTips((BBSHomeTabFeedsTipsData) o);
                    }

                    public void handleTips(BBSHomeTabFeedsTipsData tipsData) {
                        // The empty state is cleared both on success and on a failure that is not
                        // ignored.
                        view.setEmptyState(false);
                        view.showFeedTips(tipsData);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logError(throwable);
                        if (!ignoreError) {
                            view.setEmptyState(false);
                        }
                    }
                });
    }

    private void loadTypes(boolean fromCache, boolean ignoreError) {
        // The visible flag is turned on only when no feeds are shown; applyFeedsMap or
        // handleTypeError turns it off.
        if (view.getFeeds() == null) {
            view.setVisible(true);
        }
        // The type list fans out into one feed request per type. flatMap merges these, so the
        // per-type maps may arrive in any order. An error at any stage ends the whole chain in
        // handleTypeError.
        repository.loadJzTypes(fromCache)
                .flatMap(o -> handleTypeList(o))
                .flatMap(o -> loadFeedsForType(fromCache, (BBSJzTypeVO.DataBean) o))
                .subscribe(o -> applyFeedsMap((Map) o), throwable -> handleTypeError(ignoreError, (Throwable) throwable));
    }

    /**
     * For a non-empty list, it shows the list, selects the first type, logs the page event,
     * scrolls to top and emits each type for feed loading. For an empty list it clears the types
     * and emits nothing, so no feeds are requested.
     */
    private Observable handleTypeList(BBSJzTypeVO typeList) {
        if (!BBSJzTypeVO.isEmpty(typeList)) {
            view.showJzTypes(typeList.data);
            view.showJzType(typeList.data.get(0));
            BBSPointUtils.trackEvent("jizhangsdk_home_tag_page");
            view.scrollToTop();
        } else {
            view.showJzTypes(null);
            return Observable.empty();
        }
        return Observable.from(typeList.data);
    }

    /**
     * Asks for the first page by passing -1 where refresh passes the last item's time.
     */
    private Observable loadFeedsForType(boolean fromCache, BBSJzTypeVO.DataBean type) {
        return repository.loadFeeds(type, -1, fromCache)
                .map(o -> buildTypeFeedsMap(type, o));
    }

    /**
     * Builds a one-entry map; for the type whose id is Integer.MIN_VALUE + 1 the loaded feeds are
     * dropped and null is stored instead.
     */
    private static Map buildTypeFeedsMap(BBSJzTypeVO.DataBean type, BBSHomeTabFeedsData feedsData) {
        Map<BBSJzTypeVO.DataBean, BBSHomeTabFeedsData> data = new HashMap<>();

        if (type.id == Integer.MIN_VALUE + 1) {
            data.put(type, null);
        } else {
            data.put(type, feedsData);
        }
        return data;
    }

    /**
     * Each entry is stored in both maps, but only the currently selected type, matched by
     * reference, is shown. Example: with types A, B and C and A selected, B's feeds arriving first
     * are only stored, and A's feeds are shown when they arrive.
     */
    private void applyFeedsMap(Map dataMap) {
        if (dataMap != null) {
            for (Map.Entry<BBSJzTypeVO.DataBean, BBSHomeTabFeedsData> entry : (Set<Map.Entry<BBSJzTypeVO.DataBean, BBSHomeTabFeedsData>>) dataMap.entrySet()) {
                BBSJzTypeVO.DataBean subType = entry.getKey();
                BBSHomeTabFeedsData feedsData = entry.getValue();
                feedsToType.put(feedsData, subType);
                typeToFeeds.put(subType, feedsData);
                if (view.getSelectedJzType() == subType) {
                    view.setVisible(false);
                    view.showFeeds(feedsData, view.getJzTypes() == null || view.getJzTypes().isEmpty() || subType == view.getJzTypes().get(0));
                }
            }
        }
    }

    private void handleTypeError(boolean ignoreError, Throwable throwable) {
        logError(throwable);
        // With ignoreError the visible flag is left on for the network pass to settle.
        if (!ignoreError) {
            view.setVisible(false);
        }
    }

    private void loadTrainingCamp() {
        // Outside SDK mode no request is made and tab 0 is selected; in SDK mode the footer shows
        // when the status count is above zero.
        if (!BBSLibConfig.isSdkMode()) {
            view.selectTab(0);
        } else {
            BBSRemoteClient.fetchNewTrainCampStatus(RecyclerButtonView.getLastTrainingCampClickTime())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleTrainingCampStatus((BBSNewTrainCampStatus) o);
                        }

                        public void handleTrainingCampStatus(BBSNewTrainCampStatus status) {
                            view.setFooterVisible(status.count > 0);
                        }
                    });
        }
    }

    private void loadDaren() {
        // Unlike the other loads, this uses SimpleSubscriber from the RN bridge package.
        repository.loadDarenTips()
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDarenTips((List<BBSTipsTabDarenData.DataBean>) o);
                    }

                    public void handleDarenTips(List<BBSTipsTabDarenData.DataBean> dataBeen) {
                        int unFollowedCount = 0;
                        for (BBSTipsTabDarenData.DataBean dataBean : dataBeen) {
                            if (!dataBean.followed) {
                                unFollowedCount += 1;
                            }
                        }
                        // At least six unfollowed entries are needed: with 8 entries and 5
                        // unfollowed an empty list is shown; with 6 unfollowed all 8 entries,
                        // followed ones too, are shown.
                        if (unFollowedCount >= 6) {
                            view.showDarenTips(dataBeen);
                        } else {
                            view.showDarenTips(new ArrayList<>());
                        }
                        // The view is disabled on both success and failure.
                        view.setEnabled(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setEnabled(false);
                    }
                });
    }

    private void logError(Throwable throwable) {
        if (throwable != null) {
            // Logs at debug level only, and ignores a null throwable.
            Log.d(TAG, throwable.toString());
        }
    }

    private void loadPiaoDai() {
        repository.loadPiaoDai()
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handlePiaoDai((BBSPiaoDaiData) o);
                    }

                    public void handlePiaoDai(BBSPiaoDaiData bbsPiaoDaiData) {
                        // Empty data hides the piaodai with showTabAt(8); a failure does the same.
                        if (BBSPiaoDaiData.isEmpty(bbsPiaoDaiData)) {
                            view.showTabAt(8);
                        } else {
                            // A piaodai is not shown while adClosed is set or when its id equals
                            // the last closed id, so a closed one stays hidden across start calls.
                            if (adClosed || (!TextUtils.isEmpty(BBSHomeBlackboard.lastClosedPiaodaiId) && BBSHomeBlackboard.lastClosedPiaodaiId.equals(bbsPiaoDaiData.data.id))) {
                                return;
                            }

                            view.showTabAt(0);

                            final String targetUrl = bbsPiaoDaiData.data.linkUrl;
                            // String.valueOf turns a null link into the text "null", so the
                            // tracking parameter is never null.
                            final BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder().put("bbs_url", String.valueOf(targetUrl));

                            view.showPiaoDai(bbsPiaoDaiData.data, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onAdClick(pointParamBuilder, targetUrl, v);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onAdClose(pointParamBuilder, bbsPiaoDaiData, v);
                                }
                            });
                        }
                    }

                    public void onAdClick(BBSPointUtils.PointParamBuilder pointParamBuilder, String targetUrl, View v) {
                        BBSPointUtils.trackEvent("jizhangsdk_home_ad_click", pointParamBuilder.build());
                        // The click is tracked before the link is launched in the fragment's
                        // activity.
                        BBSLibLaunchUtils.launchUrl(fragment.getActivity(), targetUrl);
                    }

                    public void onAdClose(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSPiaoDaiData bbsPiaoDaiData, View v) {
                        BBSPointUtils.trackEvent("jizhangsdk_home_ad_close_click", pointParamBuilder.build());
                        // Setting adClosed hides later piaodai loads until start resets it, and
                        // the remembered id keeps this one hidden even after that reset.
                        adClosed = true;
                        BBSHomeBlackboard.setLastClosedPiaodaiId(bbsPiaoDaiData.data.id);
                        view.showTabAt(8);
                    }


                    @Override
                    public void onError(Throwable e) {
                        view.showTabAt(8);
                    }
                });
    }



}
