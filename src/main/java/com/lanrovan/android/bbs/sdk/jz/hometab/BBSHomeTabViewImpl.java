/*
 * Builds and drives one tab screen for its presenter. The first getTabView call inflates the
 * layout and wires a vertical RecyclerView backed by one BBSMultipartAdapter made of six
 * sub-adapters in a fixed order: search, banner, buttons, type, feeds, footer. Later calls return
 * the same root view. Most contract methods pass data or a loading flag straight to one of those
 * sub-adapters, so a presenter must be bound before getTabView runs, and getTabView must run
 * before any method that reads the adapters or views. A floating copy of the type row sits above
 * the list, and scroll listeners decide when it shows and keep every registered type strip
 * scrolled alike.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSJzTypeVO;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.RecyclerButtonViewUtils;
import com.lanrovan.android.bbs.sdk.jz.hometab.banner.BBSTipsTabBannerAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.button.BBSTipsTabButtonAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.feeds.BBSHomeTabFeedsAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.footer.BBSTipsTabFooterAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.search.BBSJzSearchAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.type.BBSTipsTabTypeAdapter;
import com.lanrovan.android.bbs.sdk.jz.hometab.type.BBSTipsTabTypeHolder;
import com.lanrovan.android.bbs.sdk.jz.hometab.type.BBSTipsTypeScrollView;
import com.lanrovan.android.bbs.sdk.widget.BBSProtocol;
import com.lanrovan.android.bbs.sdk.widget.PostAnimationView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

class BBSHomeTabViewImpl implements BBSHomeTabContract.BBSTipsTabView {
    private View rootView;
    private BBSHomeTabContract.BBSTipsTabPresent presenter;

    private RecyclerView recyclerView;
    /**
     * Floating copy of the type row, placed in typeBarContainer outside the list; the in-list copy
     * is rendered by typeAdapter.
     */
    private BBSTipsTabTypeHolder typeHolder;
    /**
     * One instance is shared by typeHolder and typeAdapter so their type strips can mirror each
     * other's scroll offsets.
     */
    private BBSTipsTabTypeHolder.CoordinateSynchronizer coordinateSynchronizer;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Image strip views; filled by showPiaoDai, shown or hidden through showTabAt.
     */
    private View piaodaiLayout;
    private View piaodaiClose;
    private SimpleDraweeView piaodaiImage;

    private BBSMultipartAdapter multipartAdapter;
    private BBSJzSearchAdapter searchAdapter;
    private BBSTipsTabBannerAdapter bannerAdapter;
    private BBSTipsTabButtonAdapter buttonAdapter;
    private BBSTipsTabTypeAdapter typeAdapter;
    private BBSHomeTabFeedsAdapter feedsAdapter;
    private BBSTipsTabFooterAdapter footerAdapter;
    private FrameLayout typeBarContainer;

    private BBSProtocol protocolView;

    /**
     * Built once in getTabView before initAdapters, because buttonAdapter receives this list in
     * its constructor.
     */
    private ArrayList<ButtonTypeData> buttonTypes;

    private Activity activity;

    private PostAnimationView postMenuLayout;

    @Override
    public void setPresenter(BBSBasePresenter presenter) {
        // The cast throws ClassCastException if the presenter is not a BBSTipsTabPresent.
        bindPresenter((BBSHomeTabContract.BBSTipsTabPresent) presenter);
    }

    @Override
    public void showLoading() {
        // Rebinds every row of every sub-adapter, not only a loading row.
        multipartAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Jumps the list back to its first global row.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void showPiaoDai(BBSPiaoDaiData.DataBean data, View.OnClickListener clickListener, View.OnClickListener closeListener){

        // data must be non-null, since its imageUrl is read at once; the URL is normalized before
        // loading, and the new controller replaces any earlier one on piaodaiImage.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(BBSUrlUtils.normalizeUrl(data.imageUrl))
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                                @Nullable Animatable anim) {
                        // Casts the generic image info to ImageInfo before handing it on; the
                        // receiving method does nothing with it.
                        onFinalImage(id, (ImageInfo) imageInfo, anim);
                    }

                    public void onFinalImage(String id,
                                             @Nullable ImageInfo imageInfo,
                                             @Nullable Animatable anim) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id,
                                                       @Nullable Object imageInfo) {

                        onIntermediateImage(id, (ImageInfo) imageInfo);
                    }

                    public void onIntermediateImage(String id,
                                                    @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id,
                                                          Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // A failed load hides the whole strip layout, close button included, so no
                        // empty frame stays on screen.
                        showTabAt(View.GONE);

                    }

                    @Override
                    public void onRelease(String id) {

                    }

                })
                .build();
        piaodaiImage.setController(controller);
        piaodaiImage.setOnClickListener(clickListener);
        piaodaiClose.setOnClickListener(closeListener);

    }

    @Override
    public void showTabAt(int positon){
        // The argument goes straight to setVisibility, so callers must pass View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        piaodaiLayout.setVisibility(positon);
    }

    @Override
    public View getTabView() {
        // Lazy setup: everything below runs only on the first call, and every later call returns
        // the cached root.
        if (rootView == null){
            buttonTypes = RecyclerButtonViewUtils.buildButtonTypes(4);

            // The synchronizer must exist before typeHolder and typeAdapter are created, because
            // both take it as an argument.
            initCoordinateDispatcher();
            // Needs a bound presenter whose fragment is attached; otherwise getActivity returns
            // null and inflation fails.
            activity = presenter.getFragment().getActivity();
            LayoutInflater mInflater = LayoutInflater.from(activity);
            // Inflated without a parent, so the root's layout params come from whatever container
            // later adds it.
            rootView = mInflater.inflate(R.layout.bbs_jzhome_tab_fragment, null);

            postMenuLayout = (PostAnimationView) findView(R.id.tip_post_menu_button_layout);
            // The post menu is shown only in SDK mode.
            postMenuLayout.setVisibility(BBSLibConfig.isSdkMode() ? View.VISIBLE : View.GONE);

            protocolView = (BBSProtocol) findView(R.id.home_tab_protocol);
            protocolView.setOnAgreeProtocolListener(this::onProtocolAgreed);

            piaodaiImage = (SimpleDraweeView) findView(R.id.piaodai_image);
            piaodaiLayout = findView(R.id.piaodai_layout);
            piaodaiClose = findView(R.id.piaodai_close);

            typeBarContainer = (FrameLayout) findView(R.id.virtual_type_bar_content);

            // This local shadows the field until the next line copies it in; the scroll listener
            // below reads the field.
            BBSTipsTabTypeHolder typeHolder
                    = BBSTipsTabTypeHolder.create(typeBarContainer, presenter, coordinateSynchronizer);
            this.typeHolder = typeHolder;
            typeBarContainer.addView(typeHolder.itemView);

            refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(this::onRefreshRequested);

            recyclerView = (RecyclerView) findView(R.id.tips_tab_recycler);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // Must follow the steps that set buttonTypes, coordinateSynchronizer and presenter,
            // since the sub-adapter constructors take all three.
            initAdapters();
            recyclerView.setAdapter(multipartAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Reads the outer field rather than the callback parameter; both refer to the
                    // same list.
                    RecyclerView.Adapter adapter = BBSHomeTabViewImpl.this.recyclerView.getAdapter();
                    if (adapter != null){
                        layoutManager.findFirstVisibleItemPosition();
                        // With 30 items, allPosition is 29, so any lastPosition from 25 to 29
                        // calls presenter.refresh(). This happens on every scroll callback in that
                        // range, so it can fire many times in one gesture.
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        int allPosition = adapter.getItemCount() - 1;
                        // load more when close to the end of the list
                        if (lastPosition > allPosition - 5){
                            BBSHomeTabViewImpl.this.presenter.refresh();
                        }
                    }

                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Sums the item counts of the sub-adapters ahead of typeAdapter to find the
                    // type row's global position. For example, one search, one banner and one
                    // button row give 3. If typeAdapter were absent, the sum would cover all rows.
                    int typeFakePosition = 0;
                    List<BBSMultipartAdapter.SubAdapter> subAdapters = multipartAdapter.getSubAdapters();
                    for (BBSMultipartAdapter.SubAdapter subAdapter : subAdapters) {
                        if (subAdapter instanceof BBSTipsTabTypeAdapter) {
                            break;
                        }
                        typeFakePosition = typeFakePosition + subAdapter.getItemCount2();
                    }

                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // True once the first visible row is at or past the type row, meaning the
                    // in-list copy is at or above the top edge.
                    boolean typeNormalVisible = firstPosition >= typeFakePosition;


                    // INVISIBLE keeps the floating bar's layout space, so the list below it does
                    // not shift when it toggles.
                    typeHolder.itemView.setVisibility(typeNormalVisible ? View.VISIBLE : View.INVISIBLE);
                }
            });

            postMenuLayout.setSceneMode(0);
            postMenuLayout.bindClicks();

            View iconView = findView(R.id.back_icon);
            // The back icon appears only when the fragment is hosted as an independent page;
            // otherwise it is removed from layout.
            if (BBSBaseFragmentActivity.isIndependentPage(presenter.getFragment())) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setOnClickListener(this::onBackClick);
            } else {
                iconView.setVisibility(View.GONE);
            }

            // Tracked once per view creation, because this sits inside the lazy-init block.
            BBSPointUtils.trackEvent("jizhangsdk_home_page");
        }

        return rootView;
    }

    /**
     * Asks the presenter to retry, then calls setSwipeEnabled(false), which hides the protocol
     * view without subscribing to agreement changes.
     */
    final void onProtocolAgreed() {
        presenter.onRetry();
        setSwipeEnabled(false);
    }

    /**
     * Pull-to-refresh reloads data through the presenter and records the drag event.
     */
    final void onRefreshRequested() {
        presenter.loadData();

        BBSPointUtils.trackEvent("jizhangsdk_home_drag");
    }

    private void onBackClick(View view) {
        // Closes the whole host activity, not just this fragment.
        presenter.getFragment().getActivity().finish();
    }

    private void initAdapters() {
        // The order in which sub-adapters are added sets their global positions. The type-bar
        // scroll listener, showRetry and refreshSearch all rely on that order.
        multipartAdapter = new BBSMultipartAdapter();

        List<BBSMultipartAdapter.SubAdapter> subAdapters = new ArrayList<>();

        searchAdapter = new BBSJzSearchAdapter(multipartAdapter);
        bannerAdapter = new BBSTipsTabBannerAdapter(multipartAdapter);
        buttonAdapter = new BBSTipsTabButtonAdapter(multipartAdapter, buttonTypes);
        typeAdapter = new BBSTipsTabTypeAdapter(multipartAdapter, presenter, coordinateSynchronizer);
        feedsAdapter = new BBSHomeTabFeedsAdapter(multipartAdapter);
        footerAdapter = new BBSTipsTabFooterAdapter(multipartAdapter);

        subAdapters.add(searchAdapter);
        subAdapters.add(bannerAdapter);
        subAdapters.add(buttonAdapter);
        subAdapters.add(typeAdapter);
        subAdapters.add(feedsAdapter);
        subAdapters.add(footerAdapter);

        multipartAdapter.addSubAdapters(subAdapters);
    }

    private void initCoordinateDispatcher() {
        coordinateSynchronizer = new BBSTipsTabTypeHolder.CoordinateSynchronizer() {
            // Holds every strip registered through bindScrollView; entries are never removed here.
            private List<BBSTipsTypeScrollView> scrollViews = new ArrayList<>();

            @Override
            public void onScrolled(BBSTipsTypeScrollView dispatcherView, int scrollX, int scrollY) {
                for (BBSTipsTypeScrollView scrollView : scrollViews) {
                    // The view that reported the scroll is skipped, since it already has these
                    // offsets.
                    if (scrollView != dispatcherView) {
                        scrollView.setScrollX(scrollX);
                        scrollView.setScrollY(scrollY);

                        if (BBSTipsTabTypeHolder.positionCategoryIds.containsKey(scrollX)){
                        }
                    }
                }
            }

            @Override
            public void bindScrollView(BBSTipsTypeScrollView scrollView) {
                scrollViews.add(scrollView);
            }
        };
    }

    @Override
    public BBSBannerData getBanner() {
        return bannerAdapter.getBannerData();
    }

    @Override
    public void showBanner(BBSBannerData bannerData) {
        bannerAdapter.setBannerData(bannerData);
    }

    @Override
    public void setRefreshing(boolean status) {
        // Toggles the banner's loading flag; the pull-to-refresh spinner is driven by showEmpty
        // and hideEmpty instead.
        bannerAdapter.setBannerLoading(status);
    }

    @Override
    public BBSHomeTabFeedsData getFeeds() {
        return feedsAdapter.getFeedsData();
    }

    @Override
    public void showFeeds(BBSHomeTabFeedsData feedsData, boolean flowType) {
        // One flowType flag switches the daren, topic and call-for sections together.
        feedsAdapter.setFeedsData(feedsData);
        feedsAdapter.setShowDaren(flowType);
        feedsAdapter.setShowTopic(flowType);
        feedsAdapter.setShowCallFor(flowType);
    }

    @Override
    public void setVisible(boolean status) {
        // Sets the feeds loading flag in feedsAdapter, not any view visibility.
        feedsAdapter.setFeedsLoading(status);
    }

    @Override
    public void showDarenTips(List<BBSTipsTabDarenData.DataBean> data) {
        feedsAdapter.setDarenData(data);
    }

    @Override
    public void setEnabled(boolean status) {
        // Sets the daren loading flag in feedsAdapter.
        feedsAdapter.setDarenLoading(status);
    }

    @Override
    public void showTopic(BBSTopic topic) {
        feedsAdapter.setTopic(topic);
    }

    @Override
    public BBSTopic getTopic() {
        return feedsAdapter.getTopic();
    }

    @Override
    public void setLoadingMore(boolean status) {
        // Sets the topic loading flag in feedsAdapter.
        feedsAdapter.setTopicLoading(status);
    }

    @Override
    public void showFeedTips(BBSHomeTabFeedsTipsData feedsTips) {
        feedsAdapter.setTipsData(feedsTips);
    }

    @Override
    public void setEmptyState(boolean status) {
        // Sets the tips loading flag in feedsAdapter.
        feedsAdapter.setTipsLoading(status);
    }

    @Override
    public void showFooterStatus(BBSFooterHolder.FooterStatus status) {
        footerAdapter.setFooterStatus(status);
    }

    @Override
    public BBSFooterHolder.FooterStatus getFooterStatus() {
        return footerAdapter.getFooterStatus();
    }

    @Override
    public void showEmpty() {
        // Starts the refresh spinner only if it is not already running.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideEmpty() {
        // Stops the spinner only if it is currently running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showJzTypes(List<BBSJzTypeVO.DataBean> types) {
        // Both type rows get the same list so the in-list and floating copies show the same
        // entries.
        typeAdapter.setTypes(types);
        typeHolder.setTypes(types);
    }

    @Override
    public void showJzType(BBSJzTypeVO.DataBean jzType) {
        typeAdapter.setSelectedType(jzType);
        typeHolder.setSelectedType(jzType);
    }

    @Override
    public BBSJzTypeVO.DataBean getSelectedJzType() {
        // Reads the selection from typeAdapter alone; typeHolder is only written to, through
        // showJzType.
        return typeAdapter.getSelectedType();
    }

    private View findView(@IdRes int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public List<BBSJzTypeVO.DataBean> getJzTypes() {
        return typeAdapter.getTypes();
    }

    @Override
    public void showRetry() {
        // Global index of the type row's first item. With the type row at 3, a first visible row
        // of 10 scrolls back to 3, while a first visible row of 1 leaves the list where it is.
        int position = multipartAdapter.toGlobalPosition(typeAdapter, 0);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findFirstVisibleItemPosition() >= position) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void selectTab(int position) {
        // The position argument is passed through as the button row's unread count.
        buttonAdapter.setUnreadCount(position);
    }

    @Override
    public void setErrorState(boolean status) {
        buttonAdapter.setSigned(status);
    }

    @Override
    public void setFooterVisible(boolean status) {
        buttonAdapter.setSdkModeTraincampVisible(status);
    }


    @Override
    public void setHeaderVisible(boolean status) {
        buttonAdapter.setSdkModeTipsVisible(status);
    }

    @Override
    public void hideRetry() {
        // Opens the finance groups screen from the activity cached in getTabView.
        BBSNeutronLaunchUtils.launchFinanceGroups(activity);
    }

    @Override
    public void scrollToTop() {
        // Resets only the floating type strip's scroll; the RecyclerView's position is left as is.
        typeHolder.resetScroll();
    }

    @Override
    public void setSwipeEnabled(boolean status) {
        // The protocol view is always hidden first; when status is true, each Boolean emitted by
        // the agreement observable then sets its visibility. A non-Boolean emission fails on the
        // cast.
        protocolView.setVisibility(View.GONE);

        if (status) {
            protocolView.observeAgreement()
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleAgreeStatus((Boolean) o);
                        }

                        public void handleAgreeStatus(Boolean agreed) {
                            protocolView.setVisibility(agreed ? View.VISIBLE : View.GONE);
                        }
                    });
        }
    }

    public void refreshSearch() {
        //scroll to banner_layout
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Global position 1 is a fixed index, so it reaches the intended row only while the
        // sub-adapter order and item counts ahead of it stay as set in initAdapters.
        layoutManager.scrollToPositionWithOffset(1, 0);
        searchAdapter.enableSearch();
    }

    public void bindPresenter(BBSHomeTabContract.BBSTipsTabPresent presenter) {
        // Called by setPresenter; it must happen before getTabView, which reads presenter right
        // away.
        this.presenter = presenter;
    }
}
