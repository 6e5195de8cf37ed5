package com.lanrovan.lib.wacvolley.builder;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

/**
 * A GET whose parameters go in the URL's query.
 */
public class UrlQueryRequestBuilder<T> extends RequestBuilder<T> {
    private String httpPath;
    private Map<?, ?> queryParams;

    public UrlQueryRequestBuilder<T> setHttpPath(String httpPath) {
        this.httpPath = httpPath;
        return this;
    }

    public UrlQueryRequestBuilder<T> setQueryParams(Map<?, ?> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    @Override
    protected int getMethod() {
        return Request.Method.GET;
    }

    /** The path with each parameter appended, encoded; null values are left out. */
    @Override
    public String getUrl() {
        if (queryParams == null || queryParams.isEmpty()) {
            return httpPath;
        }
        Uri.Builder url = Uri.parse(httpPath).buildUpon();
        for (Map.Entry<?, ?> param : queryParams.entrySet()) {
            if (param.getValue() != null) {
                url.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        return url.build().toString();
    }
}
