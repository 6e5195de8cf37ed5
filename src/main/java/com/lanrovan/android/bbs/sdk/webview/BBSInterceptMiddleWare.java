/*
 * Sends forum web links to native screens or rewrites them before loading. At creation it marks
 * the context as global-popup when the original URL carries that parameter. If handleLaunchUrl
 * claims the URL, it stops the chain and finishes the Activity. For each later URL load,
 * shouldInterceptUrl first tries handleLaunchUrl. It then rewrites profile and tag links to app
 * pages, or appends the forum bundle version to forum URLs that lack it, and loads the new URL.
 * The version is a static value filled in from a config stream.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.WebViewSDK;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.duiba.CreditActivity;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.quick.JumpLink;

import java.util.List;

/**
 * 拦截WebView加载链接的重定向
 */
public class BBSInterceptMiddleWare extends SimpleUrlLoadMiddleware implements IOnWebViewCreate {

    /**
     * Shared by every instance. It stays "UNKNOWN" until the config stream emits a list containing
     * an entry named "sdk-bbs2", and its value is what gets appended as bbsWaxVersion.
     */
    private static String waxVersion = "UNKNOWN";

    public BBSInterceptMiddleWare() {
        // Each construction adds another subscription; within one list only the first matching
        // entry is used, because of the break.
        ScheduleConfigSDK.observeWaxList().subscribe(new BBSSimpleSubscriber() {

            @Override
            public void onNext(Object o) {
                updateWaxVersion((List<WaxInfo>) o);
            }

            public void updateWaxVersion(List<WaxInfo> waxInfoList) {
                for (WaxInfo waxInfo : waxInfoList) {
                    if (TextUtils.equals(waxInfo.name, "sdk-bbs2")) {
                        BBSInterceptMiddleWare.waxVersion = waxInfo.version;
                        break;
                    }
                }
            }

        });
    }

    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        String url = ctx.getWebView().getOriginalUrl();
        if (BBSUrlUtils.hasGlobalPopupParam(url)) {
            // The flag lives in the context's data store, so every later link loaded in this page
            // is opened as a new page by handleLaunchUrl.
            ctx.getDataStore().put("GLOBAL_POPUP", true);
        }

        Activity activity = ctx.getHost().getActivity();
        // When the starting URL itself is handled natively, stop keeps the remaining middlewares
        // from running, and the now-empty Activity is closed.
        if (this.handleLaunchUrl(ctx, activity, url)) {
            stop.stop();
            activity.finish();
        } else {
            next.proceed();
        }
    }

    /**
     * 拦截需要在新页面或由Native处理的链接
     * @param ctx WebView上下文
     * @param activity Activity
     * @param url 跳转地址
     * @return true表示拦截，false表示放行
     */
    private boolean handleLaunchUrl(WacWebViewContext ctx, Activity activity, String url) {
        boolean handled = true;
        // 全局Popup状态，将后续链接在新Activity中打开
        // 但是排除本身带有Popup标记的链接
        if (ctx.getDataStore().getBoolean("GLOBAL_POPUP", false) && !BBSUrlUtils.hasGlobalPopupParam(url)) {
            WebViewSDK.openUrl(ctx.getHost().getActivity(), url);
        } else {
            Uri uri = BBSUrlUtils.parseUri(url);
            // An unparseable URL is left for the web view to load.
            if (uri == null) {
                handled = false;
            } else if (TextUtils.equals(uri.getPath(), "/jishi.html")) {
                CreditActivity.start(activity);
            } else if (TextUtils.equals(uri.getPath(), "/app/message")) {
                BBSNeutronLaunchUtils.launchMessage(activity);
            } else if (UrlDistributor.canHandleAccurate(url, true)) {
                JumpLink.openLink(activity, url, ctx, true);
            } else {
                handled = false;
            }
        }
        // true means the URL was opened elsewhere and the web view must not load it.
        return handled;
    }

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String url) {
        boolean handled = false;
        Activity activity = wacWebViewContext.getHost().getActivity();
        Uri uri = BBSUrlUtils.parseUri(url);
        if (uri != null) {
            // handleLaunchUrl is checked first, so popup and native routing take precedence over
            // the rewrites below.
            if (this.handleLaunchUrl(wacWebViewContext, activity, url)) {
                handled = true;
            } else if (TextUtils.equals(uri.getPath(), "/m/profile") && uri.getHost().contains("example") && TextUtils
                    .isEmpty(uri.getQueryParameter("act")) && !TextUtils.isEmpty(uri.getQueryParameter("uid"))) {
                String popup;
                if (TextUtils.isEmpty(uri.getQueryParameter("popup"))) {
                    popup = "0";
                } else {
                    popup = uri.getQueryParameter("popup");
                }

                // uid and popup are inserted exactly as read, with no further encoding.
                String newUrl = uri.getScheme() + "://" + uri.getHost() + "/app/home?need_zinfo=1&popup=" + popup + "&sdk=1&uid=" + uri.getQueryParameter("uid");
                wacWebViewContext.getWebView().loadUrl(newUrl, null);
                handled = true;
            } else if (TextUtils.equals(uri.getPath(), "/app/tag") && uri.getHost().contains("example")) {
                // Tag links become group pages, with popup defaulting to "0":
                // /app/tag?tagId=5&popup=1 loads /app/group?need_zinfo=1&popup=1&sdk=1&tagId=5.
                String popupValue = "0";
                if (!TextUtils.isEmpty(uri.getQueryParameter("popup"))) {
                    popupValue = uri.getQueryParameter("popup");
                }

                String newUrl = uri.getScheme() + "://" + uri.getHost() + "/app/group?need_zinfo=1&popup=" + popupValue + "&sdk=1&tagId=" + uri.getQueryParameter("tagId");
                wacWebViewContext.getWebView().loadUrl(newUrl, null);
                handled = true;
            } else if (BBSUrlUtils.isBbsUrl(url) && TextUtils.isEmpty(uri.getQueryParameter("bbsWaxVersion"))) {
                // The reloaded URL now carries bbsWaxVersion, so on the next pass this branch is
                // skipped and the load is not rewritten again.
                wacWebViewContext.getWebView().loadUrl(BBSUrlUtils.appendParam(url, "bbsWaxVersion", waxVersion), null);
                handled = true;
            }
        }

        // false lets the web view load the original URL.
        return handled;
    }
}
