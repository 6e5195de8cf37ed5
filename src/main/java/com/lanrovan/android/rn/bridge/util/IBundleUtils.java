/*
 * Converts JSON text and router IBundle parameters into Android Bundle entries. putJsonIntoBundle
 * maps each top-level JSON value onto the matching typed Bundle setter, while nested objects and
 * arrays are turned recursively by jsonObjectToMap and jsonArrayToList into HashMap and ArrayList
 * trees, so they can be stored as Serializable values.
 */
package com.lanrovan.android.rn.bridge.util;

import android.os.Bundle;

import com.lanrovan.android.neutron.router.IBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBundleUtils {

    public static void putJsonIntoBundle(Bundle bundle, String json) {
        try {
            // Malformed JSON throws here and is only printed, leaving the bundle unchanged.
            JSONObject jsObj = new JSONObject(json);
            Iterator iter = jsObj.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                Object object = jsObj.opt(key);
                if (object != null) {
                    // Integer is tested before Number, so {"a":1,"b":2.5} gives putInt("a", 1) and
                    // putSerializable("b", 2.5); Longs also take the Number branch. Values of any
                    // other type, such as JSONObject.NULL, are skipped.
                    if (object instanceof Boolean) {
                        bundle.putBoolean(key, jsObj.getBoolean(key));
                    } else if (object instanceof Integer) {
                        bundle.putInt(key, jsObj.getInt(key));
                    } else if (object instanceof Number) {
                        bundle.putSerializable(key, (Number) jsObj.get(key));
                    } else if (object instanceof String) {
                        bundle.putString(key, jsObj.getString(key));
                    } else if (object instanceof JSONObject) {
                        HashMap<String, Object> jsonObjectMap = jsonObjectToMap((JSONObject) object);
                        bundle.putSerializable(key, jsonObjectMap);
                    } else if (object instanceof JSONArray) {
                        ArrayList<Object> jsonArrayList = jsonArrayToList((JSONArray) object);
                        bundle.putSerializable(key, jsonArrayList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void copyIBundleToBundle(IBundle iBundle, Bundle bundle) {
        Map<String, String> map = iBundle.getParams().getMap();
        Set<String> keys = map.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each value is copied as a String, overwriting any entry the bundle already has under
            // that key.
            bundle.putString(key, map.get(key));
        }
    }

    private static HashMap<String, Object> jsonObjectToMap(JSONObject jsObj) throws JSONException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        Iterator iter = jsObj.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object object = jsObj.opt(key);
            if (object == null) {
                continue;
            }
            if (object instanceof JSONObject) {
                result.put(key, jsonObjectToMap((JSONObject) object));
            } else if (object instanceof JSONArray) {
                result.put(key, jsonArrayToList((JSONArray) object));
            } else {
                // Scalars are stored as they are, so the map mirrors the JSON tree with maps for
                // objects and lists for arrays.
                result.put(key, object);
            }
        }
        return result;
    }

    private static ArrayList<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        ArrayList<Object> result = new ArrayList<Object>();
        // Element order is kept and nesting is preserved, e.g. [1,[2,3]] becomes an ArrayList
        // holding 1 and an inner ArrayList of 2 and 3.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object object = jsonArray.opt(i);
            if (object == null) {
                continue;
            }
            if (object instanceof JSONObject) {
                result.add(jsonObjectToMap((JSONObject) object));
            } else if (object instanceof JSONArray) {
                result.add(jsonArrayToList((JSONArray) object));
            } else {
                result.add(object);
            }
        }
        return result;
    }
}
