/*
 * Declares a loop among three roles. The presenter asks the model to load history, either fresh or
 * from cache. The model reports back through onDataRefreshed, onMoreLoaded, onRefreshFailed,
 * onLoadMoreFailed or showCachedItems, and the presenter passes the results on to the view. Both
 * the view and the model receive the presenter through setPresenter, which must happen before any
 * load.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history;

import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import java.util.List;

/**
 * Contract of the visit history (最近浏览): the model answers the presenter, the presenter
 * drives the view.
 */
public interface IVisitHistoryContract {

    interface VisitHistoryView {

        void setPresenter(VisitHistoryPresenter presenter);

        void onDataLoaded(VisitHistoryData data, boolean refresh);

        void onRefreshFailed();

        void resetFooter();

        void showCachedData(List<VisitHistoryData.DataBean> cachedData);
    }

    interface VisitHistoryPresenter {

        void start();

        void refresh();

        void loadMore();

        void onDataRefreshed(VisitHistoryData data);

        void onRefreshFailed();

        void onLoadMoreFailed();

        void onMoreLoaded(VisitHistoryData data);

        void showCachedItems(List<VisitHistoryData.DataBean> cachedData);
    }

    interface VisitHistoryModel {

        void setPresenter(VisitHistoryPresenter presenter);

        void loadHistory(boolean refresh);

        void loadFromCache();
    }
}
