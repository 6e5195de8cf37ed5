/*
 * Routes URLs to the right opener and gates some of them behind login. Routing is by scheme: http
 * and https load in the current WebView or in a new WacWebViewActivity, "nt" URLs go to a
 * registered NeutronManage target, and anything else goes to JumpLink. When the user is not logged
 * in, requestLogin is started first and the work is queued as a PendingTask under
 * WebViewHostLifeCycle.RESUME; each queued task checks login again when it runs. Logout is exposed
 * as an Observable that emits one Boolean and then completes.
 */
package com.android.lanrovan.webview.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.lanrovan.webview.PendingTaskManager;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewHost;
import com.android.lanrovan.webview.WebViewHostLifeCycle;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.lanrovan.webview.callback.WebViewCallbackManager;
import com.android.lanrovan.webview.middleware.compat.WvUrlParser;
import com.android.lanrovan.webview.vo.ResultData;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutronbridge.IBridgeCallback;
import com.lanrovan.android.neutronbridge.NeutronBridge;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.quick.JumpLink;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action2;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

public class WebViewHelper {

    /**
     * 根据登陆状态刷新当前页面
     */
    public static void reloadOnResume(final WacWebViewContext context) {
        // Login is requested first, and the reload is only queued; the task decides at run time,
        // because the user may have skipped logging in.
        WebViewHelper.requestLogin(context);

        PendingTaskManager.PendingTask task = new PendingTaskManager.PendingTask() {
            @Override
            public void run() {
                // If login succeeded, the current URL is reloaded, or the original URL when
                // nothing is current.
                if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
                    String url = context.getWebView().getCurrentUrl();
                    if (TextUtils.isEmpty(url)) {
                        // currentUrl为空时使用originalUrl来reload
                        url = context.getWebView().getOriginalUrl();
                    }
                    // need_login is removed before reloading, so a URL such as a page with
                    // ?need_login=1 loads again without that parameter.
                    url = WvUrlParser.removeQueryParam(url, "need_login");
                    context.getWebView().loadUrl(url, null);
                } else {
                    // 当前Webview没有加载过任何链接
                    if (TextUtils.isEmpty(context.getWebView().getCurrentUrl())) {
                        // Not logged in and nothing was ever loaded, so the whole host reloads
                        // instead of leaving an empty page.
                        context.getHost().reload();
                    }
                }
            }
        };

        context.getWebView().getPendingTaskManager().addTask(WebViewHostLifeCycle.RESUME, task);

    }

    /**
     * 根据登陆状态跳转到给定的url，未登陆会弹出登陆框
     */
    public static void openUrlWhenReady(final WacWebViewContext context, final String url, final INeutronCallBack callBack) {
        // The same task either runs at once when already logged in, or is queued for RESUME after
        // the login prompt. loadOrDispatchUrl then checks login again itself.
        PendingTaskManager.PendingTask task = () -> loadOrDispatchUrl(context, url, callBack);
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            task.run();
            return;
        }
        requestLogin(context);
        context.getWebView().getPendingTaskManager().addTask(WebViewHostLifeCycle.RESUME, task);
    }

    /**
     * 已登录时加载或分派 URL；未登录且当前 WebView 没有加载过链接时重新加载宿主
     */
    static void loadOrDispatchUrl(final WacWebViewContext context, final String url, final INeutronCallBack callBack) {
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            // routeUrl loads http(s) URLs in this WebView rather than opening a new screen.
            routeUrl(context, url, callBack);
        } else {
            if (TextUtils.isEmpty(context.getWebView().getCurrentUrl())) {
                context.getHost().reload();
            }
        }
    }

    /**
     * 根据登陆状态跳转到给定的url，未登陆会弹出登陆框
     */
    public static void openUrlWhenResumed(WacWebViewContext context, final String url, final INeutronCallBack callback) {
        // Unlike openUrlWhenReady, this opens http(s) URLs in a new WacWebViewActivity, and does
        // nothing at resume if the user is still not logged in.
        PendingTaskManager.PendingTask task = () -> dispatchUrlIfLoggedIn(context, url, callback);
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            task.run();
            return;
        }
        requestLogin(context);
        context.getWebView().getPendingTaskManager().addTask(WebViewHostLifeCycle.RESUME, task);
    }

    /**
     * 已登录时，根据 URL 分派
     */
    static void dispatchUrlIfLoggedIn(WacWebViewContext context, final String url, final INeutronCallBack callback) {
        if (SDKManager.getInstance().getExtractor().isLoggedIn()) {
            routeUrlInContext(context, url, callback);
        }
    }

    /**
     * 根据 URL 将请求路由到各个响应者
     */
    public static void routeUrl(final WacWebViewContext context, final String url, final INeutronCallBack callback) {
        // For non-http URLs, the boolean that openUrlWithCallback returns to say whether any
        // responder took the URL is ignored here.
        if (isHttpUrl(url)) {
            context.getWebView().loadUrl(url, null);
        } else {
            WebViewHelper.openUrlWithCallback(context.getHost().getActivity(), url, callback);
        }
    }

    public static void routeUrlInContext(
            WacWebViewContext context, final String url, final INeutronCallBack callback) {
        if (isHttpUrl(url)) {
            // A new activity is started instead of replacing the page shown now.
            WebViewHelper.openInWebView(context.getHost(), url);
        } else {
            WebViewHelper.openUrlWithCallback(context.getHost().getActivity(), url, callback);
        }
    }

    /**
     * 调用neutron框架的bridge方法
     */
    public static void callNeutronBridge(final WacWebViewContext context, String src, String params,
                                         IBridgeCallback bridgeCallback) {
        NeutronBridge.open(src, params, context.getHost().getActivity(), bridgeCallback);
    }

    /**
     * 监听logout事件
     */
    public static Observable<Boolean> observeLogout(final WacWebViewContext context) {
        // A logout callback set by the app takes precedence, and its Observable is returned as it
        // is.
        if (WebViewCallbackManager.getLogoutCallback() != null) {
            return WebViewCallbackManager.getLogoutCallback().logout(context.getHost().getActivity());
        }
        // Observable.create runs nothing until subscribed, so each subscription triggers its own
        // doLogout.
        return Observable.create(subscriber -> {
            doLogout(context, subscriber);

        });
    }

    /**
     * 进行退出操作
     */
    static void doLogout(WacWebViewContext context, Subscriber subscriber) {
        // Without a logout target the subscriber still gets exactly one value, false, followed by
        // completion, just like the routed case.
        if (!NeutronManage.getInstance().hasTarget("nt://sdk-user/logout")) {
            Log.w("WebViewHelper", "failed to doLogout");
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-user/logout");
        bundle.setActivity(context.getHost().getActivity());
        bundle.setCallBack(new INeutronCallBack() {
            @Override
            public void onDone(Object o) {
                // Success maps to true and a routing error to false. Both paths complete the
                // stream.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }

            @Override
            public void onError(Error error) {
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        });

        NeutronManage.getInstance().route(bundle);
    }

    /**
     * 请求登陆
     * 如果app层设置了登陆请求响应者，就用app层的，没有就使用框架中的
     */
    public static void requestLogin(WacWebViewContext context) {
        // The app's login callback wins over the framework route. Cookies are synced on every
        // emitted value, whether true or false.
        if (WebViewCallbackManager.getLoginCallback() != null) {
            WebViewCallbackManager.getLoginCallback().login(context.getHost().getActivity()).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    WacCookieManager.getInstance().syncAuthCookies();
                }
            });
        } else {
            // Fallback to the framework login target. Its errors are ignored, and cookies are
            // synced only on onDone.
            boolean success = openUrlWithCallback(context.getHost().getActivity(), "nt://sdk-user/login",
                    new INeutronCallBack() {
                        @Override
                        public void onDone(Object o) {
                            // 登陆回来更新cookie
                            WacCookieManager.getInstance().syncAuthCookies();
                        }

                        @Override
                        public void onError(Error error) {

                        }
                    });
            if (!success) {
                openUrl(context.getHost().getActivity(), "lanrovan://login");
            }
        }
    }

    /**
     * Same as openUrlWithCallback, but with a callback that does nothing, for callers that only
     * need the handled flag.
     */
    public static boolean openUrl(Activity activity, String url) {
        return openUrlWithCallback(activity, url, new INeutronCallBack() {
            @Override
            public void onDone(Object o) {

            }

            @Override
            public void onError(Error error) {

            }
        });
    }

    public static boolean openUrlWithCallback(Activity activity, String url, INeutronCallBack callback) {
        // Stays false unless a responder accepted the URL. For nt URLs that means hasTarget is
        // true and dispatch returns true.
        boolean hasResponder = false;
        if (WebViewHelper.isNeutronUrl(url)) {
            if (NeutronManage.getInstance().hasTarget(url)) {
                IBundle b = BundleFactory.getInstance().create(url);
                Uri u = b.getUri();
                // The query string of the nt URL is parsed by NativeQS, and the result is handed
                // to the target as a JSON string on the bundle.
                JSONObject m = NativeQS.parse(u.getQuery());
                b.setJson(m.toString());
                b.setActivity(activity);
                b.setCallBack(callback);
                hasResponder = NeutronManage.getInstance().dispatch(b);
            }
        } else {
            // JumpLink reports a handled link with a non-negative result, so a negative result
            // means no responder.
            hasResponder = JumpLink.openLinkDefault(activity, url, null) >= 0;
        }
        return hasResponder;
    }

    /**
     * 在新的WacWebViewActivity中打开url
     */
    public static void openInWebView(WebViewHost host, String url) {
        Intent i = WebViewHelper.createWebViewIntent(host.getActivity(), url);
        host.startActivity(i);
    }

    public static void startUrlForResult(final Activity activity, String url, final Action2<Integer, Bundle> action) {
        if (isHttpUrl(url)) {
            // http(s): a WacWebViewActivity is opened for a result. The action gets the result
            // code plus the returned extras, or null when there is no data or no extras.
            Intent intent = WebViewHelper.createWebViewIntent(activity, url);
            RxActivityResult.on(activity).startIntent(intent).subscribe(new SimpleSubscriber<Result<?>>() {
                @Override
                public void onNext(Result<?> result) {
                    if (result.data() != null && result.data().getExtras() != null) {
                        action.call(result.resultCode(), result.data().getExtras());
                    } else {
                        action.call(result.resultCode(), null);
                    }
                }
            });
        } else if (isNeutronUrl(url)) {
            // nt: the target's result arrives in onDone as a ResultData. For any other scheme
            // nothing starts and the action is never called.
            IBundle b = BundleFactory.getInstance().create(url);
            b.setActivity(activity);
            b.setCallBack(new INeutronCallBack() {
                @Override
                public void onDone(Object result) {
                    ResultData obj = (ResultData) result;
                    if (action != null) {
                        if (obj != null) {
                            action.call(obj.resultCode, obj.data.getExtras());
                        } else {
                            // A null ResultData is reported as code 0 with no extras, which is the
                            // same as a routing error in onError.
                            action.call(0, null); // cancel
                        }
                    }
                }

                @Override
                public void onError(Error error) {
                    action.call(0, null);
                    Log.e("WebViewHelper", "startNeutronForResult failed:", error);
                }
            });
            NeutronManage.getInstance().route(b);
        }
    }

    /**
     * 创建打开WacWebViewActivity的intent
     */
    public static Intent createWebViewIntent(Context ctx, String url) {
        Intent intent = new Intent(ctx, WacWebViewActivity.class);
        // The target URL travels to WacWebViewActivity in the "from_url" extra.
        intent.putExtra("from_url", url);
        return intent;
    }

    /**
     * 判断是否是http协议的url
     */
    public static boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * 判断是否是neutron url
     */
    public static boolean isNeutronUrl(String url) {
        // Null or empty input is rejected before parsing, so it is never treated as an nt URL.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "nt".equals(scheme);
    }

    /**
     * 判断scheme是否能够被框架识别
     */
    public static boolean canOpenUrl(String url) {
        if (WebViewHelper.isNeutronUrl(url)) {
            // nt URLs count as openable only if a Neutron target is registered. Every other URL is
            // left to UrlDistributor.
            return NeutronManage.getInstance().hasTarget(url);
        }
        return UrlDistributor.canHandle(url);
    }
}
