/*
 * Middleware hook with stop and next callbacks, run through onReload.
 */
package unnamed;

public interface ReloadMiddleware extends InvocationState {

    void onReload(BridgeContext bridgeContext, Callback2 stop, ArgumentList next);
}
