/*
 * Route request built from a parsed Uri. The constructor copies query parameters into a fresh
 * RouteParams, and getSource rebuilds the URL without its query as the routing key. Activity,
 * callback and tag are set afterwards, through setters or the chaining with-methods, and must be
 * set before dispatch hands the request to the shared router.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.util.Set;

/**
 * 基于Uri 的请求
 */
public class UriRouteRequest implements RouteRequest {
    private final Uri uri;
    private RouteParams params;
    private RouteCallback callback;
    private Activity activity;

    public UriRouteRequest(Uri uri) {
        this.uri = uri;
        this.params = new RouteParams();
        parseQuery(uri);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 给路由结果设置一个Tag
     */
    @Override
    public void setTag(String tag) {
        // The tag is kept on params, so the target method that receives params can read it.
        this.params.setTag(tag);
    }

    @Override
    public void setCallback(RouteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dispatch() {
        NeutronRouter.getInstance().route(this);
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public RouteParams getParams() {
        return params;
    }

    @Override
    public RouteCallback getCallback() {
        return callback;
    }

    @Override
    public String getSource() {
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    @Override
    public RouteRequest withTag(String tag) {
        setTag(tag);
        return this;
    }

    @Override
    public RouteRequest withActivity(Activity activity) {
        setActivity(activity);
        return this;
    }

    @Override
    public RouteRequest withCallback(RouteCallback callback) {
        setCallback(callback);
        return this;
    }

    private void parseQuery(Uri data) {
        Set<String> paramsNames;
        try {
            // Non-hierarchical URIs make this throw UnsupportedOperationException; it is caught,
            // so params stay empty.
            paramsNames = data.getQueryParameterNames();
            for (String key : paramsNames) {
                // For a repeated key only the first value is stored, so ?a=1&a=2 keeps "1".
                params.putParam(key, data.getQueryParameter(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
