/*
 * Stateless singleton route handler for get-header that forwards to
 * BbsBridgeRegistry.handleGetHeader, which resolves the promise at once without reading the
 * payload.
 */
package unnamed;

import android.app.Activity;

final class GetHeaderHandler implements RouteHandler2 {

    private static final GetHeaderHandler INSTANCE = new GetHeaderHandler();

    private GetHeaderHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleGetHeader(activity, obj, promise);
    }
}
