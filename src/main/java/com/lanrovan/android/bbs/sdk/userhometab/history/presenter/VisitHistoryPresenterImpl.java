/*
 * Relays between the history view and the model and keeps no state of its own. View actions become
 * model loads, with true for a refresh and false for a load-more, and model results or failures
 * become view updates. start shows the cached list first; the view then asks for a refresh as soon
 * as it receives it.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.presenter;

import com.lanrovan.android.bbs.sdk.userhometab.history.IVisitHistoryContract;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import java.util.List;

/**
 * Description: 最近浏览契约的P层实现
 */

public class VisitHistoryPresenterImpl implements IVisitHistoryContract.VisitHistoryPresenter {

    private IVisitHistoryContract.VisitHistoryView view;

    private IVisitHistoryContract.VisitHistoryModel model;

    public VisitHistoryPresenterImpl(IVisitHistoryContract.VisitHistoryView view, IVisitHistoryContract.VisitHistoryModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void start() {
        loadFromCache();
    }

    @Override
    public void refresh() {
        model.loadHistory(true);
    }

    @Override
    public void loadMore() {
        model.loadHistory(false);
    }

    @Override
    public void onDataRefreshed(VisitHistoryData data) {
        view.onDataLoaded(data, true);
    }

    @Override
    public void onRefreshFailed() {
        view.onRefreshFailed();
    }

    @Override
    public void onLoadMoreFailed() {
        // A failed load-more only resets the footer to ready; the entries already shown stay.
        view.resetFooter();
    }

    @Override
    public void onMoreLoaded(VisitHistoryData data) {
        view.onDataLoaded(data, false);
    }

    public void loadFromCache() {
        model.loadFromCache();
    }

    @Override
    public void showCachedItems(List<VisitHistoryData.DataBean> cachedData) {
        view.showCachedData(cachedData);
    }
}
