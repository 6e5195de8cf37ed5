/*
 * Fetches the Neutron schedule config through ScheduleConfigSDK and writes the resulting text to a
 * cache file in the multi-bundle directory. The work is exposed as an Observable that emits true
 * after the write has run on the io scheduler. Other methods test whether the file exists or
 * delete it. The file path is fixed at class load from SplitBundlePath.multiBundleDir.
 */
package com.lanrovan.android.rn.bridge.bundle;

import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.rn.bridge.bundle.multi.SplitBundlePath;
import com.lanrovan.android.rn.bridge.util.FileUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NeutronRouteCache {

    private static String cacheFilePath = SplitBundlePath.multiBundleDir + File.separator + "neutron-cache.info";


    /**
     * The class lock only covers building the Observable; the fetch and the write happen later, on
     * subscription, outside this lock.
     */
    public synchronized static Observable<Boolean> updateRouteCache() {
        Observable<String> cacheStrObservable = ScheduleConfigSDK
                .createTask(NeutronManage.getInstance().getScheduleConfig())
                .toObservable();
        return cacheStrObservable.flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String cacheStr) {
                        return writeCacheAsync(cacheStr);
                    }

                    // The boolean returned by writeRouteCache is not checked: true is emitted as
                    // soon as the write call returns.
                    private Observable<Boolean> writeCacheAsync(final String content) {
                        return Observable
                                .create(new Observable.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(Subscriber<? super Boolean> subscriber) {
                                        NeutronRouteCache.writeRouteCache(content);
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                });
    }

    public synchronized static boolean checkRouteCache() {
        // Deletes the cache file and returns the result reported by FileUtils.deleteFile.
        return FileUtils.deleteFile(cacheFilePath);
    }

    public static boolean hasRouteCacheFile() {
        File cacheFile = new File(cacheFilePath);
        return cacheFile.exists();
    }

    private synchronized static boolean writeRouteCache(String content) {
        // String.getBytes() encodes with the platform's default charset.
        return FileUtils.writeBytesToFile(content.getBytes(), cacheFilePath);
    }
}
