/*
 * The flatMap step after the first Crosswalk init. A successful init passes true through. A failed
 * init switches to downloading the runtime and, if the download succeeds, initializing again.
 */
package com.lanrovan.android.webview.crosswalk;

import android.content.Context;

import com.android.lanrovan.webview.rx.RxStatement;

import rx.Observable;
import rx.functions.Func1;

class XWalkDownloadFallback implements Func1 {
    final CrossWalkLoader loader;
    final Context finalContext;

    XWalkDownloadFallback(CrossWalkLoader loader, Context context) {
        this.loader = loader;
        finalContext = context;
    }

    @Override @SuppressWarnings("unchecked")
    public Object call(Object o) {
        return loadOrDownload((Boolean) o);
    }

    static Boolean negate(Boolean initSuccess) {
        return !initSuccess;
    }

    /**
     * downloadXWalk is called here even when init succeeded, so its Wi-Fi check runs at that
     * point. Example: init false, then download true, then a second init false gives false.
     */
    public Observable<Boolean> loadOrDownload(Boolean initSuccess) {
        return RxStatement.ifThen(
            () -> negate(initSuccess),
            loader.downloadXWalk(finalContext).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(Boolean downloadSuccess) {
                    if (downloadSuccess) {
                        return loader.initXWalk(finalContext);
                    } else {
                        return Observable.just(false);
                    }
                }
            }),
            Observable.just(true));
    }
}
