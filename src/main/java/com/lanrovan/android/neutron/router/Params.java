/*
 * Holds a bundle's parameters two ways: a deprecated string map of single values and one JSON
 * string, which toString also returns.
 */
package com.lanrovan.android.neutron.router;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private Map<String, String> map = new HashMap<>();
    private String json;

    @Deprecated
    public void put(String key, String value) {
        map.put(key, value);
    }


    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Deprecated
    public String get(String key) {
        return map.get(key);
    }

    @Deprecated
    public String getOrDefault(String serial, String defaultS) {
        String result = get(serial);
        if(result != null){
            return result;
        }else {
            return defaultS;
        }
    }

    @Deprecated
    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public String toString() {
        // Returns null when no JSON has been set.
        return json;
    }
}
