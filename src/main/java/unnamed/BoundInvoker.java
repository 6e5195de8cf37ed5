/*
 * A Function4 that stores a name and forwards each four-argument call to BridgeActions with that
 * name. It casts the arguments to InvocationState, BridgeContext, Callback2 and ArgumentList in
 * that order, and an argument of another type throws ClassCastException.
 */
package unnamed;

final class BoundInvoker implements Function4 {
    private final String name;

    private BoundInvoker(String name) {
        this.name = name;
    }

    public static Function4 create(String name) {
        return new BoundInvoker(name);
    }

    @Override
    public Object invoke(Object arg0, Object arg1, Object arg2, Object arg3) {
        return BridgeActions.access$5400(name, (InvocationState) arg0, (BridgeContext) arg1, (Callback2) arg2, (ArgumentList) arg3);
    }
}
