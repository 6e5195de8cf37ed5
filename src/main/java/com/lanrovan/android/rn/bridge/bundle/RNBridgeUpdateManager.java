/*
 * A singleton that coordinates a bundle update. downloadBundles fetches the given bundles through
 * a SplitBundleFetcher built on the policy's bundle entry and refreshes the Neutron route cache at
 * the same time. It then reports one combined result to the DownloadCallback. handleBundleMetaList
 * logs a raw meta list and saves it to TrinityConfigCache, but only when it parses to at least one
 * bundle.
 */
package com.lanrovan.android.rn.bridge.bundle;

import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.bundle.multi.SplitBundleFetcher;
import com.lanrovan.android.rn.bridge.bundle.multi.SplitBundleManager;
import com.lanrovan.android.rn.bridge.bundle.multi.TrinityConfigCache;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;
import com.lanrovan.lib.common.assist.Log;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class RNBridgeUpdateManager {

    private static RNBridgeUpdateManager instance = new RNBridgeUpdateManager();

    private RNBridgeUpdateManager() {
    }

    public static RNBridgeUpdateManager getInstance() {
        return instance;
    }

    public void downloadBundles(List<WaxBundle> bundles, DownloadOption option, final DownloadCallback callback) {
        ReactBundlePolicy bundlePolicy = ReactBridgeSDK.getBundlePolicy();
        // This requires the multi-bundle policy: if the bundle entry is any other type, the cast
        // throws ClassCastException.
        SplitBundleManager multiManger = (SplitBundleManager) bundlePolicy.getBundleEntry();
        SplitBundleFetcher bundleFetcher = new SplitBundleFetcher(multiManger);
        Observable<Boolean> bundleObs = bundleFetcher
                .fetchBundles(bundles, option, callback);

        Observable<Boolean> routeCacheObs = NeutronRouteCache.updateRouteCache();

        // zip pairs the first emission from each source, and the result is true only when both are
        // true; for example, a download result of true with a route cache result of false gives
        // false. An error from either source goes to onError. If either source completes without
        // emitting, neither callback method is invoked.
        Observable.zip(bundleObs, routeCacheObs,
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean downloadBundle, Boolean updateRouteCache) {
                        return downloadBundle && updateRouteCache;
                    }
                })
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        handleResult(success);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.debugThrowable("bundleUpgrade", "RNBridgeUpdateManager.download异常", throwable);
                        callback.onFailure(throwable);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    private void handleResult(Boolean success) {
                        if (success) {
                            Log.debug("bundleUpgrade", "RNBridgeUpdateManager.download成功");
                            callback.onSuccess();
                        } else {
                            Log.debug("bundleUpgrade", "RNBridgeUpdateManager.download失败");
                            // A false result becomes a generic exception, so callers only ever see
                            // onSuccess or onFailure.
                            callback.onFailure(new Exception("download failed"));
                        }
                    }
                });
    }

    public void handleBundleMetaList(String content) {
        if (Log.debugEnabled) Log.debug("bundleUpgrade", content);
        List<WaxBundle> bundles = WaxBundle.forList(content);
        // If parsing yields null or an empty list, the meta list saved earlier stays in
        // TrinityConfigCache.
        if(bundles != null && !bundles.isEmpty()) {
            TrinityConfigCache.save(content);
        }
    }
}
