/*
 * Builds a GET request whose URL is a path plus a query string made from a parameter map, encoded
 * with the Apache URLEncodedUtils helper. The URL is rebuilt from the stored fields each time
 * getUrl runs, so later setter calls change it.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.Request;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlQueryRequestBuilder<T> extends RequestBuilder<T> {
    private String url;
    private Map<String, String> params;
    private String encoding = "UTF-8";
    /**
     * Neither encoding nor encodeSpaces has a setter here, so getUrl always uses UTF-8 and always
     * replaces spaces in the path.
     */
    private boolean encodeSpaces = true;

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // Rebuilt from url and params on every call.
        return buildUrl(encodeSpaces, url, params, encoding);
    }

    public UrlQueryRequestBuilder<T> setHttpPath(String url) {
        this.url = url;
        return this;
    }

    public UrlQueryRequestBuilder<T> setQueryParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Builds the request URL to be used for GET method.
     * @param encodeSpaces 是否要将空格替换为%20
     */
    public static String buildUrl(boolean encodeSpaces,
                                  String urlBase, Map<String, String> params, String encoding) {
        if (urlBase == null) {
            return null;
        }
        if (encodeSpaces) {
            // Only spaces in the base are replaced here. Query values are encoded by
            // URLEncodedUtils, which writes a space as +.
            urlBase = urlBase.replace(" ", "%20");
        }
        if (null != params) {
            String format = URLEncodedUtils.format(
                    toNameValuePairs(params), encoding);
            // An empty params map formats to "", so no separator is added.
            if (!format.equals("") && !format.equals("?")) {
                // Example: base h/p?a=1 with params {b=2} gives h/p?a=1&b=2, while base h/p gives
                // h/p?b=2.
                urlBase += (urlBase.contains("?") ? "&" : "?");
                urlBase += format;
            }
        }
        return urlBase;
    }

    protected static List<BasicNameValuePair> toNameValuePairs(Map<String, String> params) {
        List<BasicNameValuePair> list = new LinkedList<>();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            list.add(new BasicNameValuePair(pair.getKey(), pair.getValue()));
        }
        return list;
    }

}
