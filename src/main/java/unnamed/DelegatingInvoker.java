/*
 * Adapts a BridgeContext to Function4. invoke passes the bound target and its four arguments, cast
 * to InvocationState, BridgeContext, Callback2 and ArgumentList, to BridgeActions.access$4500 and
 * returns that call's result.
 */
package unnamed;

final class DelegatingInvoker implements Function4 {
    
    private final BridgeContext target;

    
    private DelegatingInvoker(final BridgeContext target) {
        this.target = target;
    }

    public static Function4 of(final BridgeContext target) {
        return new DelegatingInvoker(target);
    }

    @Override
    
    public Object invoke(final Object t, final Object a, final Object l, final Object l1) {
        return BridgeActions.access$4500(target, (InvocationState) t, (BridgeContext) a, (Callback2<?>) l, (ArgumentList) l1);
    }
}
