/*
 * Thin wrapper around one process-wide OkHttpClient: it creates a request builder for a URL and
 * sends requests either blocking or by enqueuing them with an OkHttp callback.
 */
package com.lanrovan.idl.client;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class HttpTransport {

    private static OkHttpClient mOkHttp = new OkHttpClient();

    private HttpTransport() {
        mOkHttp.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttp.setReadTimeout(20, TimeUnit.SECONDS);
    }

    public static Response ask(Request request) throws IOException {
        return mOkHttp.newCall(request).execute();
    }

    /**
     * Returns immediately, and responseCallback runs later on an OkHttp dispatcher thread.
     */
    public static void ask(Request request, Callback responseCallback) {
        mOkHttp.newCall(request).enqueue(responseCallback);
    }

    public static Request.Builder builder(final String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        return builder;
    }
}
