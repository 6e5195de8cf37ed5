/*
 * Helpers that make a page's navigation wait for login and choose how a URL is opened. openUrl and
 * openNativeUrl act at once when the user is logged in. Otherwise they start login through
 * ensureLogin and register a RESUME callback, so the target opens when the page comes back. If the
 * user is still logged out then and the web view has no current URL, the host is closed instead.
 * http and https URLs open in a web view, nt URLs go through NeutronRouter when it can route them,
 * and anything else goes to LegacyLinkOpener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.wacai.webview.app.WacWebViewActivity;

public class WebViewHelper {
    public WebViewHelper() {
    }

    /**
     * Starts login at once. On each resume it reloads the page without its need_login parameter if
     * the user is logged in, using the original URL when no current one exists. Still logged out
     * with nothing loaded, it closes the host.
     */
    public static void registerResumeHandler(BridgeContext webPage) {
        ensureLogin(webPage);
        webPage.getWebView().getLifecycle().addCallback(LifecycleEvent.RESUME, new Lifecycle.Callback2() {
            @Override
            public void run() {
                if (SdkManager.getInstance().getConfig().isLogin()) {
                    String currentUrl = webPage.getWebView().getCurrentUrl();
                    String url = NavUrlUtils.removeParam(TextUtils.isEmpty(currentUrl) ? webPage.getWebView().getOriginalUrl() : currentUrl, "need_login");
                    webPage.getWebView().loadUrl(url, null);
                } else {
                    if (TextUtils.isEmpty(webPage.getWebView().getCurrentUrl())) {
                        webPage.getHost().close();
                    }

                }
            }
        });
    }

    public static void openUrl(BridgeContext webPage, String url) {
        Lifecycle.Callback2 callBack = () -> {
            resumeUrl(url, webPage);
        };
        // When logged in, an http or https URL loads straight into the current web view and any
        // other URL goes to openInActivity.
        if (SdkManager.getInstance().getConfig().isLogin()) {
            callBack.run();
        } else {
            ensureLogin(webPage);
            webPage.getWebView().getLifecycle().addCallback(LifecycleEvent.RESUME, callBack);
        }
    }

    static void resumeUrl(String url, BridgeContext webPage) {
        if (SdkManager.getInstance().getConfig().isLogin()) {
            if (isHttpUrl(url)) {
                webPage.getWebView().loadUrl(url, null);
            } else {
                // Non-http URLs, such as nt links, leave the current web view as it is and are
                // opened through openInActivity.
                openInActivity(webPage.getHost().getActivity(), url);
            }
        } else {
            if (TextUtils.isEmpty(webPage.getWebView().getCurrentUrl())) {
                webPage.getHost().close();
            }

        }
    }

    public static void openNativeUrl(BridgeContext webPage, String url) {
        Lifecycle.Callback2 callBack = () -> {
            openIfLoggedIn(url, webPage);
        };
        if (SdkManager.getInstance().getConfig().isLogin()) {
            callBack.run();
        } else {
            ensureLogin(webPage);
            webPage.getWebView().getLifecycle().addCallback(LifecycleEvent.RESUME, callBack);
        }
    }

    /**
     * Unlike resumeUrl, an http URL opens in a new web activity, and a logged-out user gets no
     * action at all rather than a closed page.
     */
    static void openIfLoggedIn(String url, BridgeContext webPage) {
        if (SdkManager.getInstance().getConfig().isLogin()) {
            if (isHttpUrl(url)) {
                startWebActivity(webPage.getHost().getActivity(), url);
            } else {
                openInActivity(webPage.getHost().getActivity(), url);
            }
        }
    }

    public static Observable2<Boolean> checkLoginService(BridgeContext webPage) {
        // Without an auth service the returned observable logs the user out and then emits true,
        // so callers always get a value even though no login check ran.
        return ServiceLocator.getAuthService() != null ? ServiceLocator.getAuthService().checkLogin(webPage.getHost().getActivity()) : Observable2.create(new Observable2.a() {
            @Override
            public void call(Object subscriber) {
                this.emitLogin((Subscriber2)subscriber);
            }

            public void emitLogin(Subscriber2<? super Boolean> subscriber) {
                UserManager.getInstance().logout();
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    public static void ensureLogin(BridgeContext webPage) {
        // Prefers the login service. Otherwise it routes to the nt login page, and only if that
        // cannot be opened falls back to the legacy login link, which syncs no cookies when it
        // finishes.
        if (ServiceLocator.getLoginService() != null) {
            ServiceLocator.getLoginService().checkLogin(webPage.getHost().getActivity()).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    this.handleLogin((Boolean)o);
                }

                public void handleLogin(Boolean result) {
                    WebCookieManager.getInstance().syncCookies();
                }
            });
        } else if (!openWithCallback(webPage.getHost().getActivity(), "nt://sdk-user/login", new RouteCallback() {
            @Override
            public void onDone(Object o) {
                WebCookieManager.getInstance().syncCookies();
            }

            @Override
            public void onError(Error error) {
            }
        })) {
            openInActivity(webPage.getHost().getActivity(), "acmewallet://login");
        }

    }

    public static boolean openInActivity(Activity activity, String url) {
        return openWithCallback(activity, url, new RouteCallback() {
            @Override
            public void onDone(Object o) {
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    /**
     * Returns true whenever the URL is routed through NeutronRouter, because the route's outcome
     * only arrives later in the callback. For other URLs the result is true when LegacyLinkOpener
     * returns zero or more, and the callback is never called.
     */
    public static boolean openWithCallback(Activity activity, String url, RouteCallback callback) {
        boolean handled = true;
        if (isNeutronUrl(url) && NeutronRouter.getInstance().canRoute(url)) {
            RouteRequest r = RouteRequestFactory.getInstance().create(url);
            r.setActivity(activity);
            r.setCallback(callback);
            NeutronRouter.getInstance().route(r);
        } else {
            handled = LegacyLinkOpener.open(activity, url, null) >= 0;
        }

        return handled;
    }

    public static void startWebActivity(Context context, String url) {
        Intent intent = buildWebIntent(context, url);
        context.startActivity(intent);
    }

    /**
     * The action receives the result code and the extras, or null when none came back. A route
     * error or a null route result reports code 0. URLs with any other scheme are ignored and the
     * action never runs.
     */
    public static void openForResult(Activity activity, String url, final Action2<Integer, Bundle> action) {
        if (isHttpUrl(url)) {
            ActivityLauncher.with(activity).launch(buildWebIntent(activity, url)).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    this.handleResult((ActivityResult<?>) o);
                }

                public void handleResult(ActivityResult<?> result) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        action.run(result.getResultCode(), result.getData().getExtras());
                    } else {
                        action.run(result.getResultCode(), null);
                    }

                }
            });
        } else if (isNeutronUrl(url)) {
            RouteRequest r = RouteRequestFactory.getInstance().create(url);
            r.setActivity(activity);
            r.setCallback(new RouteCallback() {
                @Override
                public void onDone(Object o) {
                    this.handleResult((ActivityResult2)o);
                }

                public void handleResult(ActivityResult2 result) {
                    if (action != null) {
                        if (result != null) {
                            action.run(result.resultCode, result.data != null ? result.data.getExtras() : null);
                        } else {
                            action.run(0, null);
                        }
                    }

                }

                @Override
                public void onError(Error error) {
                    action.run(0, null);
                    Log.e("WebViewHelper", "startNeutronForResult failed:", error);
                }
            });
            NeutronRouter.getInstance().route(r);
        }

    }

    public static Intent buildWebIntent(Context context, String url) {
        Intent intent = new Intent(context, WacWebViewActivity.class);
        // The URL travels to WacWebViewActivity in the from_url extra.
        intent.putExtra("from_url", url);
        return intent;
    }

    /**
     * Only the scheme string is compared, exactly as written, so a null scheme from a relative URL
     * gives false.
     */
    public static boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isNeutronUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return "nt".equals(scheme);
    }

    /**
     * nt URLs are checked against NeutronRouter and every other URL against UrlRouter.
     */
    public static boolean isRouteUrl(String url) {
        return isNeutronUrl(url) ? NeutronRouter.getInstance().canRoute(url) : UrlRouter.canHandle(url);
    }
}
