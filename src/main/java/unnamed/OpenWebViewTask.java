/*
 * Runnable that carries the web-view params, promise and activity until the main handler runs it.
 * BbsBridgeRegistry.openWebView then rejects null params or an empty a, or opens a and resolves.
 */
package unnamed;

import android.app.Activity;

import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSRNParamsLaunchWebView;

final class OpenWebViewTask implements Runnable {

    private final BBSRNParamsLaunchWebView view;

    private final JsonPromise callback;

    private final Activity activity;

    private OpenWebViewTask(BBSRNParamsLaunchWebView view, JsonPromise callback, Activity activity) {
        this.view = view;
        this.callback = callback;
        this.activity = activity;
    }

    public static Runnable create(BBSRNParamsLaunchWebView view, JsonPromise callback, Activity activity) {
        return new OpenWebViewTask(view, callback, activity);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.openWebView(view, callback, activity);
    }
}
