/*
 * Receives config values from the schedule and starts an update for each one. The meta list is
 * first passed to RNBridgeUpdateManager to be saved. The bundles from TrinityConfigCache are then
 * downloaded with default options, unless the policy is WIFI-only and the network type is not 1.
 * The download callback is bridged into an Observable, which runUpdate subscribes to in order to
 * log failures.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import com.lanrovan.android.rn.bridge.BundleUpdatePolicy;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.bundle.DownloadCallback;
import com.lanrovan.android.rn.bridge.bundle.DownloadOption;
import com.lanrovan.android.rn.bridge.bundle.RNBridgeUpdateManager;
import com.lanrovan.lib.common.assist.Network;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;
import com.lanrovan.lib.common.assist.Log;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SplitBundleCallback implements Action1<String> {

    @Override
    public void call(String configValue) {
        runUpdate(configValue);
    }

    public Observable<Boolean> updateBundles(String configValue) {
        // The meta list is saved before the network check, so it is cached even when the download
        // is skipped.
        RNBridgeUpdateManager.getInstance().handleBundleMetaList(configValue);

        // Under the WIFI policy, any network type other than 1 skips the download and emits true,
        // so runUpdate logs no failure.
        if (ReactBridgeSDK.getConfiguration().getUpdatePolicy() == BundleUpdatePolicy.WIFI && Network.getNetworkType(ReactBridgeSDK.getApplication()) != 1) {
            return Observable.just(true);
        }
        // The Observable is lazy: a download starts each time it is subscribed, not when
        // updateBundles is called.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                subscribeDownload(subscriber);
            }

            private void subscribeDownload(final Subscriber<? super Boolean> subscriber) {
                // This downloads whatever TrinityConfigCache holds, which is the last non-empty
                // list saved; if this config value parsed to nothing, the previously saved list is
                // downloaded.
                RNBridgeUpdateManager.getInstance().downloadBundles(TrinityConfigCache.load(),
                        new DownloadOption(),
                        new DownloadCallback() {

                            @Override
                            public void onProgress(int totalSize, int finishedSize, WaxBundle bundle) {
                            }

                            @Override
                            public void onSuccess() {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // Errors from the fetch, from the route cache, or from a combined
                                // result of false all arrive here as onError.
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    public void runUpdate(String string) {
        updateBundles(string)
                .subscribe(new SimpleSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean success) {
                        handleResult(success);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are only logged; nothing retries the update.
                        Log.error("bundleUpgrade", "热更新失败", throwable);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    private void handleResult(Boolean success) {
                        if (!success) {
                            Log.debug("bundleUpgrade", "热更新失败");
                        }
                    }
                });
    }
}
