package com.lanrovan.idl.client;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;

public class HttpTransport {

    private static HttpClient mOkHttp = new HttpClient();

    private HttpTransport() {
        mOkHttp.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttp.setReadTimeout(20, TimeUnit.SECONDS);
    }

    public static HttpResponse ask(HttpRequest request) throws IOException {
        return mOkHttp.newCall(request).execute();
    }

    public static void ask(HttpRequest request, HttpCallback responseCallback) {
        mOkHttp.newCall(request).enqueue(responseCallback);
    }

    public static HttpRequest.Builder builder(final String url) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url(url);
        return builder;
    }
}
