/*
 * Shared singleton Function4 that casts its four untyped arguments to the bridge types and
 * forwards them to BridgeActions.bind.
 */
package unnamed;

final class FourArgInvoker implements Function4 {
    private final static FourArgInvoker instance = new FourArgInvoker();

    private FourArgInvoker() {

    }

    public static Function4 getInstance() {
        return instance;
    }

    @Override
    public Object invoke(Object arg0, Object arg1, Object arg2, Object arg3) {
        // An argument of the wrong type throws ClassCastException here.
        return BridgeActions.bind((InvocationState) arg0, (BridgeContext) arg1, (Callback2) arg2, (ArgumentList) arg3);
    }
}
