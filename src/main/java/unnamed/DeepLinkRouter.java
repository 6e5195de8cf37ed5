/*
 * Registers one link handler for five actions across two hosts, and offers string checks that
 * classify a link's scheme, host and action. registerRoutes hands the handler to UrlRouter. When
 * the router later calls process, the link is parsed and, if its scheme passes the checks, opened
 * through UrlLauncher on the calling activity. The is...Action methods pair a host with an action
 * name, while isBbsUri and isTrustedHost test a parsed Uri's host against fixed domain lists.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * 链接路由器
 */
public final class DeepLinkRouter {
    public static final String TAG = DeepLinkRouter.class.getSimpleName();

    public static void registerRoutes() {

        // One handler instance serves every registered route and keeps no per-link state, so each
        // route ends in the same process method.
        LinkProcessor processor = new HybridUrlHandler();
        //register 跳转匹配
        UrlRouter.register(processor, "buy", "wacaimsupermarket");
        UrlRouter.register(processor, "normalRedeem", "wacaimsupermarket");
        UrlRouter.register(processor, "callback", "wacaimsupermarket");
        UrlRouter.register(processor, "close", "wacaimsupermarket");
        UrlRouter.register(processor, "fundListActivity", "wacaifinance");
    }

    /**
     * HTML 页面HTTP https URL 处理器
     */
    public static class HybridUrlHandler implements LinkProcessor {
        @Override
        public HandlerResult process(Context context, String link, Object ext) {

            final Uri uri = Uri.parse(link);
            // The scheme goes to both checks: http and https pass the first, and a scheme equal to
            // one of the four names in isKnownHost passes the second.
            if (isHttpScheme(uri.getScheme()) || isKnownHost(uri.getScheme())) {

                try {
                    // The context is cast to Activity, so callers must pass an activity; any
                    // exception from launching is printed and swallowed.
                    new UrlLauncher((Activity)context, link).handleUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The same kind of DefaultTarget comes back whether or not the link was launched.
            return new DefaultTarget();
        }
    }

    public static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isKnownHost(String host) {
        boolean result = "lanrovan".equalsIgnoreCase(host) || "moneymgr".equalsIgnoreCase(host)
                || "wacaifinance".equalsIgnoreCase(host) || "wacaimsupermarket".equalsIgnoreCase(host);
        return result;
    }

    /**
     * 购买产品.
     */
    public static boolean isBuyAction(String host, String actionName) {
        return "wacaimsupermarket".equalsIgnoreCase(host) && "buy".equalsIgnoreCase(actionName);
    }

    /**
     * 基金列表页.
     */
    public static boolean isFundListAction(String host, String actionName) {
        return "wacaifinance".equalsIgnoreCase(host) && "fundListActivity".equalsIgnoreCase(actionName);
    }

    /**
     * 普通赎回.
     */
    public static boolean isNormalRedeemAction(String host, String actionName) {
        return "wacaimsupermarket".equalsIgnoreCase(host) && "normalRedeem".equalsIgnoreCase(actionName);
    }

    /**
     * 回调.
     */
    public static boolean isCallbackAction(String host, String actionName) {
        return "wacaimsupermarket".equalsIgnoreCase(host) && "callback".equalsIgnoreCase(actionName);
    }

    /**
     * 关闭页面.
     */
    public static boolean isCloseAction(String host, String actionName) {
        return "wacaimsupermarket".equalsIgnoreCase(host) && "close".equalsIgnoreCase(actionName);
    }

    public static boolean isBbsUri(Uri uri) {
        return uri != null && ("bbs.finance-cloud.example".equalsIgnoreCase(uri.getHost())
                || "bbs.finance-app.example".equalsIgnoreCase(uri.getHost())
                || "bbs.partner-corp.example".equalsIgnoreCase(uri.getHost()));
    }

    /**
     * Prefixing a dot makes the suffix test respect label boundaries: a host equal to a listed
     * domain becomes dot plus domain and matches, while a host that merely ends in the same
     * letters, with no dot right before them, fails.
     */
    public static boolean isTrustedHost(final Uri uri) {
        // In test mode any non-null host is accepted. Otherwise the host must be one of the listed
        // domains or a subdomain of one.
        return uri != null && (uri.getHost() != null && (JalvotraFundEnv.isDebugMode()
                || ("." + uri.getHost()).endsWith(".finance-app.example")
                || ("." + uri.getHost()).endsWith(".finance-cloud.example")
                || ("." + uri.getHost()).endsWith(".partner-corp.example")));
    }
}
