/*
 * Middleware hook taking a bridge context and a stop callback, without next.
 */
package unnamed;

public interface NotifyMiddleware extends InvocationState {

    void onNotify(BridgeContext bridgeContext, Callback2 stop);
}
