/*
 * Position list presenter that keeps the parent's data sources but builds its own rows. When there
 * is no position data, it shows a placeholder block headed by a header item whose amounts are the
 * text 0.00; otherwise it shows only the fragment's converted rows.
 */
package com.jalvotra.financessdk.app.presenter;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.PositionDetailFragment;
import com.jalvotra.financessdk.data.DisplayItem;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;

import java.util.ArrayList;

/**
 * 理财金 item 列表 P 层
 */
public class LiCaiJinPresenter extends PositionDetailFpPresenter {

    public LiCaiJinPresenter(PositionDetailFragment fpListFragment) {
        super(fpListFragment);
    }


    @Override
    protected ArrayList<DisplayItem> buildDisplayItems(FpTabDataBean tabData, boolean hasError) {
        // Placeholder rows go in this order: 800 with the header bean, then 1500, 1400 and 400. An
        // error gives [444] alone.
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        // buildHeaderItem reads string resources through getContext, so this method needs an
        // attached fragment even on the error path.
        FpItemBean fpItemBean = buildHeaderItem();
        if (hasError) {
            displayItems.add(new DisplayItem(444, null));
        } else if (tabData == null) {
            displayItems.add(new DisplayItem(800, fpItemBean));
            displayItems.add(new DisplayItem(1500, null));
            displayItems.add(new DisplayItem(1400, null));
            displayItems.add(new DisplayItem(400, null));
        } else {
            ArrayList<FpClassifyBean> types = tabData.getClassifies();
            // A non-null model with null or empty classifies gets the same four placeholder rows
            // as a null model.
            if (types == null || types.size() <= 0) {
                displayItems.add(new DisplayItem(800, fpItemBean));
                displayItems.add(new DisplayItem(1500, null));
                displayItems.add(new DisplayItem(1400, null));
                displayItems.add(new DisplayItem(400, null));
            } else {
                // With classifies present, the rows come only from the fragment's conversion; the
                // parent's mip, cashed-entrance and ad rows are not added here.
                displayItems.addAll(fragment.onConvertRawDataToDisplayItems(types));
            }
        }
        return displayItems;
    }

    /**
     * Builds the header bean with two tags taken from string resources, and sets both title and
     * text3 to the literal 0.00.
     */
    private FpItemBean buildHeaderItem() {
        FpItemBean fpItemBean = new FpItemBean();
        fpItemBean.setTag1(getContext().getResources().getString(R.string.fin_sdk_position_gains));
        fpItemBean.setTag2(getContext().getResources().getString(R.string.fin_sdk_capital));
        fpItemBean.setTitle("0.00");
        fpItemBean.setText3("0.00");
        return fpItemBean;
    }
}
