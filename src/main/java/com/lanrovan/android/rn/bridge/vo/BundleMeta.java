/*
 * Holds a bundle's download url and checksum, built from a JSON object and compared by value.
 */
package com.lanrovan.android.rn.bridge.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * bundle的meta信息
 */
@Keep
public class BundleMeta {
    public String url;
    public String shasum;

    public BundleMeta(String url, String shasum) {
        this.url = url;
        this.shasum = shasum;
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        // Two metas are equal only when both url and shasum match; TextUtils.equals treats two
        // nulls as equal.
        if (obj != null && obj instanceof BundleMeta) {
            BundleMeta meta = (BundleMeta) obj;
            if (TextUtils.equals(this.url, meta.url) && TextUtils.equals(this.shasum, meta.shasum)) {
                res = true;
            }
        }
        return res;
    }

    public static BundleMeta from(JSONObject jsonObject) {
        // optString is used so a missing key does not throw.
        return new BundleMeta(jsonObject.optString("url"), jsonObject.optString("shasum"));
    }

}
