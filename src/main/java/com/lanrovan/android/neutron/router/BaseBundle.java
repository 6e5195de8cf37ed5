/*
 * Parses a routing URL into a bundle that carries the calling activity, query parameters, JSON
 * payload and callback. Only a non-empty URL with the "nt" scheme keeps PARSE_OK; otherwise
 * parseStatus becomes URL_ERROR. The setters fill in the rest before NeutronManage routes the
 * bundle, and the with- methods are chained forms of the same setters.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.utils.StringUtils;
import com.lanrovan.lib.common.assist.Log;

import java.util.Set;

public class BaseBundle implements IBundle {
    private Activity activity;
    private INeutronCallBack callBack;
    /**
     * Starts as Uri.EMPTY so getUri is non-null even when the URL is empty.
     */
    private Uri uri = Uri.EMPTY;
    private Params params = new Params();
    /**
     * Starts OK; only the constructor lowers it to URL_ERROR.
     */
    private ParseStatus parseStatus = ParseStatus.PARSE_OK;

    public BaseBundle(String url) {
        if (StringUtils.isEmpty(url)) {
            Log.d("BaseBundle","传入空URL");
            parseStatus = ParseStatus.URL_ERROR;
        } else {
            uri = Uri.parse(url);
            if ("nt".equals(uri.getScheme())) {
                // Any exception while reading the query turns into URL_ERROR instead of escaping
                // the constructor.
                try {
                    parseQuery(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("BaseBundle","url:" + url + "参数错误");
                    parseStatus = ParseStatus.URL_ERROR;
                }
            } else {
                Log.d("BaseBundle","传入非统跳URL:" + url);
                parseStatus = ParseStatus.URL_ERROR;
            }
        }
    }

    @Override
    public void setActivity(Activity context) {
        this.activity = context;
    }

    @Override
    public void setRequestCode(int requestCode) {
        // Kept as a string in the map; RewriteConfig reads it back through getOrDefault and parses
        // it into an int.
        params.put("requestCode", String.valueOf(requestCode));
    }

    @Override
    public void setJson(String json) {
        params.setJson(json);
    }

    @Override
    public void setCallBack(INeutronCallBack callBack) {
        // Wrapping only non-proxies stops repeated setCallBack calls from nesting proxies; a null
        // callback is wrapped too, and the proxy then drops calls.
        if (callBack instanceof ProxyNeutronCallBack) {
            this.callBack = callBack;
        } else {
            this.callBack = new ProxyNeutronCallBack(callBack);
        }
    }

    @Override
    @Deprecated
    public void launch() {
        NeutronManage.getInstance().route(this);
    }


    @Override
    public ParseStatus getParseStatus() {
        return parseStatus;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Params getParams() {
        return params;
    }

    @Override
    public INeutronCallBack getCallBack() {
        return callBack;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getSource() {
        return uri.getScheme() +
                "://" +
                uri.getHost() +
                uri.getPath();
    }

    @Deprecated
    @Override
    public IBundle withJson(String json) {
        setJson(json);
        return this;
    }

    @Deprecated
    @Override
    public IBundle withActivity(Activity context) {
        setActivity(context);
        return this;
    }

    @Deprecated
    @Override
    public IBundle withCallBack(INeutronCallBack callBack) {
        setCallBack(callBack);
        return this;
    }

    private void parseQuery(Uri url) {
        Set<String> keys = url.getQueryParameterNames();
        for (String key : keys) {
            params.put(key, url.getQueryParameter(key));
        }

        // Rebuilds the JSON from the whole query; repeated keys become arrays there, while the map
        // above keeps only each key's first value.
        params.setJson(StringUtils.toJson3(url));
    }


}
