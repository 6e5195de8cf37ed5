/*
 * Runnable that holds an activity and launch params until the main handler runs it. It then calls
 * BbsBridgeRegistry.launchNativePage, which ignores null params and otherwise opens params.url
 * through BBSNavigator.
 */
package unnamed;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForLaunchNativePage;

final class LaunchNativePageTask implements Runnable {

    private final Activity activity;

    private final BBSParamsForLaunchNativePage page;

    private LaunchNativePageTask(Activity activity, BBSParamsForLaunchNativePage page) {
        this.activity = activity;
        this.page = page;
    }

    public static Runnable create(Activity activity, BBSParamsForLaunchNativePage page) {
        return new LaunchNativePageTask(activity, page);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.launchNativePage(activity, page);
    }
}
