/*
 * Stateless singleton route handler for Logout that passes everything to
 * BbsBridgeRegistry.handleLogout, which posts the shared LogoutTask instance to the main handler.
 */
package unnamed;

import android.app.Activity;

final class LogoutHandler implements RouteHandler2 {

    private static final LogoutHandler INSTANCE = new LogoutHandler();

    private LogoutHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleLogout(activity, obj, promise);
    }
}
