/*
 * Supplies the home tab's banner, feed, type, topic, tip and sign-state data, each either read
 * from a per-user SharedPreferences file or fetched remotely. A cache read parses the stored JSON
 * string with Gson and fails with an error when nothing can be parsed. A remote fetch first stores
 * the response's raw baseResult string under the matching key, then casts its parsed result to the
 * target type. The remote fetches for banner, feeds, types, topics, tips and sign state are
 * wrapped by trackRequest, which counts them in a shared pending list. When that list drains,
 * every subscriber gathered by observeLoginState receives the loading flag, which becomes false
 * once any tracked request fails.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.sdk.jz.hometab.daren.DaRenListRepository;
import com.lanrovan.android.bbs.sdk.widget.SignAndSearchView;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implement of {@link BBSHomeTabContract.BBSTipsTabRepository}.
 */
class BBSHomeTabRepositoryImpl implements BBSHomeTabContract.BBSTipsTabRepository {

    /**
     * Each key is the class's simple name plus a suffix, and the same five keys are reused inside
     * every user's preference file, which spName selects.
     */
    private static final String topicCacheKey = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TOPIC";
    private static final String tipsCacheKey = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TIPS";
    private static final String bannerCacheKey = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_BANNER";
    private static final String feedsCacheKey = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_FEEDS";
    private static final String typeCacheKey = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TYPE";

    private static Gson gson = new Gson();

    /**
     * Set true when a tracked request enters an empty pending list and false by any tracked error;
     * its value when the list empties is what waiting subscribers receive, so one failure in a
     * batch makes them see false.
     */
    private boolean loading;

    /**
     * Holds the Observable instances built by trackRequest, not subscriptions; an entry is added
     * when a load method is called and removed on termination or unsubscription, so a fetch that
     * is built but never subscribed stays pending.
     */
    private final List<Observable> pendingObservables = new ArrayList<>();

    /**
     * Subscribers from observeLoginState, each of which gets one value and a completion at the
     * next drain of the pending list and is then dropped.
     */
    private final List<Subscriber<? super Boolean>> waitingSubscribers = new ArrayList<>();

    @Override
    public Observable<BBSBannerData> loadBanner(boolean fromCache) {
        // The preference file name comes from the user id at call time, so the returned Observable
        // keeps using that user's file even if the user changes before subscription.
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        // Cached reads parse on the computation scheduler and deliver on the main thread; the
        // remote branch sets no schedulers here, so its threading is whatever fetchBanners
        // provides.
        return fromCache
                ? Observable.<BBSBannerData>create(subscriber -> loadBanner(spName, subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchBanners()
                .doOnNext(data -> saveBanner(spName, data))
                .map(BBSHomeTabRepositoryImpl::extractBanner));
    }

    /**
     * Gson returns null for a null string, so a missing key ends in onError rather than in an
     * emission.
     */
    private static void loadBanner(String spName, Subscriber subscriber) {
        final String cache = BBSSharedPreferencesUtils.getString(spName, bannerCacheKey, null);
        final BBSBannerData bannerData = gson.fromJson(cache, BBSBannerData.class);
        if (bannerData == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(bannerData);
            subscriber.onCompleted();
        }
    }

    /**
     * Stores the raw baseResult string, not the cast result, so the cache path has to be able to
     * parse that string as BBSBannerData.
     */
    static void saveBanner(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, bannerCacheKey, data.baseResult);
    }

    static BBSBannerData extractBanner(BBSRemoteResult data) {
        return (BBSBannerData) data.result;
    }

    /**
     * time and type.id go straight to fetchHomeFeeds; the cache path ignores both and returns
     * whatever feed was stored last, since there is one feeds key per user.
     */
    @Override
    public Observable<BBSHomeTabFeedsData> loadFeeds(BBSJzTypeVO.DataBean type, long time, boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return fromCache
                ? Observable.<BBSHomeTabFeedsData>create(subscriber -> loadFeeds(spName, subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchHomeFeeds(time, type.id)
                .doOnNext(data -> saveFeeds(spName, data))
                .map(BBSHomeTabRepositoryImpl::extractFeeds));
    }

    private static void loadFeeds(String spName, Subscriber subscriber) {
        final String cache = BBSSharedPreferencesUtils.getString(spName, feedsCacheKey, null);
        final BBSHomeTabFeedsData feedsData = gson.fromJson(cache, BBSHomeTabFeedsData.class);
        if (feedsData == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(feedsData);
            subscriber.onCompleted();
        }
    }

    private static void saveFeeds(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, feedsCacheKey, data.baseResult);
    }

    static BBSHomeTabFeedsData extractFeeds(BBSRemoteResult data) {
        return (BBSHomeTabFeedsData) data.result;
    }

    /**
     * Both paths run the result through applyDefaultTypes: the remote path in extractType and the
     * cache path in loadType, because the stored string is the raw response without the added
     * entries.
     */
    @Override
    public Observable<BBSJzTypeVO> loadJzTypes(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return fromCache
                ? Observable.<BBSJzTypeVO>create(subscriber -> loadType(spName, subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchJzTypes(false)
                .doOnNext(data -> saveType(spName, data))
                .map(this::extractType));
    }

    private void loadType(String spName, Subscriber subscriber) {
        final String cache = BBSSharedPreferencesUtils.getString(spName, typeCacheKey, null);
        final BBSJzTypeVO type = gson.fromJson(cache, BBSJzTypeVO.class);
        if (type == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(applyDefaultTypes(type));
            subscriber.onCompleted();
        }
    }

    private static void saveType(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, typeCacheKey, data.baseResult);
    }

    final BBSJzTypeVO extractType(BBSRemoteResult data) {
        return applyDefaultTypes((BBSJzTypeVO) data.result);
    }

    /**
     * Returns the object it was given, mutated in place; a null VO passes through as null, and a
     * null data list becomes an empty one so the insertions below have a list to work on.
     */
    private BBSJzTypeVO applyDefaultTypes(BBSJzTypeVO type) {
        if (type == null) {
            return null;
        }

        if (type.data == null) {
            type.data = new ArrayList<>();
        }

        BBSJzTypeVO.DataBean defaultType = createDefaultType();

        BBSJzTypeVO.DataBean moreType = createMoreType();

        // If any entry equals a fresh default entry by DataBean.equals, the VO is returned
        // untouched and neither extra entry is inserted.
        for (BBSJzTypeVO.DataBean subType : type.data) {
            if (defaultType.equals(subType)) {
                return type;
            }
        }

        // For a list [A, B] this gives [推荐, A, B, 更多小组]; an empty list becomes just those two
        // entries.
        type.data.add(0, defaultType);
        type.data.add(moreType);
        return type;
    }

    private BBSJzTypeVO.DataBean createMoreType() {
        BBSJzTypeVO.DataBean moreType = new BBSJzTypeVO.DataBean();
        moreType.name = "更多小组";
        // -Integer.MAX_VALUE is -2147483647, one above the default entry's Integer.MIN_VALUE of
        // -2147483648, so the two marker ids stay distinct.
        moreType.id = -Integer.MAX_VALUE;
        return moreType;
    }

    private BBSJzTypeVO.DataBean createDefaultType() {
        BBSJzTypeVO.DataBean defaultType = new BBSJzTypeVO.DataBean();
        defaultType.name = "推荐";
        defaultType.id = Integer.MIN_VALUE;
        return defaultType;
    }

    /**
     * Never emits by itself: each subscriber is only stored and is answered by untrackRequest when
     * the pending list next becomes empty, so subscribing while nothing is pending waits for the
     * next tracked batch to finish.
     */
    @Override
    public Observable<Boolean> observeLoginState() {
        return Observable.create(waitingSubscribers::add);
    }

    /**
     * Delegates to the shared DaRenListRepository instance without caching or tracking here, so it
     * never affects the loading flag.
     */
    @Override
    public Observable<List<BBSTipsTabDarenData.DataBean>> loadDarenTips() {
        return DaRenListRepository.getInstance().getDarenList();
    }

    @Override
    public Observable<Boolean> loadFollowState(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        // The cached value is read eagerly when this method is called, on the caller's thread, and
        // defaults to false; when not logged in the remote branch emits false with no request, no
        // tracking and no cache write.
        return fromCache
                ? Observable.just(BBSSharedPreferencesUtils.getBoolean(spName, SignAndSearchView.signStatusKey, false))
                : BBSLoginStateUtils.isLoggedIn()
                ? trackRequest(BBSRemoteClient.fetchSignStatus().doOnNext(signed -> saveSigned(spName, signed)))
                : Observable.just(false);
    }

    static void saveSigned(String spName, Boolean signed) {
        BBSSharedPreferencesUtils.putBoolean(spName, SignAndSearchView.signStatusKey, signed);
    }

    /**
     * Neither cached nor tracked, so it never affects the loading state or the waiting
     * subscribers.
     */
    @Override
    public Observable<BBSPiaoDaiData> loadPiaoDai() {
        return BBSRemoteClient.fetchPiaoDaiData();
    }

    @Override
    public Observable<BBSTopic> loadTopic(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return fromCache
                ? Observable.<BBSTopic>create(subscriber -> loadTopic(spName, subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchTopics()
                .doOnNext(data -> saveTopic(spName, data))
                .map(BBSHomeTabRepositoryImpl::extractTopic));
    }

    private static void loadTopic(String spName, Subscriber subscriber) {
        final String cache = BBSSharedPreferencesUtils.getString(spName, topicCacheKey, null);
        final BBSTopic topic = gson.fromJson(cache, BBSTopic.class);
        if (topic == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(topic);
            subscriber.onCompleted();
        }
    }

    private static void saveTopic(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, topicCacheKey, data.baseResult);
    }

    static BBSTopic extractTopic(BBSRemoteResult data) {
        return (BBSTopic) data.result;
    }

    /**
     * Same cache-or-fetch pattern as loadBanner, keyed by tipsCacheKey; on a cache miss the error
     * is delivered on the main thread by observeOn.
     */
    @Override
    public Observable<BBSHomeTabFeedsTipsData> loadFeedTips(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return fromCache
                ? Observable.<BBSHomeTabFeedsTipsData>create(subscriber -> loadTips(spName, subscriber))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchRecommendQuestions(6)
                .doOnNext(data -> saveTips(spName, data))
                .map(BBSHomeTabRepositoryImpl::extractTips));
    }

    static void loadTips(String spName, Subscriber subscriber) {
        final String cache = BBSSharedPreferencesUtils.getString(spName, tipsCacheKey, null);
        final BBSHomeTabFeedsTipsData tipsData = gson.fromJson(cache, BBSHomeTabFeedsTipsData.class);
        if (tipsData == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(tipsData);
            subscriber.onCompleted();
        }
    }

    private static void saveTips(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, tipsCacheKey, data.baseResult);
    }

    private static BBSHomeTabFeedsTipsData extractTips(BBSRemoteResult data) {
        return (BBSHomeTabFeedsTipsData) data.result;
    }

    /**
     * Registers the observable as pending under the pendingObservables lock and returns it wrapped
     * with the hooks that undo that; the wrapping does not change the emitted values.
     */
    private <T> Observable<T> trackRequest(Observable<T> observable) {
        synchronized (pendingObservables) {
            // The same instance passed twice is counted once, and loading is reset to true only
            // when the list goes from empty to non-empty, so an error earlier in the current batch
            // keeps it false.
            if (!pendingObservables.contains(observable)) {
                if (pendingObservables.isEmpty()) {
                    //entering loading state
                    loading = true;
                }
                pendingObservables.add(observable);
            }
        }
        // doOnError sits upstream of doOnTerminate, so on failure loading is cleared before
        // untrackRequest can notify waiters; a request that terminates and is then unsubscribed
        // calls untrackRequest twice, and its contains check makes the second call do nothing.
        return observable
                .doOnError((error) -> onRequestError(error))
                .doOnTerminate(() -> untrackRequest(observable))
                .doOnUnsubscribe(() -> untrackRequest(observable));
    }

    private void untrackRequest(Observable observable) {
        if (pendingObservables.contains(observable)) {
            pendingObservables.remove(observable);
            // Only the request that empties the list notifies waiters; with two fetches pending,
            // the first to finish just removes itself and the second sends loading to every
            // waiter.
            if (pendingObservables.isEmpty()) {
                //-> release state
                synchronized (waitingSubscribers) {
                    for (Subscriber<? super Boolean> subscriber : waitingSubscribers) {
                        subscriber.onNext(loading);
                        subscriber.onCompleted();
                    }
                    // Clearing after notifying makes each waiter one-shot; later drains reach only
                    // subscribers added since.
                    waitingSubscribers.clear();
                }
            }
        }
    }

    /**
     * The throwable is ignored here; only the flag changes, and the error still reaches the
     * request's own subscriber.
     */
    private void onRequestError(Throwable throwable) {
        //release loading state
        loading = false;
    }
}
