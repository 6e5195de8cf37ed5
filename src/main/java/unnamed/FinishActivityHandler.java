/*
 * Stateless singleton route handler for closing a page; it passes the activity and promise to
 * BbsBridgeRegistry.handleClosePage, which posts the finish.
 */
package unnamed;

import android.app.Activity;

final class FinishActivityHandler implements RouteHandler2 {

    private static final FinishActivityHandler INSTANCE = new FinishActivityHandler();

    private FinishActivityHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleClosePage(activity, obj, promise);
    }
}
