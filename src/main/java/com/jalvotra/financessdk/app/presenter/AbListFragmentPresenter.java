/*
 * Base presenter that binds a list fragment to an RxJava data source. Subclasses supply a load
 * observable, a refresh observable and a mapping from model T to DisplayItem rows; this class
 * subscribes and pushes the rows into the fragment's adapter. start() runs the load chain and
 * refresh() runs the refresh chain. Both subscriptions go into the fragment's dataSubscription,
 * and each onNext replaces the whole adapter list, so a later emission overwrites an earlier one.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import android.content.Context;

import com.jalvotra.financessdk.app.fragment.FpListFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.jalvotra.financessdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Description: 为 FinancesSDK 的界面提供基本的数据加载、刷新工作。
 */
public abstract class AbListFragmentPresenter<T, E extends FpListFragment> {
    /**
     * Uses the runtime subclass name, so logs from DefaultFpListPresenter carry that name rather
     * than this abstract class's name.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * Set once in the constructor. Subclasses reach the fragment's views, adapter and subscription
     * through it.
     */
    protected E fragment;

    public AbListFragmentPresenter(E fpListFragment) {
        fragment = fpListFragment;
    }

    /**
     * Returns whatever the fragment returns; an Android Fragment that is not attached to a host
     * returns null.
     */
    protected Context getContext() {
        return fragment.getContext();
    }

    /**
     * 开始数据加载工作
     */
    public void start() {
        subscribeData();
    }

    /**
     * 开始数据刷新工作
     */
    public void refresh() {
        subscribeRefresh();
    }

    /**
     * 创建加载时使用的数据源
     *
     * @return {@linkplain T 数据模型}的 {@linkplain Observable}
     */
    protected abstract Observable<T> createDataObservable();

    /**
     * 创建刷新时使用的数据源
     *
     * @return {@linkplain T 数据模型}的 {@linkplain Observable}
     */
    protected abstract Observable<T> createRefreshObservable();

    /**
     * 根据 {@linkplain T 数据模型}创建列表需要的样式
     *
     * @param tabData {@linkplain T 数据模型}
     * @return 列表需要的「DisplayItem」
     */
    protected abstract ArrayList<DisplayItem> buildDisplayItems(T tabData, boolean hasError);

    /**
     * 订阅并显示数据，出错时显示错误样式
     */
    protected void subscribeData() {
        // Load chain: the source is subscribed on the io scheduler and results arrive on the main
        // thread. Each onNext rebuilds the rows with hasError false. On error, buildDisplayItems
        // gets a null model and hasError true, and its rows replace everything shown before.
        fragment.dataSubscription.add(createDataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug(logTag, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.error(logTag, "onError: " + e);
                        fragment.fpAdapter.setDisplayItems(buildDisplayItems(null, true));
                    }

                    @Override
                    public void onNext(T data) {
                        fragment.fpAdapter.setDisplayItems(buildDisplayItems(data, false));
                    }
                }));
    }

    /**
     * 刷新并显示数据，完成后结束刷新状态
     */
    protected void subscribeRefresh() {
        // Refresh chain: each result waits one second before it reaches the main thread. The rows
        // are replaced on every onNext, while the refresh indicator is stopped only in onCompleted
        // or onError.
        fragment.dataSubscription.add(createRefreshObservable()
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug(logTag, "onCompleted");
                        // The refresh state ends on completion or on error. onError below logs,
                        // ends the refresh state and leaves the current items shown.
                        fragment.stopRefreshLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.error(logTag, "onError: " + e);
                        fragment.stopRefreshLoading();
                    }

                    @Override
                    public void onNext(T data) {
                        // A refresh result replaces the current rows in the same way a load result
                        // does.
                        fragment.fpAdapter.setDisplayItems(buildDisplayItems(data, false));
                    }
                })
        );
    }
}
