/*
 * Presenter for a holdings list. It loads the tab's positions by classify, and when the page
 * business type is 2 it zips them with mip number data through the FpTabDataBeanParcel combiner.
 * buildDisplayItems lays out rows from the classifies and adds a cashed entrance row when a cashed
 * list URL exists and everything is cashed. It also adds mip rows when the fragment shows them,
 * plus an ad row built from the header on page type 2. The base class handles threading, the
 * refresh delay and pushing rows into the adapter.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.Observable;

import android.text.TextUtils;

import com.jalvotra.financessdk.app.fragment.PositionDetailFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.CashedEntranceBean;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.MipNumBean;

import java.util.ArrayList;


/**
 * Description: 默认持仓页面 P 层。
 */

public class PositionDetailFpPresenter extends AbListFragmentPresenter<FpTabDataBean, PositionDetailFragment> {

    public PositionDetailFpPresenter(PositionDetailFragment fpListFragment) {
        super(fpListFragment);
    }

    @Override
    protected Observable<FpTabDataBean> createDataObservable() {
        // Positions for types 1, 2 and 3 are concatenated in order, using the tab id from the
        // fragment arguments.
        Observable<FpTabDataBean> getFpData = Observable.concat(
                DataObservables.getPositionsByClassify(fragment.getTabIdFromArguments(), 1),
                DataObservables.getPositionsByClassify(fragment.getTabIdFromArguments(), 2),
                DataObservables.getPositionsByClassify(fragment.getTabIdFromArguments(), 3));
        if (2 == fragment.getPageBizType()) {
            Observable<MipNumBean> getMipNumData = Observable.concat(
                    DataObservables.getMipNum(1),
                    DataObservables.getMipNum(2),
                    DataObservables.getMipNum(3));
            // zip pairs the nth positions result with the nth mip result through the combiner. It
            // emits only as many items as the shorter source, and an error in either source ends
            // it.
            getFpData = Observable.zip(getFpData, getMipNumData,
                    PositionDetailFragment.FpTabDataBeanParcel.combiner());

        }
        return getFpData;
    }

    @Override
    protected Observable<FpTabDataBean> createRefreshObservable() {
        Observable<FpTabDataBean> getFpData = DataObservables.getPositionsByClassify(fragment.getTabIdFromArguments(), 3);
        if (2 == fragment.getPageBizType()) {
            // Refresh pairs the single type 3 positions result with the single type 3 mip result
            // in the same way.
            Observable<MipNumBean> getMipNumData = DataObservables.getMipNum(3);
            getFpData = Observable.zip(getFpData, getMipNumData,
                    PositionDetailFragment.FpTabDataBeanParcel.combiner());
        }
        return getFpData;
    }

    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        if (hasError) {
            displayItems.add(new DisplayItem(444, null));
        } else if (tabData != null) {
            MipNumBean newItemDisplayer;
            // Only the zipped model carries mip data. A plain model from the non-zipped path gives
            // null here, which switches off every mip row below.
            if (tabData instanceof PositionDetailFragment.FpTabDataBeanParcel) {
                newItemDisplayer = ((PositionDetailFragment.FpTabDataBeanParcel) tabData).getMipNumBean();
            } else {
                newItemDisplayer = null;
            }
            ArrayList<FpClassifyBean> types = tabData.getClassifies();
            String cashedListUrl = tabData.getCashedListUrl();
            boolean hasAllCashed = tabData.isHasAllCashed();
            // The entrance shows only when the URL is non-empty and hasAllCashed is true. For
            // example, a URL with hasAllCashed false gives no entrance row, though the bean is
            // still built.
            boolean cashedEntranceVisible = !TextUtils.isEmpty(cashedListUrl) && hasAllCashed;
            CashedEntranceBean cashedEntranceBean = new CashedEntranceBean(cashedListUrl, hasAllCashed);
            // With no classifies a single 400 row is shown. Its data is chosen in this order: the
            // mip bean if it exists and is visible, else the cashed entrance bean, else null.
            if (types == null || types.size() <= 0) {
                if (newItemDisplayer != null && fragment.isMipVisible()) {
                    displayItems.add(new DisplayItem(400, newItemDisplayer));
                } else {
                    if (cashedEntranceVisible) {
                        displayItems.add(new DisplayItem(400, cashedEntranceBean));
                    } else {
                        displayItems.add(new DisplayItem(400, null));
                    }
                }
            } else {
                displayItems.addAll(fragment.onConvertRawDataToDisplayItems(types));
                // The cashed entrance row goes after all converted rows, before the mip rows are
                // inserted near the top.
                if (cashedEntranceVisible) {
                    displayItems.add(new DisplayItem(1400, cashedEntranceBean));
                }
                if (newItemDisplayer != null && fragment.isMipVisible()) {
                    // The size check also counts the entrance row. For example, converted rows [A,
                    // B] plus entrance E become [A, 1200, 600, B, E]; with no converted rows but
                    // an entrance, the list becomes [E, 1200, 600].
                    if (displayItems.size() > 0) {
                        DisplayItem headerItem = displayItems.get(0);
                        displayItems.add(1, new DisplayItem(1200, newItemDisplayer));
                        displayItems.add(2, new DisplayItem(600, null));
                        // headerItem was read before the inserts, so it is still the original
                        // first row. Adding the ad at index 0 turns [A, 1200, 600, B, E] into
                        // [1300, A, 1200, 600, B, E]; if FundADInfo.from returns null, no row is
                        // added.
                        if (2 == fragment.getPageBizType()
                                && headerItem.getType() == 800
                                && headerItem.getData() instanceof FpItemBean) {
                            PositionDetailFragment.FundADInfo adInfo = PositionDetailFragment.FundADInfo.from((FpItemBean) headerItem.getData());
                            if (adInfo != null) {
                                displayItems.add(0, new DisplayItem(1300, adInfo));
                            }
                        }
                    } else {
                        // This branch is reached only when the conversion gave no rows and no
                        // entrance row was added, so the two mip rows make up the whole list.
                        displayItems.add(new DisplayItem(1200, newItemDisplayer));
                        displayItems.add(new DisplayItem(600, null));
                    }
                }
            }
        } else {
            // A null model without an error gives a single 400 row with no data.
            displayItems.add(new DisplayItem(400, null));
        }
        return displayItems;
    }
}
