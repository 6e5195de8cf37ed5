package com.android.lanrovan.webview.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.IBundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NeutronUtils {
    /**
     * 创建目标URL
     */
    public static String buildTargetUrl(IBundle iBundle, String target) {

        // Content JSON takes priority over query params; the two are never both applied.
        Uri targetUri = Uri.parse(target);
        String targetUrl = target;
        String params = iBundle.getParams().getJson();
        Map<String, String> queryParameter = iBundle.getParams().getMap();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                String qs = NativeQS.stringify(paramsJson);
                // Uses & when the target already has a query and ? otherwise, so p?a=1 gets &qs
                // appended while p gets ?qs.
                targetUrl = targetUrl + (TextUtils.isEmpty(targetUri.getQuery()) ? "?" : "&") + qs;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!queryParameter.isEmpty()) {
            // Uri.Builder encodes each key and value as it appends them.
            Uri.Builder builder = targetUri.buildUpon();
            for (String key : queryParameter.keySet()) {
                String val = queryParameter.get(key);
                builder.appendQueryParameter(key, val);
            }
            targetUrl = builder.build().toString();
        }
        return targetUrl;
    }
}
