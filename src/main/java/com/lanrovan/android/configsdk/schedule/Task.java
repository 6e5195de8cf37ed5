/*
 * Fetches a project's remote configuration on a schedule, caches each response as a file in the
 * project directory, and hands results to config.callback. start first emits whatever is cached.
 * It then either fetches from an activity lifecycle callback once the interval has passed
 * (FOREGROUND option) or polls on a fixed interval. Each fetch loads SDK info, serializes it to
 * JSON and sends it to config.url through RemoteClient, then saveData writes the response and
 * replaces the in-memory cacheData. stop unregisters the lifecycle callback and cancels the
 * current subscription, and updateConfig calls stop without restarting, so start must be called
 * again afterwards.
 */
package com.lanrovan.android.configsdk.schedule;

import android.app.Application;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrovan.android.configsdk.ConfigSDKActivityLifecycleCallback;
import com.lanrovan.android.configsdk.ScheduleConfig;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.common.BuildSDKManage;
import com.lanrovan.android.configsdk.vo.CacheData;
import com.lanrovan.android.configsdk.vo.SDKInfoManage;
import com.lanrovan.android.trinityconfig.remote.RemoteClient;
import com.lanrovan.android.trinityconfig.utils.FileUtils;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.common.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Task {
    /**
     * Read on every fetch for url, interval, callback, option and projectName, so replacing it
     * only takes effect through updateConfig followed by start.
     */
    ScheduleConfig config;
    ConfigSDKActivityLifecycleCallback lifecycleCallback;
    /**
     * Epoch millis of the last finished foreground fetch, whether it succeeded or failed; polling
     * never updates it.
     */
    long lastFetchTime;
    RemoteClient remoteClient = new RemoteClient();
    /**
     * In-memory copy of the newest cache entry, filled lazily from disk by getCacheData, replaced
     * by saveData and cleared by reloadCache.
     */
    CacheData cacheData;
    /**
     * The one active fetch or polling stream; cancelSubscription disposes it before a replacement
     * is assigned.
     */
    Subscription subscription;

    public Task(ScheduleConfig configuration) {
        this.config = configuration;
    }

    public void updateConfig(ScheduleConfig config) {
        // Stopping first unregisters the lifecycle callback and cancels any stream built from the
        // old config.
        stop();
        this.config = config;
    }

    public void start() {
        // Runs before any scheduling so the callback receives cached data before a network result.
        emitCacheData();
        if (config.option == ScheduleConfig.Option.FOREGROUND) {
            lifecycleCallback = new ConfigSDKActivityLifecycleCallback(new Action0() {
                @Override
                public void call() {
                    fetchIfIntervalElapsed();
                }
            });
            Application application = (Application) ScheduleConfigSDK.getContext().getApplicationContext();
            application.registerActivityLifecycleCallbacks(lifecycleCallback);
        } else {
            startPolling();
        }
    }


    public void stop() {
        // With 0, now - lastFetchTime exceeds any interval, so the first foreground trigger after
        // a restart fetches at once.
        lastFetchTime = 0;
        if (lifecycleCallback != null) {
            Application application = (Application) ScheduleConfigSDK.getContext().getApplicationContext();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
            lifecycleCallback = null;
        }
        cancelSubscription();
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (subscription != null) {
            subscription = null;
        }
    }

    private void fetchIfIntervalElapsed() {
        long now = System.currentTimeMillis();
        // The interval is in minutes: with interval 30 the threshold is 1,800,000 ms, so a trigger
        // 20 minutes after the last fetch does nothing.
        if (now - lastFetchTime > config.interval * DateUtils.MINUTE_IN_MILLIS) {
            // Disposing the previous fetch first keeps at most one foreground fetch running.
            cancelSubscription();
            subscription = this.createFetchObservable().subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleResult((String) o);
                }

                @Override
                public void onCompleted() {
                    subscription = null;
                }

                @Override
                public void onError(Throwable e) {
                    // update last fetch time even if the network failed
                    lastFetchTime = System.currentTimeMillis();
                }

                public void handleResult(String res) {
                    lastFetchTime = System.currentTimeMillis();

                    if (config.callback != null) {
                        config.callback.call(res);
                    }
                }
            });
        }
    }

    File getCacheDir() {
        return ScheduleConfigSDK.getProjectDir(config.projectName);
    }

    /**
     * 获取本项目的缓存数据
     */
    public CacheData getCacheData()
            throws NullPointerException {

        // Disk is read only while cacheData is null; later calls return the same object until
        // saveData or reloadCache replaces it. When no cache file exists the result is null.
        if (this.cacheData == null) {
            // read from cache
            File latestFile = FileUtils.findLatestFile(getCacheDir());
            if (latestFile != null) {
                byte[] dataBytes = FileUtil.readBytes(latestFile);
                // Id and hash key are both parsed from the file name, matching the name saveData
                // writes through getFileName.
                this.cacheData = new CacheData(FileUtils.parseId(latestFile.getName()));
                this.cacheData.setHashKay(FileUtils.parseName(latestFile.getName()));
                this.cacheData.setData(new String(dataBytes));
                this.cacheData.setLastModified(latestFile.lastModified());
            }
        }
        return this.cacheData;
    }

    /**
     * 加载所有缓存数据
     */
    public List<CacheData> loadAllCacheData()
            throws NullPointerException {
        // Reads every file without touching cacheData; files whose parsed id is negative are
        // skipped.
        List<File> cacheFiles = FileUtils.listFiles(getCacheDir());
        List<CacheData> cacheDatas = new ArrayList<CacheData>();
        for (File file : cacheFiles) {
            int fileId = FileUtils.parseId(file.getName());
            if (fileId < 0) {
                continue;
            }

            CacheData cacheData = new CacheData(fileId);
            cacheData.setHashKay(FileUtils.parseName(file.getName()));
            byte[] dataBytes = FileUtil.readBytes(file);
            cacheData.setData(new String(dataBytes));
            cacheData.setLastModified(file.lastModified());
            cacheDatas.add(cacheData);
        }
        return cacheDatas;
    }


    /**
     * 从缓存中读取数据
     */
    private Observable<CacheData> createCacheObservable() {
        // Emits getCacheData's result, which can be null, then completes; the read is subscribed
        // on the main thread and observed on the io scheduler.
        return Observable.create(new Observable.OnSubscribe<CacheData>() {
            @Override
            public void call(Subscriber<? super CacheData> subscriber) {
                subscriber.onNext(getCacheData());
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io());
    }


    /**
     * 将数据保存到缓存
     */
    private Observable<String> saveData(final String data) {
        // Reads the current cache entry first so the new entry's id can be derived from it.
        return createCacheObservable().flatMap(new Func1<CacheData, Observable<String>>() {
            @Override
            public Observable<String> call(final CacheData oldCacheData) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // A null response fails the stream instead of writing a file.
                        if (data == null) {
                            throw new RuntimeException(new Error("save data is null"));
                        }

                        File cacheDir = getCacheDir();
                        String newHashKey = MD5Util.md5(data);

                        // The id becomes old id + 1 only when an old entry exists and its hash
                        // differs. For example, old id 4 with a new MD5 gives 5. The same data
                        // keeps the old id, and with no old entry the id is 0.
                        int nextId = oldCacheData != null ? oldCacheData.id : 0;
                        if (oldCacheData != null && !oldCacheData.getHashKay().equals(newHashKey)) {
                            nextId = oldCacheData.id + 1;
                        }
                        // Replacing the field means later getCacheData calls return this entry
                        // without rereading disk; lastModified is not set on it.
                        cacheData = new CacheData(nextId);
                        cacheData.setHashKay(newHashKey);
                        cacheData.setData(data);
                        // data.getBytes() uses the platform default charset, as the String reads
                        // in getCacheData and loadAllCacheData do.
                        FileUtil.writeBytes(data.getBytes(), new File(cacheDir, cacheData.getFileName()));

                        // Emits the raw response, not the CacheData, so subscribers receive the
                        // same string that was saved.
                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    private Observable<String> createFetchObservable() {
        // Serializes the SDK info through Gson into a JSONObject, sends it with config.url,
        // then caches and emits the response.
        return BuildSDKManage.getInstance().loadSDKInfo()
                .flatMap(new Func1<SDKInfoManage, Observable<String>>() {
                    @Override
                    public Observable<String> call(SDKInfoManage sdkInfoManage) {
                        JSONObject json = null;
                        try {
                            // A JSONException is rethrown unchecked, which fails the fetch stream.
                            json = new JSONObject(new Gson().toJson(sdkInfoManage));
                            return remoteClient.request(json, config.url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String data) {
                        return saveData(data);
                    }
                });
    }

    /**
     * 请求项目的最新数据
     */
    public Observable<String> toObservable() {
        // Returns a cold stream: nothing is sent until subscribed, and the result is cached but
        // neither lastFetchTime nor config.callback is touched.
        return createFetchObservable();
    }

    private void startPolling() {
        if (subscription == null || !subscription.isUnsubscribed()) {
            // The 0 initial delay fetches immediately, then every config.interval minutes: with
            // 15, ticks come at 0, 15, 30 minutes. flatMap lets a slow fetch overlap the next
            // tick.
            subscription = Observable.interval(0L, this.config.interval, TimeUnit.MINUTES)
                    .flatMap(new Func1<Long, Observable<String>>() {
                        @Override
                        public Observable<String> call(Long aLong) {
                            // A failed fetch is logged and ends only itself, so the next tick
                            // fetches again.
                            return createFetchObservable().onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
                                @Override
                                public Observable<String> call(Throwable e) {
                                    Log.e("Scheduler", "fetch failed", e);
                                    return Observable.empty();
                                }
                            });
                        }
                    }).subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((String) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only if the interval stream itself fails, since each fetch's
                            // errors are replaced by an empty stream.
                            Log.e("Scheduler", "fetch failed", e);
                        }

                        public void handleResult(String res) {
                            if (config.callback != null) {
                                config.callback.call(res);
                            }
                        }
                    });
        }
    }

    /**
     * Pushes the cached entry, if any, to config.callback once.
     */
    private void emitCacheData() {
        final Task task = this;
        createCacheObservable().subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleCacheData((CacheData) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            public void handleCacheData(CacheData cacheData) {
                // A null entry means no cache file exists, so nothing is sent to the callback.
                if (cacheData != null) {
                    task.config.callback.call(cacheData.getData());
                }
            }
        });
    }

    /**
     * Deletes the file of the current in-memory entry, clears it, then emits whatever getCacheData
     * reads from disk, so the file FileUtils.findLatestFile picks next becomes current. The work
     * runs only when the returned stream is subscribed.
     */
    public Observable<CacheData> reloadCache() {
        final Task task = this;
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                reloadCache((Subscriber) o);
            }

            public void reloadCache(Subscriber<? super CacheData> subscriber) {
                if (task.cacheData != null) {
                    // 删除旧缓存
                    File cacheDir = task.getCacheDir();
                    // The path is rebuilt from getFileName, the same naming saveData used when
                    // writing.
                    File oldFile = new File(cacheDir, task.cacheData.getFileName());
                    oldFile.delete();

                    task.cacheData = null;
                }
                subscriber.onNext(task.getCacheData());
                subscriber.onCompleted();
            }
        });
    }

}
