/*
 * Unsubscribes a subscription only when it is non-null and still active.
 */
package com.lanrovan.lib.extension.rx.subjects;

import rx.Subscription;

public class SubscriberHelper {
    /**
     * 安全取消方法, 检查是否非null, 是否未关闭
     */
    public static void unsubscribeQuietly(Subscription sub) {
        if (sub == null || sub.isUnsubscribed()) return;
        sub.unsubscribe();
    }
}
