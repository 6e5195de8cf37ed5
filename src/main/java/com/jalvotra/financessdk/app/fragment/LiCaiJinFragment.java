/*
 * Position-detail list that turns product groups into rows. Products of groups with type 1 use
 * type 800 rows and all other groups use 900. Products within a group are separated by type 700
 * rows, and a single type 1200 intro row follows the first non-empty type-1 group. Its adapter
 * maps 800 to a head view, 1200 to an intro view, and every other type that reaches
 * createDefaultView to an item view. Clicks are logged under this fragment's own event ids.
 */
package com.jalvotra.financessdk.app.fragment;

import com.jalvotra.financessdk.data.DisplayItem;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.FpLicaijinHeadView;
import com.jalvotra.financessdk.widget.FpLicaijinPositionDetailItemView;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;

import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.ViewHolder;

public class LiCaiJinFragment extends PositionDetailFragment {

    @Override
    protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> classifies) {
        ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();

        // Null or empty input yields a single type 400 row.
        if (null == classifies || classifies.size() < 1) {
            items.add(new DisplayItem(400, null));
        } else {
            // Ensures the intro row is added at most once, after the first type-1 group that has
            // products.
            boolean introcue = false;

            int classifiesSize = classifies.size();
            for (int i = 0; i < classifiesSize; i++) {
                FpClassifyBean classify = classifies.get(i);

                int viewType = (1 == classify.getType()) ? 800 : 900;
                ArrayList<FpItemBean> products = classify.getProducts();

                int productsSize = (null != products) ? products.size() : 0;

                for (int j = 0; j < productsSize; j++) {
                    FpItemBean product = products.get(j);

                    items.add(new DisplayItem(viewType, product));
                    // Example: a type-1 group with 2 products followed by a type-2 group with 1
                    // product gives 800, 700, 800, 1200, 900. No separator is placed between
                    // groups.
                    if (j != productsSize - 1) {
                        items.add(new DisplayItem(700, null));
                    }
                }

                if (!introcue && productsSize > 0 && 800 == viewType) {
                    items.add(new DisplayItem(1200, null));
                    introcue = true;
                }
            }
        }

        return items;
    }

    @Override
    protected void recordItemClickAction(String code) {
        // Replaces the base logging with a numeric id and a named event specific to this list,
        // both carrying the product code.
        JalvotraFundEnv.getActionRecord().record(5955, code);

        JalvotraFundEnv.getActionRecord().record("client_position_click_licaijin_product", DeviceUtils.buildEventMap(code));
    }

    @Override
    protected FpListAdapter onCreateFpListAdapter() {
        return new LiCaiJinListAdapter();
    }

    public class LiCaiJinListAdapter extends PositionDetailAdapter {

        @Override
        protected View createDefaultView(int type, View convertView, ViewGroup parent, DisplayItem item) {
            switch (type) {
                case 800:
                    return createModuleItemView(convertView, parent, item);

                case 1200:
                    return createIntroView(convertView, parent);

                default:
                    return createItemView(convertView, parent, item);
            }
        }

        @Override
        protected View createEmptyView(View convertView, ViewGroup parent, DisplayItem item) {
            // The empty state uses its own layout, and a new view is inflated every time.
            return new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_position_licaijin_empty).getConvertView();
        }

        protected View createItemView(View convertView, ViewGroup parent, DisplayItem item) {
            return convertView instanceof FpLicaijinPositionDetailItemView
                    ? ((FpLicaijinPositionDetailItemView) convertView).bind(item)
                    : new FpLicaijinPositionDetailItemView(parent).bind(item);
        }

        protected View createModuleItemView(View convertView, ViewGroup parent, DisplayItem item) {
            return convertView instanceof FpLicaijinHeadView
                    ? ((FpLicaijinHeadView) convertView).bind(item)
                    : new FpLicaijinHeadView(parent).bind(item);
        }

        protected View createIntroView(View convertView, ViewGroup parent) {
            int type = -1;
            // Reuses convertView only if its fin_sdk_view_type tag is 1200. Every view returned
            // here gets that tag set, so a recycled intro view is recognized the next time.
            if (null != convertView) {
                Object obj = convertView.getTag(R.id.fin_sdk_view_type);

                type = (null != obj) ? ((Integer)obj).intValue() : -1;
            }

            View cv = (1200 == type) ? convertView : null;

            return ViewHolder.get(parent.getContext(), cv, parent, R.layout.fin_sdk_licaijin_intro_view)
                    .setViewTag(R.id.fin_sdk_view_type, 1200)
                    .getConvertView();
        }
    }
}
