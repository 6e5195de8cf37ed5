/*
 * Static entry point. init, run on the main thread, creates the React Native host and registers
 * the "rn" route handler, an ActivityTracker and the setStatusBarColor route. The config lives in
 * a static field that getConfig creates on demand. The "rn" handler maps a routed source to a
 * target URI and opens WacReactActivity with the module name, page name and request params as
 * intent extras. getReactHost and getReactInstanceManager depend on init having run, since they
 * return or use the host it stores.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReactBridge {
    private static Application application;
    private static BridgeReactNativeHost reactHost;
    private static ReactConfig config;

    public static void init(Application app) {
        // Called off the main thread, init returns with nothing set, leaving reactHost null.
        if (!isMainThread()) { // 必须初始化在UI线程
            return;
        }

        application = app;
        reactHost = new BridgeReactNativeHost(app);

        registerRnRoute();
        application.registerActivityLifecycleCallbacks(new ActivityTracker());

        RouteRegistry.getInstance().register("setStatusBarColor", String.class, new StatusBarColorHandler());
    }

    /**
     * Replaces the whole config. BridgeReactNativeHost and SplashScreen read whichever instance is
     * set when they ask.
     */
    public static void setConfig(ReactConfig cfg) {
        config = cfg;
    }

    public static void reset() {
    }

    public static BridgeReactNativeHost getReactHost() {
        return reactHost;
    }

    public static ReactInstanceManager getReactInstanceManager() {
        return reactHost.getReactInstanceManager();
    }

    public static ReactConfig getConfig() {
        // Creates a default config on first need so callers never get null; it stays until
        // setConfig replaces it.
        if (config == null) {
            config = new ReactConfig();
        }
        return config;
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private static void registerRnRoute() {
        NeutronRouter.getInstance().registerHandler("rn", new RouteHandler() {
            @Override
            public void handle(RouteRequest request) {
                String source = request.getSource();
                // NeutronRouter maps the source to a target; an empty result only logs a warning
                // and opens nothing.
                String target = NeutronRouter.getInstance().getTargetCode(source);

                if (TextUtils.isEmpty(target)) {
                    Log.w("ReactBridgeSDK", "target is null");
                } else {
                    // target形如scheme://test/123时
                    // moduleName就是@wac/test, pageName就是123
                    Uri uri = Uri.parse(target);
                    if (TextUtils.isEmpty(uri.getHost())) {
                        Log.e("ReactBridgeSDK", "invalid moduleName " + target);
                    } else {
                        String moduleName = "@wac/" + uri.getHost();
                        List<String> segments = uri.getPathSegments();
                        if (segments.size() <= 0) {
                            Log.e("ReactBridgeSDK", "invalid target:" + target);
                        } else {
                            // Only the first path segment is used; any further segments are
                            // ignored.
                            String pageName = segments.get(0);
                            Intent intent = WacReactActivity.createIntent(request.getActivity(), moduleName);
                            // Every param value goes in as a string via String.valueOf, so a null
                            // value arrives as the text "null".
                            Map<String, String> paramMap = request.getParams().toMap();
                            Iterator<String> keyIterator = paramMap.keySet().iterator();
                            while (keyIterator.hasNext()) {
                                String key = keyIterator.next();
                                intent.putExtra(key, String.valueOf(paramMap.get(key)));
                            }
                            // Put after the params, so it overwrites any param also named rn_page.
                            intent.putExtra("rn_page", pageName);
                            request.getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });
    }
}
