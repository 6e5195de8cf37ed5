/*
 * Wraps a React Native Promise so that native results reach JS as JSON strings. Null passes
 * through; the extras of an Intent, or a Bundle, become a flat JSON object of string values; any
 * other object goes through Gson. resolveValue lets plain strings through unquoted, and each
 * reject variant forwards unchanged to the wrapped promise.
 */
package com.lanrovan.android.reduxpigeon;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;

import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class PigeonPromise implements Promise {

    private final Promise promise;

    public PigeonPromise(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void resolve(@Nullable Object value) {
        // Any exception while converting is printed, and the wrapped promise is then rejected with
        // it.
        try {
            if (value == null) {
                promise.resolve(null);
            } else if (value instanceof Intent) {
                Intent i = (Intent) value;
                Bundle bundle = i.getExtras();
                // An Intent without extras resolves to "{}" rather than failing.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                String json = bundleToJson(bundle);
                promise.resolve(json);
            } else if (value instanceof Bundle) {
                Bundle bundle = (Bundle) value;
                String json = bundleToJson(bundle);
                promise.resolve(json);
            } else {
                // Gson quotes a String, so resolve("a") delivers "\"a\"". Use resolveValue when
                // the bare string is wanted.
                promise.resolve(new Gson().toJson(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * 和{@link #resolve} 的区别在于，字符串不加多余的引号，值是啥就是啥
     */
    public void resolveValue(@Nullable Object value) {
        if (value instanceof String) {
            promise.resolve(value);
        } else {
            resolve(value);
        }
    }

    /**
     * Each non-null value is stored as its toString(), so numbers and booleans become strings. For
     * example, a Bundle holding count=3 and flag=null yields {"count":"3"}.
     */
    private String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            try {
                json.put(key, value.toString());
            } catch (JSONException e) {
                // A key that JSONObject rejects is printed and skipped, and the remaining keys are
                // still added.
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    @Override
    public void reject(String code, String message) {
        promise.reject(code, message);
    }

    @Override
    @Deprecated
    public void reject(String code, Throwable throwable) {
        promise.reject(code, throwable);
    }

    @Override
    @Deprecated
    public void reject(String code, String message, Throwable throwable) {
        promise.reject(code, message, throwable);
    }

    @Override
    @Deprecated
    public void reject(String message) {
        promise.reject(message);
    }

    @Override
    @Deprecated
    public void reject(Throwable throwable) {
        promise.reject(throwable);

    }
}
