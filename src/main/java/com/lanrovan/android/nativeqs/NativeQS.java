/*
 * Converts between URL query strings and nested JSON, using bracket keys such as a[b][] for
 * nesting. parse splits the string on '&' and decodes each pair. It breaks each key into path
 * segments with splitKeys, builds a single-path tree with buildObject and buildValue, and merges
 * that tree into the result with mergeObjects, which turns repeated keys into arrays. stringify
 * flattens JSON into key/value pairs through valueToKeyValues, toKeyValues and appendArray, then
 * join URL-encodes them. Malformed input raises the unchecked ParseException or
 * StringifyException.
 */
package com.lanrovan.android.nativeqs;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 请求字符串与Json互转
 */
public class NativeQS {
    /**
     * Returned for every empty input, so all such callers share one mutable instance.
     */
    private final static JSONObject EMPTY = new JSONObject();

    public static JSONObject parse(String qs) {
        JSONObject rootJSONObject;
        if (TextUtils.isEmpty(qs)) {
            rootJSONObject = EMPTY;
        } else {
            rootJSONObject = new JSONObject();
            String[] qsArray = qs.split("&");

            for (String aQsArray : qsArray) {
                String qsKey = null;
                String qsValue = "";
                // Each pair is decoded after the '&' split but before the search for '=', so the
                // first '=' in the decoded text separates key and value.
                aQsArray = URLDecoder.decode(aQsArray);

                int equalSignIndex = aQsArray.indexOf("=");
                if (equalSignIndex == -1) {
                    qsKey = aQsArray;//允许特殊key,eg: xxx&xxx
                } else {
                    qsKey = aQsArray.substring(0, equalSignIndex);
                    qsValue = aQsArray.substring(equalSignIndex + 1, aQsArray.length());
                    if (TextUtils.isEmpty(qsKey)) {
                        throw new ParseException("请求字符串:" + aQsArray + ",Key不存在");
                    }
                }
                ArrayList<String> keys = splitKeys(qsKey);
                JSONObject value = null;
                try {
                    // An empty key, as from the empty segment in a=1&&b=2, is skipped, and so is
                    // the literal value null, so key=null adds nothing.
                    if (!TextUtils.isEmpty(qsKey) && !"null".equals(qsValue)) {
                        value = buildObject(keys, qsValue);
                        mergeObjects(rootJSONObject, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new ParseException("请求字符串:" + aQsArray + "不符合规范");
                }
            }
        }
        return rootJSONObject;
    }

    public static String stringify(JSONObject jsonObject) {
        ArrayList<QSKeyValue> listQSKeyValue = new ArrayList<QSKeyValue>();
        try {
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object value = jsonObject.opt(key);
                // JSONObject.NULL equals null, so a top-level JSON null aborts stringify.
                if (value.equals(null)) {
                    throw new StringifyException(jsonObject + "字符串化失败:value不得为null对象");
                }
                listQSKeyValue.addAll(valueToKeyValues(value, key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new StringifyException(jsonObject + "字符串化失败");
        }
        return join(listQSKeyValue);
    }

    /**
     * String items repeat the bare key, so {"a":["x","y"]} gives a=x and a=y, which parse merges
     * back into an array. Object items take the prefix key[], as in a[][b]=1, and other item types
     * add nothing.
     */
    private static void appendArray(ArrayList<QSKeyValue> listQSKeyValue, String key, JSONArray value) throws JSONException {
        String arrayKey = key + "[]";
        if (value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                Object item = value.get(i);
                if (item instanceof String) {
                    listQSKeyValue.add(new QSKeyValue(key, (String) item));
                } else if (item instanceof JSONObject) {
                    listQSKeyValue.addAll(toKeyValues(arrayKey, (JSONObject) item));
                }
            }
        }
    }

    private static String join(ArrayList<QSKeyValue> arrayListKey) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arrayListKey.size(); i++) {
            // Keys are encoded too, so a[b]=1 is emitted as a%5Bb%5D=1; parse decodes this back
            // before splitting the keys.
            builder.append(URLEncoder.encode(arrayListKey.get(i).getKey()));
            builder.append("=");
            builder.append(URLEncoder.encode(arrayListKey.get(i).getValue()));
            if (i != arrayListKey.size() - 1) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    private static ArrayList<QSKeyValue> toKeyValues(String prefixKey, JSONObject jsonObject) throws JSONException {
        ArrayList<QSKeyValue> arrayListKey = new ArrayList<QSKeyValue>();
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            // Each nested key is appended in brackets, so prefix a and key b give a[b], and deeper
            // levels keep extending the path.
            String tempKey = prefixKey + "[" + key + "]";
            arrayListKey.addAll(valueToKeyValues(value, tempKey));
        }
        return arrayListKey;
    }

    private static ArrayList<QSKeyValue> valueToKeyValues(Object value, String tempKey) throws JSONException {
        ArrayList<QSKeyValue> arrayList = new ArrayList<QSKeyValue>();
        if (value instanceof JSONObject) {
            arrayList.addAll(toKeyValues(tempKey, (JSONObject) value));
        } else if (value instanceof JSONArray) {
            appendArray(arrayList, tempKey, (JSONArray) value);
        } else if (value instanceof String) {
            arrayList.add(new QSKeyValue(tempKey, (String) value));
        } else if (value == null || value.equals("null")) {
            arrayList.add(new QSKeyValue(tempKey, ""));
        }
        return arrayList;
    }


    /**
     * Merges one single-path tree into the result. An absent key is copied, and two objects merge
     * recursively. An existing array gains either the source string or the first element of the
     * source array, which buildValue always builds with exactly one element. Two strings become a
     * two-element array, so a=1&a=2 gives {"a":["1","2"]}. Any other pairing throws, such as a=1
     * followed by a[b]=2.
     */
    private static void mergeObjects(JSONObject targetJSONObject, JSONObject sourceObject) throws JSONException {
        for (Iterator<String> iterator = sourceObject.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (targetJSONObject.opt(key) == null) {
                targetJSONObject.put(key, sourceObject.get(key));
            } else if (targetJSONObject.opt(key) instanceof JSONObject) {
                if (sourceObject.opt(key) instanceof JSONObject) {
                    mergeObjects((JSONObject) targetJSONObject.opt(key), (JSONObject) sourceObject.opt(key));
                } else {
                    throw new ParseException("有key和无key的混用，将无法被解析");
                }
            } else if (targetJSONObject.opt(key) instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) targetJSONObject.opt(key);
                if (sourceObject.opt(key) instanceof JSONArray) {
                    jsonArray.put(((JSONArray) sourceObject.opt(key)).get(0));
                } else if (sourceObject.opt(key) instanceof String) {
                    jsonArray.put(sourceObject.opt(key));
                } else {
                    throw new ParseException("有key和无key的混用，将无法被解析");
                }
                targetJSONObject.put(key, jsonArray);
            } else if (targetJSONObject.opt(key) instanceof String) {
                if (sourceObject.opt(key) instanceof String) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(targetJSONObject.opt(key));
                    jsonArray.put(sourceObject.opt(key));
                    targetJSONObject.put(key, jsonArray);
                } else {
                    throw new ParseException("有key和无key的混用，将无法被解析");
                }
            }
        }

    }

    private static JSONObject buildObject(ArrayList<String> keys, String s) throws JSONException {
        // Removes keys from the front of the list, so the list is consumed as the path is built;
        // the top level is always an object, even when its first segment is empty.
        String key = keys.remove(0);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key, keys.size() > 0 ? buildValue(keys, s) : (Object) s);
        return jsonObject;
    }

    private static Object buildValue(ArrayList<String> keys, String s) throws JSONException {
        Object result;
        String key = keys.remove(0);
        // An empty segment, written [], makes an array holding the rest of the path, so a[b][]=s
        // builds {"a":{"b":["s"]}}.
        if (TextUtils.isEmpty(key)) {
            JSONArray array = new JSONArray();
            result = array;
            if (keys.size() > 0) {
                array.put(buildValue(keys, s));
            } else {
                array.put(s);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            result = jsonObject;
            jsonObject.put(key, keys.size() > 0 ? buildValue(keys, s) : (Object) s);
        }
        return result;
    }

    /**
     * Splits a[b][] into a, b and an empty segment. The text before the first bracket group
     * becomes the root key, each [..] group adds its inner text, and a key with no groups stays
     * whole. Text between or after the groups is dropped, so a[b]c[d] yields a, b, d.
     */
    private static ArrayList<String> splitKeys(String s) {
        if (s.startsWith("[]")) {
            throw new ParseException("请求字符串:" + s + "不符合规范");
        }
        ArrayList<String> keys = new ArrayList<String>();
        Pattern p = Pattern.compile("\\[[^\\[\\]]*]");
        Matcher m = p.matcher(s);
        boolean isMatch = false;
        while (m.find()) {
            String matchGroup = m.group();
            String key;
            if (!isMatch) {
                String parent = s.substring(0, m.start());
                keys.add(parent);
                isMatch = true;
            }
            key = matchGroup.substring(1, matchGroup.length() - 1);
            keys.add(key);
        }
        if (keys.size() == 0) {
            keys.add(s);
        }
        return keys;
    }

}
