package com.sdk.finances.http;

import rx.functions.Action1;

/**
 * Puts each emitted bean into the memory cache under url when useMemoryCache is set.
 */
final class DataObservables$1 implements Action1<LanrovanBean> {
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
