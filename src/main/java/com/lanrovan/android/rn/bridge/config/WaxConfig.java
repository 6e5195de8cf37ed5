/*
 * Reads wax-config.json from the app assets into a static JSONObject and answers questions about
 * its rnBundle section. init must run first; until it succeeds, every getter returns its default,
 * false or null. isBuiltLocally caches its answer, while the shasum lookups read the JSON again on
 * each call.
 */
package com.lanrovan.android.rn.bridge.config;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.rn.bridge.util.FileUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaxConfig {

    private static JSONObject config;

    public static void init(Application application) {
        try {
            InputStream inputStream = application.getResources().getAssets().open("wax-config.json");
            String content = FileUtils.readStreamAsString(inputStream);
            inputStream.close();
            // An empty file leaves config as it was, which is null on the first call.
            if (!TextUtils.isEmpty(content)) {
                config = new JSONObject(content);
            }
        } catch (Exception e) {
            Log.e("WaxConfig", "failed to read wax-config.json", e);
        }
    }

    /**
     * Null means the value has not been read yet. It is set only once rnBundle is found, so a
     * missing section is looked up again on every call.
     */
    private static Boolean builtLocally;

    public static boolean isBuiltLocally() {
        boolean isBuiltLocally = false;
        if (config != null) {
            try {
                if (builtLocally != null) {
                    isBuiltLocally = builtLocally;
                } else {
                    JSONObject rnBundle = config.getJSONObject("rnBundle");
                    builtLocally = rnBundle.optBoolean("builtLocally", false);
                    isBuiltLocally = builtLocally;
                }
            } catch (JSONException e) {
                //ignore
            }
        }
        return isBuiltLocally;
    }

    public static String getShasums() {
        return getShasum(null);
    }

    public static String getShasum(String module) {
        String shasum = null;
        if (config != null) {
            try {
                JSONObject rnBundle = config.getJSONObject("rnBundle");
                // A null or empty module name returns the whole shasums value as a string.
                // optString gives an empty string when the key is absent.
                if (TextUtils.isEmpty(module)) {
                    shasum = rnBundle.optString("shasums");
                } else {
                    // With a name, shasums is read as an array of objects with name and shasum
                    // keys, and the first entry whose name matches wins. If shasums is not an
                    // array, the result stays null.
                    JSONArray shasums = rnBundle.optJSONArray("shasums");
                    if (shasums != null) {
                        for (int i = 0; i < shasums.length(); i ++) {
                            JSONObject nameShasum = shasums.optJSONObject(i);
                            if (module.equals(nameShasum.optString("name"))) {
                                shasum = nameShasum.optString("shasum");
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                //ignore
            }
        }
        return shasum;
    }
}
