/*
 * Middleware hook that receives a ContextHolder as well as the usual bridge context, stop and
 * next.
 */
package unnamed;

public interface ResourceMiddleware extends InvocationState {

    void onResource(BridgeContext bridgeContext,
                    ContextHolder contextHolder,
                    Callback2 stop,
                    ArgumentList next);
}
