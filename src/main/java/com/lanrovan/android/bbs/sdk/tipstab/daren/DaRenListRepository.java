/*
 * Keeps one app-wide copy of the daren recommendation list, fetched page by page from
 * BBSRemoteClient and cached in shared preferences along with the day it was fetched and whether
 * that fetch succeeded. The constructor restores that cache, listens for login changes and starts
 * a refresh when the cached day is not today or the data is empty. refresh resets state and calls
 * requestPage, which keeps asking for the next page until one comes back empty or fails.
 * onRequestFinished then persists the result and hands it to every subscriber queued by
 * getDarenList, which answers at once only when today's successful, non-empty data is in memory.
 */
package com.lanrovan.android.bbs.sdk.tipstab.daren;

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

public class DaRenListRepository {

    private final static String TAG = DaRenListRepository.class.getSimpleName();

    /**
     * The three keys share a class-name prefix and are stored in the preferences file that
     * getPrivateKeyName derives from the current extractor user id, so each user id reads and
     * writes its own cache.
     */
    private final static String cacheDataKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_DATA";
    private final static String cacheTimeKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_TIME";
    private final static String cacheStatusKey = DaRenListRepository.class.getSimpleName() + "DAREN_KEY_CACHE_STATUS";

    private final static DaRenListRepository INSTANCE = new DaRenListRepository();

    public static DaRenListRepository getInstance() {
        return INSTANCE;
    }

    private Gson gson = new Gson();
    /**
     * Subscribers from getDarenList that arrived while no usable data existed; onRequestFinished
     * gives each either onNext plus onCompleted or onError, then empties the list.
     */
    private List<Subscriber<? super List<BBSTipsTabDarenData.DataBean>>> subscribers;

    private BBSTipsTabDarenData darenData;
    private long days; // 上一次刷新时的Days，只有当days为当天且上次请求成功的时候，才直接返回内存中或缓存中的数据，不然就重新拉取数据
    /**
     * isRefreshing stops refresh from starting a second page chain while one runs;
     * isLastRequestSuccess stays false from the start of a refresh until onRequestFinished sees no
     * error.
     */
    private boolean isRefreshing;
    private boolean isLastRequestSuccess;

    private int page;

    private DaRenListRepository() {
        Log.d(TAG, "Calling constructor");

        subscribers = new ArrayList<>();
        darenData = loadDarenData();
        days = loadDays();
        isLastRequestSuccess = loadLastRequestStatus();

        Log.d(TAG, "Load from cache is complete, mDarenData = " + darenData + ", mDays = " + days + ", mIsLastRequestSuccess = " + isLastRequestSuccess);

        // Login and logout both go through onLoginStatusChanged, which forces a fresh fetch for
        // whoever is now logged in.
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

        // 检查数据状态，如果不是最新的就直接后台刷新
        if (days != getToday() || BBSTipsTabDarenData.isEmpty(darenData)) {
            Log.d(TAG, "Data is not required, calling refreshData");
            refresh();
        }
    }

    /**
     * Drops in-memory data, stamps days with today and starts again from page 1; while
     * isRefreshing is true the call does nothing, so the running chain serves every waiting
     * subscriber.
     */
    public void refresh() {
        if (isRefreshing) {
            Log.d(TAG, "Is in refreshing, return");
            return;
        }

        Log.d(TAG, "Start refreshing");
        darenData = null;
        isRefreshing = true;
        isLastRequestSuccess = false;

        page = 1;
        days = getToday();

        requestPage();
    }

    /**
     * saveDarenData skips null or empty data, so this call cannot clear an existing cache entry.
     */
    public void saveData() {
        saveDarenData(darenData);
    }

    private void onLoginStatusChanged() {
        Log.d(TAG, "Login status is changed");

        // Clearing the flag lets the refresh below start even while a request made for the
        // previous user is still running; that request's results are then dropped by the userId
        // check in requestPage.
        isRefreshing = false;
        // 登陆状态改变重新拉取数据
        refresh();
    }

    private void onRequestFinished(Throwable error) {

        Log.d(TAG, "Request finished");
        if (error != null) {
            Log.d(TAG, error.toString());
        }

        // Pages received before a failure stay in darenData and are still written by saveDarenData
        // below, but the false status makes getDarenList fetch again instead of returning them.
        isLastRequestSuccess = error == null;
        isRefreshing = false;

        saveDays(days);
        saveDarenData(darenData);
        saveLastRequestStatus(isLastRequestSuccess);

        for (Subscriber<? super List<BBSTipsTabDarenData.DataBean>> subscriber : subscribers) {
            if (isLastRequestSuccess) {
                // A successful run with no items delivers an empty list rather than null, for
                // example when page 1 answered with an empty data list.
                subscriber.onNext(BBSTipsTabDarenData.isEmpty(darenData) ? new ArrayList<BBSTipsTabDarenData.DataBean>() : darenData.data);
                subscriber.onCompleted();
            } else {
                subscriber.onError(error == null ? new Exception("unknown error") : error);
            }
        }
        subscribers.clear();
    }

    private void requestPage() {

        BBSSimpleSubscriber<BBSTipsTabDarenData> subscriber = new BBSSimpleSubscriber<BBSTipsTabDarenData>() {

            // Captured when the page request is built; if the logged-in user id differs when a
            // result or error arrives, the result belongs to a superseded run and is ignored
            // without touching shared state.
            final long userId = BBSLoginStateUtils.getUserId();

            @Override
            public void onNext(BBSTipsTabDarenData data) {
                handleData(data);
            }

            public void handleData(BBSTipsTabDarenData data) {

                if (BBSLoginStateUtils.getUserId() != userId) {
                    Log.d(TAG, "Login status is changed, give up this operation");
                    return;
                }

                // A missing object or an empty list ends the chain successfully. Example: pages 1
                // and 2 return 10 and 5 items and page 3 returns none, so darenData ends with 15
                // items and page is 3.
                if (BBSTipsTabDarenData.isEmpty(data) || data.data.size() == 0) {
                    Log.d(TAG, "The data obtained is empty, request is completed");
                    // Only on page 1 is an empty-list response kept, so darenData records that the
                    // server answered with nothing instead of staying null.
                    if (page == 1 && !BBSTipsTabDarenData.isEmpty(data)) {
                        darenData = data;
                    }

                    onRequestFinished((Throwable) null);
                } else {

                    Log.d(TAG, "Request succeed, data size is " + data.data.size());
                    // The first non-empty page becomes darenData itself; later pages are appended
                    // to its list.
                    if (BBSTipsTabDarenData.isEmpty(darenData)) {
                        darenData = data;
                    } else {
                        darenData.data.addAll(data.data);
                    }

                    page = page + 1;
                    requestPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "Request error, e = " + e);

                if (BBSLoginStateUtils.getUserId() != userId) {
                    Log.d(TAG, "Login status is changed, give up this operation");
                    return;
                }

                onRequestFinished(e == null ? new Exception("unknown error") : e);
            }
        };

        BBSRemoteClient.fetchDarenTips(page).subscribe(subscriber);
    }

    public Observable<List<BBSTipsTabDarenData.DataBean>> getDarenList() {

        // The fast path needs the last run to have succeeded today with a non-empty data list; the
        // Observable emits the list object held in darenData.
        if (isLastRequestSuccess && days == getToday() && !BBSTipsTabDarenData.isEmpty(darenData) && darenData.data.size() > 0) {
            Log.d(TAG, "calling getDarenList, Normal status, return Observable.just()");
            return Observable.just(darenData.data);
        }

        // The fetch starts before anyone subscribes; subscribing then only queues the subscriber,
        // and starts another fetch if the first one already finished in between.
        refresh();

        return Observable.create(new Observable.OnSubscribe<List<BBSTipsTabDarenData.DataBean>>() {
            @Override
            public void call(Subscriber<? super List<BBSTipsTabDarenData.DataBean>> subscriber) {
                addSubscriber(subscriber);
                if (!isRefreshing) {
                    refresh();
                }
            }
        });
    }

    private void addSubscriber(Subscriber subscriber) {
        Log.d(TAG, "calling onSubscribe, Abnormal status, add to list");

        // 正在拉取或没有数据，等待
        subscribers.add(subscriber);
    }


    /**
     * Yields null when nothing is cached, because Gson's fromJson returns null for a null string.
     */
    private BBSTipsTabDarenData loadDarenData(){

        String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());

        String result = BBSSharedPreferencesUtils.getString(sp, cacheDataKey, null);
        return gson.fromJson(result, BBSTipsTabDarenData.class);
    }

    private void saveDarenData(BBSTipsTabDarenData data){
        if (!BBSTipsTabDarenData.isEmpty(data)) {
            String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
            BBSSharedPreferencesUtils.putString3(sp, cacheDataKey, gson.toJson(data));
        }
    }

    /**
     * Defaults to 0, which never equals today's day count, so a launch with nothing stored always
     * refreshes.
     */
    private long loadDays() {
        String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());

        return BBSSharedPreferencesUtils.getLong(sp, cacheTimeKey, 0L);
    }

    private void saveDays(long days) {
        String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        BBSSharedPreferencesUtils.putLong2(sp, cacheTimeKey, days);
    }

    private boolean loadLastRequestStatus() {
        String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());

        return BBSSharedPreferencesUtils.getBoolean(sp, cacheStatusKey, false);
    }

    private void saveLastRequestStatus(boolean success) {
        String sp = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        BBSSharedPreferencesUtils.putBoolean4(sp, cacheStatusKey, success);
    }

    // 今天的天数
    private long getToday() {
        // Whole days since the epoch as counted by BBSUnitUtils; comparing these numbers decides
        // whether data is from today.
        return (long) BBSUnitUtils.getDaysSinceEpoch();
    }
}
