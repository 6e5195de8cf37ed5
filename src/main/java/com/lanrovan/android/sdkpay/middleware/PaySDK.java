/*
 * Keeps the pay SDK's process-wide settings in static fields and registers its three bridge
 * middlewares with the web container's MiddlewareManager, once. The setters and getters read and
 * write plain static fields without locking; only init is synchronized.
 */
package com.lanrovan.android.sdkpay.middleware;

import com.android.lanrovan.webview.middleware.MiddlewareManager;
import com.lanrovan.android.sdkpay.middleware.handler.OrderBridgeMiddleWare;
import com.lanrovan.android.sdkpay.middleware.handler.PayBridgeMiddleWare;
import com.lanrovan.android.sdkpay.middleware.handler.PaySystemInfoMiddleware;

/**
 * The pay SDK's state. init registers its JS bridges with the web container: "order" (post an
 * order to the pay page), "pay" (Alipay, WeChat Pay, ChinaPay) and "paySystemInfo".
 */
public class PaySDK {

    /** ChinaPay control modes: production and test. */
    private static final String CHINA_PAY_MODE_PRODUCT = "00";
    private static final String CHINA_PAY_MODE_TEST = "01";

    /**
     * Set once init has registered the middlewares; later init calls do nothing, so the bridges
     * are never added twice.
     */
    private static boolean initialized;
    private static boolean debug;
    private static boolean sandboxEnv;
    private static String wxAppId;
    private static String aliPayAppId;
    /**
     * Starts as an empty string rather than null, so getReturnUrl returns null only after
     * setReturnUrl(null).
     */
    private static String returnUrl = "";

    /**
     * The flag is checked and set under the class lock, so concurrent first calls register only
     * one set of middlewares.
     */
    public static synchronized void init() {
        if (!initialized) {
            MiddlewareManager.getInstance().addMiddleware(new OrderBridgeMiddleWare());
            MiddlewareManager.getInstance().addMiddleware(new PayBridgeMiddleWare());
            MiddlewareManager.getInstance().addMiddleware(new PaySystemInfoMiddleware());
            initialized = true;
        }
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setSandboxEnv(boolean isSandboxEnv) {
        sandboxEnv = isSandboxEnv;
    }

    public static String getWxAppId() {
        return wxAppId;
    }

    public static String getAliPayAppId() {
        return aliPayAppId;
    }

    /** The page to open with the payment's result (type, result, payId). */
    public static String getReturnUrl() {
        return returnUrl;
    }

    public static void setReturnUrl(String url) {
        returnUrl = url;
    }

    /**
     * With sandbox on it returns CHINA_PAY_MODE_TEST, "01"; with sandbox off, the default, it
     * returns "00".
     */
    public static String getChinaPayMode() {
        return sandboxEnv ? CHINA_PAY_MODE_TEST : CHINA_PAY_MODE_PRODUCT;
    }
}
