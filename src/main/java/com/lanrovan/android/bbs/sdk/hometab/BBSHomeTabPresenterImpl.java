/*
 * Drives the forum home tab by asking a repository for sign state, topics, tags, feeds, feed tips
 * and the piaodai, and by making remote calls for protocol and header badge state, then passing
 * each result to a view. Startup first shows cached copies, then requests fresh copies over the
 * network while a refreshing indicator runs. One mLoading flag is shared by the startup refresh,
 * the pull refresh and paging, and both pull refresh and paging return early while it is set.
 * Paging uses the time of the last shown feed as a cursor and merges new items in place, dropping
 * repeated ids. Resume and unhide events trigger a throttled partial reload.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import android.app.Activity;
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
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSProtocolStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSSDKModeHomeTabStatus;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.widget.RecyclerButtonView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the fragment, view and repository given to the constructor. Each is dereferenced without a
 * null check, so all three must be non-null before start or any user action reaches this
 * presenter.
 */
class BBSHomeTabPresenterImpl implements BBSHomeTabContract.BBSHomeTabPresenter {
    private static final String TAG = BBSHomeTabPresenterImpl.class.getSimpleName();
    BBSHomeTabContract.BBSHomeTabView mView;
    /**
     * Set when the user closes the piaodai and never reset here. For the life of this presenter,
     * later loads therefore never show a piaodai again, even one with a different id.
     */
    boolean mAdClosed;
    private Fragment mFragment;
    private BBSHomeTabContract.BBSHomeTabRepository mRepository;
    /**
     * True while a repository refresh or a page load is in flight. refresh and loadMore return
     * early while it is set.
     */
    private boolean mLoading;
    /**
     * Wall-clock millis of the last throttled reload. It starts at 0, so the first call to
     * refreshIfDue always runs.
     */
    private long lastRefreshTime;

    BBSHomeTabPresenterImpl(Fragment fragment, BBSHomeTabContract.BBSHomeTabView view, BBSHomeTabContract.BBSHomeTabRepository repo) {
        mFragment = fragment;
        mView = view;
        mRepository = repo;
    }

    /**
     * Called for first display and by reload. Unlike refresh, it does not check mLoading, so it
     * always issues every request.
     */
    @Override
    public void start() {
        resetHeader();
        // Cached reads come first with ignoreError true. A missing cache then leaves the loading
        // indicators on instead of clearing them before the network result arrives.
        loadSignState(true, true);
        loadTopics(true, true);
        loadTags(true, true);
        loadFeeds(true, true);
        loadTipsData(true, true);
        mView.showRefreshing();

        // Network reads with errors reported. Their results overwrite whatever the cached reads
        // showed.
        loadTopics(false, false);
        loadTags(false, false);
        loadFeeds(false, false);
        loadTipsData(false, false);
        loadAds();
        loadTabStatus();

        // The repository refresh holds mLoading for its duration, which blocks refresh and
        // loadMore. Its Boolean result decides whether an error toast appears before the indicator
        // is hidden.
        mRepository.refresh()
                .doOnSubscribe(this::lockLoading)
                .doOnTerminate(this::unlockLoading)
                .subscribe(this::onRefreshFinished);
        loadProtocolStatus();
    }

    final void lockLoading() {
        mLoading = true;
    }

    final void unlockLoading() {
        mLoading = false;
    }

    /**
     * A false result shows a toast, but the refreshing indicator is hidden in both cases.
     */
    final void onRefreshFinished(Boolean success) {
        if (!success) {
            showNetworkError();
        }
        mView.hideRefreshing();
    }

    /**
     * Clears the protocol prompt first, so it stays hidden outside SDK mode or in grey mode. Only
     * in SDK mode without grey mode is the server asked, and the prompt is shown when the returned
     * status is not agreed.
     */
    private void loadProtocolStatus() {
        mView.checkProtocolStatus(false);
        if (BBSLibConfig.isSdkMode() && !BBSLibConfig.isGreyMode()) {
            BBSRemoteClient.fetchProtocolStatus().subscribe(new BBSSimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleProtocolStatus((BBSProtocolStatus) o);
                }

                public void handleProtocolStatus(BBSProtocolStatus data) {
                    mView.checkProtocolStatus(!data.isAgreed());
                }
            });
        }
    }

    /**
     * Picks the message by connectivity: the net error hint when a network is available, otherwise
     * the no network hint.
     */
    private void showNetworkError() {
        if (BBSNetWorkUtils.isNetworkAvailable(getFragment().getActivity())) {
            BBSToastGenerator.showToast(R.string.bbs_hint_net_error);
        } else {
            BBSToastGenerator.showToast(R.string.bbs_hint_no_network);
        }
    }

    // Drops feeds whose id was already seen, keeping the first occurrence.
    private BBSHomeTabFeedsData removeDuplicateFeeds(BBSHomeTabFeedsData d) {
        if (d != null && d.data != null && d.data.size() != 0) {
            List<BBSHomeTabFeedsData.DataBean> dataBeenList = d.data;
            HashMap<Long, Boolean> hashMap = new HashMap<>();
            // For ids 7, 8, 7, 9 the list becomes 7, 8, 9. Callers compare sizes before and after
            // this call to count genuinely new items.
            for (Iterator<BBSHomeTabFeedsData.DataBean> iterator = dataBeenList.iterator(); iterator.hasNext(); ) {
                BBSHomeTabFeedsData.DataBean item = iterator.next();
                // The map only ever stores true, so this is a plain "seen before" test.
                // The list is changed in place. Null or empty input is returned unchanged.
                if (hashMap.get(item.id) != null && hashMap.get(item.id)) {
                    iterator.remove();
                } else {
                    hashMap.put(item.id, true);
                }
            }
        }
        return d;
    }

    // Reloads at most once every 300 ms.
    private void refreshIfDue() {
        if (System.currentTimeMillis() - lastRefreshTime >= 300) {
            lastRefreshTime = System.currentTimeMillis();
            // Only sign state, tags, the piaodai and header status reload here. Topics, feeds and
            // tips change only through start, refresh or paging.
            loadSignState(false, false);
            loadTags(false, false);
            loadAds();
            loadTabStatus();
        }
    }

    @Override
    public Activity getActivity() {
        return mFragment.getActivity();
    }

    @Override
    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void openSearch() {
        BBSNeutronLaunchUtils.launchGlobalSearch(getActivity());
    }

    @Override
    public void sign() {
        BBSNeutronLaunchUtils.launchSign(getActivity());
    }

    @Override
    public void onResume() {
        refreshIfDue();
    }

    @Override
    public void scrollToTop() {
        mView.scrollToTop();
    }

    /**
     * Hiding scrolls the list back to the top. Showing the tab again goes through the same
     * throttled reload as a resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            mView.scrollToTop();
        } else {
            refreshIfDue();
        }
    }

    private void loadAds() {
        mRepository.getPiaoDaiData().subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePiaoDaiData((BBSPiaoDaiData) o);
            }

            public void handlePiaoDaiData(BBSPiaoDaiData data) {
                if (BBSPiaoDaiData.isEmpty(data)) {
                    mView.setPiaodaiVisibility(View.GONE);
                } else {
                    // Shown only if no piaodai was closed in this presenter and its id differs
                    // from the last closed id kept statically in BBSHomeBlackboard, which outlives
                    // this presenter. When the test fails, the visibility is left as it was.
                    if (!mAdClosed && (TextUtils.isEmpty(BBSHomeBlackboard.lastClosedPiaodaiId) || !BBSHomeBlackboard.lastClosedPiaodaiId.equals(data.data.id))) {
                        mView.setPiaodaiVisibility(View.VISIBLE);
                        String adurl = data.data.linkUrl;
                        // The same link goes to two tracking calls: as a map for PointSDK and as
                        // built parameters for BBSPointUtils. Both listeners capture these
                        // objects, so a click or a close reuses them.
                        Map<String, String> param = new HashMap<>();
                        param.put("adurl", adurl);
                        BBSPointUtils.PointParamBuilder builder = new BBSPointUtils.PointParamBuilder().put("bbs_url", adurl);
                        mView.showPiaodai(data.data, v -> onAdClick(param, builder, adurl, v), v -> onAdClose(param, builder, data, v));
                    }
                }
            }

            private void onAdClick(Map<String, String> param, BBSPointUtils.PointParamBuilder builder, String adurl, View v) {
                PointSDK.track("home_ad_click", param);
                BBSPointUtils.trackEvent("home_ad_click", builder.build());
                BBSLibLaunchUtils.launchUrl(getActivity(), adurl);
            }

            // Records the closed id globally and flags this presenter, so the next loadAds skips
            // showing it.
            private void onAdClose(Map<String, String> param, BBSPointUtils.PointParamBuilder builder, BBSPiaoDaiData data, View v) {
                PointSDK.track("home_ad_close", param);
                BBSPointUtils.trackEvent("home_ad_close", builder.build());
                mAdClosed = true;
                BBSHomeBlackboard.setLastClosedPiaodaiId(data.data.id);
                mView.setPiaodaiVisibility(View.GONE);
            }


            // A failed load hides the piaodai rather than leaving an earlier one visible.
            @Override
            public void onError(Throwable e) {
                mView.setPiaodaiVisibility(View.GONE);
            }
        });
    }

    /**
     * isCache selects the cached or the network copy. On error, a network read resets the sign
     * button to unsigned, while a cached read keeps the current state.
     */
    private void loadSignState(boolean isCache, boolean ignoreError) {
        mRepository.getSignState(isCache).subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleSignState((Boolean) o);
            }

            public void handleSignState(Boolean signState) {
                mView.setSignStatus(signState);
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
                if (!ignoreError) {
                    mView.setSignStatus(false);
                }
            }
        });
    }

    /**
     * Same cache and error handling as loadSignState. On success, the loading state is cleared
     * before the tips are set.
     */
    private void loadTipsData(boolean isCache, boolean ignoreError) {
        mRepository.getTipsData(isCache).subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTipsData((BBSHomeTabFeedsTipsData) o);
            }

            public void handleTipsData(BBSHomeTabFeedsTipsData data) {
                mView.setFeedsTipsLoading(false);
                mView.setFeedsTips(data);
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
                if (!ignoreError) {
                    mView.setFeedsTipsLoading(false);
                }
            }
        });
    }

    private void loadFeeds(boolean isCache, boolean ignoreError) {
        // The loading indicator turns on only when no feeds are shown yet, so a refresh over
        // existing content keeps the list visible.
        if (mView.getFeedsData() == null) {
            mView.setFeedsLoading(true);
        }
        mRepository.getFeedsData(isCache).subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleFeedsData((BBSHomeTabFeedsData) o);
            }

            public void handleFeedsData(BBSHomeTabFeedsData data) {
                // Runs under the repository's LOCK, which is also held while tags are sorted and
                // set. This stops these read-merge-write steps from interleaving with other
                // holders of that lock.
                synchronized (BBSHomeTabContract.BBSHomeTabRepository.LOCK) {
                    BBSHomeTabFeedsData oldData = mView.getFeedsData();
                    data = removeDuplicateFeeds(data);
                    mView.setFeedsLoading(false);
                    // The view receives the new, deduplicated list. oldData is used below only to
                    // count new items.
                    mView.setFeedsData(data);
                    // Only network results that contain items produce an update tip. The count is
                    // how much the previous list grows when the new items are appended and repeats
                    // are dropped: old ids 1, 2, 3 with new ids 3, 4 give 1, 2, 3, 4, so the tip
                    // shows 1. With no previous list, every new item counts.
                    if (!isCache && !BBSHomeTabFeedsData.isEmpty(data)) {
                        if (!BBSHomeTabFeedsData.isEmpty(oldData)) {
                            int oldSize = oldData.data.size();
                            oldData.data.addAll(data.data);
                            oldData = removeDuplicateFeeds(oldData);
                            int newSize = oldData.data.size();
                            mView.showUpdateTip(newSize - oldSize);
                        } else {
                            mView.showUpdateTip(data.data.size());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
                if (!ignoreError) {
                    mView.setFeedsLoading(false);
                }
            }
        });
    }

    private void loadTabStatus() {
        // Server badges are fetched only in SDK mode with a logged-in user, sending the last click
        // times of the tips and class buttons. The response supplies the unread count and both
        // update flags. Otherwise only the unread count is zeroed, and the tips and class markers
        // stay as they were.
        if (BBSLibConfig.isSdkMode() && BBSLoginStateUtils.isLoggedIn()) {
            BBSRemoteClient.fetchSdkModeHomeTabStatus(RecyclerButtonView.getLastTipsClickTime(), RecyclerButtonView.getLastClassClickTime())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleTabStatus((BBSSDKModeHomeTabStatus) o);
                        }

                        public void handleTabStatus(BBSSDKModeHomeTabStatus data) {
                            mView.setUnreadCount(data.getData().getBadgeCount());
                            mView.setTipsVisible(data.getData().isTipsUpdated());
                            mView.setClassVisible(data.getData().isClassUpdated());
                        }
                    });
        } else {
            mView.setUnreadCount(0);
        }
    }

    /**
     * Clears all three header markers so that stale badges are not shown before start's fresh data
     * arrives.
     */
    private void resetHeader() {
        mView.setUnreadCount(0);
        mView.setTipsVisible(false);
        mView.setClassVisible(false);
    }

    private void loadTags(boolean isCache, boolean ignoreError) {
        if (mView.getTagData() == null) {
            mView.setTagLoading(true);
        }
        mRepository.getTagData(isCache).subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTagData((BBSHomeTabTagData) o);
            }

            public void handleTagData(BBSHomeTabTagData data) {
                synchronized (BBSHomeTabContract.BBSHomeTabRepository.LOCK) {
                    if (data.data.maybeLikeTag != null) {
                        // Sorts maybe-like tags in place by descending weight before the view gets
                        // them: weights 3, 9, 5 become 9, 5, 3.
                        Collections.sort(data.data.maybeLikeTag, (o1, o2) -> o2.weight - o1.weight);
                    }
                    mView.setTagLoading(false);
                    mView.setTagData(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
                if (!ignoreError) {
                    mView.setTagLoading(false);
                }
            }
        });
    }

    private void loadTopics(boolean isCache, boolean ignoreError) {
        // Same pattern as feeds: the loading indicator turns on only when no topic is shown yet.
        if (mView.getTopic() == null) {
            mView.setTopicLoading(true);
        }
        mRepository.getTopic(isCache).subscribe(new BBSSimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTopic((BBSTopic) o);
            }

            public void handleTopic(BBSTopic data) {
                mView.setTopicLoading(false);
                mView.setTopic(data);
            }

            @Override
            public void onError(Throwable e) {
                logError(e);
                if (!ignoreError) {
                    mView.setTopicLoading(false);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // The pull gesture is tracked even when the refresh is then skipped because another load
        // holds mLoading.
        PointSDK.track("home_drag");
        if (mLoading) {
            return;
        }
        loadTopics(false, false);
        loadTags(false, false);
        loadFeeds(false, false);
        loadTipsData(false, false);
        loadAds();
        loadTabStatus();
        // When the refresh terminates, the footer is reset to LOADING, which re-enables paging
        // after a NO_MORE, and mLoading is released. The result then decides whether to show an
        // error toast before the indicator is hidden.
        mRepository.refresh()
                .doOnSubscribe(this::lockRefresh)
                .doOnTerminate(this::showFooterLoadingNow)
                .doOnTerminate(this::unlockRefresh)
                .subscribe(o -> onLoadFinished(o));
    }

    final void lockRefresh() {
        mLoading = true;
    }

    final void showFooterLoadingNow() {
        mView.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    final void unlockRefresh() {
        mLoading = false;
    }

    private void onLoadFinished(Boolean success) {
        if (!success) {
            showNetworkError();
        }
        mView.hideRefreshing();
    }

    @Override
    public void reload() {
        start();
    }

    @Override
    public void loadMore() {
        PointSDK.track("home_flip");
        // Skipped while any load runs, when no feeds are shown or the list is empty, or once the
        // footer has reached NO_MORE.
        if (mLoading
                || mView.getFeedsData() == null
                || mView.getFooterStatus() == BBSFooterHolder.FooterStatus.NO_MORE
                || mView.getFeedsData().data == null
                || mView.getFeedsData().data.size() == 0) {
            return;
        }

        // The time of the last shown item is the cursor passed to the repository for the next
        // page.
        long lastTime = mView.getFeedsData().data.get(mView.getFeedsData().data.size() - 1).time;
        // mLoading is set and the footer shows LOADING on subscribe, and mLoading is released on
        // termination.
        mRepository.loadMoreFeeds(lastTime)
                .doOnSubscribe(this::lockFlip)
                .doOnSubscribe(this::showFooterLoading)
                .doOnTerminate(this::unlockFlip)
                .subscribe(
                        new BBSSimpleSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleMoreFeeds((BBSHomeTabFeedsData) o);
                            }

                            public void handleMoreFeeds(BBSHomeTabFeedsData data) {
                                // New items are appended to the view's own list in place, and
                                // repeats are removed. If nothing new survives, for example a page
                                // whose ids are all already shown, the footer switches to NO_MORE
                                // and paging stops until a refresh resets it.
                                if (data != null && data.data != null && mView.getFeedsData() != null && mView.getFeedsData().data != null) {
                                    int oldSize = mView.getFeedsData().data.size();
                                    mView.getFeedsData().data.addAll(data.data);
                                    removeDuplicateFeeds(mView.getFeedsData());
                                    int newSize = mView.getFeedsData().data.size();
                                    if (oldSize == newSize) {
                                        mView.setFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);
                                    } else {
                                        mView.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
                                    }
                                    mView.notifyDataChanged();
                                }
                            }
                        });
    }

    final void showFooterLoading() {
        mView.setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
    }

    final void lockFlip() {
        mLoading = true;
    }

    final void unlockFlip() {
        mLoading = false;
    }

    @Override
    public void agreeProtocol() {
        // The update request is sent with a bare subscriber and its result is not inspected. The
        // prompt is hidden at once, without waiting for the server.
        BBSRemoteClient.updateProtocolStatus(true).subscribe(new BBSSimpleSubscriber());
        mView.checkProtocolStatus(false);
    }

    /**
     * Logs at debug level only. A null error is skipped.
     */
    private void logError(Throwable e) {
        if (e != null) {
            Log.d(TAG, e.toString());
        }
    }
}
