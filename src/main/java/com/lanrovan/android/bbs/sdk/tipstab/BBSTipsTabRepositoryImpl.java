/*
 * Serves the tips tab's banner, feed, question type, sign-in and ribbon data, either from per-user
 * SharedPreferences caches or from BBSRemoteClient. Remote fetches store the raw response JSON
 * under a cache key, so a later cached read can parse it back with Gson. Most remote observables
 * go through trackObservable, which counts them in a pending list. When the last one ends, every
 * subscriber of awaitCompletion receives one success flag for that round.
 */
package com.lanrovan.android.bbs.sdk.tipstab;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.sdk.tipstab.daren.DaRenListRepository;
import com.lanrovan.android.bbs.sdk.widget.SignAndSearchView;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class BBSTipsTabRepositoryImpl implements BBSTipsTabContract.BBSTipsTabRepository {

    /**
     * One Gson instance, shared by all instances, parses every cached JSON string back into its
     * data class.
     */
    private static Gson gson = new Gson();
    /**
     * Keys are prefixed with the class simple name, so the banner key is
     * "BBSTipsTabRepositoryImplKEY_CACHE_BANNER" inside the user's preference file.
     */
    private static final String bannerCacheKey = BBSTipsTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_BANNER";
    private static final String feedsCacheKey = BBSTipsTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_FEEDS";
    private static final String typeCacheKey = BBSTipsTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TYPE";

    /**
     * Holds the original, unwrapped remote observables of the current round, so untrackObservable
     * can find them by the same reference.
     */
    private final List<Observable> pendingObservables = new ArrayList<>();
    private final List<Subscriber<? super Boolean>> waitingSubscribers = new ArrayList<>();
    /**
     * Reset to true when a new round starts, and cleared by any error in that round.
     */
    private boolean allSucceeded;
    @Override
    public Observable<BBSBannerData> getBannerData(boolean fromCache) {
        // The preference file name comes from the current user id, so each user's caches are kept
        // apart.
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        // Cached reads parse on the computation scheduler and deliver on the main thread; the
        // remote branch has no scheduler set here.
        return fromCache ? Observable.<BBSBannerData>create(subscriber -> readBannerCache(spName, subscriber)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()) : trackObservable(
                BBSRemoteClient.fetchBanners()
                        .doOnNext(remoteResult -> saveBanner(spName, remoteResult))
                        .map(BBSTipsTabRepositoryImpl::bannerFromResult));
    }

    private static void readBannerCache(String spName, Subscriber subscriber) {
        // A missing key gives null, Gson's fromJson returns null for a null string, and the
        // subscriber then gets onError instead of an empty value.
        String json = BBSSharedPreferencesUtils.getString(spName, bannerCacheKey, null);
        BBSBannerData data = gson.fromJson(json, BBSBannerData.class);

        if(data == null){
            subscriber.onError(new Exception("读取缓存失败"));
        }else{
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

    static void saveBanner(String spName, BBSRemoteResult remoteResult) {
        // Stores the raw response text rather than the parsed object, which is why readBannerCache
        // can rebuild it with Gson.
        BBSSharedPreferencesUtils.putString(spName, bannerCacheKey, remoteResult.baseResult);
    }

    static BBSBannerData bannerFromResult(BBSRemoteResult remoteResult) {
        return (BBSBannerData) remoteResult.result;
    }

    @Override
    public Observable<BBSTipsTabFeedsData> getFeeds(BBSQuestionType.DataBean dataBean, boolean fromCache) {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        // The feeds cache is kept apart per question type, e.g. id 7 gives key
        // "BBSTipsTabRepositoryImplKEY_CACHE_FEEDS7".
        String cacheKeyWithId = feedsCacheKey + dataBean.id;
        return fromCache ? Observable.<BBSTipsTabFeedsData>create(subscriber -> readFeedsCache(spName, cacheKeyWithId, subscriber)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()) : trackObservable(
                BBSRemoteClient.fetchTipsFeeds(null, dataBean.id)
                        .doOnNext(remoteResult -> saveFeeds(spName, cacheKeyWithId, remoteResult))
                        .map(BBSTipsTabRepositoryImpl::feedsFromResult));
    }

    private static void readFeedsCache(String spName, String cacheKeyWithId, Subscriber subscriber) {
        String json = BBSSharedPreferencesUtils.getString(spName, cacheKeyWithId, null);
        BBSTipsTabFeedsData data = gson.fromJson(json, BBSTipsTabFeedsData.class);

        if(data == null){
            subscriber.onError(new Exception("读取缓存失败"));
        }else{
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

    private static void saveFeeds(String spName, String cacheKeyWithId, BBSRemoteResult remoteResult) {
        BBSSharedPreferencesUtils.putString(spName, cacheKeyWithId, remoteResult.baseResult);
    }

    static BBSTipsTabFeedsData feedsFromResult(BBSRemoteResult remoteResult) {
        return (BBSTipsTabFeedsData) remoteResult.result;
    }

    static BBSTipsTabFeedsData feedsFromPageResult(BBSRemoteResult remoteResult) {
        return (BBSTipsTabFeedsData) remoteResult.result;
    }

    @Override
    public Observable<BBSTipsTabFeedsData> getFeedsPage(BBSQuestionType.DataBean dataBean, String pageVar) {
        // Later pages are tracked but never written to the cache, so a cached read always returns
        // the first page.
        return trackObservable(
                BBSRemoteClient.fetchTipsFeeds(pageVar, dataBean.id)
                        .map(BBSTipsTabRepositoryImpl::feedsFromPageResult));
    }

    @Override
    public Observable<BBSQuestionType> getQuestionTypes(boolean fromCache) {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return fromCache ? Observable.<BBSQuestionType>create(subscriber -> readTypesCache(spName, subscriber)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()) : trackObservable(
                BBSRemoteClient.fetchQuestionTypes(false)
                        .doOnNext(remoteResult -> saveTypes(spName, remoteResult))
                        .map(this::typesFromResult));
    }

    private void readTypesCache(String spName, Subscriber subscriber) {
        String json = BBSSharedPreferencesUtils.getString(spName, typeCacheKey, null);
        BBSQuestionType data = gson.fromJson(json, BBSQuestionType.class);

        if(data == null){
            subscriber.onError(new Exception("读取缓存失败"));
        }else{
            // Cached types also get the default type, so cached and remote lists have the same
            // shape.
            subscriber.onNext(withDefaultType(data));
            subscriber.onCompleted();
        }
    }

    private static void saveTypes(String spName, BBSRemoteResult remoteResult) {
        BBSSharedPreferencesUtils.putString(spName, typeCacheKey, remoteResult.baseResult);
    }

    final BBSQuestionType typesFromResult(BBSRemoteResult remoteResult) {
        return withDefaultType((BBSQuestionType) remoteResult.result);
    }

    // Puts the default type at the front of the list unless it is already present.
    private BBSQuestionType withDefaultType(BBSQuestionType questionType) {
        // A null remote result stays null, and the map in getQuestionTypes passes it on as is.
        if (questionType == null) return null;
        if (questionType.data == null) {
            questionType.data = new ArrayList<>();
        }
        BBSQuestionType.DataBean defaultType = defaultType();
        for (BBSQuestionType.DataBean dataBean : questionType.data) {
            // Uses DataBean.equals to decide whether the default type is already present. If none
            // matches, e.g. [A(id 3), B(id 5)], the result is [default, A, B].
            if (defaultType.equals(dataBean)) return questionType;
        }
        questionType.data.add(0, defaultType);
        return questionType;
    }

    private BBSQuestionType.DataBean defaultType() {
        BBSQuestionType.DataBean defaultDataBean = new BBSQuestionType.DataBean();
        defaultDataBean.name = "精彩回答";
        // Integer.MIN_VALUE serves as the id of this synthetic entry.
        defaultDataBean.id = Integer.MIN_VALUE;
        return defaultDataBean;
    }


    // Emits whether all tracked requests succeeded once the last one finishes.
    @Override
    public Observable<Boolean> awaitCompletion() {
        // The subscriber is only stored here. If nothing is pending, it gets no value until a
        // later round finishes.
        return Observable.create(waitingSubscribers::add);
    }

    @Override
    public Observable<List<BBSTipsTabDarenData.DataBean>> getDarenList() {
        // Delegated to the shared DaRenListRepository and not tracked, so it does not affect
        // awaitCompletion.
        return DaRenListRepository.getInstance().getDarenList();
    }

    @Override
    public Observable<Boolean> getSignInState(boolean fromCache) {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        if (fromCache) {
            // The cached flag defaults to false when it has never been stored.
            boolean hasSigned = BBSSharedPreferencesUtils.getBoolean(spName, SignAndSearchView.signStatusKey, false);
            return Observable.just(hasSigned);
        }
        // A logged-out user counts as not signed in, and no request is made or tracked.
        if (!BBSLoginStateUtils.isLoggedIn()) {
            return Observable.just(false);
        }
        return trackObservable(
                BBSRemoteClient.fetchSignStatus()
                        .doOnNext(hasSigned -> saveSignInState(spName, hasSigned)));
    }

    private static void saveSignInState(String spName, Boolean hasSigned) {
        BBSSharedPreferencesUtils.putBoolean(spName, SignAndSearchView.signStatusKey, hasSigned);
    }

    @Override
    public Observable<BBSPiaoDaiData> getPiaoDai() {
        // Not tracked, so a ribbon failure never clears allSucceeded.
        return BBSRemoteClient.fetchPiaoDaiData();
    }

    // Registers a request as pending; a new round of tracking starts out as successful.
    private <T> Observable<T> trackObservable(Observable<T> observable) {
        // The check and the reset happen under one lock, so the first request of an empty list
        // starts a fresh round with allSucceeded set to true.
        synchronized (pendingObservables) {
            // Registration happens when the repository method is called, not when the observable
            // is subscribed.
            if (!pendingObservables.contains(observable)) {
                if (pendingObservables.isEmpty()) {
                    allSucceeded = true;
                }
                pendingObservables.add(observable);
            }
        }
        // Both terminate and unsubscribe release the entry. The second call finds it already gone,
        // so waiting subscribers are notified only once.
        return observable.doOnError(this::onRequestError)
                .doOnTerminate(() -> untrackObservable(observable))
                .doOnUnsubscribe(() -> untrackObservable(observable));
    }


    private void untrackObservable(Observable observable) {
        // Only the call that removes the last pending entry notifies the waiting subscribers and
        // clears them. Subscribers added later wait for the next round.
        if (pendingObservables.contains(observable)) {
            pendingObservables.remove(observable);
            if (pendingObservables.isEmpty()) {
                synchronized (waitingSubscribers) {
                    for (Subscriber<? super Boolean> subscriber : waitingSubscribers) {
                        subscriber.onNext(allSucceeded);
                        subscriber.onCompleted();
                    }
                    waitingSubscribers.clear();
                }
            }
        }
    }

    private void onRequestError(Throwable throwable) {
        // Any error in the round makes awaitCompletion report false, even if other requests
        // succeed.
        allSucceeded = false;
    }
}
