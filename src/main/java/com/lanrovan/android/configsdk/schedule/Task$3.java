package com.lanrovan.android.configsdk.schedule;

import com.lanrovan.android.configsdk.vo.CacheData;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class Task$3 implements Observable.OnSubscribe {
        Task task;

        @Override
        public void call(Object o) {
            reloadCache((Subscriber) o);
        }

        /**
         * Deletes the current entry's file and clears it, so getCacheData falls back to the newest
         * remaining file. It emits null when none is left.
         */
        public void reloadCache(Subscriber<? super CacheData> subscriber) {
            if (task.cacheData != null) {
                // 删除旧缓存
                File cacheDir = task.getCacheDir();
                File oldFile = new File(cacheDir, task.cacheData.getFileName());
                oldFile.delete();

                task.cacheData = null;
            }
            subscriber.onNext(task.getCacheData());
            subscriber.onCompleted();
        }
    }
