package com.sdk.finances.http;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import rx.schedulers.Schedulers;

/**
 * Applies Schedulers.io() first and then AndroidSchedulers.mainThread() to any stream passed in.
 */
final class DataObservables$9<T> implements Observable.Transformer<T, T> {
    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
