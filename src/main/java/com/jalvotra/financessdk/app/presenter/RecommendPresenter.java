/*
 * Drives the recommend screen's list and banner, picking one of two loading paths from isNewUser.
 * The new-user path fetches one tab data stream, shows three local banner images, builds a fixed
 * list layout and then asks for welfare data. The existing-user path runs a finance request and a
 * fund request side by side. Each of the two requests bumps completedCount exactly once, on
 * completion or on error. tryBindList merges both results when the count reaches 2, then loads the
 * headline entrance. Every callback observes on the Android main thread, so the shared lists and
 * flags are changed on that thread only, and every subscription goes into the fragment's
 * dataSubscription.
 */
package com.jalvotra.financessdk.app.presenter;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscriber;

import rx.Observable;

import android.text.TextUtils;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.RecommendFragment;
import com.jalvotra.financessdk.data.BannerInfo;
import com.jalvotra.financessdk.data.DisplayItem;
import com.jalvotra.financessdk.manager.SwitchManager;
import com.jalvotra.financessdk.utils.SDKLog;
import com.sdk.finances.http.DataObservables;
import com.sdk.finances.http.model.BannerListBean;
import com.sdk.finances.http.model.FpClassifyBean;
import com.sdk.finances.http.model.FpClassifyListBean;
import com.sdk.finances.http.model.FpTabDataBean;
import com.sdk.finances.http.model.HeadlineMemberEntranceBean;
import com.sdk.finances.http.model.WelfareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Presenter bound to a RecommendFragment; view is cast to that fragment throughout to reach its
 * adapter, banner view, welfare item and subscription holder.
 */
public class RecommendPresenter extends AbBannerFpPresenter<FpClassifyListBean,RecommendFragment>{

    /**
     * Reused banner list; showLocalBanners clears and refills it on every call rather than
     * allocating a new one.
     */
    private ArrayList<BannerInfo> banners = new ArrayList<>();
    /**
     * Three local drawables; showLocalBanners indexes this array with i from 0 to 2, so its length
     * must stay at least 3.
     */
    private int[] bannerResIds = new int[]{
            R.drawable.banner_local_1,
            R.drawable.banner_local_2,
            R.drawable.banner_local_3
    };

    /**
     * Read at the start of start and refresh to choose the data path, so it must be set before
     * either is called.
     */
    public boolean isNewUser = true;

    /**
     * Set by any failed finance or fund request and consumed by tryBindList, which shows an error
     * item and then clears the flag.
     */
    private volatile boolean loadError;

    // Number of finished requests; the list is bound once both finance and fund data are done
    protected AtomicInteger completedCount = new AtomicInteger(0);

    /**
     * Shared container; the new-user path fills it with tab classifies, the existing-user path
     * with finance plus fund classifies, and each fill clears it first.
     */
    private FpClassifyListBean listData = new FpClassifyListBean();
    /**
     * Latest finance classifies, replaced on each emission and emptied on error; read only by
     * tryBindList.
     */
    private List<FpClassifyBean> financeClassifies;
    /**
     * Latest fund classifies, handled the same way as the finance list.
     */
    private List<FpClassifyBean> fundClassifies;

    /**
     * Creates every list up front so the clear and addAll calls in the callbacks never hit a null
     * list.
     */
    public RecommendPresenter(RecommendFragment bannerFragment) {
        super(bannerFragment);
        listData.data = new ArrayList<>();
        financeClassifies = new ArrayList<>();
        fundClassifies = new ArrayList<>();
    }

    /**
     * Concatenates the three finance sources in order 1, 2, 3; concat subscribes to the next
     * source only after the previous completes, and an error stops the chain.
     */
    protected Observable<FpTabDataBean> financeInitObservable() {
        return Observable.concat(DataObservables.getFinanceTabData(1),
                DataObservables.getFinanceTabData(2),
                DataObservables.getFinanceTabData(3));
    }

    /**
     * Refresh uses only source 3 of the finance data.
     */
    protected Observable<FpTabDataBean> financeRefreshObservable() {
        return DataObservables.getFinanceTabData(3);
    }

    /**
     * Fund data as three concatenated sources; since each onNext replaces fundClassifies, the last
     * source that emits wins.
     */
    @Override
    protected Observable<FpClassifyListBean> createDataObservable() {

        return Observable.concat(DataObservables.getFundClassifyList(1),
                DataObservables.getFundClassifyList(2),
                DataObservables.getFundClassifyList(3));
    }

    /**
     * Refresh reads only fund source 3.
     */
    @Override
    protected Observable<FpClassifyListBean> createRefreshObservable() {
        return DataObservables.getFundClassifyList(3);
    }


    /**
     * Banner data from the same three-source ordering as the list data.
     */
    @Override
    protected Observable<BannerListBean> createBannerObservable() {
        return Observable.concat(DataObservables.getBannerList(1),
                DataObservables.getBannerList(2),
                DataObservables.getBannerList(3));
    }

    /**
     * Banner refresh reads only source 3.
     */
    @Override
    protected Observable<BannerListBean> createBannerRefreshObservable() {
        return DataObservables.getBannerList(3);
    }

    /**
     * New-user tab data, also as three concatenated sources, each emission rebuilding the list.
     */
    protected Observable<FpTabDataBean> newUserInitObservable() {
        return Observable.concat(DataObservables.getNewUserTabData(1),
                DataObservables.getNewUserTabData(2),
                DataObservables.getNewUserTabData(3));
    }

    /**
     * New-user refresh reads only source 3.
     */
    protected Observable<FpTabDataBean> newUserRefreshObservable() {
        return DataObservables.getNewUserTabData(3);
    }

    /**
     * Resets the counter before any request starts, so counts left from an earlier round cannot
     * trigger an early bind.
     */
    @Override
    public void start() {
        completedCount.set(0);
        if (isNewUser) {
            JalvotraFundEnv.getActionRecord().record(50503);
            loadNewUserData();
            showLocalBanners();
        } else {
            JalvotraFundEnv.getActionRecord().record(50512);
            subscribeBanner();
            loadFinanceData();
            subscribeData();
        }
    }

    /**
     * Mirrors start, but uses the single-source refresh observables; the existing-user refreshes
     * also delay one second before results reach the main thread.
     */
    @Override
    public void refresh() {
        completedCount.set(0);
        if (isNewUser) {
            refreshNewUserData();
            showLocalBanners();
        } else {
            refreshFinanceData();
            subscribeRefresh();
            subscribeBannerRefresh();
        }
    }

    /**
     * Sets the banner aspect ratio before handing the list to the fragment, so the local images
     * are laid out with that ratio.
     */
    private void showLocalBanners(){
        ((RecommendFragment) view).bannerView.setAspectRatio(0.6f);
        banners.clear();
        for (int i = 0; i < 3; i++) {
            BannerInfo bannerInfo = new BannerInfo();
            // name gets a label plus index (0, 1, 2); the image itself comes from imageResId.
            bannerInfo.name = "新首页banner" + i;
            bannerInfo.imageResId = bannerResIds[i];
            banners.add(bannerInfo);
        }
        ((RecommendFragment) view).showBanners(banners);
    }

    /**
     * Each emission rebuilds the whole adapter content from scratch, so with three sources the
     * list can redraw up to three times and loadWelfare runs once per emission.
     */
    private void loadNewUserData() {
        SDKLog.debug(tag, "--------------拉取未登录/新用户数据！");
        ((RecommendFragment) view).dataSubscription.add(newUserInitObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FpTabDataBean>() {


            @Override
            public void onNext(FpTabDataBean data) {
                SDKLog.debug(tag, "initNewUserData onNext: " + data + ", dataType: " + data.getDataType());
                // Clear before addAll so classifies from an earlier source are replaced, not
                // appended.
                listData.data.clear();
                listData.data.addAll(data.getClassifies());
                ((RecommendFragment) view).fpAdapter.setDisplayItems(buildNewUserDisplayItems(listData));
                // Called after setDisplayItems because the welfare callback skips showing its item
                // while the adapter is empty.
                loadWelfare();
            }

            @Override
            public void onCompleted() {
                SDKLog.debug(tag, "initNewUserData onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.error(tag, "initNewUserData onError: " + e);
                ((RecommendFragment) view).fpAdapter.setDisplayItems(buildNewUserDisplayItems(null));
                loadWelfare();
            }
        }));
    }

    /**
     * 下拉刷新数据
     */
    private void refreshNewUserData() {
        // Like loadNewUserData, but it also stops the refresh spinner on both the data and the
        // error path.
        SDKLog.debug(tag, "--------------未登录、新用户刷新数据！");
        ((RecommendFragment )view).dataSubscription
                 .add(this.newUserRefreshObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<FpTabDataBean>() {
                            @Override
                            public void onNext(FpTabDataBean data) {
                                SDKLog.debug(tag, "refreshNewUserData onNext: " + data + ", dataType: " + data.getDataType());
                                listData.data.clear();
                                listData.data.addAll(data.getClassifies());
                                ((RecommendFragment) view).fpAdapter.setDisplayItems(buildNewUserDisplayItems(listData));
                                loadWelfare();
                                view.stopRefreshLoading();
                            }

                            @Override
                            public void onCompleted() {
                                SDKLog.debug(tag, "refreshNewUserData onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.error(tag, "refreshNewUserData onError: " + e);
                                ((RecommendFragment) view).fpAdapter.setDisplayItems(buildNewUserDisplayItems(null));
                                loadWelfare();
                                view.stopRefreshLoading();
                            }
                        }));
    }

    /**
     * Fund half of the two-request bind; onNext only stores data, and the terminal callbacks do
     * the counting.
     */
    @Override
    protected void subscribeData() {
        SDKLog.debug(tag, "--------------拉取老用户基金数据！");
        ((RecommendFragment )view).dataSubscription.add(
                createDataObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<FpClassifyListBean>() {
                            @Override
                            public void onNext(FpClassifyListBean data) {
                                SDKLog.debug(tag, "initListData onNext: " + data + ", dataType: " + data.getDataType());
                                fundClassifies.clear();
                                fundClassifies.addAll(data.data);

                            }

                            @Override
                            public void onCompleted() {
                                SDKLog.debug(tag, "initListData onCompleted index:" + completedCount.get());
                                // Increment comes before tryBindList so the call sees this request
                                // as finished; for example, if finance already finished (count 1),
                                // this makes it 2 and the list binds.
                                completedCount.getAndIncrement();
                                tryBindList();
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.error(tag, "initListData onError: " + e);
                                completedCount.getAndIncrement();
                                loadError =true;
                                // Discards fund data that earlier sources emitted before the
                                // failure, so a failed chain contributes nothing.
                                fundClassifies.clear();
                                tryBindList();
                            }
                        })
        );
    }

    /**
     * Same counting rules as subscribeData; unlike it, no io scheduler is requested
     * here.
     */
    @Override
    protected void subscribeRefresh() {
        // Increments completedCount once when it finishes, either way, in the same pattern as
        // subscribeData.
        SDKLog.debug(tag, "--------------老用户基金刷新数据！");
        ((RecommendFragment )view).dataSubscription.add(
                this.createRefreshObservable()
                        .delay(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<FpClassifyListBean>() {
                            @Override
                            public void onNext(FpClassifyListBean data) {
                                SDKLog.debug(tag, "refreshListData onNext: " + data + ", dataType: " + data.getDataType());
                                fundClassifies.clear();
                                fundClassifies.addAll(data.data);
                            }

                            // Counting here pairs with refreshFinanceData, which refresh starts
                            // first in the same round.
                            @Override
                            public void onCompleted() {
                                SDKLog.debug(tag, "refreshListData onCompleted index:" + completedCount.get());
                                completedCount.getAndIncrement();
                                tryBindList();
                            }

                            @Override
                            public void onError(Throwable e) {
                                SDKLog.error(tag, "refreshListData onError: " + e);
                                completedCount.getAndIncrement();
                                loadError = true;
                                fundClassifies.clear();
                                tryBindList();
                            }
                        })
        );
    }

    /**
     * Finance half of the two-request bind; it shares completedCount and loadError with the fund
     * request, so whichever finishes second triggers the merge.
     */
    private void loadFinanceData() {
        SDKLog.debug(tag, "--------------拉取老用户理财数据！");
        ((RecommendFragment) view).dataSubscription.add(financeInitObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FpTabDataBean>() {


            @Override
            public void onNext(FpTabDataBean data) {
                SDKLog.debug(tag, "initFinance onNext: " + data + ", dataType: " + data.getDataType());
                financeClassifies.clear();
                financeClassifies.addAll(data.getClassifies());
            }

            @Override
            public void onCompleted() {
                SDKLog.debug(tag, "initFinance onCompleted index:" + completedCount.get());
                completedCount.getAndIncrement();
                tryBindList();
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.error(tag, "initFinance onError: " + e);
                // Counting on error as well keeps the total at 2 for the round; without it the
                // list would never bind after a finance failure.
                completedCount.getAndIncrement();
                loadError =true;
                financeClassifies.clear();
                tryBindList();
            }

        }));
    }

    /**
     * 下拉刷新数据
     */
    private void refreshFinanceData() {
        // Single-source finance refresh, delayed one second, counted the same way as
        // loadFinanceData.
        SDKLog.debug(tag, "--------------老用户理财刷新数据！");
        ((RecommendFragment )view).dataSubscription.add(financeRefreshObservable()
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FpTabDataBean>() {
                    @Override
                    public void onNext(FpTabDataBean data) {
                        SDKLog.debug(tag, "refreshFinance onNext: " + data + ", dataType: " + data.getDataType());
                        financeClassifies.clear();
                        financeClassifies.addAll(data.getClassifies());
                    }

                    @Override
                    public void onCompleted() {
                        SDKLog.debug(tag, "refreshFinance onCompleted index:" +completedCount.get());
                        completedCount.getAndIncrement();
                        tryBindList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.error(tag, "refreshFinance onError: " + e);
                        completedCount.getAndIncrement();
                        loadError = true;
                        financeClassifies.clear();
                        tryBindList();
                    }
                }));
    }

    //新用户福利
    private void loadWelfare() {
        // Runs only when the switch manager enables new-user welfare; request errors are ignored,
        // so the list keeps whatever welfare state it had.
        if (SwitchManager.getInstance().isNewUserWelfareEnabled()) {
            ((RecommendFragment) view).dataSubscription.add(DataObservables.getNewUserWelfare(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WelfareBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(WelfareBean welfareBean) {
                            // A null bean, an unsupported app type or an empty content source
                            // clears the welfare item's data and removes it from the adapter.
                            if (welfareBean == null || !welfareBean.isAppSupportType() ||
                                    TextUtils.isEmpty(welfareBean.getContentSrc())) {
                                ((RecommendFragment) view).welfareItem.setData(null);
                                ((RecommendFragment) view).fpAdapter.removeItem(((RecommendFragment) view).welfareItem);
                                return;
                            }
                            ((RecommendFragment) view).welfareItem.setData(welfareBean);
                            // The data is kept on welfareItem even when the adapter is missing or
                            // empty; it is only inserted into a list that already has rows.
                            if (view.fpAdapter == null || view.fpAdapter.getCount() == 0) {
                                return;
                            }
                            ((RecommendFragment.RecommendListAdapter) ((RecommendFragment) view).fpAdapter)
                                    .showWelfareItem(((RecommendFragment) view).welfareItem);
                        }
                    }));
        }
    }

    // 头条会员入口
    private void loadHeadlineEntrance() {
        // Runs only when the headline entrance switch is on; as with welfare, errors leave the
        // list unchanged.
        if (SwitchManager.getInstance().isHeadlineEntranceEnabled()) {
            ((RecommendFragment) view).dataSubscription.add(DataObservables.getHeadlineMemberEntrance(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HeadlineMemberEntranceBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(HeadlineMemberEntranceBean bean) {
                            if (view.fpAdapter == null) {
                                return;
                            }
                            RecommendFragment.RecommendListAdapter adapter = (RecommendFragment.RecommendListAdapter) view.fpAdapter;
                            // Headline (30007) and entrance (30008) are handled separately: a bean
                            // carrying only the entrance part removes the headline row and shows
                            // the entrance row.
                            if (bean == null || bean.getHeaderLineVo() == null) {
                                adapter.removeItemByType(30007);
                            } else {
                                adapter.showHeadlineItem(new DisplayItem<>(30007, bean.getHeaderLineVo()));
                            }

                            if (bean == null || bean.getEntranceVo() == null) {
                                adapter.removeItemByType(30008);
                            } else {
                                adapter.showEntranceItem(new DisplayItem<>(30008, bean.getEntranceVo()));
                            }
                        }
                    }));
        }
    }

    /**
     * Binds only when completedCount is exactly 2. Example: finance completes (count 1, no bind),
     * then fund fails (count 2, loadError true), so the list shows only the error item and the
     * finance data is not displayed.
     */
    private void tryBindList() {
        SDKLog.debug(tag, "tryBindList: " + completedCount.get());
        if (completedCount.get() == 2) {
            listData.data.clear();
            // Finance classifies go first, then fund classifies, which fixes their order in the
            // list.
            listData.data.addAll(financeClassifies);
            listData.data.addAll(fundClassifies);
            view.fpAdapter.setDisplayItems(convertToDisplayItems(listData, loadError));
            // Resetting the count and the error flag here lets the next refresh round start from
            // zero with no carried-over error.
            completedCount.set(0);
            loadError = false;
            view.stopRefreshLoading();
            // Called after setDisplayItems so the headline and entrance rows are added to, or
            // removed from, the freshly bound list.
            loadHeadlineEntrance();
        }
    }

    @Override
    protected ArrayList<DisplayItem> convertToDisplayItems(FpClassifyListBean tabData,boolean error) {
        ArrayList<DisplayItem> displayItems = new ArrayList<>();

        if (error) {
            displayItems.add(new DisplayItem<>(444, null));
            return displayItems;
        }

        // Null or empty data gives a single 400 item; otherwise the fragment turns the classifies
        // into rows.
        if (tabData == null || tabData.data == null || tabData.data.size() == 0) {
            displayItems.add(new DisplayItem<>(400, null));
        } else {
            SDKLog.debug(this.tag, "convertDataToDisplayItems tabData.list.size:" + tabData.data.size());
            displayItems.addAll(view.onConvertRawDataToDisplayItems(tabData.data));
        }
        return displayItems;
    }

    /**
     * Builds a fixed frame: 701 and 600 first and 30004 always last. Between them goes either a
     * 400 item for missing data or 30005, 701, the converted classifies and 30006. For example,
     * null input gives 701, 600, 400, 30004.
     */
    private ArrayList<DisplayItem> buildNewUserDisplayItems(FpClassifyListBean tabData) {
        ArrayList<DisplayItem> displayItems = new ArrayList<>();
        displayItems.add(new DisplayItem<>(701, null));
        displayItems.add(new DisplayItem<>(600, null));
        if (tabData == null || tabData.data == null || tabData.data.size() == 0) {
            displayItems.add(new DisplayItem<>(400, null));
        } else {
            displayItems.add(new DisplayItem<>(30005, null));
            displayItems.add(new DisplayItem<>(701, null));
            displayItems.addAll(((RecommendFragment) view).onConvertRawDataToDisplayItems(tabData.data));
            displayItems.add(new DisplayItem<>(30006, null));
        }
        displayItems.add(new DisplayItem<>(30004, null));
        return displayItems;
    }


}
