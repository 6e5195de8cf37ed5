/*
 * Wires up single-bundle mode: one lazily created SingleBundleManager serves as the bundle entry
 * and is passed to each new schedule callback. Loading a bundle just runs the given action at
 * once.
 */
package com.lanrovan.android.rn.bridge.bundle.single;

import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.bundle.IBundleEntry;
import com.lanrovan.android.rn.bridge.bundle.ReactBundlePolicy;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

public class SingleBundlePolicyImpl implements ReactBundlePolicy {

    private SingleBundleManager bundleManager;

    @Override
    public IBundleEntry getBundleEntry() {
        return getBundleManager();
    }

    @Override
    public Action1<String> getScheduleCallback() {
        return new SingleBundleCallBack(ReactBridgeSDK.getApplication(), getBundleManager());
    }


    public SingleBundleManager getBundleManager() {
        // Creation is synchronized so that concurrent callers share one manager.
        synchronized (this) {
            if (bundleManager == null) {
                bundleManager = new SingleBundleManager();
            }
        }
        return bundleManager;
    }

    @Override
    public Subscription loadBundle(String appKey, Action1 realAction) {
        // The action runs synchronously and an empty subscription is returned, so unsubscribing
        // has no effect.
        realAction.call(appKey);
        return Subscriptions.empty();
    }

}
