/*
 * Middleware hook with stop and next callbacks, run through onEvent.
 */
package unnamed;

public interface PageShowMiddleware extends InvocationState {

    void onEvent(BridgeContext bridgeContext, Callback2 stop, ArgumentList next);
}
