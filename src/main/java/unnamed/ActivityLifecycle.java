/*
 * Constants declared in the activity's event order, so their ordinals follow that order.
 */
package unnamed;

/**
 * Lifecycle events of a BaseFragmentActivity, in the order they happen.
 */
public enum ActivityLifecycle {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
