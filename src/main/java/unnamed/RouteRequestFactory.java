/*
 * Lazily created shared factory that turns a URL string into a UriRouteRequest whose query
 * parameters are already copied into its RouteParams.
 */
package unnamed;

import android.net.Uri;

/**
 * 创建路由请求工厂类，将URL 转化成 RouteRequest
 */
public class RouteRequestFactory {
    private static RouteRequestFactory instance;

    public static RouteRequestFactory getInstance() {
        if (instance == null) {
            instance = new RouteRequestFactory();
        }
        return instance;
    }

    private RouteRequestFactory() {

    }

    /**
     * 创建路由请求类
     */
    public RouteRequest create(String url) {
        Uri parsed = Uri.parse(url);
        return new UriRouteRequest(parsed);
    }

}
