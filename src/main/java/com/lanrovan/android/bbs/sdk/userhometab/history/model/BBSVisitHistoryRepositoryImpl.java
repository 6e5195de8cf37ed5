/*
 * Supplies the recent-history list to the presenter from two sources: a per-user JSON copy in
 * shared preferences and a paged remote fetch. A refresh fetches a first page of 20, hands it to
 * the presenter and overwrites the cached JSON. A load-more fetches the next page from the time of
 * the last item seen so far. Results and failures go back only through the presenter given to
 * setPresenter, so that call must come before any load.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.model;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.sdk.userhometab.history.IVisitHistoryContract;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Description:最近浏览的业务逻辑实现
 */

public class BBSVisitHistoryRepositoryImpl implements IVisitHistoryContract.VisitHistoryModel {

    private static final String TAG = BBSVisitHistoryRepositoryImpl.class.getSimpleName();

    private Gson gson;

    private IVisitHistoryContract.VisitHistoryPresenter presenter;

    /**
     * Paging cursor: the time string of the last item of the most recent non-empty page, whether
     * that page came from a refresh or a load-more.
     */
    private String lastTime;

    public BBSVisitHistoryRepositoryImpl() {
        gson = new Gson();
    }

    private VisitHistoryData readCache(){
        // The preference file name comes from the current user id, so each user reads only their
        // own cached list. With no stored value, Gson returns null for the null string.
        String string = BBSSharedPreferencesUtils.getString(BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId()),
                "visit_history_list", null);
        return gson.fromJson(string, VisitHistoryData.class);

    }

    private void writeCache(String historyDataJson){
        // A null raw body is ignored, so the previous cache survives.
        if (historyDataJson != null) {
            BBSSharedPreferencesUtils.putString3(BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId()), "visit_history_list", historyDataJson);
        }
    }

    @Override
    public void setPresenter(IVisitHistoryContract.VisitHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadHistory(final boolean refresh) {
        // A refresh sends a null cursor and never reads the stored one; a load-more sends the
        // stored cursor.
        String lastTime = null;
        if(!refresh) {
            lastTime = this.lastTime;
        }
        BBSRemoteClient.fetchVisitHistory(lastTime, 20)
                .subscribe(new BBSSimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BBSRemoteResult) o);
                    }

                    public void handleResult(BBSRemoteResult o) {
                        VisitHistoryData visitHistoryData = (VisitHistoryData) o.result;
                        if (visitHistoryData != null && visitHistoryData.getData().size() > 0) {
                            // Example: a page whose last entry has time "1500" makes the next
                            // load-more request continue from "1500".
                            BBSVisitHistoryRepositoryImpl.this.lastTime = visitHistoryData.getData().get(visitHistoryData.getData().size()-1).getTime();
                        }
                        if (refresh) {
                            presenter.onDataRefreshed(visitHistoryData);
                            // Only refresh results are cached, and the raw response body is stored
                            // rather than re-serialized objects. The cache therefore holds the
                            // page from the latest refresh whose body was not null.
                            writeCache(o.baseResult);
                        } else {
                            presenter.onMoreLoaded(visitHistoryData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        BBSLogUtils.logError(TAG, "浏览记录获取失败, error = " + e.getMessage());
                        // The failure callback follows the request kind, so the view clears either
                        // its refreshing flag or its loading footer.
                        if(refresh){
                            presenter.onRefreshFailed();
                        }else{
                            presenter.onLoadMoreFailed();
                        }
                    }
                });
    }

    @Override
    public void loadFromCache() {
        VisitHistoryData obj = readCache();
        // With no cache, the presenter receives null rather than an empty list.
        presenter.showCachedItems(obj != null ? obj.getData() : null);
    }

}
