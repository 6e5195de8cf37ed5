package com.sdk.finances.http;

import com.android.volley.Response;
import com.jalvotra.financessdk.utils.SDKLog;

import rx.subjects.Subject;

final class DataObservables$5 implements Response.Listener<LanrovanBean> {
    String url;
    Subject<LanrovanBean, LanrovanBean> observable;
    boolean useMemoryCache;

    @Override
    public void onResponse(LanrovanBean response) {
        handleResponse(response);
    }

    /**
     * A non-null response gets the current time and dataType 3 before it is emitted. The subject
     * then completes, and the memory cache is updated last, only when enabled.
     */
    public void handleResponse(LanrovanBean response) {
        SDKLog.debug("DataObservables", url + " onResponse: " + response);

        if (response != null) {
            response.setTimestamp(System.currentTimeMillis());
            response.setDataType(3);
        }
        observable.onNext(response);

        observable.onCompleted();

        if (useMemoryCache)
            DataObservables.updateMemoryCache(url, response);
    }
}
