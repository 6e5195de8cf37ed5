/*
 * Banner list presenter for a screen of SDK products. It replaces both the list source and the
 * banner source of the base class with SDK products and secondary banners. After each start or
 * refresh it adds an entrance load with the value 6. A load concatenates source types 1, 2 and 3,
 * while a refresh uses type 3 alone.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.Observable;

import com.jalvotra.financessdk.app.fragment.OtherFinanceFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.BannerListBean;
import com.sdk.finances.http.model.FpTabDataBean;

import java.util.ArrayList;


public class OtherFinancePresenter extends AbBannerFpPresenter<FpTabDataBean, OtherFinanceFragment> {

    public OtherFinancePresenter(OtherFinanceFragment bannerFragment) {
        super(bannerFragment);
    }

    @Override
    protected Observable<FpTabDataBean> createDataObservable() {
        // No tab id is passed here, unlike the classify-based presenters, so the request does not
        // depend on fragment arguments.
        return Observable.concat(DataObservables.getSdkProducts(1),
                DataObservables.getSdkProducts(2),
                DataObservables.getSdkProducts(3));
    }

    @Override
    protected Observable<BannerListBean> createBannerObservable() {
        // Only the source changes. The parent's subscribeBanners still applies
        // distinctUntilChanged, the io and main-thread scheduling and the 0.4 ratio to these
        // banners.
        return Observable.concat(DataObservables.getSecondaryBanners(1),
                DataObservables.getSecondaryBanners(2),
                DataObservables.getSecondaryBanners(3));
    }

    @Override
    protected Observable<FpTabDataBean> createRefreshObservable() {
        return DataObservables.getSdkProducts(3);
    }

    @Override
    protected Observable<BannerListBean> createBannerRefreshObservable() {
        return DataObservables.getSecondaryBanners(3);
    }

    @Override
    public void start() {
        // super.start() subscribes the list and the banners before the entrance load starts, and
        // refresh() follows the same order.
        super.start();
        fragment.entranceLoader.load(fragment.getActivity(),
                fragment.dataSubscription,
                6,
                fragment.fpListView);
    }

    @Override
    public void refresh() {
        super.refresh();
        fragment.entranceLoader.load(fragment.getActivity(),
                fragment.dataSubscription,
                6,
                fragment.fpListView);
    }

    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        if (hasError) {
            displayItems.add(new DisplayItem(444, null));
        } else if (tabData == null || tabData.getClassifies() == null || tabData.getClassifies().size() == 0) {
            displayItems.add(new DisplayItem(400, null));
        } else {
            displayItems.addAll(fragment.onConvertRawDataToDisplayItems(tabData.getClassifies()));
        }
        return displayItems;
    }

}
