/*
 * Recognises the link schemes and hosts the SDK handles and routes matching links into its own
 * dispatch. registerCallbacks attaches one shared MyProcessor to the callback and close hosts of a
 * custom scheme, and that processor hands any http, https or known-scheme target to
 * UrlDispatchEvent. The static checks compare scheme and host case-insensitively and also work on
 * their own. isJalvotraHost accepts subdomains, and in debug mode any host.
 */
package com.jalvotra.financessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.lanrovan.webview.middleware.compat.WvUrlParser;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.UrlDispatchEvent;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ResultData;

/**
 * 用来跳转到指定链接的
 */
public final class FinanceLinkManager {

    /**
     * Scheme and Host declare nothing; the scheme and host names are written inline in the checks
     * below.
     */
    public interface Scheme {
    }

    public interface Host {
    }

    public static final String TAG = FinanceLinkManager.class.getSimpleName();

    /**
     * Both registrations share one processor instance, which keeps no state, so both links are
     * handled the same way.
     */
    public static void registerCallbacks() {
        Processor myProcessor = new MyProcessor();
        UrlDistributor.registerWithoutSdk(myProcessor, "callback", "wacaimsupermarket");
        UrlDistributor.registerWithoutSdk(myProcessor, "close", "wacaimsupermarket");
    }


    /**
     * Case-insensitive, so HTTPS also matches; a null scheme returns false because
     * equalsIgnoreCase accepts null.
     */
    public static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns false for null. Any of the four schemes passes regardless of host, unlike
     * isCallbackLink and isCloseLink, which also check the host.
     */
    public static boolean isKnownScheme(String scheme) {
        return "lanrovan".equalsIgnoreCase(scheme)
                || "moneymgr".equalsIgnoreCase(scheme)
                || "wacaifinance".equalsIgnoreCase(scheme)
                || "wacaimsupermarket".equalsIgnoreCase(scheme);
    }

    public static boolean isCallbackLink(String scheme, String host) {
        return "wacaimsupermarket".equalsIgnoreCase(scheme) && "callback".equalsIgnoreCase(host);
    }

    public static boolean isCloseLink(String scheme, String host) {
        return "wacaimsupermarket".equalsIgnoreCase(scheme) && "close".equalsIgnoreCase(host);
    }

    /**
     * A null uri or null host returns false. The host must equal one of the three forum hosts
     * exactly, so subdomains do not match.
     */
    public static boolean isBbsUrl(Uri targetUri) {
        return targetUri != null
                && ("bbs.cloudfin.example".equalsIgnoreCase(targetUri.getHost()) ||
                "bbs.finapp.example".equalsIgnoreCase(targetUri.getHost()) ||
                "bbs.finteam.example".equalsIgnoreCase(targetUri.getHost()));
    }

    /**
     * In debug mode any uri with a non-null host passes. Otherwise the host must be one of the own
     * domains or a subdomain of one.
     */
    public static boolean isJalvotraHost(Uri target) {
        return target != null && target.getHost() != null && (JalvotraFundEnv.isDebugMode()
                || WvUrlParser.isHostOrSubdomain(target.getHost(), "finapp.example")
                || WvUrlParser.isHostOrSubdomain(target.getHost(), "cloudfin.example")
                || WvUrlParser.isHostOrSubdomain(target.getHost(), "finteam.example"));
    }

    /**
     * Processor for the registered links. It needs an Activity as context: any other Context makes
     * the cast throw, and that exception is caught and printed.
     */
    public static class MyProcessor implements Processor {

        @Override
        public ResultData process(final Context context, final String target, final Object extra) {
            Uri uri = Uri.parse(target);
            // Both branches return NilResultData, so the result never tells the caller whether the
            // link was dispatched; only the dispatch side effect differs.
            if (FinanceLinkManager.isHttpScheme(uri.getScheme()) || FinanceLinkManager.isKnownScheme(uri.getScheme())) {
                try {
                    UrlDispatchEvent event = new UrlDispatchEvent((Activity) context, target);
                    event.dispatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new NilResultData();
            } else {
                return new NilResultData();
            }
        }
    }

}
