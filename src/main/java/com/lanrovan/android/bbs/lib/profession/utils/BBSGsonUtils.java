/*
 * Compares two objects by serializing both with a new Gson and testing the JSON strings for
 * equality, logging the elapsed time and the current thread name. The result goes to the
 * subscriber through onNext, and any Throwable yields false instead. onCompleted is called in
 * finally, after either outcome.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import rx.Subscriber;

public class BBSGsonUtils {

    private static final String logTag = BBSGsonUtils.class.getSimpleName();

    static void compareJsonEquals(Object a, Object b, Subscriber subscriber) {
        try {
            Gson gson = new Gson();
            long millisStart = System.currentTimeMillis();
            boolean result = TextUtils.equals(gson.toJson(a), gson.toJson(b));
            Log.d(logTag, "gson对比两个类，本次耗时 " + (System.currentTimeMillis() - millisStart) + " 毫秒");
            Log.d(logTag, "线程 = " + Thread.currentThread().getName());
            subscriber.onNext(result);
        } catch (Throwable e) {
            subscriber.onNext(false);
        } finally {
            subscriber.onCompleted();
        }
    }
}
