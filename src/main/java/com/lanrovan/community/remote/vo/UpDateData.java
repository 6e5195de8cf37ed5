/*
 * Turns an upgrade server reply into the text and download url of a newer version and shows them
 * in an UpdateDialog. The constructor is package-private, so outside code gets an instance only
 * from parseResponse, which returns null when nothing is offered; showUpdateDialog can only be
 * reached on a non-null result.
 */
package com.lanrovan.community.remote.vo;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrovan.community.widget.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A newer version from the upgrade server: {"code":0,"data":{"content":..,"url":..}}.
 */
public class UpDateData {

    private final String content;
    private final String url;

    UpDateData(String content, String url) {
        this.content = content;
        this.url = url;
    }

    /**
     * The update in the reply, or null when it offers none (no data, no download url, or a code
     * other than 0).
     */
    public static UpDateData parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // A missing code reads as -1 and a missing url as an empty string, so both give null;
            // e.g. code 0 with url "" offers nothing.
            if (json.optInt("code", -1) != 0 || data == null || TextUtils.isEmpty(data.optString("url"))) {
                return null;
            }
            return new UpDateData(data.optString("content"), data.optString("url"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void showUpdateDialog(Activity activity) {
        new UpdateDialog(activity, content, url).show();
    }
}
