/*
 * Singleton Func that casts its argument to BridgeContext and returns the error View built by
 * MiddlewareRegistry.createErrorView.
 */
package unnamed;

final class ErrorViewFactory implements Func {
    private static final ErrorViewFactory INSTANCE = new ErrorViewFactory();

    private ErrorViewFactory() {
    }

    public static Func getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return MiddlewareRegistry.createErrorView((BridgeContext) o);
    }
}
