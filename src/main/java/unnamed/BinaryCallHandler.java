/*
 * Adapter that captures a bridge context, name, key and handler reference. When applied, it
 * forwards them with its two arguments to BridgeActions.invokeHandler and returns that result.
 */
package unnamed;

final class BinaryCallHandler implements BiFunction {

    private final BridgeContext context;

    private final String name;

    private final String key;

    private final HandlerRef handler;

    private BinaryCallHandler(BridgeContext context, String name, String key, HandlerRef handler) {
        this.context = context;
        this.name = name;
        this.key = key;
        this.handler = handler;
    }

    public static BiFunction create(BridgeContext context, String name, String key, HandlerRef handler) {
        return new BinaryCallHandler(context, name ,key, handler);
    }

    @Override
    public Object apply(Object obj1, Object obj2) {
        // The first argument must be an InvocationState and the second a Callback2; other types
        // throw ClassCastException.
        return BridgeActions.invokeHandler(context, name, key, handler, (InvocationState) obj1, (Callback2) obj2);
    }
}
