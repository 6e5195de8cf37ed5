/*
 * Middleware hook with stop and next callbacks, run through onFinish.
 */
package unnamed;

public interface PageFinishMiddleware extends InvocationState {

    void onFinish(BridgeContext bridgeContext, Callback2 stop, ArgumentList next);
}
