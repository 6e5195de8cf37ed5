/*
 * Financial-product list built on BannerFpListFragment that mixes product rows with live countdown
 * timers. The first load merges three product sources and three banner sources; a refresh uses
 * only the third of each, and each load also requests the announcement bulletin.
 * onConvertRawDataToDisplayItems flattens the categories into display items and, when any product
 * has type 0, starts a one-second ticker that advances every countdown item and writes the
 * remaining time into visible rows. The adapter records each countdown row's TextView by the
 * item's hash code so the ticker can find it later. When any countdown passes its end time, the
 * ticker completes and triggers a data refresh.
 */
package com.jalvotra.financessdk.app.fragment;

import com.sdk.finances.http.DataObservables;

import rx.functions.Func1;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.DisplayItem;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.financessdk.widget.FpBaseView;
import com.jalvotra.financessdk.widget.FpNormalView;
import com.jalvotra.financessdk.widget.FpPieView;
import com.jalvotra.financessdk.widget.FpTimeView;
import com.sdk.finances.http.model.BannerListBean;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AnnounceBulletinManager;
import com.jalvotra.financessdk.utils.SDKLog;

public class OtherFinanceFragment extends BannerFpListFragment {
    /**
     * Held so that building a new list can remove the previous ticker from dataSubscription before
     * adding a new one.
     */
    private Subscription countDownSubscription;
    private AnnounceBulletinManager positionLoader = new AnnounceBulletinManager();
    /**
     * Maps a countdown item's hashCode() to its row TextView; weak references let recycled or
     * discarded views be collected without being removed here.
     */
    private SparseArray<WeakReference<TextView>> textViewRefs = new SparseArray<WeakReference<TextView>>();

    /**
     * Also fills the announcement bulletin into fpListView, tied to dataSubscription.
     */
    @Override
    protected void onInitDisplayData() {
        super.onInitDisplayData();
        // 填充公告内容
        positionLoader.requestAndShow(getActivity(), dataSubscription, 6, fpListView);
    }

    @Override
    protected void startRefreshDisplayData() {
        super.startRefreshDisplayData();
        // 重新获取公告内容
        positionLoader.requestAndShow(getActivity(), dataSubscription, 6, fpListView);
    }

    /**
     * merge interleaves results from the three sources in the order they arrive, not in argument
     * order.
     */
    @Override
    protected Observable<FpTabDataBean> onBuildInitDataObservable() {
        return Observable.merge(
                DataObservables.getSdkProducts(1),
                DataObservables.getSdkProducts(2),
                DataObservables.getSdkProducts(3));
    }

    @Override
    protected Observable<BannerListBean> getMergedBannerSource() {
        return Observable.merge(
                DataObservables.getSecondaryBanners(1),
                DataObservables.getSecondaryBanners(2),
                DataObservables.getSecondaryBanners(3));
    }

    /**
     * A refresh reloads only source 3, matching getRefreshBannerSource.
     */
    @Override
    protected Observable<FpTabDataBean> onBuildRefreshDataObservable() {
        return DataObservables.getSdkProducts(3);
    }

    @Override
    protected Observable<BannerListBean> getRefreshBannerSource() {
        return DataObservables.getSecondaryBanners(3);
    }

    /**
     * Per category it adds a type 600 item, a type 100 item holding the category, then each
     * product with its own type and a type 700 item between neighbours; a category of 3 products
     * yields 2 + 3 + 2 = 7 items. rawData and each category's product list must be non-null.
     */
    @Override
    protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> rawData) {
        ArrayList<DisplayItem> data = new ArrayList<DisplayItem>();

        boolean except = false;

        for (FpClassifyBean classify : rawData) {
            data.add(new DisplayItem(600, null));
            data.add(new DisplayItem(100, classify));

            ArrayList<FpItemBean> products = classify.getProducts();

            int count = products.size();
            for (int i = 0; i < count; i++) {
                FpItemBean product = products.get(i);

                // 类型 0 为倒计时产品
                if (product.getType() == 0) {
                    // Type 0 products are wrapped as CountdownItem so the ticker can advance their
                    // currentTime.
                    except = true;
                    data.add(new FinanceListFragment.CountdownItem(product.getType(), product));
                } else {
                    data.add(new DisplayItem(product.getType(), product));
                }

                //产品间横线
                if (i < count - 1)
                    data.add(new DisplayItem(700, null));
            }
        }
        // The ticker is started only when this list holds a countdown product; otherwise any
        // earlier ticker keeps running.
        if (except) {
            startCountDown(data);
        }

        return data;
    }

    private void startCountDown(final ArrayList<DisplayItem> data) {
        // Removes the prior ticker so two of them do not both advance the items.
        if (countDownSubscription != null) {
            dataSubscription.remove(countDownSubscription);
        }
        // On each tick every type 0 item in data gains 1000 ms, whether visible or not; only the
        // UI update is limited to visible rows.
        countDownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<FinanceListFragment.CountdownItem>>() {
                    @Override
                    public Observable<FinanceListFragment.CountdownItem> call(Long interval) {
                        return streamCountdownItems(interval);
                    }

                    public Observable<FinanceListFragment.CountdownItem> streamCountdownItems(Long interval) {
                        return Observable.from(data)
                                .filter(new Func1<DisplayItem, Boolean>() {
                                    @Override
                                    public Boolean call(DisplayItem listItem) {
                                        return isCountdownType(listItem);
                                    }

                                    public Boolean isCountdownType(DisplayItem listItem) {
                                        return listItem.getType() == 0;
                                    }
                                })
                                .map(new Func1<DisplayItem, FinanceListFragment.CountdownItem>() {
                                    @Override
                                    public FinanceListFragment.CountdownItem call(DisplayItem listItem) {
                                        return advanceCurrentTime(listItem);
                                    }

                                    public FinanceListFragment.CountdownItem advanceCurrentTime(DisplayItem listItem) {
                                        FinanceListFragment.CountdownItem item = (FinanceListFragment.CountdownItem) listItem;
                                        // Mutates the shared item in place, so the adapter sees
                                        // the new time on its next bind.
                                        item.currentTime += 1000;    // advance 1 second
                                        return item;
                                    }
                                });
                    }
                })
                .takeUntil(new Func1<FinanceListFragment.CountdownItem, Boolean>() {
                    @Override
                    public Boolean call(FinanceListFragment.CountdownItem item) {
                        return isCountdownFinished(item);
                    }

                    // takeUntil emits the first item whose currentTime exceeds endTime, then
                    // completes; e.g. endTime 5000 and currentTime 4500 completes on the tick that
                    // reaches 5500.
                    public Boolean isCountdownFinished(FinanceListFragment.CountdownItem item) {
                        return item.currentTime > item.endTime;
                    }
                }).filter(new Func1<FinanceListFragment.CountdownItem, Boolean>() {
                    @Override
                    public Boolean call(FinanceListFragment.CountdownItem item) {
                        return isItemVisible(item);
                    }

                    // Compares the item's adapter index with the visible range; an item not in the
                    // adapter gets the index indexOfItem returns and is dropped here unless that
                    // index falls in the range.
                    public Boolean isItemVisible(FinanceListFragment.CountdownItem item) {
                        int fpIndex = OtherFinanceFragment.this.fpAdapter.indexOfItem(item);
                        return OtherFinanceFragment.this.fpListView.getFirstVisiblePosition() <= fpIndex &&
                                fpIndex <= OtherFinanceFragment.this.fpListView.getLastVisiblePosition();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FinanceListFragment.CountdownItem>() {
                    public void updateCountdownView(FinanceListFragment.CountdownItem view) {
                        SDKLog.debug("FpList", "FinanceListFragment count down onNext: now time: " + view.currentTime + " start time: " + view.endTime);

                        // Looks up the row by the same hashCode() key createTimeView stored; a
                        // missing or collected reference skips the update.
                        WeakReference<TextView> viewRef = OtherFinanceFragment.this.textViewRefs.get(view.hashCode());
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().setText(FpTimeView.formatDuration(view.getRemainingTime()));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // A finished countdown reloads the data, which rebuilds the list and
                        // starts a new ticker if countdowns remain.
                        OtherFinanceFragment.this.startRefreshDisplayData();
                    }

                    @Override
                    public void onError(Throwable err) {
                    }

                    @Override
                    public void onNext(FinanceListFragment.CountdownItem view) {
                        updateCountdownView(view);
                    }
                });
        // Registered in dataSubscription so it is released together with the fragment's other
        // subscriptions.
        dataSubscription.add(countDownSubscription);
    }

    @Override
    protected void onFooterClick(View v, int position) {
        handleFooterClick();
    }

    private void handleFooterClick() {
    }

    @Override
    protected FpListFragment.FpListAdapter onCreateFpListAdapter() {
        return new OtherFinanceAdapter();
    }

    /**
     * Adds row views for product types 0 to 3 and leaves every other view type to FpListAdapter.
     */
    public class OtherFinanceAdapter extends FpListFragment.FpListAdapter {
        @Override
        protected View createDefaultView(int viewType, View convertView, ViewGroup parent, DisplayItem data) {
            View view = null;
            switch (viewType) {
                case 0:    // countdown
                    view = createTimeView(convertView, parent, (FinanceListFragment.CountdownItem) data);
                    break;
                case 1:    // normal
                    view = createNormalView(convertView, parent, data);
                    break;
                case 2:    // pie
                    view = createPieView(convertView, parent, data);
                    break;
                case 3:    // sold out
                    view = createSoldOutView(convertView, parent, data);
                    break;
                default:
                    view = super.createDefaultView(viewType, convertView, parent, data);
                    break;
            }
            return view;
        }

        protected View createNormalView(View convertView, ViewGroup parent, DisplayItem data) {
            View view = null;
            // Rebinds convertView when it is already the right view class; otherwise a new view is
            // built for the parent.
            if (convertView instanceof FpNormalView) {
                view = ((FpNormalView) convertView).bind(data);
            } else {
                view = new FpNormalView(parent).bind(data);
            }

            return view;
        }

        protected View createPieView(View convertView, ViewGroup parent, DisplayItem data) {
            View view = null;
            if (convertView instanceof FpPieView) {
                view = ((FpPieView) convertView).bindPie(data);
            } else {
                view = new FpPieView(parent).bindPie(data);
            }

            return view;
        }

        protected View createTimeView(View convertView, ViewGroup parent, FinanceListFragment.CountdownItem data) {
            FpBaseView view = null;
            if (convertView instanceof FpTimeView) {
                view = ((FpTimeView) convertView).bindCountdown(data);
            } else {
                view = new FpTimeView(parent).bindCountdown(data);
            }
            // Re-registering on every bind points the item's key at the TextView currently showing
            // it, which the ticker then updates.
            OtherFinanceFragment.this.textViewRefs.put(data.hashCode(), new WeakReference<TextView>(view.getTextView3()));

            return view;
        }
    }
}
