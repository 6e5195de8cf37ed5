/*
 * Converts between Bundle and JSONObject as flat string maps. Every non-null value is stored by
 * its toString form, so numbers, booleans and nested objects come back as strings after a round
 * trip.
 */
package unnamed;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBundleUtils {

    /**
     * Only null is replaced, by an empty string; any other string, including an empty one, is
     * returned as given.
     */
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object obj = bundle.get(key);
            if (obj != null) { // 去掉value为null的项
                try {
                    json.put(key, obj.toString());
                } catch (JSONException e) {
                    // A failing put is printed and skipped, so only that key is lost and the
                    // remaining keys are still converted.
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    public static Bundle jsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns null for a key with no mapping, which the check below then skips.
            Object value = json.opt(key);
            if(value != null){
                // 去掉value为null的项
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

}
