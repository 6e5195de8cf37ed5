package com.jalvotra.caimibbssdk.data;

import java.util.HashMap;

/**
 * 网络请求参数
 */
public class BBSRequestParams extends HashMap<String, String> {
    /**
     * 编码为字符串
     *
     * @param key   关键字
     * @param value 值
     */
    public String putAsString(String key, Object value) {
        // Stores String.valueOf, so null becomes "null"; returns the previous value for the key.
        return super.put(key, String.valueOf(value));
    }
}
