/*
 * Fund tab list. Above the product rows it adds a stock-fund button, a stock index header and a
 * fund-rank button, plus an announcement view that AnnounceBulletinManager can add or remove. The
 * header views are created in onSetupListView, before the base class attaches the adapter. The
 * first load and every refresh run three requests, all held in the shared dataSubscription: the
 * base product request, an announcement request and a stock index request. Product groups are
 * flattened into one row for each group, product rows with separators between them, a separator
 * row between groups, and an optional trailing note row that FundListAdapter renders from the
 * bean's description.
 */
package com.jalvotra.financessdk.app.fragment;

import com.sdk.finances.http.DataObservables;

import rx.android.schedulers.AndroidSchedulers;


import rx.Subscriber;


import rx.Observable;


import com.jalvotra.financessdk.data.DisplayItem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.widget.FpFundView;
import com.jalvotra.financessdk.widget.FundRankButtonView;
import com.jalvotra.financessdk.widget.StockFundButtonView;
import com.jalvotra.financessdk.widget.StockIndexHeaderView;
import com.jalvotra.financessdk.widget.bulletin.AnnounceView;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.StockIndexListBean;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

import unnamed.AnnounceBulletinManager;
import unnamed.FinanceCache;
import com.jalvotra.financessdk.utils.SDKLog;
import unnamed.ViewHolder;

public class FundListFragment extends BannerFpListFragment {

    private StockIndexHeaderView stockIndexHeader;

    private View stockFundButton;

    private View fundRankButton;

    private AnnounceView announceView;

    /**
     * Created together with the fragment. Its view provider, attacher and detacher are set in
     * onSetupListView each time the view is built.
     */
    private AnnounceBulletinManager headerManager = new AnnounceBulletinManager();

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fund_fragment, null);
    }

    // The switch value is read but the stock headers are always shown.
    private boolean isHeaderEnabled() {
        FinanceCache.getSwitchModel();
        return true;
    }

    @Override
    protected void onSetupListView(ListView listView) {
        super.onSetupListView(listView);

        if (fpListView != null) {
            // announceView is created here, but it only enters the list when the manager calls
            // attach.
            announceView = new AnnounceView(getContext());

            if (isHeaderEnabled()) {
                stockIndexHeader = new StockIndexHeaderView(getContext());

                stockFundButton = new StockFundButtonView(getContext());

                fundRankButton = new FundRankButtonView(getContext());

                // The order of these calls sets the top-to-bottom order of the headers.
                fpListView.addHeaderView(stockFundButton);
                fpListView.addHeaderView(stockIndexHeader);
                fpListView.addHeaderView(fundRankButton);
            }

            headerManager.setViewProvider(new AnnounceBulletinManager.ViewProvider() {
                @Override
                public AnnounceView createView() {
                    // The manager always receives the same announceView instance instead of a new
                    // view.
                    return FundListFragment.this.announceView;
                }
            });

            headerManager.setAttacher(new AnnounceBulletinManager.Attacher() {
                @Override
                public void attach() {
                    // ListView can only append header views, so the three fixed headers are
                    // removed and then added again after announceView. This places the
                    // announcement above them.
                    if (stockFundButton != null)
                        fpListView.removeHeaderView(stockFundButton);
                    if (stockIndexHeader != null)
                        fpListView.removeHeaderView(stockIndexHeader);
                    if (fundRankButton != null)
                        fpListView.removeHeaderView(fundRankButton);

                    fpListView.addHeaderView(announceView);
                    if (stockFundButton != null)
                        fpListView.addHeaderView(stockFundButton);
                    if (stockIndexHeader != null)
                        fpListView.addHeaderView(stockIndexHeader);
                    if (fundRankButton != null)
                        fpListView.addHeaderView(fundRankButton);
                }
            });

            headerManager.setDetacher(new AnnounceBulletinManager.Detacher() {
                @Override
                public void detach() {
                    // Detaching removes only the announcement and leaves the three fixed headers
                    // in their order.
                    fpListView.removeHeaderView(announceView);
                }
            });
        }
    }

    @Override
    protected void onInitDisplayData() {
        super.onInitDisplayData();

        // The announcement request goes into dataSubscription, so it is cancelled together with
        // the other requests in onDestroyView.
        headerManager.requestAndShow(getActivity(), dataSubscription, 2, fpListView);

        // stockIndexHeader exists only if isHeaderEnabled returned true in onSetupListView.
        if (stockIndexHeader != null) loadStockIndex();
    }

    @Override
    protected void startRefreshDisplayData() {
        super.startRefreshDisplayData();

        headerManager.requestAndShow(getActivity(), dataSubscription, 2, fpListView);

        if (stockIndexHeader != null)
            refreshStockIndex();
    }

    protected void loadStockIndex() {
        // Concatenates the three index sources in order. distinctUntilChanged drops any emission
        // equal to the one before it (compared with equals), so an unchanged result does not bind
        // the header again.
        dataSubscription.add(Observable.concat(
                DataObservables.getStockIndexes(1),
                DataObservables.getStockIndexes(2),
                DataObservables.getStockIndexes(3))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StockIndexListBean>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FundFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error passes null, which showStockIndex ignores, so the header keeps
                        // the last data it showed.
                        showStockIndex((StockIndexListBean) null);
                        SDKLog.error("FundFragment", "onError: " + e);
                    }

                    @Override
                    public void onNext(StockIndexListBean bean) {
                        SDKLog.debug("FundFragment", "onNext: " + " type: " + bean.getDataType() + " " + bean);

                        showStockIndex(bean);
                    }
                }));
    }

    protected void refreshStockIndex() {
        // Like the base refresh, this queries only the third source after the debounce delay. It
        // also ends the pull animation, which the product refresh may already have ended.
        dataSubscription.add(DataObservables.getStockIndexes(3)
                .delay(DATA_REQUEST_DEBOUNCE_TIME, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StockIndexListBean>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.debug("FpListFragment", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefreshLoading();
                        SDKLog.error("FpListFragment", "onError: " + e);
                    }

                    @Override
                    public void onNext(StockIndexListBean bean) {
                        SDKLog.debug("FpListFragment", "onNext: " + " type: " + bean.getDataType() + " " + bean);

                        stopRefreshLoading();
                        showStockIndex(bean);
                    }
                }));
    }

    private void showStockIndex(StockIndexListBean bean) {
        if (bean == null) {
            return;
        }

        if (stockIndexHeader != null)
            stockIndexHeader.bindIndexList(bean);
    }

    @Override
    protected void updateFpListData(FpTabDataBean bean, boolean hasError) {
        // Unlike the base version, this ignores hasError, so a failed load shows the same single
        // type 400 row as empty data. If the groups convert to at least one row and the bean has a
        // non-empty desc, a type 10000 row carrying that text is appended at the end.
        ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();

        if (bean != null) {
            ArrayList<FpClassifyBean> classifies = bean.getClassifies();
            if (classifies != null && classifies.size() > 0) {
                items.addAll(onConvertRawDataToDisplayItems(classifies));

                if (items.size() > 0 && !TextUtils.isEmpty(bean.getDesc()))
                    items.add(new DisplayItem(10000, bean.getDesc()));
            } else {
                items.add(new DisplayItem(400, null));
            }
        } else {
            items.add(new DisplayItem(400, null));
        }

        fpAdapter.replaceItems(items);
    }

    @Override
    protected ArrayList<DisplayItem> onConvertRawDataToDisplayItems(ArrayList<FpClassifyBean> classifies) {
        // Builds rows group by group. Every group except the first is preceded by a type 600 row.
        // Then comes a type 100 row holding the group, followed by each product under its own
        // type, with a type 700 row between consecutive products. For example, groups with 2 and 1
        // products give 100, p, 700, p, 600, 100, p. A group whose product list is null yields
        // only its 100 row.
        ArrayList<DisplayItem> items = new ArrayList<DisplayItem>();

        int classifiesSize = classifies.size();
        for (int i = 0; i < classifiesSize; i++) {
            FpClassifyBean classify = classifies.get(i);

            if (0 != i) {
                items.add(new DisplayItem(600, null));
            }

            items.add(new DisplayItem(100, classify));

            ArrayList<FpItemBean> products = classify.getProducts();
            int productsSize = (null != products) ? products.size() : 0;

            for (int j = 0; j < productsSize; j++) {
                FpItemBean product = products.get(j);

                items.add(new DisplayItem(product.getType(), product));
                if (j < productsSize - 1) {
                    items.add(new DisplayItem(700, null));
                }
            }
        }

        return items;
    }

    @Override
    protected FpListAdapter onCreateFpListAdapter() {
        return new FundListAdapter();
    }

    public class FundListAdapter extends FpListAdapter {

        @Override
        protected View createDefaultView(int type, View convertView, ViewGroup parent, DisplayItem item) {
            View view = null;
            switch (type) {
                case 10000:
                    view = createMarkView(convertView, parent, item);
                    break;

                default:
                    view = createFundView(convertView, parent, item);
                    break;
            }

            return view;
        }

        protected View createFundView(View convertView, ViewGroup parent, DisplayItem item) {
            // Reuses the recycled view only if it already is a FpFundView; otherwise a new one is
            // created. Either way the view is bound to item.
            return convertView instanceof FpFundView
                    ? ((FpFundView) convertView).bind(item)
                    : new FpFundView(parent).bind(item);

        }

        protected View createMarkView(View convertView, ViewGroup parent, DisplayItem item) {
            // Always inflates a new view. The item's data is the desc string added in
            // updateFpListData.
            return new ViewHolder(parent.getContext(), parent, R.layout.fin_sdk_fund_mark_item)
                    .setText(R.id.tvFundMark, (String) item.getData())
                    .getConvertView();
        }
    }

}
