/*
 * Fund tab presenter built on the banner product list presenter. On top of product and banner
 * loading, it asks the fragment's entrance loader to load with the value 2. When the fragment has
 * a stock index view, it also loads stock indexes. start() and refresh() run the parent's work
 * first, then the entrance load, then the stock index chain, and all of them share the fragment's
 * dataSubscription. Its rows differ from the parent's: a description row is appended after the
 * product rows.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Observable;

import android.text.TextUtils;

import com.jalvotra.financessdk.app.fragment.FundListFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.StockIndexListBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.schedulers.Schedulers;

public class FundListFpPresenter extends DefaultBannerFpListPresenter {
    /**
     * This is the same object as the inherited fragment field, kept with its concrete type so that
     * entranceLoader, stockIndexView and showStockIndexes can be reached without a cast.
     */
    private FundListFragment fundFragment;

    public FundListFpPresenter(FundListFragment fundListFragment) {
        super(fundListFragment);
        fundFragment = fundListFragment;
    }

    @Override
    public void start() {
        super.start();
        // Passes the activity, the shared dataSubscription, the value 2 and the list view. It runs
        // after super.start(), so the list and banner subscriptions already exist.
        fundFragment.entranceLoader.load(fragment.getActivity(),
                fragment.dataSubscription,
                2,
                fragment.fpListView);
        // Stock indexes are fetched only when the layout has a stock index view; without one,
        // neither load nor refresh touches stock data.
        if (fundFragment.stockIndexView != null) {
            subscribeStockIndex();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        fundFragment.entranceLoader.load(fragment.getActivity(),
                fragment.dataSubscription,
                2,
                fragment.fpListView);
        if (fundFragment.stockIndexView != null) {
            subscribeStockRefresh();
        }
    }

    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        // hasError is not read here. On a load error the base class passes null and true, which
        // takes the null branch and shows a single type 400 row rather than 444.
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        if (tabData != null) {
            ArrayList<FpClassifyBean> types = tabData.getClassifies();
            if (types == null || types.size() <= 0) {
                displayItems.add(new DisplayItem(400, null));
            } else {
                displayItems.addAll(fragment.onConvertRawDataToDisplayItems(types));
                // The type 10000 row is added only when the conversion produced at least one row
                // and the description is neither null nor zero-length. For example, two converted
                // rows plus a description give three rows, and the last one carries the
                // description text.
                if (displayItems.size() > 0 && !TextUtils.isEmpty(tabData.getDesc())) {
                    displayItems.add(new DisplayItem(10000, tabData.getDesc()));
                }
            }
        } else {
            displayItems.add(new DisplayItem(400, null));
        }
        return displayItems;
    }


    /**
     * 订阅并显示股指数据（数据来源类型 1、2、3），出错时清空显示
     */
    protected void subscribeStockIndex() {
        // Same shape as the banner load: types 1, 2 and 3 are concatenated, consecutive equal
        // results are dropped, and the work runs on io with delivery on the main thread. Each
        // result is passed to showStockIndexes, and an error passes null instead.
        fragment.dataSubscription.add(Observable.concat(
                DataObservables.getStockIndexes(1),
                DataObservables.getStockIndexes(2),
                DataObservables.getStockIndexes(3))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StockIndexListBean>() {
                        @Override
                        public void onNext(StockIndexListBean stocks) {
                            showStocks(stocks);
                        }

                        @Override
                        public void onCompleted() {
                            SDKLog.debug("FundFragment", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            fundFragment.showStockIndexes(null);
                            SDKLog.error("FundFragment", "onError: " + e);
                        }

                        public void showStocks(StockIndexListBean stocks) {
                            SDKLog.debug("FundFragment", "onNext:  type: " + stocks.getDataType() + " "
                                    + stocks);
                            fundFragment.showStockIndexes(stocks);
                        }
                    }
                )
        );
    }

    /**
     * 刷新并显示股指数据，之后结束刷新状态
     */
    protected void subscribeStockRefresh() {
        // Refresh reads type 3 only and waits one second. It then stops the refresh indicator and
        // shows the indexes. Banners and the list also stop the indicator, so the first of these
        // callbacks to run ends it.
        fragment.dataSubscription.add(DataObservables.getStockIndexes(3)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StockIndexListBean>() {
                    @Override
                    public void onNext(StockIndexListBean stocks) {
                        showStocks(stocks);
                    }

                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FpListFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.stopRefreshLoading();
                        SDKLog.error("FpListFragment", "onError: " + e);
                    }

                    public void showStocks(StockIndexListBean stocks) {
                        SDKLog.debug("FpListFragment", "onNext:  type: " + stocks.getDataType() + " "
                                + stocks);

                        fragment.stopRefreshLoading();
                        fundFragment.showStockIndexes(stocks);
                    }
                })
        );
    }
}
