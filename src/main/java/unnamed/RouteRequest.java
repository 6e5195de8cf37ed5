package unnamed;

import android.app.Activity;

/**
 * 路由请求<br>
 * 需要路由的内容抽象,RouteParams代表传参<br>
 */
public interface RouteRequest {

    /**
     * 设置当前路由请求对应的Activity
     */
    void setActivity(Activity activity);

    /**
     * 为路由请求结果，通过Tag方式进行标识
     */
    void setTag(String tag);

    /**
     * 设置回调
     */
    void setCallback(RouteCallback callback);

    /**
     * 开始执行路由请求
     */
    void dispatch();

    Activity getActivity();

    RouteParams getParams();

    RouteCallback getCallback();

    /**
     * 请求URL
     */
    String getSource();

    /**
     * 设置请求Tag
     */
    RouteRequest withTag(String tag);

    /**
     * 设置请求上下文
     */
    RouteRequest withActivity(Activity activity);

    /**
     * 设置结果回调
     */
    RouteRequest withCallback(RouteCallback callback);
}
