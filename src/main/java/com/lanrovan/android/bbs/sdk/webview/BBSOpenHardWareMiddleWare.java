/*
 * At web view creation, puts the web view on a hardware layer only when the device brand is
 * Xiaomi, in any letter case; other devices are left as they are, and control always passes on.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.os.Build;
import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;

/**
 * 小米手机打开硬件加速
 */
public class BBSOpenHardWareMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext wacWebViewContext, Stop stop, Next next) {
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            wacWebViewContext.getWebView().getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        next.proceed();
    }

}
