/*
 * Builds and drives the list screen of a tips tab for its presenter: a vertical RecyclerView fed
 * by one multipart adapter that chains five sub-adapters (banner, buttons, type bar, feeds,
 * footer), plus a floating copy of the type bar, a pull-to-refresh layout, a strip image and
 * header buttons. getView inflates and wires everything once and caches the root view. It reads
 * presenter.getFragment(), so a presenter must be bound first. Most data setters and getters
 * forward to sub-adapters that getView creates, so they also need getView to have run. Scroll
 * offsets of the in-list and floating type bars are kept equal through one shared
 * CoordinateSynchronizer.
 */
package com.lanrovan.android.bbs.sdk.tipstab;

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
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.RecyclerButtonViewUtils;
import com.lanrovan.android.bbs.sdk.tipstab.banner.BBSTipsTabBannerAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.button.BBSTipsTabButtonAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.feeds.BBSTipsTabFeedsAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.footer.BBSTipsTabFooterAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.type.BBSTipsTabTypeAdapter;
import com.lanrovan.android.bbs.sdk.tipstab.type.BBSTipsTabTypeHolder;
import com.lanrovan.android.bbs.sdk.tipstab.type.BBSTipsTypeScrollView;
import com.lanrovan.android.bbs.sdk.widget.PostAnimationView;
import com.lanrovan.android.bbs.sdk.widget.SignAndSearchView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

class BBSTipsTabViewImpl implements BBSTipsTabContract.BBSTipsTabView {

    /**
     * Set through setPresenter or bindPresenter; getView and the click handlers dereference it.
     */
    private BBSTipsTabContract.BBSTipsTabPresent presenter;

    /**
     * Stays null until the first getView call. Being non-null marks the screen as built, so later
     * getView calls return the same tree without inflating again.
     */
    private View rootView;

    @Override
    public void setPresenter(BBSBasePresenter presenter) {
        // Casts the base presenter to the contract type; passing another presenter type throws
        // ClassCastException.
        bindPresenter((BBSTipsTabContract.BBSTipsTabPresent) presenter);
    }

    public void bindPresenter(BBSTipsTabContract.BBSTipsTabPresent presenter) {
        this.presenter = presenter;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The only adapter handed to the RecyclerView. Its positions are global across the
     * sub-adapters, in the order initAdapters adds them.
     */
    private BBSMultipartAdapter multipartAdapter;
    private BBSTipsTabBannerAdapter bannerAdapter;
    private BBSTipsTabButtonAdapter buttonAdapter;
    private BBSTipsTabTypeAdapter typeAdapter;
    private BBSTipsTabFeedsAdapter feedsAdapter;
    private BBSTipsTabFooterAdapter footerAdapter;

    /**
     * Chosen once in getView from greyMode; later greyMode changes do not rebuild it.
     */
    private ArrayList<ButtonTypeData> buttonTypeList;
    /**
     * Overlay container above the list that hosts typeHolder, the floating type bar.
     */
    private FrameLayout typeBarContent;
    private BBSTipsTabTypeHolder typeHolder;
    /**
     * Shared by typeHolder and typeAdapter so both type bars scroll together.
     */
    private BBSTipsTabTypeHolder.CoordinateSynchronizer coordinateSynchronizer;
    private PostAnimationView postAnimationView;

    @Override
    public void notifyDataChanged() {
        // Refreshes every sub-adapter at once; multipartAdapter exists only after getView.
        multipartAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Read in getView, so its value at the first build fixes the button types and the post button
     * scene mode. Changes after that reach only postAnimationView and signAndSearchView, and only
     * once they exist.
     */
    private boolean greyMode = false;
    private SignAndSearchView signAndSearchView;

    @Override
    public void setGreyMode(boolean mode) {
        greyMode = mode;

        if (postAnimationView != null) {
            postAnimationView.setGreyMode(mode);
        }

        if (signAndSearchView != null) {
            // The sign and search bar is shown only in grey mode, the same rule getView applies on
            // the first build.
            signAndSearchView.setVisibility(mode ? View.VISIBLE : View.GONE);
        }
    }

    private View piaodaiClose;
    private View piaodaiLayout;
    private SimpleDraweeView piaodaiImage;

    @Override
    public void showPiaodai(BBSPiaoDaiData.DataBean blend, View.OnClickListener imageClickListener, View.OnClickListener hideListener) {

        // blend must be non-null; its image URL is normalized before Fresco loads it.
        String url = blend.imageUrl;

        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setUri(BBSUrlUtils.normalizeUrl(url))
            .setControllerListener(new ControllerListener<ImageInfo>() {

                @Override
                public void onSubmit(String id, Object callerContext) {
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Only a failed final load has an effect: it hides the whole strip layout. A
                    // successful load does not show it; callers use setPiaodaiVisibility for that.
                    setPiaodaiVisibility(View.GONE);
                }

                @Override
                public void onRelease(String id) {
                }
            }).build();

        // Setting the controller starts the load. Each call replaces the earlier controller and
        // click listeners.
        piaodaiImage.setController(controller);
        piaodaiImage.setOnClickListener(imageClickListener);
        piaodaiClose.setOnClickListener(hideListener);
    }

    @Override
    public void setPiaodaiVisibility(int visibility) {
        piaodaiLayout.setVisibility(visibility);
    }

    @Override
    public View getView() {

        LinearLayoutManager linearLayoutManager;

        if (rootView == null) {
            // The argument passed to buildButtonTypes depends on greyMode at build time: 1 in grey
            // mode, 3 otherwise.
            buttonTypeList = greyMode ? RecyclerButtonViewUtils.buildButtonTypes(1) : RecyclerButtonViewUtils.buildButtonTypes(3);

            Activity activity = presenter.getFragment().getActivity();

            LayoutInflater inflater = LayoutInflater.from(activity);

            // Inflated with no parent; the caller attaches the returned view.
            rootView = inflater.inflate(R.layout.bbs_tips_tab_fragment, null);

            // 同步各个类型栏的横向滚动位置
            coordinateSynchronizer = new BBSTipsTabTypeHolder.CoordinateSynchronizer() {
                // Every type bar scroll view that attaches is kept here, both the floating bar and
                // the in-list ones.
                private List<BBSTipsTypeScrollView> scrollViews = new ArrayList<>();

                @Override
                public void onScrolled(BBSTipsTypeScrollView that, int toX, int toY) {
                    for (BBSTipsTypeScrollView view : scrollViews) {
                        // The view that reported the scroll is skipped. Every other attached view
                        // is moved to the same x and y, so all type bars show one offset.
                        if (view != that) {
                            view.setScrollX(toX);
                            view.setScrollY(toY);
                        }
                    }
                }

                @Override
                public void attach(BBSTipsTypeScrollView view) {
                    scrollViews.add(view);
                }

            };

            postAnimationView = (PostAnimationView) findViewById(R.id.tip_post_menu_button_layout);
            postAnimationView.setGreyMode(greyMode);
            // The post button is shown only in SDK mode, whatever greyMode is.
            postAnimationView.setVisibility(BBSLibConfig.isSdkMode() ? View.VISIBLE : View.GONE);

            signAndSearchView = (SignAndSearchView) findViewById(R.id.sign_and_searchview);
            signAndSearchView.setVisibility(greyMode ? View.VISIBLE : View.GONE);

            piaodaiImage = (SimpleDraweeView) findViewById(R.id.piaodai_image);
            piaodaiLayout = findViewById(R.id.piaodai_layout);
            piaodaiClose = findViewById(R.id.piaodai_close);


            typeBarContent = (FrameLayout) findViewById(R.id.virtual_type_bar_content);
            // The floating type bar gets the same presenter and synchronizer as the in-list type
            // adapter, so selection callbacks and scroll offsets line up.
            typeHolder = BBSTipsTabTypeHolder.create(typeBarContent, presenter, coordinateSynchronizer);
            typeBarContent.addView(typeHolder.itemView);

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            // Pull-to-refresh goes through retryRefresh to presenter.refresh.
            refreshLayout.setOnRefreshListener(this::retryRefresh);

            recyclerView = (RecyclerView) findViewById(R.id.tips_tab_recycler);

            linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            // Vertical and not reversed, so position 0 is at the top. Both scroll listeners read
            // this manager.
            recyclerView.setLayoutManager(linearLayoutManager);

            // 初始化adapter
            initAdapters();

            // 设置样式
            buttonAdapter.setGrey(greyMode);

            recyclerView.setAdapter(multipartAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                    RecyclerView.Adapter mAdapter = BBSTipsTabViewImpl.this.recyclerView.getAdapter();
                    if (mAdapter != null) {
                        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        int lastIndex = mAdapter.getItemCount() - 1;

                        // This fires once the last visible row is among the final five. With 20
                        // rows the last index is 19, and rows 15 to 19 trigger it. It runs on
                        // every scroll callback inside that range, so loadMore can be asked
                        // repeatedly. With an empty adapter both values are -1, and -1 > -6 still
                        // calls loadMore.
                        if (lastItemPosition > lastIndex - 5) {
                            BBSTipsTabViewImpl.this.presenter.loadMore();
                        }
                    }
                }
            });


            // 滚动监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Global position of the in-list type bar: the summed item counts of the
                    // sub-adapters before the type adapter. It is recomputed on every scroll
                    // because banner and button counts can change; with one banner row and one
                    // button row it is 2.
                    int typeBarGlobalPos = 0;

                    for (BBSMultipartAdapter.SubAdapter subAdapter : multipartAdapter.getSubAdapters()) {

                        if (subAdapter instanceof BBSTipsTabTypeAdapter) {
                            break;
                        }

                        typeBarGlobalPos += subAdapter.getItemCount2();
                    }

                    int first = linearLayoutManager.findFirstVisibleItemPosition();

                    // The floating bar shows once the in-list bar reaches the top or scrolls past
                    // it, and hides above that. With typeBarGlobalPos 2, first 2 or more shows it
                    // and first 1 hides it. INVISIBLE keeps its layout space.
                    typeHolder.itemView.setVisibility(first >= typeBarGlobalPos ? View.VISIBLE : View.INVISIBLE);
                }
            });

            // Scene mode is 0 in grey mode and 1 otherwise, fixed at build time.
            postAnimationView.setSceneMode(greyMode ? 0 : 1);
            postAnimationView.bindClicks();

            //后退
            View backIcon = findViewById(R.id.back_icon);

            // The back icon is shown and wired only when the fragment sits on an independent page;
            // its click finishes the activity.
            if (BBSBaseFragmentActivity.isIndependentPage(presenter.getFragment())) {
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setOnClickListener(this::onBackClick);
            } else {
                backIcon.setVisibility(View.GONE);
            }

            //搜索
            signAndSearchView.setSearchListener(this::onSearchClick);

            //签到
            signAndSearchView.setSignListener(this::onSignClick);
        }

        return rootView;
    }

    /**
     * Package-private and final; also used as the refresh listener in getView.
     */
    final void retryRefresh() {
        presenter.refresh();
    }

    private void onBackClick(View view) {
        presenter.getFragment().getActivity().finish();
    }

    private void onSearchClick(View view) {
        BBSNeutronLaunchUtils.launchGlobalSearch(presenter.getFragment().getActivity());
    }

    private void onSignClick(View view) {
        BBSNeutronLaunchUtils.launchSign(presenter.getFragment().getActivity());
    }

    /**
     * The order of adapterList is the order of rows in the list. The type-bar position in
     * getView's scroll listener and in scrollToTypeBar depends on the banner and button adapters
     * coming before the type adapter. Each sub-adapter holds a reference to multipartAdapter.
     */
    private void initAdapters() {

        multipartAdapter = new BBSMultipartAdapter();
        bannerAdapter = new BBSTipsTabBannerAdapter(multipartAdapter);
        buttonAdapter = new BBSTipsTabButtonAdapter(multipartAdapter, buttonTypeList);
        typeAdapter = new BBSTipsTabTypeAdapter(multipartAdapter, presenter, coordinateSynchronizer);
        feedsAdapter = new BBSTipsTabFeedsAdapter(multipartAdapter);
        footerAdapter = new BBSTipsTabFooterAdapter(multipartAdapter);

        List<BBSMultipartAdapter.SubAdapter> adapterList = new ArrayList<>();
        adapterList.add(bannerAdapter);
        adapterList.add(buttonAdapter);
        adapterList.add(typeAdapter);
        adapterList.add(feedsAdapter);
        adapterList.add(footerAdapter);

        multipartAdapter.addSubAdapters(adapterList);
    }

    @Override
    public BBSBannerData getBannerData() {
        return bannerAdapter.getBannerData();
    }

    @Override
    public void setBannerData(BBSBannerData data) {
        bannerAdapter.setBannerData(data);
    }

    @Override
    public void setBannerLoading(boolean loading) {
        bannerAdapter.setBannerLoading(loading);
    }

    @Override
    public BBSTipsTabFeedsData getFeedsData() {
        return feedsAdapter.getFeedsData();
    }

    @Override
    public void setFeedsData(BBSTipsTabFeedsData data, boolean showDarenTitleForFeeds) {
        // The data is set before the flag that controls the title shown with the feeds.
        feedsAdapter.setFeedsData(data);
        feedsAdapter.setShowDaren(showDarenTitleForFeeds);
    }

    @Override
    public void setFeedsLoading(boolean loading) {
        feedsAdapter.setFeedsLoading(loading);
    }

    @Override
    public void setDarenData(List<BBSTipsTabDarenData.DataBean> data) {
        feedsAdapter.setDarenData(data);
    }

    @Override
    public void setDarenLoading(boolean loading) {
        feedsAdapter.setDarenLoading(loading);
    }

    @Override
    public void setFooterStatus(BBSFooterHolder.FooterStatus status) {
        footerAdapter.setFooterStatus(status);
    }

    @Override
    public BBSFooterHolder.FooterStatus getFooterStatus() {
        return footerAdapter.getFooterStatus();
    }

    @Override
    public void showRefresh() {
        // Turns refreshing on only when it is off, so a refresh already in progress is left as it
        // is.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideRefresh() {

        // The reverse of showRefresh: turns refreshing off only when it is on.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setQuestionTypes(List<BBSQuestionType.DataBean> types) {
        // Both type bars get the same list, so the floating copy matches the in-list one.
        typeAdapter.setTypes(types);
        typeHolder.setTypes(types);
    }

    @Override
    public void setQuestionType(BBSQuestionType.DataBean type) {
        // The selection is set on both bars so they stay in step.
        typeAdapter.setSelectedType(type);
        typeHolder.setSelectedType(type);
    }

    @Override
    public BBSQuestionType.DataBean getQuestionType() {
        // Read from the in-list adapter only; the setters keep typeHolder equal to it.
        return typeAdapter.getSelectedType();
    }

    private View findViewById(@IdRes int viewId) {
        // Valid only after rootView has been inflated in getView.
        return rootView.findViewById(viewId);
    }

    @Override
    public List<BBSQuestionType.DataBean> getQuestionTypes() {
        return typeAdapter.getTypes();
    }

    @Override
    public void scrollToTypeBar() {

        // Global list position of the first type-adapter row, taken from the multipart adapter's
        // mapping.
        int typeBarGlobalPos = multipartAdapter.toGlobalPosition(typeAdapter, 0);

        LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        int first = manager.findFirstVisibleItemPosition();

        //非正在浏览精华贴的范围才自动滚动
        if (first >= typeBarGlobalPos) {
            // Jumps back to the type bar only when the user is at or past it. With
            // typeBarGlobalPos 2, first 10 scrolls to 2, while first 0 leaves the banner and
            // buttons in view.
            recyclerView.scrollToPosition(typeBarGlobalPos);
        }
    }

    @Override
    public void setButtonCount(int count) {
        buttonAdapter.setButtonCount(count);
    }

    @Override
    public void setSignStatus(boolean isSign) {
        signAndSearchView.setSignStatus(isSign);
    }

    @Override
    public void startPostAnimation() {
        // Starting the post animation collapses the post button menu.
        postAnimationView.collapse();
    }
}
