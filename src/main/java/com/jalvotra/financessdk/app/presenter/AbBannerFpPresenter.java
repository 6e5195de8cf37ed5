/*
 * Adds banner loading on top of the base list presenter's load and refresh, and feeds the banner
 * lists into the fragment's banner view. start() and refresh() first run the base class's list
 * subscription and then a banner subscription. Both subscriptions go into the fragment's shared
 * dataSubscription and run side by side. A full load concatenates banners for data source types 1,
 * 2 and 3, while a refresh asks for type 3 alone; subclasses replace either source by overriding
 * the two create methods.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import com.jalvotra.financessdk.app.fragment.BannerFpListFragment;
import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.BannerListBean;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Description: 为 FinancesSDK 的界面提供「Banner」样式的数据加载、刷新工作。
 */
public abstract class AbBannerFpPresenter<T, E extends BannerFpListFragment> extends AbListFragmentPresenter<T, E> {
    public AbBannerFpPresenter(E bannerFragment) {
        super(bannerFragment);
    }

    /**
     * 组合数据来源类型 1、2、3 的 Banner 数据
     *
     * @return {@linkplain BannerListBean Banner 数据模型}的 {@linkplain Observable}
     */
    protected Observable<BannerListBean> createBannerObservable() {
        // concat subscribes to each source only after the one before it completes. Results for
        // type 1 therefore reach the observer before those for type 2, and an error stops the
        // later sources.
        return Observable.concat(
                DataObservables.getBanners(1),
                DataObservables.getBanners(2),
                DataObservables.getBanners(3));
    }

    /**
     * 刷新时只获取数据来源类型 3 的 Banner 数据
     *
     * @return {@linkplain BannerListBean Banner 数据模型}的 {@linkplain Observable}
     */
    protected Observable<BannerListBean> createBannerRefreshObservable() {
        return DataObservables.getBanners(3);
    }

    /**
     * 开始数据、Banner 数据加载工作
     */
    @Override
    public void start() {
        super.start();
        // This subscription is made after the list subscription, but neither waits for the other,
        // so banners and list rows may arrive in either order.
        subscribeBanners();
    }

    /**
     * 开始数据、Banner 数据刷新工作
     */
    @Override
    public void refresh() {
        super.refresh();
        subscribeBannerRefresh();
    }

    /**
     * 订阅并显示 Banner 数据，出错时清空 Banner
     */
    protected void subscribeBanners() {
        // The 0.4 ratio is set before subscribing, so the view is sized before any banner arrives;
        // the refresh path sets it again.
        fragment.bannerView.setAspectRatio(0.4f);
        // distinctUntilChanged drops a result that is equal, by equals, to the one just before it,
        // so a repeated banner list does not call setBanners again. Sources run on the io
        // scheduler and results are delivered on the main thread, where the fragment's views are
        // touched.
        fragment.dataSubscription.add(createBannerObservable()
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerListBean>() {
                        @Override
                        public void onNext(BannerListBean banners) {
                            showBanners(banners);
                        }

                        @Override
                        public void onCompleted() {
                            SDKLog.debug("FundFragment", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error from any of the three sources clears the banners, even ones
                            // already shown from an earlier source.
                            fragment.setBanners(null);
                            SDKLog.error("FundFragment", "onError: " + e);
                        }

                        public void showBanners(BannerListBean banners) {
                            SDKLog.debug("FundFragment", "onNext:  type: " + banners.getDataType()
                                    + " " + banners);

                            fragment.setBanners(banners.getBanners());
                        }
                    }
                )
        );
    }

    /**
     * 使用「0.4」作为 Banner View 的宽高比，刷新并显示 Banner 数据，之后结束刷新状态
     */
    protected void subscribeBannerRefresh() {
        fragment.bannerView.setAspectRatio(0.4f);
        // delay holds each result for one second on RxJava's computation scheduler, and then
        // observeOn moves it to the main thread.
        fragment.dataSubscription.add(createBannerRefreshObservable()
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerListBean>() {
                    @Override
                    public void onNext(BannerListBean banners) {
                        showBanners(banners);
                    }

                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FundFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the banners already on screen stay as they are; only the
                        // refresh indicator is stopped.
                        fragment.stopRefreshLoading();
                        SDKLog.error("FundFragment", "onError: " + e);
                    }

                    public void showBanners(BannerListBean banners) {
                        SDKLog.debug("FundFragment", "onNext:  type: " + banners.getDataType());

                        // The base class's list refresh also stops the indicator on completion or
                        // error, so whichever of these callbacks runs first ends it.
                        fragment.stopRefreshLoading();
                        fragment.setBanners(banners.getBanners());
                    }
                })
        );
    }
}
