/*
 * Builds a share request from the JS arguments, sends it to the Neutron unified share route, and
 * reports the outcome back to JS. WvShareUtils turns the arguments into ShareData. Its fields are
 * copied into a new JSON object together with the selected channels and any miniProgram object.
 * The callback from createShareCallback turns the router's result or error into a JSON string and
 * delivers it through jsCallback.success, with status false marking a cancel or an error.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.JsCallHandler;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.utils.WvShareUtils;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.soltabex.share.ShareData;
import com.soltabex.share.model.NeutronShareResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对WebView 里面的share做的默认实现, 这里面的动作如果正常的,
 * 则直接调用neutron的功能来分享
 *
 */
public class ShareJsCallHandler implements JsCallHandler {

    @Override
    public void handle(WacWebViewContext ctx, JSONObject object, JsResponseCallback jsResponseCallback) {
       share(ctx,object,jsResponseCallback);
    }


    /**
     * 打开分享
     *
     * @param actionData
     * @param jsCallback
     */
    public void share(WacWebViewContext ctx, JSONObject actionData, final JsResponseCallback jsCallback) {
       openShareBundle(ctx,actionData,jsCallback);
    }

    private void openShareBundle(WacWebViewContext ctx, JSONObject actionData, final JsResponseCallback jsCallback) {
        IBundle bundle = BundleFactory.getInstance().create("nt://sdk-share/unify-share");
        ShareData shareData = WvShareUtils.buildShareData(actionData, ctx);

        JSONObject obj = new JSONObject();
        try {
            obj.put("title", shareData.getTitle());
            obj.put("url", shareData.getUrl());
            obj.put("image", shareData.getImagePath());
            obj.put("description", shareData.getDescription());

            // A single "channel" key takes precedence over "channelList"; for example
            // {"channel":2,"channelList":[1,3]} sends channels [2].
            int channel = actionData.optInt("channel", -1);
            if (channel != -1) {
                JSONArray channelArr = new JSONArray();
                channelArr.put(channel);
                obj.put("channels", channelArr);
            } else {
                JSONArray channelArr = new JSONArray();
                JSONArray channels = actionData.optJSONArray("channelList");
                if (channels != null && channels.length() > 0) {
                    // Negative or non-numeric entries are dropped, so [1,"x",-2,3] gives [1,3].
                    // With no list, an empty channels array is sent.
                    for (int i = 0; i < channels.length(); i++) {
                        int temp = channels.optInt(i, -1);
                        if (temp >= 0) {
                            channelArr.put(temp);
                        }
                    }
                }
                obj.put("channels", channelArr);
            }

            // When miniProgram is absent, putting a null value removes the key, so it is simply
            // left out.
            obj.put("miniProgram", actionData.optJSONObject("miniProgram"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.setJson(obj.toString());
        bundle.setActivity(ctx.getHost().getActivity());
        bundle.setCallBack(createShareCallback(jsCallback));
        NeutronManage.getInstance().route(bundle);
    }

    /**
     * Subclasses may override this to change how share results are reported to JS.
     */
    protected INeutronCallBack createShareCallback(final JsResponseCallback jsCallback) {
        return new INeutronCallBack() {
            @Override
            public void onDone(Object o) {
                // Casts the router's result to NeutronShareResult; an object of any other type
                // throws ClassCastException here.
                onShareResult((NeutronShareResult) o);
            }

            public void onShareResult(NeutronShareResult o) {
                JSONObject object = new JSONObject();
                try {
                    // The status comparison ignores case. Any status other than "success" is
                    // reported as {"status":false,"channel":-1,"reason":"cancel"}.
                    boolean isSuccess = "success".equalsIgnoreCase(o.getStatus());
                    int channel = isSuccess ? o.getChannel() : -1;
                    object.put("status", isSuccess);
                    object.put("channel", channel);
                    if (!isSuccess) {
                        object.put("reason", "cancel");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.success(object.toString());
            }

            @Override
            public void onError(Error error) {
                // A router error produces {"channel":-1,"status":false,"reason":"error"}. It also
                // goes through success, so JS reads a single result format.
                JSONObject object = new JSONObject();
                try {
                    object.put("channel", -1);
                    object.put("status", false);
                    object.put("reason", "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback.success(object.toString());
            }
        };
    }
}
