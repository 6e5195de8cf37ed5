/*
 * Describes one route request: an activity, JSON payload, callback and request code can be
 * attached, the parsed URI, params and source read back, and launch runs it. The with variants
 * return IBundle so calls chain, unlike the void setters.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

/**
 * 路由请求<br>
 * 需要路由的内容抽象,Params代表传参<br>
 */
public interface IBundle {

    /**
     * Result of parsing the request's URL, read through getParseStatus.
     */
    enum ParseStatus {
        PARSE_OK,
        URL_ERROR
    }

    /**
     * 设置当前路由请求对应的Activity
     */
    void setActivity(Activity activity);

    /**
     * 为路由请求结果，通过JSON方式进行标识
     */
    void setJson(String json);

    /**
     * 设置回调
     */
    void setCallBack(INeutronCallBack callBack);

    /**
     * 开始执行路由请求
     */
    void launch();

    void setRequestCode(int requestCode);

    ParseStatus getParseStatus();

    Activity getActivity();

    Params getParams();

    INeutronCallBack getCallBack();

    Uri getUri();

    /**
     * 请求URL
     * scheme://host/path, the key of the route table
     */
    String getSource();

    /**
     * 设置请求JSON
     */
    IBundle withJson(String json);

    /**
     * 设置请求上下文
     */
    IBundle withActivity(Activity activity);

    /**
     * 设置结果回调
     */
    IBundle withCallBack(INeutronCallBack callBack);
}
