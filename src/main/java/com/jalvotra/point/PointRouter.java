/*
 * A static table that maps integer dynamic event keys to string keys for the other analytics
 * channels. Registering keeps the first non-empty mapping. Lookup falls back to the decimal text
 * of the key, so an unregistered key 1001 becomes "1001".
 */
package com.jalvotra.point;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrovan.lib.common.utils.StrUtils;

import java.util.DuplicateFormatFlagsException;

/**
 * 事件分发表类
 *
 */
public class PointRouter {

    private PointRouter() {
    }

    // 埋点分发表
    private static SparseArray<String> keyMap = new SparseArray<>();

    /**
     * 注册模块的埋点key，实现分发策略的可配置
     * 已注册的key不会被覆盖
     * @param dynamicKey 动态埋点key，自动生成的key
     * @param flurryKey Flurry定义的key
     */
    public static void register(int dynamicKey, String flurryKey)
            throws DuplicateFormatFlagsException {

        // contains treats an empty or null mapping as absent, so a key first registered with an
        // empty string can be replaced by a later register.
        if (!contains(dynamicKey)) {
            keyMap.append(dynamicKey, flurryKey);
        }
    }

    /**
     * 查找key对应的Flurry注册埋点key
     * @param key 动态埋点key，自动生成的key
     * @return 生成的Flurry事件key String
     */
    public static String getKey(int key) {

        // 未注册时使用动态埋点key本身
        String eventKey = keyMap.get(key);
        if (StrUtils.isEmpty(eventKey)) {
            eventKey = String.valueOf(key);
        }
        return eventKey;
    }

    public static boolean contains(int key) {
        // Both a missing entry and an empty one count as not registered.
        return !TextUtils.isEmpty(keyMap.get(key));
    }

}
