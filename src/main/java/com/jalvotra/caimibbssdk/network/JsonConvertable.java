/*
 * Lets a class build itself from a JSONObject. ObjectRequest needs an accessible no-argument
 * constructor to instantiate it.
 */
package com.jalvotra.caimibbssdk.network;

import org.json.JSONObject;

/**
 * json格式object请求数据格式封装，返回的对象必须实现该接口
 */
public interface JsonConvertable<T extends JsonConvertable> {
    T fromJson(JSONObject jsonObject);
}
