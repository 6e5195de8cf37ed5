/*
 * Banner-style presenter for one product list tab. It loads the tab's products by classify for
 * source types 1, 2 and 3 in order, refreshes with type 3 only, and turns each result into adapter
 * rows. Banner loading and refreshing come unchanged from the parent class.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.Observable;

import com.jalvotra.financessdk.app.fragment.BannerFpListFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.FpTabDataBean;

import java.util.ArrayList;


/**
 * Description: {@linkplain DefaultFpListPresenter 默认实现}的「Banner」形 P 层。
 */
public class DefaultBannerFpListPresenter
        extends AbBannerFpPresenter<FpTabDataBean, BannerFpListFragment> {
    public DefaultBannerFpListPresenter(BannerFpListFragment bannerFragment) {
        super(bannerFragment);
    }

    @Override
    protected Observable<FpTabDataBean> createDataObservable() {
        // The tab id is read from the fragment's arguments each time the observable is built.
        // concat emits the type 1 result first, then type 2, then type 3, and each one replaces
        // the list.
        return Observable.concat(
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 1),
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 2),
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 3));
    }

    @Override
    protected Observable<FpTabDataBean> createRefreshObservable() {
        return DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 3);
    }

    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        // Exactly one branch runs. hasError gives a single type 444 row even when tabData is
        // non-null; a null model, or a null or empty classify list, gives a single type 400 row.
        // Otherwise the fragment converts the classifies, so a model with zero classifies yields
        // just [400].
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        if (hasError) {
            displayItems.add(new DisplayItem(444, null));
        } else if (tabData == null || tabData.getClassifies() == null
                || tabData.getClassifies().size() == 0) {
            displayItems.add(new DisplayItem(400, null));
        } else {
            displayItems.addAll(fragment.onConvertRawDataToDisplayItems(tabData.getClassifies()));
        }
        return displayItems;
    }
}
