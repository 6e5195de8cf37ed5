/*
 * Drives a tab screen that shows a banner, a bar of question types with one feed per type, a list
 * of daren entries and, when isGrey is set, a closable piaodai strip plus tips count and sign-in
 * state. Each load calls the repository on its own and writes its result straight into the view.
 * repository.awaitCompletion() is subscribed afterwards only to toggle the shared loading flag and
 * to report failure. Loaded feeds are kept in two maps, one from type to feeds and one from feeds
 * back to type, so switching types can reuse data and paging can find the shown feed's type. The
 * single loading flag keeps refresh and loadMore from overlapping each other or the first load.
 */
package com.lanrovan.android.bbs.sdk.tipstab;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSNetWorkUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSSDKModeHomeTabStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeBlackboard;
import com.lanrovan.android.bbs.sdk.tipstab.daren.DaRenListRepository;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * Presenter for the tips tab contract, built with the hosting fragment, the view to update, the
 * data repository and the isGrey switch.
 */
class BBSTipsTabPresentImpl implements BBSTipsTabContract.BBSTipsTabPresent {

    private static final String TAG = BBSTipsTabPresentImpl.class.getSimpleName();
    /**
     * Reverse index used by loadMore to find which type the feed object now on screen belongs to,
     * so the next page is requested for that type.
     */
    private Map<BBSTipsTabFeedsData, BBSQuestionType.DataBean> feedsToType = new HashMap<>();
    /**
     * Filled by cacheFeeds and read by onTypeSelected. The entry for a type is replaced on every
     * later load of that type.
     */
    private Map<BBSQuestionType.DataBean, BBSTipsTabFeedsData> typeToFeeds = new HashMap<>();
    Fragment fragment;
    BBSTipsTabContract.BBSTipsTabView view;
    private BBSTipsTabContract.BBSTipsTabRepository repository;
    /**
     * Starts at 0, so the first refreshIfDue call always passes the 300 ms check.
     */
    private long lastRefreshTime;
    /**
     * Shared by start, refresh and loadMore; while true, refresh and loadMore return without doing
     * anything.
     */
    private boolean loading;
    /**
     * Starts true, so no ad is shown until start clears it in grey mode. onAdClosed sets it true
     * again.
     */
    boolean adDismissed = true;
    private boolean isGrey;

    /**
     * isGrey is fixed for the presenter's life and decides which parts are loaded: the banner only
     * without it, and the ad, tips count and sign state only with it.
     */
    BBSTipsTabPresentImpl(Fragment fragment, BBSTipsTabContract.BBSTipsTabView view,
            BBSTipsTabContract.BBSTipsTabRepository repository, boolean isGrey) {
        this.fragment = fragment;
        this.view = view;
        this.repository = repository;
        this.isGrey = isGrey;
    }

    @Override
    public void start() {
        // Cached banner and types are requested first with errors ignored, then fresh copies with
        // errors shown. The screen can fill from cache and then be overwritten by network data.
        loadBanner(true, true);
        loadQuestionTypes(true, true);
        loadBanner(false, false);
        loadQuestionTypes(false, false);
        loadDarenList();

        if (isGrey) {
            adDismissed = false;
            loadAd();
        }

        // The emitted Boolean only decides whether a network toast is shown; the data itself
        // arrives through the separate subscriptions above.
        repository.awaitCompletion()
                .doOnSubscribe(() -> beginLoading())
                .doOnTerminate(() -> endLoading())
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLoadResult((Boolean) o);
                    }

                    public void onLoadResult(Boolean success) {
                        if (!success) {
                            showNetworkError();
                        }
                    }
                });
    }

    final void beginLoading() {
        loading = true;
    }

    final void endLoading() {
        loading = false;
    }

    private void showNetworkError() {
        // Picks the toast by connectivity: a general network error when connected, a no-network
        // hint when offline.
        if (BBSNetWorkUtils.isNetworkConnected(getFragment().getActivity())) {
            BBSToastGenerator.showToast(R.string.bbs_hint_net_error);
        } else {
            BBSToastGenerator.showToast(R.string.bbs_hint_no_network);
        }
    }

    @Override
    public void reload() {
        // A full restart, so cache loads run again and, in grey mode, adDismissed is reset to
        // false.
        start();
    }

    @Override
    public void refresh() {
        // Ignored while any load or page fetch is running. Unlike start, only network data is
        // requested, and the daren repository singleton is told to refresh before its list is
        // fetched.
        if (!loading) {
            DaRenListRepository.getInstance().refresh();
            loadBanner(false, false);
            loadQuestionTypes(false, false);
            loadDarenList();

            repository.awaitCompletion()
                    .doOnSubscribe(() -> beginRefreshing())
                    .doOnTerminate(() -> endRefreshing())
                    .subscribe(new BBSSimpleSubscriber());
        }
    }

    final void beginRefreshing() {
        loading = true;
        view.showRefresh();
        // Setting LOADING replaces any NO_MORE footer, which lets loadMore page again after a
        // refresh.
        view.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    final void endRefreshing() {
        loading = false;
        view.hideRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Hiding the tab starts the post animation, the same as onPause. Showing it again goes
            // through the throttled refreshIfDue.
            view.startPostAnimation();
        } else {
            refreshIfDue();
        }
    }

    @Override
    public void onTypeSelected(BBSQuestionType.DataBean type) {
        view.scrollToTypeBar();
        view.setQuestionType(type);
        // typeToFeeds can return null when this type's feeds have not arrived yet. The flag is
        // true when there is no type list or the chosen type is the first one, compared by
        // reference. The footer is reset to LOADING so a NO_MORE left by another type does not
        // block paging.
        view.setFeedsData(typeToFeeds.get(type), view.getQuestionTypes() == null || view.getQuestionTypes().isEmpty() || type == view.getQuestionTypes().get(0));
        view.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onResume() {
        refreshIfDue();
    }

    @Override
    public void onPause() {
        view.startPostAnimation();
    }

    private void refreshIfDue() {
        // Throttles repeated triggers: onResume followed by onHiddenChanged(false) 100 ms later
        // runs once. Outside grey mode only the timestamp is updated.
        if (System.currentTimeMillis() - lastRefreshTime >= 300L) {
            lastRefreshTime = System.currentTimeMillis();
            if (isGrey) {
                loadTipsStatus();
                loadSignStatus(false, false);
                loadAd();
            }
        }
    }

    private void loadTipsStatus() {
        // The tips count is fetched only in SDK mode for a logged-in user; otherwise the button
        // count is cleared to 0.
        if (BBSLibConfig.isSdkMode() && BBSLoginStateUtils.isLoggedIn()) {
            BBSRemoteClient.fetchSdkModeHomeTabStatus(RecyclerButtonView.getLastTipsClickTime(), RecyclerButtonView.getLastClassClickTime())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onStatusLoaded((BBSSDKModeHomeTabStatus) o);
                        }

                        public void onStatusLoaded(BBSSDKModeHomeTabStatus status) {
                            view.setButtonCount(status.getData().getTipsCount());
                        }
                    });
        } else {
            view.setButtonCount(0);
        }
    }

    private void loadSignStatus(boolean fromCache, boolean ignoreError) {
        repository.getSignInState(fromCache)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSignStatus((Boolean) o);
                    }

                    public void handleSignStatus(Boolean isSigned) {
                        view.setSignStatus(isSigned);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logError(e);
                        // Here this method is only called with ignoreError false, so a failed
                        // fetch shows the user as not signed in.
                        if (!ignoreError) {
                            view.setSignStatus(false);
                        }
                    }
                });
    }

    @Override
    public void loadMore() {
        // Paging needs no running load, a footer that is not NO_MORE, and a non-empty feed on
        // screen.
        if (loading
                || view.getFooterStatus() == BBSFooterHolder.FooterStatus.NO_MORE
                || BBSTipsTabFeedsData.isEmpty(view.getFeedsData())
                || view.getFeedsData().data.size() <= 0
                || loading) {
            return;
        }

        BBSTipsTabFeedsData currentData = view.getFeedsData();
        // The id of the last shown item is the cursor sent for the next page.
        BBSTipsTabFeedsData.DataBean lastData = currentData.data.get(currentData.data.size() - 1);
        // Type and feed object are captured now because the user may switch type before the page
        // arrives.
        BBSQuestionType.DataBean currentType = feedsToType.get(currentData);

        repository.getFeedsPage(currentType, lastData.id)
                .doOnSubscribe(() -> beginLoadingMore())
                .doOnTerminate(() -> endLoadingMore())
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMoreFeeds((BBSTipsTabFeedsData) o);
                    }

                    public void handleMoreFeeds(BBSTipsTabFeedsData data) {
                        // An empty page ends paging for the shown feed by switching the footer to
                        // NO_MORE.
                        if (BBSTipsTabFeedsData.isEmpty(data) || data.data.size() == 0) {

                            view.setFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);

                        } else {

                            // Reference check against the captured type. If the user switched away
                            // meanwhile, the items go into the captured feed object, which is
                            // still the one in typeToFeeds. They appear when that type is selected
                            // again, without redrawing the feed now on screen.
                            if (view.getQuestionType() == currentType) {
                                view.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
                                view.getFeedsData().data.addAll(data.data);
                                view.notifyDataChanged();
                            } else {
                                currentData.data.addAll(data.data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page also stops paging; a refresh or type change sets LOADING
                        // again.
                        view.setFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);
                    }
                });
    }

    final void beginLoadingMore() {
        loading = true;
        view.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    final void endLoadingMore() {
        loading = false;
    }

    private void loadBanner(boolean fromCache, boolean ignoreError) {
        if (!isGrey) {
            // The spinner is shown only when no banner is on screen yet, so the network pass after
            // the cache pass does not blank a shown banner.
            if (view.getBannerData() == null) {
                view.setBannerLoading(true);
            }
            repository.getBannerData(fromCache)
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            showBanner((BBSBannerData) o);
                        }

                        public void showBanner(BBSBannerData bannerData) {
                            view.setBannerLoading(false);
                            view.setBannerData(bannerData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            logError(e);
                            // On the cache pass (ignoreError true) a failure leaves the spinner
                            // for the network pass to clear.
                            if (!ignoreError) {
                                view.setBannerLoading(false);
                            }
                        }
                    });
        }
    }


    private void loadQuestionTypes(boolean fromCache, boolean ignoreError) {
        // As with the banner, the feed spinner only appears when no feed is shown yet.
        if (view.getFeedsData() == null) {
            view.setFeedsLoading(true);
        }

        // The chain turns the type list into one emission per type, requests each type's feeds,
        // pairs them into a one-entry map and caches each result. An error at any step goes to
        // handleFeedsError and ends the chain, so types not yet cached get no feeds from that
        // pass.
        repository.getQuestionTypes(fromCache)
                .flatMap(o -> mapQuestionTypes(o))
                .flatMap(o -> loadFeedsForType(fromCache, (BBSQuestionType.DataBean) o))
                .subscribe(o -> cacheFeeds((Map) o), o -> handleFeedsError(ignoreError, (Throwable) o));
    }

    /**
     * Besides building the stream, it replaces the type bar and selects the first type, so every
     * successful load resets the selection. An empty list clears the types and yields no feed
     * requests.
     */
    private Observable mapQuestionTypes(BBSQuestionType typeList) {
        Observable observable;
        if (!BBSQuestionType.isEmpty(typeList)) {
            view.setQuestionTypes(typeList.data);
            view.setQuestionType(typeList.data.get(0));
            observable = Observable.from(typeList.data);
        } else {
            view.setQuestionTypes(null);
            observable = Observable.empty();
        }
        return observable;
    }

    /**
     * The type is carried next to its feeds so cacheFeeds knows which key to store under.
     */
    private Observable loadFeedsForType(boolean fromCache, BBSQuestionType.DataBean type) {
        return repository.getFeeds(type, fromCache)
                .map(data -> wrapAsMap(type, data));
    }

    private static Map wrapAsMap(BBSQuestionType.DataBean type, BBSTipsTabFeedsData feedsData) {
        Map<BBSQuestionType.DataBean, BBSTipsTabFeedsData> data = new HashMap<>();
        data.put(type, feedsData);
        return data;
    }

    /**
     * Every result is stored both ways, but the view is updated only when its type is the selected
     * one by reference. Because mapQuestionTypes selects an object from the newest list, results
     * tied to type objects from an earlier list are cached but not shown.
     */
    private void cacheFeeds(Map dataMap) {
        if (dataMap != null) {
            for (Map.Entry<BBSQuestionType.DataBean, BBSTipsTabFeedsData> entry : (Set<Map.Entry<BBSQuestionType.DataBean, BBSTipsTabFeedsData>>) dataMap.entrySet()) {
                BBSQuestionType.DataBean subType = entry.getKey();
                BBSTipsTabFeedsData feedsData = entry.getValue();
                feedsToType.put(feedsData, subType);
                typeToFeeds.put(subType, feedsData);

                if (view.getQuestionType() == subType) {
                    view.setFeedsLoading(false);
                    view.setFeedsData(feedsData, view.getQuestionTypes() == null || view.getQuestionTypes().isEmpty() || subType == view.getQuestionTypes().get(0));
                }
            }
        }
    }

    private void handleFeedsError(boolean ignoreError, Throwable e) {
        logError(e);
        if (!ignoreError) {
            view.setFeedsLoading(false);
        }
    }

    private void loadDarenList() {
        repository.getDarenList()
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showDarenList((List) o);
                    }

                    public void showDarenList(List<BBSTipsTabDarenData.DataBean> dataBeen) {
                        int unFollowedCount = 0;
                        // Counts entries the user does not follow yet.
                        for (BBSTipsTabDarenData.DataBean dataBean : dataBeen) {
                            if (!dataBean.followed) {
                                unFollowedCount++;
                            }
                        }

                        // The section is shown only with at least 6 unfollowed entries, and then
                        // the whole list, followed ones included. For example, 10 entries with 5
                        // unfollowed give an empty list; with 6 unfollowed all 10 are shown.
                        if (unFollowedCount >= 6) {
                            view.setDarenData(dataBeen);
                        } else {
                            view.setDarenData(new ArrayList<>());
                        }
                        view.setDarenLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.setDarenLoading(false);
                    }
                });
    }

    private void logError(Throwable throwable) {
        // Null errors are skipped; others are logged at debug level by their toString only.
        if (throwable != null) {
            Log.d(TAG, throwable.toString());
        }
    }

    private void loadAd() {
        repository.getPiaoDai()
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onAdLoaded((BBSPiaoDaiData) o);
                    }

                    public void onAdLoaded(BBSPiaoDaiData bbsPiaoDaiData) {
                        // An empty ad hides the strip. A non-empty ad is shown only if the strip
                        // was not closed in this presenter and its id differs from the last closed
                        // id kept in BBSHomeBlackboard. Otherwise the visibility is left as it
                        // was.
                        if (BBSPiaoDaiData.isEmpty(bbsPiaoDaiData)) {
                            view.setPiaodaiVisibility(View.GONE);
                        } else if (!adDismissed && (TextUtils.isEmpty(BBSHomeBlackboard.lastClosedPiaodaiId) || !BBSHomeBlackboard.lastClosedPiaodaiId.equals(bbsPiaoDaiData.data.id))) {
                            view.setPiaodaiVisibility(View.VISIBLE);
                            String targetUrl = bbsPiaoDaiData.data.linkUrl;
                            // The same parameter map, holding the target URL, is sent with both
                            // the click and the close tracking event.
                            Map<String, String> params = new HashMap<>();
                            params.put("adurl", targetUrl);
                            view.showPiaodai(bbsPiaoDaiData.data, view -> onAdClicked(params, targetUrl, view), view -> onAdClosed(params, bbsPiaoDaiData, view));
                        }
                    }

                    private void onAdClicked(Map params, String targetUrl, View v) {
                        PointSDK.track("home_ad_click", params);
                        BBSLibLaunchUtils.launchUrl(fragment.getActivity(), targetUrl);
                    }

                    private void onAdClosed(Map params, BBSPiaoDaiData bbsPiaoDaiData, View v) {
                        PointSDK.track("home_ad_close", params);
                        // Once set, later loadAd calls from refreshIfDue never show an ad again
                        // until start runs. The id is recorded in BBSHomeBlackboard, which is read
                        // statically, so the same ad stays hidden for any presenter that checks
                        // it.
                        adDismissed = true;
                        BBSHomeBlackboard.setLastClosedPiaodaiId(bbsPiaoDaiData.data.id);
                        view.setPiaodaiVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed ad request simply hides the strip.
                        view.setPiaodaiVisibility(View.GONE);
                    }
                });
    }
}
