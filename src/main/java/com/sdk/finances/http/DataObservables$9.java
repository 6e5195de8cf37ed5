package com.sdk.finances.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Applies Schedulers.io() first and then AndroidSchedulers.mainThread() to any stream passed in.
 */
final class DataObservables$9<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable.b(Schedulers.io())
                .a(AndroidSchedulers.mainThread());
    }
}
