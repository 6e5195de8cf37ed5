/*
 * Builds, once at class load, an ordered list of middlewares and a separate finish list, plus the
 * nav bar, error view and reload helpers that two entries use. If the list is handed to
 * `MiddlewareManager`, list order becomes run order, because `runAt` walks the list by index.
 * Moving an entry therefore changes when its hook runs relative to the others. Both getters hand
 * out the live static lists.
 */
package com.android.lanrovan.webview.middleware;

import android.view.LayoutInflater;
import android.view.View;

import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.compat.OldOnActivityResultCompatMiddleWare;
import com.android.lanrovan.webview.middleware.compat.OldUrlInterceptMiddleWare;
import com.android.lanrovan.webview.middleware.compat.OldWacClientNavMiddleWare;
import com.android.lanrovan.webview.middleware.creator.ErrorViewMidCreator;
import com.android.lanrovan.webview.middleware.internal.ConnectStatusJsBridgeMiddleWare;
import com.android.lanrovan.webview.middleware.internal.CookieCheckMiddleWare;
import com.android.lanrovan.webview.middleware.internal.DefaultHeaderMiddleWare;
import com.android.lanrovan.webview.middleware.internal.JsBridgeInjectMiddleWare;
import com.android.lanrovan.webview.middleware.internal.JsInteractionMiddleWare;
import com.android.lanrovan.webview.middleware.internal.NeutronOrLanrovanSchemaUrlLoadMiddleWare;
import com.android.lanrovan.webview.middleware.internal.OpenFileChooseMiddleWare;
import com.android.lanrovan.webview.middleware.internal.PageLoadMiddleWare;
import com.android.lanrovan.webview.middleware.internal.TokenCheckMiddleWare;
import com.android.lanrovan.webview.middleware.internal.WebViewActiveMiddleWare;
import com.android.lanrovan.webview.middleware.internal.WebViewEnvInitMiddleWare;
import com.android.lanrovan.webview.middleware.internal.WebViewHostUIController;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的中间件列表都在这里声明
 */
public class MiddleWares {
    /**
     * Each entry is built once and shared by every WebView that uses this list. Any state an entry
     * keeps, such as `GlobalInitMiddleWare.initialized`, therefore lasts across all of them.
     */
    private static final List<IMiddleWare> middlewares = new ArrayList<>();

    /**
     * Kept apart from the main list and holds a single entry, the host UI finish step.
     */
    private static final List<IMiddleWare> finishMiddlewares = new ArrayList<>();

    static {
        /**
         * 初始化webview执行环境
         */
        middlewares.add(new WebViewEnvInitMiddleWare());
        /**
         * 初始化导航栏
         */
        middlewares.add((IOnWebViewCreate) MiddleWares::initNavBar);
        /**
         * 加载 url
         */
        middlewares.add(new PageLoadMiddleWare());
        /**
         * 顶部标题等等 UI 控制
         */
        middlewares.add(new WebViewHostUIController.WebViewHostUIStartMiddleWare());
        /**
         * cookie 检查
         */
        middlewares.add(new CookieCheckMiddleWare());
        /**
         * token 检测
         */
        middlewares.add(new TokenCheckMiddleWare());
        // These steps run after the cookie and token checks and before the connect-status bridge,
        // in exactly the order added here.
        middlewares.add(new DefaultHeaderMiddleWare());
        middlewares.add(new JsBridgeInjectMiddleWare());
        middlewares.add(new JsInteractionMiddleWare());
        //注册和WebView连接状态有关的JsBridge
        middlewares.add(new ConnectStatusJsBridgeMiddleWare());
        middlewares.add(new WebViewActiveMiddleWare());
        middlewares.add(new OldWacClientNavMiddleWare());

        /**
         *  兼容旧版的 url 拦截
         */
        middlewares.add(new OldUrlInterceptMiddleWare());
        // `ErrorViewMidCreator` receives a factory rather than a view; `createErrorView` below is
        // called through it with the current context.
        middlewares.add(ErrorViewMidCreator.create(MiddleWares::createErrorView));

        /**
         * 兼容旧版，转发 onActivityResult 事件
         */
        middlewares.add(new OldOnActivityResultCompatMiddleWare());
        middlewares.add(new OpenFileChooseMiddleWare());
        // Added last, so every other entry's hook for the same event runs before this one.
        middlewares.add(new NeutronOrLanrovanSchemaUrlLoadMiddleWare());

        // 内部中间件实现
        finishMiddlewares.add(new WebViewHostUIController.WebViewHostUIFinishMiddleWare());
    }

    /**
     * Calls the helper's `init` before `setStyle`, so the RED style is applied on top of the fresh
     * setup. Only then does it pass control on.
     */
    static void initNavBar(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        wacWebViewContext.getHost().getNavBar().getHelper().init();
        wacWebViewContext.getHost().getNavBar().getHelper().setStyle(NavBarOption.Style.RED);
        next.proceed();
    }

    static View createErrorView(WacWebViewContext wacWebViewContext) {
        // The layout is inflated with a null parent and `attachToRoot` set to false. The view
        // therefore has no parent layout params until whoever receives it adds it.
        View view = LayoutInflater.from(wacWebViewContext.getWebView().getContext()).inflate(R.layout.webv_webview_error, null, false);
        View mLoadErrorView = view.findViewById(R.id.wv_load_error);
        // The retry view is looked up by id and may be missing. In that case the error view is
        // returned with no click-to-reload.
        if (mLoadErrorView != null) {
            mLoadErrorView.setOnClickListener(v -> reloadPage(wacWebViewContext, v));
        }
        return view;
    }

    static void reloadPage(WacWebViewContext wacWebViewContext, View v) {
        // Reloads the page in the same WebView; the clicked view is not used.
        wacWebViewContext.getWebView().reload();
    }

    /**
     * Returns the static list itself, so additions or removals by a caller affect every later
     * reader.
     */
    public static List<IMiddleWare> getMiddlewares() {
        return middlewares;
    }

    public static List<IMiddleWare> getFinishMiddlewares() {
        return finishMiddlewares;
    }
}
