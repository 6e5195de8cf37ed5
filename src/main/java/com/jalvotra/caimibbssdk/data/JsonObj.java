/*
 * Wraps a raw JSONObject so a response can pass through the JsonConvertable interface without
 * being mapped to fields. Both parse and fromJson return a new wrapper and leave the receiver
 * empty.
 */
package com.jalvotra.caimibbssdk.data;

import com.jalvotra.caimibbssdk.network.JsonConvertable;

import org.json.JSONObject;

public class JsonObj implements JsonConvertable
{
    private JSONObject json;

    @Override
    public JsonConvertable fromJson(JSONObject json)
    {
        return this.parse(json);
    }

    public JSONObject getJson() {
        return json;
    }

    public JsonObj() {}
    
    /**
     * Package-private, so code outside the package gets filled instances only through parse or
     * fromJson.
     */
    JsonObj(final JSONObject json)
    {
        this.json = json;
    }
    
    public JsonObj parse(JSONObject json)
    {
        return new JsonObj(json);
    }
    
    @Override
    public String toString()
    {
        return "JsonObj{" +
                "json=" + json +
                '}';
    }
}
