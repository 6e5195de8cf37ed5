/*
 * Adapts a two-argument function call into a call to BridgeActions.invokeAction. The bridge
 * context, action name, module name, params string and handler reference are fixed at creation,
 * while the invocation state and the callback arrive as the two untyped arguments of apply.
 */
package unnamed;

final class ActionWrapper implements BinaryFunction {

    private final BridgeContext bridgeContext;
    private final String actionName;
    private final String moduleName;
    private final String params;
    private final HandlerRef handlerRef;

    private ActionWrapper(BridgeContext bridgeContext, String actionName, String moduleName, String params, HandlerRef handlerRef) {
        this.bridgeContext = bridgeContext;
        this.actionName = actionName;
        this.moduleName = moduleName;
        this.params = params;
        this.handlerRef = handlerRef;
    }

    public static BinaryFunction create(BridgeContext bridgeContext, String actionName, String moduleName, String params, HandlerRef handlerRef) {
        return new ActionWrapper(bridgeContext, actionName, moduleName, params, handlerRef);
    }

    @Override
    public Object apply(Object arg1, Object arg2) {
        // The casts throw ClassCastException if arg1 is not an InvocationState or arg2 is not a
        // Callback2; a null argument passes its cast unchanged.
        return BridgeActions.invokeAction(bridgeContext,  actionName,  moduleName,  params,  handlerRef, (InvocationState) arg1, (Callback2) arg2);
    }
}
