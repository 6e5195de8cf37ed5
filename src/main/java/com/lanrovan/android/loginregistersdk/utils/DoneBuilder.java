/*
 * Builds a JSON string by chaining put calls on one JSONObject and serialising it with build; a
 * pair that JSONObject rejects is printed and skipped, and the chain continues.
 */
package com.lanrovan.android.loginregistersdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoneBuilder {
    JSONObject json;

    public DoneBuilder() {
        this.json = new JSONObject();
    }

    public DoneBuilder put(String name, Object o) {
        try {
            json.put(name, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}
