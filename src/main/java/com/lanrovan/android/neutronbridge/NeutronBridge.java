/*
 * Opens a routing URL from outside: open wraps the bridge callback, builds a bundle with the
 * activity and a JSON payload, and returns NeutronManage.dispatch's result. With no JSON given,
 * the payload comes from NativeQS parsing the URL query and replaces the Gson JSON the bundle
 * built during parsing. Callbacks pass through two wrappers, this adapter and BaseBundle's proxy,
 * and each skips a null target.
 */
package com.lanrovan.android.neutronbridge;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.json.JSONObject;

public class NeutronBridge {


    public enum FetchMode {

        APPLICATION_RUNNING,

        SWITCHING_STATES
    }

    public static boolean open(String url, String json, Activity activity, IBridgeCallback iBridgeCallback) {

        INeutronCallBack neutronCallBack = new WrapINeutronCallBack(iBridgeCallback);

        IBundle bundle = buildBundle(url, json, activity, neutronCallBack);
        boolean result = NeutronManage.getInstance().dispatch(bundle);

        return result;
    }

    @NonNull
    private static IBundle buildBundle(String url, String json, Activity activity, INeutronCallBack neutronCallBack) {
        IBundle bundle = BundleFactory.getInstance().create(url);

        bundle.setActivity(activity);

        if (TextUtils.isEmpty(json)) {
            // Without explicit JSON, build it from the URL's query string
            Uri uri = bundle.getUri();
            final JSONObject jsonObject = NativeQS.parse(uri.getQuery());
            bundle.setJson(jsonObject.toString());
        } else {
            bundle.setJson(json);
        }

        // BaseBundle wraps this adapter once in ProxyNeutronCallBack, so code checks run before
        // the bridge callback sees an error.
        bundle.setCallBack(neutronCallBack);
        return bundle;
    }

    /**
     * Adapts the untyped routing callback to the bridge callback and ignores calls when the bridge
     * callback is null.
     */
    static class WrapINeutronCallBack implements INeutronCallBack {

        private IBridgeCallback callback;

        public WrapINeutronCallBack(IBridgeCallback neutronCallBack) {
            this.callback = neutronCallBack;
        }

        @Override
        public void onDone(Object o) {
            if (callback != null) {
                callback.onDone(o);
            }
        }

        @Override
        public void onError(Error error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    }
}
