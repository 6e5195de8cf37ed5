/*
 * Shows a recommended-product screen in a pull-to-refresh layout: a rotating marketing banner, an
 * optional notice bulletin, and a child fragment for the first top product. Two Operation tasks
 * fetch adverts and top products through SDKGlobalConfig.getChannel(). Their callbacks pass
 * results to showBanners or showTopProducts, which redraw only while the fragment is added and
 * shown. When the view is created both tasks run once on their own, and each later show reruns the
 * product task. A pull runs both tasks together through BannerLoader, whose group callback ends
 * the spinner. The banner list field is shared with the banner widget, so the widget must stop
 * turning before the list is rebuilt.
 */
package com.jalvotra.financessdk.app.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;


import com.jalvotra.financessdk.SDKGlobalConfig;

import com.jalvotra.financessdk.data.BannerInfo;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.activity.WebBaseActivity;
import com.jalvotra.financessdk.widget.BulletinView;
import com.jalvotra.financessdk.widget.PtrClassicFrameLayoutExt;
import com.jalvotra.financessdk.widget.PullToRefreshHeader;
import com.jalvotra.financessdk.widget.convenientbanner.BannerImageHolder;
import com.jalvotra.financessdk.widget.convenientbanner.ConvenientBanner;
import com.jalvotra.financessdk.widget.convenientbanner.holder.CBViewHolderCreator;
import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.wcbswitch.models.ActivityNoticeModel;
import com.lanrovan.idl.service.ResultError;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CachedCallback;
import unnamed.FinanceCache;
import unnamed.IntentUtils2;
import unnamed.MessagePackCache;
import unnamed.Operation;
import unnamed.OperationGroup;

public class ProductRecommendFragment extends BaseFragment {

    private ConvenientBanner marketingBanner;
    private PtrClassicFrameLayoutExt pullRefreshLayout;
    private BulletinView bulletinView;
    /**
     * Handed to the banner widget in initBanner, then cleared and refilled in place by
     * showBanners.
     */
    private List<BannerInfo> bannerItems = new ArrayList<>();
    /**
     * Created with the fragment, so onDestroy can cancel it even if no pull ever happened.
     */
    private BannerLoader bannerLoader = new BannerLoader();
    /**
     * Last product list received by TopProductLoadTask.onLoad; it is shown again when a later
     * request fails.
     */
    private List<WacbaoTopPro> topProducts;

    @Override
    public View onSuperCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fin_sdk_fragment_product_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }
    @Override
    public void onFragmentShow() {
        // Reloads products each time the fragment becomes visible, whether or not a pull is
        // running.
        new TopProductLoadTask().start();
    }
    /**
     * The banner and pull layout are looked up before the loader callback is set and the first
     * loads start, because their callbacks use these views.
     */
    private void initViews() {
        initBanner();

        bulletinView = (BulletinView) findViewById(R.id.bulletinView);
        showBulletin();

        initPullRefresh();

        // Stops the refresh spinner on the UI thread. A group run calls back here on success or failure.
        bannerLoader.setCallback(new LoadCallback() {

            @Override
            public void onLoaded() {
                if (isFragmentAddedAndShown()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            pullRefreshLayout.refreshComplete();

                        }
                    });
                }

            }
        });

        // The first load runs both tasks directly rather than through bannerLoader, so its loading
        // flag stays clear and a pull can start at once.
        new AdvertLoadTask().start();
        new TopProductLoadTask().start();
    }

    private void initBanner() {
        marketingBanner = (ConvenientBanner) findViewById(R.id.vpMarketingBanner);

        // One default item gives the banner a page to show until adverts arrive; showBanners
        // replaces it only when a non-empty list comes back.
        bannerItems.add(BannerInfo.newInstance());
        marketingBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, bannerItems)
                .setPageIndicator(new int[] {
                        R.drawable.fin_sdk_circle_pager_indicator,
                        R.drawable.fin_sdk_circle_pager_indicator_selected
                })
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private void initPullRefresh() {
        pullRefreshLayout = (PtrClassicFrameLayoutExt) findViewById(R.id.pull_refresh_scrollview);
        // The same header is set as the header view and registered as a UI handler, so it follows
        // the pull and refresh states.
        final PullToRefreshHeader refreshHeader = new PullToRefreshHeader(getActivity());

        pullRefreshLayout.setHeaderView(refreshHeader);
        pullRefreshLayout.addPtrUIHandler(refreshHeader);
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the library's default check finds the content scrolled
                // to its top, so pulling does not compete with normal scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the flag makes AdvertLoadTask use a cache lifetime of zero for this
                // refresh; a successful load sets it true again.
                FinanceCache.putBoolean("fin_is_banner_loaded", false);
                // Does nothing while an earlier refresh group is still loading.
                bannerLoader.load();
            }
        });
    }

    private void showBulletin() {
        // Notice settings come from the cached switch model; with no model or empty content the
        // bulletin view is left as it is.
        ActivityNoticeModel activityNoticeModel =
                FinanceCache.getSwitchModel().activityNoticeModel;

        if (activityNoticeModel == null) {
            return;
        }

        if (TextUtils.isEmpty(activityNoticeModel.content)) {
            return;
        }

        // A bulletin that has already been closed is not shown again
        final int bulletinId = computeBulletinId(activityNoticeModel);
        // The default 0 applies when no bulletin has ever been closed.
        if (bulletinId == FinanceCache.getInt("fin_has_showed_bulletin_id", 0)) {
            return;
        }

        bulletinView.setBulletinContent(activityNoticeModel.content,
                activityNoticeModel.pageUrl);
        bulletinView.setOnBulletinUrlClickListener(new BulletinView.OnBulletinUrlClickListener() {

            @Override
            public void onUrlClick(String pageUrl) {
                // Closes the bulletin before leaving for its page.
                bulletinView.close();
                openWebPage(pageUrl);
            }
        });

        bulletinView.setOnBulletinViewCloseListener(new BulletinView.OnBulletinCloseListener() {

            @Override
            public void onClose() {
                // Only the latest closed id is stored, so after a newer notice is closed, an older
                // one that returns is shown again.
                FinanceCache.putInt("fin_has_showed_bulletin_id", bulletinId);
            }
        });

        bulletinView.setVisibility(View.VISIBLE);
    }

    private int computeBulletinId(ActivityNoticeModel activityNoticeModel) {
        // Hashes the content joined with pageUrl, so editing either one gives a new id and the
        // notice shows again; a null pageUrl is joined as the text "null".
        return (activityNoticeModel.content + activityNoticeModel.pageUrl).hashCode();
    }

    private void openWebPage(String pageUrl) {
        Intent intent =
                IntentUtils2.createIntent(getActivity(), WebBaseActivity.class);
        // The page address is passed in the "from_url" extra.
        intent.putExtra("from_url", pageUrl);
        startActivity(intent);
    }

    private void showTopProducts(List<WacbaoTopPro> products) {
        if (!isFragmentAddedAndShown()) {
            return;
        }

        // A null or empty list shows the empty placeholder and hides the content frame.
        if (products == null || products.size() == 0) {
            findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
            findViewById(R.id.flContent).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.llEmpty).setVisibility(View.GONE);
        findViewById(R.id.flContent).setVisibility(View.VISIBLE);

        // Only the first product is displayed; the rest of the list is not used.
        WacbaoTopPro product = products.get(0);
        Fragment fragment;
        try {
            // An unsupported tradeType throws in createProductFragment; the exception is caught
            // here, a generic error toast is shown, and the current child fragment stays.
            fragment = createProductFragment(product);
        } catch (Exception e) {
            e.printStackTrace();
            JalvotraFundEnv.getUserToast().showToast(getResources().getString(R.string.fin_sdk_app_error));
            return;
        }

        Bundle args = new Bundle();
        // The child receives the product as MessagePack bytes under "top_product", not as a live
        // reference.
        args.putByteArray("top_product", MessagePackCache.serialize(product));
        fragment.setArguments(args);

        replaceFragment(R.id.flContent, fragment);
    }

    private void replaceFragment(int id, Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(id, fragment);
        // Each replace adds a child back stack entry; commitAllowingStateLoss lets the commit go
        // through after the activity state is saved, where commit() would throw.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private Fragment createProductFragment(WacbaoTopPro product) {
        BaseTopProductFragment result;
        // Trade type 4 maps to the P2P view, 1 to the money fund view, and 2, 3 or 6 to the equity
        // fund view; any other value throws.
        switch(product.tradeType) {
            case 4:
                result = new ProductRecommendP2PFragment();
                break;

            case 1:
                result = new ProductRecommendMoneyFundFragment();
                break;

            case 2:
            case 3:
            case 6:
                result = new ProductRecommendEquityFundFragment();
                break;
            default:
                throw new IllegalArgumentException("不支持该产品");
        }

        return result;
    }

    private void showBanners(List<WacbaoAdvert> adverts) {
        if (!isFragmentAddedAndShown()) {
            return;
        }

        // A null or empty result leaves the current banners in place, whether the placeholder or
        // earlier adverts.
        if (adverts == null || adverts.size() == 0) {
            return;
        }

        // Turning stops before bannerItems is cleared, because the widget holds this same list.
        marketingBanner.stopTurning();

        bannerItems.clear();
        for (WacbaoAdvert advert : adverts) {
            BannerInfo item = new BannerInfo();
            item.sortOrder = advert.orderNum;
            item.targetUrl = advert.advertLinkUrl;
            item.imageUrl = advert.advertImgUrl;
            item.name = advert.advertName;
            item.advertId = advert.advertId;

            bannerItems.add(item);
        }
        
        // Order follows BannerInfo's compareTo. sortOrder is filled from orderNum.
        Collections.sort(bannerItems);
        marketingBanner.setItems(bannerItems);
        // Restarts automatic paging at one page every 4000 ms, that is every 4 seconds.
        marketingBanner.startTurning(4000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is null until initViews has run; it turns only while the fragment is resumed.
        if (marketingBanner != null) {
            marketingBanner.startTurning(4000);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (marketingBanner != null) {
            marketingBanner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pull-to-refresh in progress, so its remaining loads don't start after the
        // fragment is gone.
        bannerLoader.cancel();
        super.onDestroy();
    }

    /**
     * Signals that a grouped load has finished, whether it succeeded or failed.
     */
    interface LoadCallback {

        void onLoaded();
    }


    /**
     * Runs the advert and product tasks as one group for a pull-to-refresh and reports completion
     * once; the loading flag drops repeat pulls while a group runs.
     */
    class BannerLoader {

        private AtomicBoolean loading = new AtomicBoolean(false);
        private LoadCallback callback;
        /**
         * Reused for every load; two new tasks are added each time before start.
         */
        private OperationGroup taskRunner = new OperationGroup();

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        public void load() {

            // A pull that arrives while a group is running adds no tasks; the first group's
            // callback still stops the spinner.
            if (loading.get()) {
                return;
            }
            loading.set(true);

            taskRunner.add(new AdvertLoadTask());
            taskRunner.add(new TopProductLoadTask());

            taskRunner.start(new OperationGroup.OperationGroupCallback() {

                @Override
                public void onSuccess() {
                    // The flag is cleared and the callback notified on both outcomes.
                    loading.set(false);
                    if (callback != null) {
                        callback.onLoaded();
                    }
                }

                @Override
                public void onFailure() {
                    loading.set(false);
                    if (callback != null) {
                        callback.onLoaded();
                    }

                }
            });
        }

        public void cancel() {
            taskRunner.cancelAll();
            // The flag is cleared after cancelAll so a later load can start a new group.
            loading.set(false);
        }
    }




    /**
     * Fetches the top product list and passes it to showTopProducts; as an Operation it reports
     * success or failure to its group through notifyResult.
     */
    class TopProductLoadTask extends Operation {

        private CachedCallback requestCallback;

        @Override
        public void start() {
            super.start();

            requestCallback = new CachedCallback<List<WacbaoTopPro>>() {

                @Override
                public void onLoad(List<WacbaoTopPro> products) {

                    // Stored even when the fragment is hidden, so onError can still show it later.
                    topProducts = products;

                    if (isFragmentAddedAndShown()) {
                        showTopProducts(products);
                    }
                }

                @Override
                public void onLoaded(List<WacbaoTopPro> products) {
                    if (isFragmentAddedAndShown()) {
                        showTopProducts(products);
                        // Success is reported only while the fragment is shown; otherwise this
                        // callback sends no result.
                        notifyResult(false, true, null);
                    }
                }

                @Override
                public void onError(ResultError error, Throwable throwable) {
                    super.onError(error, throwable);

                    notifyResult(false, false, null);
                    // Falls back to the last list from onLoad; if none is stored, this shows the
                    // empty placeholder.
                    showTopProducts(topProducts);
                }
            };
            SDKGlobalConfig.getChannel().loadTopProducts(requestCallback);
        }

        @Override
        public void cancel2() {
            super.cancel2();

            // Cancels the underlying request only if one was issued and it is not already
            // cancelled.
            if (requestCallback != null && requestCallback.getCallback() != null) {
                if (!requestCallback.getCallback().isCancel()) {
                    requestCallback.getCallback().cancel();
                }
            }
        }
    }

    /**
     * Fetches the advert list for the banner and sets the cache lifetime from the
     * "fin_is_banner_loaded" flag read at start time.
     */
    class AdvertLoadTask extends Operation {

        private long cacheSeconds;
        private CachedCallback requestCallback;

        @Override
        public void start() {
            super.start();

            // Once banners have been loaded, cached adverts are reused for an hour
            if (FinanceCache.getBoolean("fin_is_banner_loaded", false)) {
                cacheSeconds = 60 * 60L;
            } else {
                cacheSeconds = 0L;
            }

            requestCallback = new CachedCallback<List<WacbaoAdvert>>() {

                @Override
                public void onLoad(List<WacbaoAdvert> adverts) {
                    if (isFragmentAddedAndShown()) {
                        showBanners(adverts);

                    }
                }

                @Override
                public void onLoaded(List<WacbaoAdvert> adverts) {
                    if (isFragmentAddedAndShown()) {
                        // Marks adverts as loaded, so later starts that are not pulls accept
                        // cached adverts for 3600 seconds.
                        FinanceCache.putBoolean("fin_is_banner_loaded", true);
                        showBanners(adverts);

                        notifyResult(false, true, null);

                    }
                }

                @Override
                public void onError(ResultError error, Throwable throwable) {
                    super.onError(error, throwable);
                    notifyResult(false, false, null);
                }

                @Override
                public long getCacheTtl() {
                    // Returns the lifetime chosen in start(), either 3600 or 0 seconds.
                    return cacheSeconds;
                }
            };
            SDKGlobalConfig.getChannel().loadAdvertList(requestCallback);
        }

        @Override
        public void cancel2() {
            super.cancel2();

            if (requestCallback != null && requestCallback.getCallback() != null) {
                if (!requestCallback.getCallback().isCancel()) {
                    requestCallback.getCallback().cancel();
                }
            }
        }
    }
}
