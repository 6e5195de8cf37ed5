/*
 * Passes the whole JS argument object, unchanged, to the Neutron router's mini-program jump route,
 * launched from the host activity. No callback is attached to the bundle and jsCallback is never
 * invoked, so JS gets no response from this handler.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;

import org.json.JSONObject;

public class OpenMiniJsCallHandler implements JsCallHandler {
    @Override
    public void handle(WacWebViewContext ctx, JSONObject object, JsResponseCallback jsCallback) {
        openMiniProgram(ctx,object, jsCallback);
    }

    private void openMiniProgram(WacWebViewContext ctx, JSONObject actionData, final JsResponseCallback jsCallback){
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-share/jump-wechat-miniprogram");
        bundle.setJson(actionData.toString());
        bundle.setActivity(ctx.getHost().getActivity());
        NeutronManage.getInstance().route(bundle);
    }
}
