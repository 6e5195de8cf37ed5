/*
 * Gives every new web view the same four extra request headers: app version, platform converted to
 * a string, market code and device id. All four are read from SDKManager at creation time, and the
 * chain then continues.
 */
package com.android.lanrovan.webview.middleware.internal;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IOnWebViewCreate;
import com.android.lanrovan.webview.middleware.Next;
import com.android.lanrovan.webview.middleware.Stop;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeaderMiddleWare implements IOnWebViewCreate {

    @Override
    public void onWebViewCreate(WacWebViewContext ctx, Stop stop, Next next) {
        // The map is built fresh on each creation, so its values reflect SDKManager at this moment
        // and no map instance is reused across web views.
        Map<String, String> internalHeaders = new HashMap<>();
        internalHeaders.put("X-APPVER", SDKManager.getInstance().getAppVersion());
        internalHeaders.put("X-PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
        internalHeaders.put("X-MC", SDKManager.getInstance().getMarketCode());
        internalHeaders.put("X-DEVICEID", SDKManager.getInstance().getDeviceId());
        ctx.getWebView().setExtraHeaders(internalHeaders);
        next.proceed();
    }
}
