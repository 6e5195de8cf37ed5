/*
 * Stateless singleton route handler for BBSSelectPortrait that forwards to
 * BbsBridgeRegistry.handleSelectPortrait, which prepares the photo menu and posts the permission
 * request.
 */
package unnamed;

import android.app.Activity;

final class SelectPortraitHandler implements RouteHandler2 {

    private static final SelectPortraitHandler INSTANCE = new SelectPortraitHandler();

    private SelectPortraitHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleSelectPortrait(activity, obj, promise);
    }
}
