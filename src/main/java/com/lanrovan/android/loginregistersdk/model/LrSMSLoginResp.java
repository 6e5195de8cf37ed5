/*
 * The base parser sets code and error. msg repeats error, and data is kept whole for the caller.
 */
package com.lanrovan.android.loginregistersdk.model;

import org.json.JSONObject;

/**
 * Reply of the SMS login and the identity check: data holds the user, or tips when the account
 * still needs an identity activation.
 */
public class LrSMSLoginResp extends LrResponse {

    public String msg;

    public String tips;

    public JSONObject data;

    public JSONObject json;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        msg = error;
        data = jsonObject.optJSONObject("data");
        // json and data refer to the same object.
        json = data;
        // Null when there is no data, and an empty string when data has no tips.
        tips = data == null ? null : data.optString("tips");
    }
}
