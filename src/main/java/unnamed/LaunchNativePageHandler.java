/*
 * Stateless singleton that casts its payload to BBSParamsForLaunchNativePage and hands it to
 * BbsBridgeRegistry.postLaunchNativePage, which posts the navigation to the main handler.
 */
package unnamed;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForLaunchNativePage;

final class LaunchNativePageHandler implements RouteHandler2 {

    private static final LaunchNativePageHandler INSTANCE = new LaunchNativePageHandler();

    private LaunchNativePageHandler() {}

    public static RouteHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(Activity activity, Object obj, JsonPromise promise) {
        // A payload of another type throws ClassCastException, while null casts without error.
        BbsBridgeRegistry.postLaunchNativePage(activity, (BBSParamsForLaunchNativePage) obj, promise);
    }
}
