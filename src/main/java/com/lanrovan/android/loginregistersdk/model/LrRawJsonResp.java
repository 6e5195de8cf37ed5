/*
 * Keeps the parsed code and error together with the full reply text.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

/**
 * Keeps the whole reply as a JSON string for callers that hand it on unparsed.
 */
public class LrRawJsonResp extends LrResponse {

    public String rawJson;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // Compact JSON text of the whole object, set even when the code fails to parse.
        rawJson = jsonObject.toString();
    }
}
