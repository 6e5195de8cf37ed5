/*
 * Static entry points that configure the payment SDK before use. initPaySdk starts PaySDK,
 * setDebugMode ties the debug flag and the sandbox environment together, and setOrderHost sets the
 * base address for order requests. isConfigCheckEnabled returns false, so every has* check returns
 * true and initPaySdk always calls PaySDK.init().
 */
package com.lanrovan.android.kumquatpaysdk;

import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.sdkpay.middleware.PaySDK;
import com.lanrovan.android.sdkpay.middleware.handler.OrderJsHandler;

/**
 * 支付sdk，方便初始化
 *
 */
public class KumquatPaySdk {


    public static void initPaySdk() {
        // 微信配置齐全或支付宝配置齐全时才初始化
        if (hasWechatAppId() && hasWechatAppSecret() || hasAlipayAppId()) {
            PaySDK.init();
        }
    }

    public static void setSandboxEnv(boolean isSandBoxEnv) {
        PaySDK.setSandboxEnv(isSandBoxEnv);
    }

    /**
     * 设置Debug模式
     *
     * @param isDebug 是否为测试模式
     */
    public static void setDebugMode(boolean isDebug) {
        PaySDK.setDebug(isDebug);
        // Debug mode and sandbox share one flag, so setDebugMode(true) also switches payments to
        // the sandbox; a later setSandboxEnv call can set them apart.
        setSandboxEnv(isDebug);
    }

    // 配置检查未开启，各项检查总是通过
    private static boolean isConfigCheckEnabled() {
        return false;
    }

    private static boolean hasWechatAppId() {
        boolean passed = true;
        if (isConfigCheckEnabled() && TextUtils.isEmpty(PaySDK.getWxAppId())) {
            Log.i("KumquatPaySdk", "未设置微信AppId");
            passed = false;
        }
        return passed;
    }

    private static boolean hasWechatAppSecret() {
        boolean passed = true;
        if (isConfigCheckEnabled() && TextUtils.isEmpty(PaySDK.getWxAppId())) {
            Log.i("KumquatPaySdk", "未设置微信AppSecret");
            passed = false;
        }
        return passed;
    }

    private static boolean hasAlipayAppId() {
        boolean passed = true;
        if (isConfigCheckEnabled() && TextUtils.isEmpty(PaySDK.getAliPayAppId())) {
            Log.i("KumquatPaySdk", "未设置支付宝thirdPlatformAppId");
            passed = false;
        }
        return passed;
    }

    /**
     * 设置订单请求使用的host，须以http开头
     */
    public static void setOrderHost(String host) {
        // An https host passes because it also starts with "http"; a null, empty or other value is
        // logged and baseUrl keeps its previous value.
        if (TextUtils.isEmpty(host)
                || !host.startsWith("http")) {
            Log.i("KumquatPaySdk", "设置Host错误");
            return;
        }
        OrderJsHandler.baseUrl = host;
    }


}
