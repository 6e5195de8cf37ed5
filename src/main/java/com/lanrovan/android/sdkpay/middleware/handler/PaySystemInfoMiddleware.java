/*
 * Registers the "paySystemInfo" bridge, which answers the page with a JSON string. The string
 * holds the Android version, phone model and brand, plus a payMode code. The device fields are
 * filled at once. The handler then asks the UnionPay SDK, through Utils.getSEPayinfo, for the
 * device's SE pay type and replies only from that callback. Both the result callback and the error
 * callback reply with success, the error one with an empty payMode, so the page never gets a
 * failure reply.
 */
package com.lanrovan.android.sdkpay.middleware.handler;

import android.os.Build;
import android.os.Bundle;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.middleware.BridgeMiddleWare;
import com.chinapay.mobilepayment.utils.Utils;
import com.unionpay.UPQuerySEPayInfoCallback;

import org.json.JSONObject;

public class PaySystemInfoMiddleware extends BridgeMiddleWare {

    @Override
    public JsCallHandler getHandler() {
        return new PaySystemInfoJsCallHandler();
    }

    @Override
    public String getBridgeName() {
        return "paySystemInfo";
    }

    @Override
    public boolean isDelayed() {
        return false;
    }

    /**
     * Any exception from put is swallowed, so that field is left out and the reply is still sent.
     */
    private void putJsonField(JSONObject result, String key, String value) {
        try {
            result.put(key, value);
        } catch (Exception e) {

        }
    }

    class PaySystemInfoJsCallHandler implements JsCallHandler {

        @Override
        public void handle(WacWebViewContext ctx, JSONObject obj, final JsResponseCallback jsResponseCallback) {

            final JSONObject result = new JSONObject();

            // No space is added: a release of 9 gives "Android9".
            putJsonField(result, "systemVersion", "Android" + Build.VERSION.RELEASE);
            putJsonField(result, "phoneModel", Build.MODEL);
            putJsonField(result, "phoneBrand", Build.BRAND);

            // The reply waits for this callback. The shared result object already holds the three
            // device fields when either method runs.
            Utils.getSEPayinfo(ctx.getHost().getActivity(), new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(String seName, String seType, int seAppInfo, Bundle bundle) {
                    putJsonField(result, "payMode", toPayMode(seType));
                    jsResponseCallback.success(result.toString());
                }

                @Override
                public void onError(String seName, String seType, String errorCode, String errorDesc) {
                    putJsonField(result, "payMode", "");
                    jsResponseCallback.success(result.toString());
                }
            });
        }


        /**
         * Each check is independent, but the codes are all different, so at most one matches. Any
         * code not listed, including null, gives "". Example: "21" gives "91-8".
         */
        private String toPayMode(String seType) {
            String s = "";
            if ("02".equals(seType)) {
                s = "91-3";
            }
            if ("04".equals(seType)) {
                s = "91-4";
            }
            if ("21".equals(seType)) {
                s = "91-8";
            }
            if ("25".equals(seType)) {
                s = "91-6";
            }
            if ("27".equals(seType)) {
                s = "91-5";
            }
            if ("30".equals(seType)) {
                s = "91-7";
            }
            if ("32".equals(seType)) {
                s = "91-10";
            }
            if ("33".equals(seType)) {
                s = "91-9";
            }
            return s;
        }
    }
}
