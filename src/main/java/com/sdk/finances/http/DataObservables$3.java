package com.sdk.finances.http;

import rx.functions.Action1;

/**
 * Same caching step: stores each emitted bean under url when useMemoryCache is true.
 */
final class DataObservables$3 implements Action1<LanrovanBean> {
    String url;
    boolean useMemoryCache;

    @Override
    public void call(LanrovanBean t) {
        storeInCache(t);
    }

    public void storeInCache(LanrovanBean response) {
        if (useMemoryCache)
            DataObservables.updateMemoryCache(url, response);
    }
}
