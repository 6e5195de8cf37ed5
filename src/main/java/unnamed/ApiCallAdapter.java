/*
 * Holds a bridge context, url, title and handler reference so that a later two-argument call can
 * forward them to ApiBridge.invokeApi, along with the cast invocation state and callback.
 */
package unnamed;

final class ApiCallAdapter implements BiFunction {
    private final BridgeContext context;
    private final String url;
    private final String title;
    private final HandlerRef options;

    private ApiCallAdapter(BridgeContext context, String url, String title, HandlerRef options) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.options = options;
    }

    public static BiFunction create(BridgeContext context, String url, String title, HandlerRef options) {
        return new ApiCallAdapter(context, url, title, options);
    }

    @Override
    public Object call(Object p0, Object p1) {
        // The cast throws ClassCastException if the arguments are not an InvocationState and a
        // Callback2.
        return ApiBridge.invokeApi(context, url, title, options, (InvocationState)p0, (Callback2)p1);
    }
}
