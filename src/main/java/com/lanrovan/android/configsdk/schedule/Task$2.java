package com.lanrovan.android.configsdk.schedule;

import com.lanrovan.android.configsdk.vo.CacheData;

import rx.Subscriber;

/**
 * Forwards a cached entry's data to config.callback.
 */
class Task$2 extends Subscriber {
            Task task;

            @Override
            public void onNext(Object o) {
                handleCacheData((CacheData) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            public void handleCacheData(CacheData cacheData) {
                // A null entry means nothing is cached, so the callback is not called.
                if (cacheData != null) {
                    task.config.callback.call(cacheData.getData());
                }
            }
        }
