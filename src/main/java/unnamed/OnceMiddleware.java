/*
 * Runs onceHandle the first time handle is called on an instance, and afterwards only calls
 * next.proceed. The invoked flag belongs to each instance and is set before onceHandle runs, so an
 * onceHandle that throws is not retried.
 */
package unnamed;

/**
 * 通过此middleware来表示只会被调用一次的middleware
 */
public abstract class OnceMiddleware implements LifecycleMiddleware {

    private boolean invoked;

    public OnceMiddleware() {
        invoked = false;
    }

    /**
     * 只在第一次handle时调用，之后的handle直接执行后续handler
     */
    protected abstract void onceHandle(BridgeContext bridgeContext,
                                       Callback2 stop,
                                       ArgumentList next);

    @Override
    public void handle(BridgeContext bridgeContext, Callback2 stop, ArgumentList next) {
        if (!invoked) {
            invoked = true;
            onceHandle(bridgeContext, stop, next);
        } else {
            next.proceed();
        }
    }
}
