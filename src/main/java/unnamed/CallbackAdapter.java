/*
 * Adapts a BridgeContext to PairFunction: apply casts its two arguments to InvocationState and
 * Callback2 and passes them with the stored context to BridgeActions.dispatch, returning its
 * result.
 */
package unnamed;

final class CallbackAdapter implements PairFunction {

    public static PairFunction wrap(BridgeContext delegate) {
        return new CallbackAdapter(delegate);
    }

    private final BridgeContext delegate;
    private CallbackAdapter(BridgeContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object apply(Object state, Object callback) {
        return BridgeActions.dispatch(delegate, (InvocationState) state, (Callback2) callback);
    }
}
