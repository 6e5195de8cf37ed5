/*
 * Starts the web view SDK and exposes its shared context. init must run first: it creates the
 * PlanckContext, registers the "h5" Neutron callbacks, hooks the cookie manager to host list
 * updates, loads the host whitelist, adds the early middlewares and checks the file provider.
 * registerMiddlewares then puts a tel: interceptor at the front and the finishing middlewares at
 * the end, once only. loadWebViewImpl later swaps the web engine in place.
 */
package com.android.lanrovan.webview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

import com.android.lanrovan.webview.helper.HostWhiteListManager;
import com.android.lanrovan.webview.helper.WacCookieManager;
import com.android.lanrovan.webview.helper.WebViewHelper;
import com.android.lanrovan.webview.middleware.MiddleWares;
import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.lanrovan.webview.middleware.compat.WvUrlParser;
import com.android.lanrovan.webview.neutron.H5NeutronRegisterCallback;
import com.android.lanrovan.webview.neutron.H5NeutronRegisterFragmentCallback;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.rxactivityresult.WacRxActivityResult;

public class WebViewSDK {

    private static boolean middlewaresRegistered = false;
    /**
     * Set by init and null until then. getPlanckContext callers, cookie writes and loadWebViewImpl
     * all depend on it.
     */
    private static PlanckContext planckContext;

    /**
     * Order matters. The PlanckContext must exist before WacCookieManager is first touched,
     * because its constructor writes session cookies through getPlanckContext().
     */
    public static void init(Application application) {
        // 初始化ActivityResult Helper
        WacRxActivityResult.init(application);

        // 初始化
        planckContext = new PlanckContext();

        // Neutron注册
        registerNeutronCallbacks();

        // Cookie管理器
        WacCookieManager.getInstance().listenHostUpdates();

        // 更新HostWhiteList
        HostWhiteListManager.getInstance().init();

        // 最先执行的一些中间件
        MiddlewareManager.getInstance().addMiddlewares(MiddleWares.getMiddlewares());

        // A missing provider is only logged; startup carries on.
        checkFileProvider(application);
    }

    /**
     * Together with the flag, synchronized makes repeat calls no-ops, so the tel: middleware and
     * the finishing middlewares are added only once.
     */
    public synchronized static void registerMiddlewares() {
        if (!middlewaresRegistered) {
            // 这个中间件要优先添加进去
            MiddlewareManager.getInstance().addMiddlewareFirst(new SimpleUrlLoadMiddleware() {
                @Override
                public boolean shouldInterceptUrl(WacWebViewContext ctx, String url) {
                    // A tel: URL is passed to the page's "onUrlLoad" JS handler, and returning
                    // true stops the web view from loading it. Other URLs pass on down the chain.
                    if (WvUrlParser.isTelUrl(url)) {
                        ctx.getWebView().getJsBridge().callHandler("onUrlLoad", url);
                        return true;
                    }

                    return false;
                }
            });
            MiddlewareManager.getInstance().addMiddlewares(MiddleWares.getFinishMiddlewares());
            middlewaresRegistered = true;
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = WebViewHelper.createWebViewIntent(context, url);
        context.startActivity(intent);
    }

    private static void registerNeutronCallbacks() {
        NeutronManage.getInstance().registerCallBack("h5", new H5NeutronRegisterCallback());

        NeutronManage.getInstance().registerFragmentCallback("h5", new H5NeutronRegisterFragmentCallback());
    }

    /**
     * Swaps in the web engine that the loader brings once it is ready (as Crosswalk's
     * CrossWalkLoader); the system engine stays as the second cookie store.
     */
    public static void loadWebViewImpl(Context context, IWebViewImplLoader loader) {
        ProviderUpdateSubscriber subscriber = new ProviderUpdateSubscriber();
        // Attached before subscribing, because onNext writes this context's provider field.
        subscriber.context = planckContext;
        loader.load(context).subscribe(subscriber);
    }

    public static PlanckContext getPlanckContext() {
        return planckContext;
    }

    private static void checkFileProvider(Application application) {
        ProviderInfo providerInfo = application.getPackageManager().resolveContentProvider(
                PlanckFileProvider.AUTHORITY, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            Log.e("WebViewSDK", "Planck File Provider not exist!");
        }
    }
}
