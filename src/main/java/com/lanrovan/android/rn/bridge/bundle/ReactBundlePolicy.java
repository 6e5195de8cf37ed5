/*
 * loadBundle returns a Subscription the caller can unsubscribe; realAction is a raw Action1, so
 * its argument type is not checked at compile time.
 */
package com.lanrovan.android.rn.bridge.bundle;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Single- or multi-bundle mode: the bundle entry, the handler of the "rnbundle" config updates and
 * the loading of a module's bundle before its page starts.
 */
public interface ReactBundlePolicy {
    IBundleEntry getBundleEntry();

    IBundleEntry getBundleManager();

    Action1<String> getScheduleCallback();

    Subscription loadBundle(String appKey, Action1 realAction);
}
