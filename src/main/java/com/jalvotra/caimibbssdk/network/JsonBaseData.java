/*
 * Base for request and response data that Gson maps to and from JSON using the object's runtime
 * class.
 */
package com.jalvotra.caimibbssdk.network;

import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class JsonBaseData<T extends JsonBaseData> {

    /**
     * 用Gson将JSON转换为当前类的实例
     */
    public JsonBaseData fromJson2(JSONObject object) {
        // Returns a new object; this one is left unchanged.
        return new Gson().fromJson(object.toString(), this.getClass());
    }

    public String toJson2() {
        return new Gson().toJson(this);
    }

}
