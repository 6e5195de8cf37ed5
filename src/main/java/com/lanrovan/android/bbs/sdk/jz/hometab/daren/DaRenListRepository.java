/*
 * Keeps one shared copy of the daren list. It fetches the list page by page through
 * BBSRemoteClient and stores the list, the day it was fetched and whether the last fetch succeeded
 * in the host's private shared preferences. The constructor restores those three values and starts
 * a refresh when the day has changed or no list is stored. refresh resets the state and calls
 * requestNextPage, whose callback appends each non-empty page and asks for the next one. The first
 * empty page or an error leads to onRequestFinished, which saves the cache and answers every
 * subscriber that getDarenList parked, while a login or logout restarts the refresh.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.daren;

import android.util.Log;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 达人列表数据仓库
 */
public class DaRenListRepository {
    private static final String tag = DaRenListRepository.class.getSimpleName();
    /**
     * The three preference keys start with the class's simple name and hold the JSON list, the
     * fetch day and the success flag.
     */
    private static final String cacheDataKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_DATA";
    private static final String cacheTimeKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_TIME";
    private static final String cacheStatusKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_STATUS";
    /**
     * This must stay below the key constants, because static fields are initialised in source
     * order and the constructor reads those keys.
     */
    private static final DaRenListRepository instance = new DaRenListRepository();

    public static DaRenListRepository getInstance() {
        return instance;
    }

    private Gson gson = new Gson();

    /**
     * This is the merged result of the current refresh: refresh() sets it to null, the first
     * non-empty page becomes it, and later pages are appended to its data list.
     */
    private BBSTipsTabDarenData darenData;
    /**
     * Subscribers from getDarenList wait here for the running refresh; onRequestFinished answers
     * each one once and then clears the list.
     */
    private List<Subscriber<? super List<BBSTipsTabDarenData.DataBean>>> pendingSubscribers;
    /**
     * This is the day number the cached list belongs to, and it is compared with getCurrentDay to
     * decide whether the cache is current.
     */
    private long days;
    private boolean lastRequestSuccess;
    private int page;
    /**
     * This is true from refresh() until onRequestFinished and stops a second chain of page
     * requests from starting.
     */
    private boolean refreshing;

    private DaRenListRepository() {
        Log.d(tag, "Calling constructor");
        pendingSubscribers = new ArrayList<>();
        darenData = readDarenCache();
        days = readCacheTime();
        lastRequestSuccess = readCacheStatus();
        Log.d(tag, "Load from cache is complete, mDarenData = " + darenData
                + ", mDays = " + days
                + ", mIsLastRequestSuccess = " + lastRequestSuccess);

        // Login and logout both drop the cached list and fetch it again for the new account.
        BBSLoginStateUtils.addListenerAtHead(new BBSLoginStateUtils.LoginStatusChangeListener() {
            @Override
            public void onLogin() {
                onLoginStatusChanged();
            }

            @Override
            public void onLogout() {
                onLoginStatusChanged();
            }
        });

        // A cache from an earlier day, or an empty cache, is fetched again at once; otherwise the
        // stored list is used.
        if (days != getCurrentDay() || BBSTipsTabDarenData.isEmpty(darenData)) {
            Log.d(tag, "Data is not required, calling refreshData");
            refresh();
        }
    }

    public void refresh() {
        if (refreshing) {
            Log.d(tag, "Is in refreshing, return");
        } else {
            Log.d(tag, "Start refreshing");
            // The old list is dropped before fetching, so the first new page replaces it instead
            // of being appended to it.
            darenData = null;
            refreshing = true;

            lastRequestSuccess = false;
            page = 1;
            // The day is stamped when the refresh starts, so a refresh that runs past midnight is
            // stored under the day it began.
            days = getCurrentDay();
            requestNextPage();
        }
    }

    public void saveDarenData() {
        saveDarenCache(darenData);
    }

    private void onLoginStatusChanged() {
        Log.d(tag, "Login status is changed");

        // Clearing the flag first lets refresh() start a new chain even while one is in flight,
        // and the old chain's callbacks drop their results when the user id no longer matches the
        // one they captured.
        refreshing = false;
        refresh();
    }

    private void onRequestFinished(Throwable e) {
        Log.d(tag, "Request finished");
        if (e != null) {
            Log.d(tag, e.toString());
        }

        // Only a null throwable counts as success. The day, list and status are saved even after a
        // failure, and saveDarenCache skips an empty list, so the list stored earlier stays in
        // place.
        lastRequestSuccess = e == null;
        refreshing = false;

        saveCacheTime(days);
        saveDarenCache(darenData);
        saveCacheStatus(lastRequestSuccess);

        for (Subscriber<? super List<BBSTipsTabDarenData.DataBean>> subscriber : pendingSubscribers) {
            if (lastRequestSuccess) {
                // A successful refresh that found no items still completes the subscriber, with an
                // empty list rather than null.
                subscriber.onNext(BBSTipsTabDarenData.isEmpty(darenData) ? new ArrayList<BBSTipsTabDarenData.DataBean>() : darenData.data);
                subscriber.onCompleted();
            } else {
                subscriber.onError(e == null ? new Exception("unknown error") : e);
            }
        }
        pendingSubscribers.clear();
    }

    // Pages are requested one after another until an empty page arrives.
    private void requestNextPage() {
        BBSSimpleSubscriber<BBSTipsTabDarenData> callback = new BBSSimpleSubscriber<BBSTipsTabDarenData>() {
            // This holds the user id at the moment the page request is built, and each response is
            // checked against it so results fetched for another account are ignored.
            final long loginStatusAtRequest = BBSLoginStateUtils.getUserId();

            @Override
            public void onNext(BBSTipsTabDarenData bbsTipsTabDarenData) {
                handleResponse(bbsTipsTabDarenData);
            }

            public void handleResponse(BBSTipsTabDarenData bbsTipsTabDarenData) {
                if (BBSLoginStateUtils.getUserId() != loginStatusAtRequest) {
                    Log.d(tag, "Login status is changed, give up this operation");
                    return;
                }

                // For example, take pages 1 and 2 with ten items each and an empty page 3: page 1
                // becomes darenData, page 2's items are appended to make 20, and page 3 ends the
                // chain.
                if (BBSTipsTabDarenData.isEmpty(bbsTipsTabDarenData) || bbsTipsTabDarenData.data.size() == 0) {
                    Log.d(tag, "The data obtained is empty, request is completed");
                    // Later empty pages only end the chain. After an empty first page darenData
                    // stays null and waiting subscribers get an empty list.
                    if (page == 1 && !BBSTipsTabDarenData.isEmpty(bbsTipsTabDarenData)) {
                        darenData = bbsTipsTabDarenData;
                    }
                    onRequestFinished(null);
                } else {
                    Log.d(tag, "Request succeed, data size is " + bbsTipsTabDarenData.data.size());
                    if (BBSTipsTabDarenData.isEmpty(darenData)) {
                        darenData = bbsTipsTabDarenData;
                    } else {
                        darenData.data.addAll(bbsTipsTabDarenData.data);
                    }

                    page++;
                    requestNextPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(tag, "Request error, e = " + e);
                if (BBSLoginStateUtils.getUserId() != loginStatusAtRequest) {
                    Log.d(tag, "Login status is changed, give up this operation");
                    return;
                }

                // A null error is replaced, so onRequestFinished records a failure here.
                onRequestFinished(e == null ? new Exception("unknown error") : e);
            }
        };
        // The next page is requested only from inside this callback, so within one chain the pages
        // are fetched one at a time.
        BBSRemoteClient.fetchDarenTips(page).subscribe(callback);
    }

    public Observable<List<BBSTipsTabDarenData.DataBean>> getDarenList() {
        Observable<List<BBSTipsTabDarenData.DataBean>> result;
        if (lastRequestSuccess
                && days == getCurrentDay()
                && !BBSTipsTabDarenData.isEmpty(darenData)
                && darenData.data.size() > 0) {
            Log.d(tag, "calling getDarenList, Normal status, return Observable.just()");

            result = Observable.just(darenData.data);
        } else {
            // The refresh starts when the Observable is built, not when it is subscribed, so by
            // the time of subscription it may already be running or may have finished.
            refresh();
            result = Observable.create(new Observable.OnSubscribe<List<BBSTipsTabDarenData.DataBean>>() {
                @Override
                public void call(Subscriber<? super List<BBSTipsTabDarenData.DataBean>> subscriber) {
                    // A parked subscriber is served by the refresh that is running, or by one
                    // started here when the earlier one has already ended.
                    addSubscriber(subscriber);
                    if (!refreshing) {
                        refresh();
                    }
                }
            });
        }

        return result;
    }

    private void addSubscriber(Subscriber<? super List<BBSTipsTabDarenData.DataBean>> subscriber) {
        Log.d(tag, "calling onSubscribe, Abnormal status, add to list");
        pendingSubscribers.add(subscriber);
    }

    private BBSTipsTabDarenData readDarenCache() {
        // Every cache read and write uses the private preference file named from the SDK host key.
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        String gsonString = BBSSharedPreferencesUtils.getString(spName, cacheDataKey, null);

        return gson.fromJson(gsonString, BBSTipsTabDarenData.class);
    }

    private void saveDarenCache(BBSTipsTabDarenData data) {
        if (!BBSTipsTabDarenData.isEmpty(data)) {
            String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
            BBSSharedPreferencesUtils.putString3(spName, cacheDataKey, gson.toJson(data));
        }
    }

    private long readCacheTime() {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        return BBSSharedPreferencesUtils.getLong(spName, cacheTimeKey, 0);
    }

    private void saveCacheTime(long days) {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());
        BBSSharedPreferencesUtils.putLong2(spName, cacheTimeKey, days);
    }

    private boolean readCacheStatus() {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());

        // The default is false, so on a first run getDarenList never takes the fast path before a
        // refresh has succeeded.
        return BBSSharedPreferencesUtils.getBoolean(spName, cacheStatusKey, false);
    }

    private void saveCacheStatus(boolean lastRequestSuccess) {
        String spName = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getHostKey());

        BBSSharedPreferencesUtils.putBoolean4(spName, cacheStatusKey, lastRequestSuccess);
    }


    private long getCurrentDay() {
        return (long) BBSUnitUtils.getDaysSinceEpoch();
    }
}
