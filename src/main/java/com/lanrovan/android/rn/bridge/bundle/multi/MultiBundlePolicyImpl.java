/*
 * The ReactBundlePolicy for multi-bundle mode. It lazily creates a single SplitBundleManager and
 * uses it as the bundle entry, and it hands out a SplitBundleCallback to receive schedule config
 * values. loadBundle loads an app's modules through ReactBundleLoader before running the caller's
 * action with the app key.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import com.lanrovan.android.rn.bridge.ReactBundleLoader;
import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.bundle.IBundleEntry;
import com.lanrovan.android.rn.bridge.bundle.ReactBundlePolicy;
import com.lanrovan.android.rn.bridge.vo.BundleLoadDescription;

import rx.Subscription;
import rx.functions.Action1;

public class MultiBundlePolicyImpl implements ReactBundlePolicy {

    private SplitBundleCallback updateCallback = new SplitBundleCallback();
    private SplitBundleManager bundleManager;

    public SplitBundleManager getBundleManager() {
        // Only creation is guarded by the lock, which ensures a single manager is created even
        // when threads race on the first call.
        synchronized (this) {
            if (bundleManager == null) {
                bundleManager = new SplitBundleManager();
            }
        }
        return bundleManager;
    }

    @Override
    public IBundleEntry getBundleEntry() {
        return getBundleManager();
    }

    @Override
    public Action1<String> getScheduleCallback() {
        return updateCallback;
    }

    @Override
    public Subscription loadBundle(final String appKey, final Action1 realAction) {
        BundleLoadDescription description = BundleLoadDescription.create(appKey, "");
        // realAction runs once for each description that loadModules emits. The returned
        // Subscription lets the caller cancel before the action runs.
        return ReactBundleLoader.loadModules(description)
                .subscribe(new SimpleSubscriber<BundleLoadDescription>() {
                    @Override
                    public void onNext(BundleLoadDescription bundleLoadIntent) {
                        onLoaded(bundleLoadIntent);
                    }

                    public void onLoaded(BundleLoadDescription bundleLoadIntent) {
                        realAction.call(appKey);
                    }
                });

    }
}
