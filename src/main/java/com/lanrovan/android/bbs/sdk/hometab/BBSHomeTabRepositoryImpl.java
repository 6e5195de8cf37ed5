/*
 * Loads the home tab's sign-in state, topic, tags, tips and feeds either from JSON cached in a
 * per-host SharedPreferences file or from BBSRemoteClient, and writes each network result back
 * into that cache. Cache reads are parsed on the computation scheduler and delivered on the main
 * thread, and a missing entry becomes an onError. Most network loads pass through trackRequest,
 * which keeps a list of pending requests and a shared success flag. When that list drains, every
 * subscriber collected by refresh() receives the flag. loadMoreFeeds adds a disabled flag so that
 * a new page request is refused while one is running.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.sdk.widget.SignAndSearchView;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页 Tab 业务实现类
 */
class BBSHomeTabRepositoryImpl implements BBSHomeTabContract.BBSHomeTabRepository {
    /**
     * The simple class name prefix keeps the four cache entries apart from other keys in the same
     * preferences file. Each key is written only by its save method and read only by the matching
     * read method.
     */
    private static final String TOPIC_CACHE_KEY = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TOPIC";
    private static final String TAG_CACHE_KEY = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TAG";
    private static final String TIPS_CACHE_KEY = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_TIPS";
    private static final String FEEDS_CACHE_KEY = BBSHomeTabRepositoryImpl.class.getSimpleName() + "KEY_CACHE_FEEDS";
    /**
     * Gson instances are thread-safe, so this single static one is shared by all four cache
     * readers running on computation threads.
     */
    private static Gson gson = new Gson();

    /**
     * Holds requests registered by trackRequest that have not yet terminated or been unsubscribed.
     * Membership uses Observable equality, so the same instance is counted once, and additions are
     * made under this list's own monitor.
     */
    private final List<Observable> pendingRequests = new ArrayList<>();

    /**
     * Subscribers registered by refresh(), waiting for the current batch of tracked requests to
     * drain.
     */
    private final List<Subscriber<? super Boolean>> subscribers = new ArrayList<>();

    /**
     * Set when a loadMoreFeeds page request is subscribed, and cleared when it terminates or is
     * unsubscribed.
     */
    private boolean disabled;
    /**
     * Holds the batch result. It is reset to true when a request joins an empty pending list and
     * set to false by any tracked error, so if the topic load succeeds and the tag load fails,
     * refresh() reports false.
     */
    private boolean succeeded;

    //------------ 获取签到状态 Start ------------

    /**
     * 获取签到状态
     *
     * @param fromCache 是否从缓存读取
     */
    @Override
    public Observable<Boolean> getSignState(boolean fromCache) {
        // The preference file name is derived from the host key, so each host reads and writes its
        // own cached values.
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());

        final Observable<Boolean> observable;

        // The cached path only reads the last stored flag, defaulting to false when nothing was
        // stored, and it is not counted by refresh().
        if (fromCache) {
            boolean isSigned = BBSSharedPreferencesUtils.getBoolean(spName, SignAndSearchView.signStatusKey, false);
            observable = Observable.just(isSigned);
        } else {
            if (BBSLoginStateUtils.isLoggedIn()) {
                // Only this logged-in network path is tracked. doOnNext writes the fetched flag
                // under the same key the cached path reads, so the next fromCache call sees it.
                observable = trackRequest(BBSRemoteClient.fetchSignStatus().doOnNext(aBoolean -> {
                    BBSSharedPreferencesUtils.putBoolean(spName, SignAndSearchView.signStatusKey, aBoolean);
                }));
            } else {
                // Logged-out users are reported as not signed in without sending any request.
                observable = Observable.just(false);
            }
        }

        return observable;
    }

    //------------ 获取签到状态 End ------------

    //------------ 获取 Topic Start ------------

    @Override
    public Observable<BBSTopic> getTopic(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        // With fromCache true, this builds a cold observable that reads the stored JSON on
        // subscribe. With false, it fetches, stores and unwraps the remote result, and the request
        // counts toward refresh() from the moment this method is called.
        return fromCache
                ? Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                readTopicCache(spName, (Subscriber) o);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchTopics().doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                // Saving happens in doOnNext, before map unwraps the typed result. The stored
                // string is the raw baseResult, which readTopicCache later parses with Gson as a
                // BBSTopic.
                saveTopicCache(spName, (BBSRemoteResult) o);
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractTopic((BBSRemoteResult) o);
            }
        }));
    }

    /**
     * Gson returns null for a null string, so when no topic was ever saved the subscriber gets
     * onError instead of an item. Otherwise it gets exactly one topic followed by completion.
     */
    private static void readTopicCache(String spName, Subscriber subscriber) {
        String cache = BBSSharedPreferencesUtils.getString(spName, TOPIC_CACHE_KEY, null);
        BBSTopic topic = gson.fromJson(cache, BBSTopic.class);

        if (topic == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(topic);
            subscriber.onCompleted();
        }
    }

    private static void saveTopicCache(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, TOPIC_CACHE_KEY, data.baseResult);
    }

    /**
     * Returns the already-parsed object held in the remote wrapper. The cast throws
     * ClassCastException if result holds some other type.
     */
    static BBSTopic extractTopic(BBSRemoteResult data) {
        return (BBSTopic) data.result;
    }

    //------------ 获取 Topic End ------------

    //------------ 获取 Tag Start ------------

    /**
     * 获取 首页 Tab Tag 标签
     *
     * @param fromCache 是否从缓存读取
     */
    @Override
    public Observable<BBSHomeTabTagData> getTagData(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        // Follows the same cache-or-network pattern as getTopic, using TAG_CACHE_KEY and
        // fetchHomeTags.
        return fromCache
                ? Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                readTagCache(spName, (Subscriber) o);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchHomeTags().doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveTagCache(spName, (BBSRemoteResult) o);
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractTag((BBSRemoteResult) o);
            }
        }));
    }

    /**
     * As with the topic cache, a missing tag entry produces onError rather than an empty item.
     */
    private static void readTagCache(String spName, Subscriber subscriber) {
        String cache = BBSSharedPreferencesUtils.getString(spName, TAG_CACHE_KEY, null);
        BBSHomeTabTagData data = gson.fromJson(cache, BBSHomeTabTagData.class);

        if (data == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

    private static void saveTagCache(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, TAG_CACHE_KEY, data.baseResult);
    }

    /**
     * Unwrapped the same way as extractTopic, with the same cast rule.
     */
    static BBSHomeTabTagData extractTag(BBSRemoteResult data) {
        return (BBSHomeTabTagData) data.result;
    }

    //------------ 获取 Tag End ------------

    //------------ 获取 Tips Start ------------

    /**
     * 获取 首页 Tab Tips 提示
     *
     * @param fromCache 是否从缓存读取
     */
    @Override
    public Observable<BBSHomeTabFeedsTipsData> getTipsData(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        // Follows the same cache-or-network pattern, with TIPS_CACHE_KEY and the request
        // fetchRecommendQuestions(6).
        return fromCache
                ? Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                readTipsCache(spName, (Subscriber) o);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchRecommendQuestions(6).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveTipsCache(spName, (BBSRemoteResult) o);
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractTips((BBSRemoteResult) o);
            }
        }));
    }

    /**
     * A missing tips entry produces onError, just as the other cache readers do.
     */
    private static void readTipsCache(String spName, Subscriber subscriber) {
        String cache = BBSSharedPreferencesUtils.getString(spName, TIPS_CACHE_KEY, null);
        BBSHomeTabFeedsTipsData data = gson.fromJson(cache, BBSHomeTabFeedsTipsData.class);

        if (data == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

    private static void saveTipsCache(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, TIPS_CACHE_KEY, data.baseResult);
    }

    static BBSHomeTabFeedsTipsData extractTips(BBSRemoteResult data) {
        return (BBSHomeTabFeedsTipsData) data.result;
    }

    //------------ 获取 Tips End ------------

    //------------ 首页 feeds 流 Start ------------

    /**
     * 获取 首页 feeds 流
     *
     * @param fromCache 是否从缓存读取
     */
    @Override
    public Observable<BBSHomeTabFeedsData> getFeedsData(boolean fromCache) {
        final String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        // Follows the same pattern with FEEDS_CACHE_KEY. The network path calls
        // fetchRecommendFeeds with -1L, while loadMoreFeeds passes the caller's cursor.
        return fromCache
                ? Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                readFeedsCache(spName, (Subscriber) o);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                : trackRequest(BBSRemoteClient.fetchRecommendFeeds(-1L).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveFeedsCache(spName, (BBSRemoteResult) o);
            }
        }).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractFeeds((BBSRemoteResult) o);
            }
        }));
    }

    /**
     * A missing feeds entry produces onError, just as the other cache readers do.
     */
    private static void readFeedsCache(String spName, Subscriber subscriber) {
        String cache = BBSSharedPreferencesUtils.getString(spName, FEEDS_CACHE_KEY, null);
        BBSHomeTabFeedsData data = gson.fromJson(cache, BBSHomeTabFeedsData.class);

        if (data == null) {
            subscriber.onError(new Exception("读取缓存失败"));
        } else {
            subscriber.onNext(data);
            subscriber.onCompleted();
        }
    }

    private static void saveFeedsCache(String spName, BBSRemoteResult data) {
        BBSSharedPreferencesUtils.putString(spName, FEEDS_CACHE_KEY, data.baseResult);
    }

    static BBSHomeTabFeedsData extractFeeds(BBSRemoteResult data) {
        return (BBSHomeTabFeedsData) data.result;
    }

    //------------ 首页 feeds 流 End ------------

    //------------ 首页 feeds 流 分页 Start ------------

    @Override
    public Observable<BBSHomeTabFeedsData> loadMoreFeeds(long cursor) {
        // If a page request has been subscribed and has not yet finished, a second call returns
        // Observable.empty(), which completes at once with no items. Two calls made before either
        // is subscribed both send requests, because the flag is set on subscribe, not on call.
        if (disabled) {
            return Observable.empty();
        } else {
            // The pause and resume hooks are inside trackRequest's argument, so the tracked
            // request carries them. resumeLoading runs on terminate and again on unsubscribe,
            // which only clears the flag a second time.
            return trackRequest(BBSRemoteClient.fetchRecommendFeeds(cursor)
                    .doOnSubscribe(this::pauseLoading)
                    .doOnTerminate(this::resumeLoading)
                    .doOnUnsubscribe(this::resumeLoading))
                    .map(new Func1() {
                        @Override
                        public Object call(Object o) {
                            return extractRecommendFeeds((BBSRemoteResult) o);
                        }
                    });
        }
    }

    /**
     * Called from doOnSubscribe, so the flag goes up when the page request actually starts.
     */
    final void pauseLoading() {
        disabled = true;
    }

    /**
     * Called from both doOnTerminate and doOnUnsubscribe, so the flag also clears when a page
     * request is cancelled.
     */
    final void resumeLoading() {
        disabled = false;
    }

    /**
     * Unwraps the paged response in the same way as extractFeeds.
     */
    static BBSHomeTabFeedsData extractRecommendFeeds(BBSRemoteResult data) {
        return (BBSHomeTabFeedsData) data.result;
    }

    //------------ 首页 feeds 流 分页 End ------------

    /**
     * 所有进行中的请求结束后，通知是否全部成功
     */
    @Override
    public Observable<Boolean> refresh() {
        // Each subscriber is only stored here and receives nothing until onRequestFinished finds
        // the pending list empty. Subscribing while nothing is pending therefore waits until the
        // next batch ends.
        return Observable.create((Observable.OnSubscribe<Boolean>) subscribers::add);
    }

    /**
     * 获取飘带信息
     */
    @Override
    public Observable<BBSPiaoDaiData> getPiaoDaiData() {
        // This request is not passed through trackRequest, so it neither delays nor fails the
        // batch result from refresh().
        return BBSRemoteClient.fetchPiaoDaiData();
    }

    /**
     * Registration happens when the request observable is built, not when it is subscribed. The
     * empty check runs before add, so succeeded is reset only by the first request of a new batch.
     */
    private <T> Observable<T> trackRequest(Observable<T> observable) {
        synchronized (pendingRequests) {
            if (!pendingRequests.contains(observable)) {
                if (pendingRequests.isEmpty()) {
                    succeeded = true;
                }

                pendingRequests.add(observable);
            }
        }

        return observable
                .doOnError((Action1<Throwable>) throwable -> {
                    onRequestError(throwable);
                }).doOnTerminate(() -> {
                    onRequestFinished(observable);
                }).doOnUnsubscribe(() -> {
                    onRequestFinished(observable);
                });
    }

    /**
     * When the last tracked request finishes, every subscriber waiting in refresh() gets the batch
     * result once and is then dropped. A later batch therefore needs a new subscription.
     */
    private void onRequestFinished(Observable observable) {
        // The contains check makes a repeated call for the same request a no-op, so one request
        // cannot drain the list twice.
        if (pendingRequests.contains(observable)) {
            pendingRequests.remove(observable);

            if (pendingRequests.isEmpty()) {
                // The flag is read only after the last request has left the list, so it reflects
                // every error in the batch.
                synchronized (subscribers) {
                    for (Subscriber<? super Boolean> subscriber : subscribers) {
                        subscriber.onNext(succeeded);
                        subscriber.onCompleted();
                    }

                    subscribers.clear();
                }
            }
        }
    }

    /**
     * Only clears the shared flag. doOnError does not consume the throwable, so the error still
     * reaches the request's own subscriber.
     */
    private void onRequestError(Throwable throwable) {
        succeeded = false;
    }
}
