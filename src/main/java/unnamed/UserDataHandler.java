/*
 * Stateless singleton route handler for BBSUserData that forwards to
 * BbsBridgeRegistry.handleUserData, which resolves the promise with BBSRNResultUserData.take()
 * without reading the payload.
 */
package unnamed;

import android.app.Activity;

final class UserDataHandler implements RouteHandler2 {

    private static final UserDataHandler INSTANCE = new UserDataHandler();

    private UserDataHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleUserData(activity, obj, promise);
    }
}
