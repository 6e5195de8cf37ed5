/*
 * Default presenter for one product list tab without banners. It fetches the tab's products by
 * classify for source types 1, 2 and 3 on load and for type 3 on refresh, and maps each result to
 * adapter rows.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.Observable;

import com.jalvotra.financessdk.app.fragment.FpListFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.FpTabDataBean;

import java.util.ArrayList;


/**
 * Description: {@linkplain FpListFragment 列表页面}的默认 P 层。
 */
public class DefaultFpListPresenter extends AbListFragmentPresenter<FpTabDataBean, FpListFragment> {
    public DefaultFpListPresenter(FpListFragment fpListFragment) {
        super(fpListFragment);
    }

    @Override
    protected Observable<FpTabDataBean> createDataObservable() {
        // The tab id comes from the fragment arguments. concat waits for each source to complete
        // before starting the next, so the rows from type 3 are the last ones shown.
        return Observable.concat(
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 1),
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 2),
                DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 3));
    }

    @Override
    protected Observable<FpTabDataBean> createRefreshObservable() {
        // Refresh uses type 3 alone; the base class adds the one-second delay and stops the
        // refresh indicator.
        return DataObservables.getProductsByClassify(fragment.getTabIdFromArguments(), 3);
    }

    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        // The error check comes first, so hasError true yields [444] regardless of tabData.
        // Without an error, a null model or null or empty classifies yield [400]; otherwise the
        // rows come from the fragment's conversion.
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
