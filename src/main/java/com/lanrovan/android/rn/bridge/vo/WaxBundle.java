/*
 * Describes one entry of a bundle list: its url, checksum and the rn and wax name-version pairs.
 * forList parses a JSON array of these entries with Gson.
 */
package com.lanrovan.android.rn.bridge.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * bundles中的bundle的信息
 */
@Keep
public class WaxBundle {
    @SerializedName("url")
    public String url;
    @SerializedName("shasum")
    public String shasum;
    @SerializedName("rn")
    public NameVersion rn;
    @SerializedName("wax")
    public NameVersion wax;

    public static String getModuleName(String bundleName) {
        // Strips the "@wac/" prefix, so "@wac/home" gives "home".
        return bundleName.replace("@wac/", "");
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof WaxBundle) {
            WaxBundle meta = (WaxBundle) obj;
            // Equal only when url, shasum and both version pairs match; rn and wax are compared
            // with NameVersion.equals.
            if (TextUtils.equals(this.url, meta.url)
                    && TextUtils.equals(this.shasum, meta.shasum)
                    && this.rn.equals(meta.rn)
                    && this.wax.equals(meta.wax)
                    ) {
                res = true;
            }
        }
        return res;
    }


    public static List<WaxBundle> forList(String json) {
        List<WaxBundle> bundles;
        try {
            // The anonymous TypeToken subclass keeps the generic List<WaxBundle> type so Gson can
            // build the elements.
            Type listType = new TypeToken<List<WaxBundle>>() {
            }.getType();
            Gson gson = new Gson();
            bundles = gson.fromJson(json, listType);
        } catch (Exception e) {
            // Any parse exception yields an immutable empty list instead of propagating.
            bundles = Collections.emptyList();
        }
        return bundles;
    }


}
