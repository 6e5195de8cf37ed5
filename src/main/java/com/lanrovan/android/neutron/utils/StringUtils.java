/*
 * String helpers for URL parsing: turning a query into JSON with Gson, and a null-safe emptiness
 * check.
 */
package com.lanrovan.android.neutron.utils;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StringUtils {


    public static String toJson3(Uri url) {
        Map<String, Object> map = new HashMap<>();
        Set<String> keys = url.getQueryParameterNames();
        for (String key : keys) {
            List<String> vs = url.getQueryParameters(key);
            // A single value stays a string and repeats become an array, e.g. ?a=1&b=2&b=3 gives
            // {"a":"1","b":["2","3"]}; key order follows the HashMap, not the URL.
            if (vs.size() == 1) {
                map.put(key, vs.get(0));
            } else {
                List values = new ArrayList<>();
                for (String v : vs) {
                    values.add(v);
                }
                map.put(key, values);
            }
        }
        return new Gson().toJson(map);
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }
}
