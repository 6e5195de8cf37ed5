/*
 * Adapts the generic four-argument QuadFunction to BridgeActions.invoke. It casts each argument to
 * its expected type and passes along the ContextHolder captured at creation, so an argument of
 * another type fails with ClassCastException.
 */
package unnamed;

final class BridgeFactory implements QuadFunction {

    private final ContextHolder contextHolder;

    private BridgeFactory(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public static QuadFunction create(ContextHolder contextHolder) {
        return new BridgeFactory(contextHolder);
    }

    @Override
    public Object apply(Object state, Object context, Object args2, Object args) {
        return BridgeActions.invoke(contextHolder, (InvocationState) state, (BridgeContext) context, (Callback2) args2, (ArgumentList) args);
    }
}
