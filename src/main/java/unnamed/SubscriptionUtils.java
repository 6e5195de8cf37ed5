/*
 * Unsubscribes only a subscription that exists and is still active, so callers may pass null or
 * repeat the call.
 */
package unnamed;

import rx.Subscription;

/**
 * Rx subscription helpers.
 */
public class SubscriptionUtils {
    /**
     * Null and already unsubscribed subscriptions are skipped.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
