/*
 * Stateless singleton route handler for BBSSelectSex that forwards to
 * BbsBridgeRegistry.handleSelectSex, which posts a task to show the sex choice dialog.
 */
package unnamed;

import android.app.Activity;

final class SelectSexHandler implements RouteHandler2 {

    private static final SelectSexHandler INSTANCE = new SelectSexHandler();

    private SelectSexHandler() {

    }

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        BbsBridgeRegistry.handleSelectSex(activity, obj, promise);
    }
}
