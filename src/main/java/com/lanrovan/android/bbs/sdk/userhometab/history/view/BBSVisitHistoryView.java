/*
 * Draws the recent-history screen and keeps its paging state. The screen has a title bar, a
 * progress bar shown until data can be displayed, a swipe-to-refresh list and an empty view
 * inflated on demand. The presenter's callbacks update the shared list dataBeans and the footer
 * status, and most of them end in updateViews, which pushes the whole list into the adapter. A
 * refresh comes from the swipe gesture or right after cached data arrives. A load-more comes from
 * scrolling near the end, or from a refresh that returned fewer than 10 entries.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseTitle;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.sdk.userhometab.history.IVisitHistoryContract;
import com.lanrovan.android.bbs.sdk.userhometab.history.model.VisitHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 最近浏览view
 */

public class BBSVisitHistoryView extends LinearLayout implements IVisitHistoryContract.VisitHistoryView {

    private BBSBaseTitle titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private BBSVisitHistoryAdapter adapter;
    /**
     * updateViews hands this same object to the adapter, so entries appended here also grow the
     * adapter's items.
     */
    private List<VisitHistoryData.DataBean> dataBeans;

    IVisitHistoryContract.VisitHistoryPresenter presenter;

    // 页面的状态
    private volatile boolean hasMore;
    /**
     * Set by the first result or failure; after that, an empty list is shown as a list rather than
     * as the progress bar.
     */
    private volatile boolean dataLoaded;
    /**
     * True from a swipe refresh until its result or failure arrives; while it is set, further
     * swipes and load-more requests are ignored.
     */
    private volatile boolean refreshing;

    /**
     * Starts as null, which is neither LOADING nor NO_MORE, so the first load-more is allowed once
     * hasMore becomes true.
     */
    private BBSFooterHolder.FooterStatus footerStatus;

    public BBSVisitHistoryView(Context context) {
        this(context, null);
    }

    public BBSVisitHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bbs_visit_history_view, this);
        setOrientation(VERTICAL);
        // 获取控件引用
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        titleBar = (BBSBaseTitle) findViewById(R.id.visit_history_title);
        recyclerView = (RecyclerView) findViewById(R.id.visit_history_rv);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        titleBar.setTitle("最近浏览");
        titleBar.setOnTitleClickListener(() -> onBackClicked());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BBSVisitHistoryAdapter(presenter);
        // 设置分割线
        recyclerView.addItemDecoration(new TitleItemDecoration(getContext(), adapter));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // hasMore stays false until a refresh result arrives, so scrolling cannot page
                // before then; a load-more already in flight also blocks a second one.
                if(!hasMore || footerStatus == BBSFooterHolder.FooterStatus.LOADING) return;
                RecyclerView.Adapter adapter = BBSVisitHistoryView.this.recyclerView.getAdapter();
                if (adapter != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Fires within the last five rows: with 21 rows (20 entries plus the footer),
                    // any last visible position from 16 to 20 loads more.
                    if (lastVisibleItemPosition > adapter.getItemCount() - 1 - 5) {
                        loadMore();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    final void onBackClicked() {
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        ((Activity) getContext()).finish();
    }

    final void onRefresh() {
        // Repeated swipes during a running refresh send only one request.
        if (!refreshing){
            refreshing = true;
            presenter.refresh();
        }
    }


    private void loadMore() {
        // Paging stops once the footer says no more and never overlaps a refresh. The footer is
        // set to loading before the request, so the scroll guard blocks repeats.
        if(!refreshing && footerStatus != BBSFooterHolder.FooterStatus.NO_MORE) {
            footerStatus = BBSFooterHolder.FooterStatus.LOADING;
            adapter.setFooterStatus(footerStatus);
            presenter.loadMore();
        }
    }


    private void updateViews() {
        // The progress bar shows while nothing is known: no list at all, or an empty list before
        // any result or failure. After that, even an empty list shows the list area.
        if(dataBeans == null || (dataBeans.isEmpty() && !dataLoaded)){
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        refreshLayout.setVisibility(VISIBLE);

        // Always a full replace, even after a load-more, because the appended entries are already
        // in dataBeans.
        adapter.updateItems(dataBeans, true);
        adapter.setFooterStatus(footerStatus);
    }

    @Override
    public void setPresenter(IVisitHistoryContract.VisitHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public void finishRefresh(){
        refreshLayout.setRefreshing(false);
        footerStatus = BBSFooterHolder.FooterStatus.READY;
        updateViews();
    }

    @Override
    public void onDataLoaded(VisitHistoryData visitHistoryData, boolean refresh) {
        dataLoaded = true;
        if(refresh){
            refreshing = false;
            hasMore = true;
            // visitHistoryData must be non-null here; its list replaces everything shown,
            // including cached entries.
            dataBeans = visitHistoryData.getData();

            refreshLayout.setRefreshing(false);

            if(dataBeans == null || dataBeans.isEmpty()){
                showEmpty();
                return;
            }else if(dataBeans.size() < 10){
                footerStatus = BBSFooterHolder.FooterStatus.LOADING;
                presenter.loadMore();
                adapter.setFooterStatus(footerStatus);
                return;
            }else{
                hasMore = true;
                footerStatus = BBSFooterHolder.FooterStatus.READY;
            }

        }else {
            // A load-more that arrives before any list exists starts from an empty one.
            if(dataBeans==null){
                dataBeans = new ArrayList<>();
            }
            if(visitHistoryData == null || visitHistoryData.getData() == null || visitHistoryData.getData().isEmpty()){
                // An empty page ends paging: NO_MORE blocks further load-more calls until a
                // non-empty refresh result or a refresh failure replaces the status.
                footerStatus = BBSFooterHolder.FooterStatus.NO_MORE;
            }else {
                dataBeans.addAll(visitHistoryData.getData());
                footerStatus = BBSFooterHolder.FooterStatus.READY;
            }
        }
        updateViews();
    }

    public void showEmpty(){
        // updateViews runs first so the adapter holds the empty list and the progress state is
        // left. The list area is then hidden behind the inflated empty view.
        updateViews();
        progressBar.setVisibility(GONE);
        // The stub is gone once inflated; its empty view then stays in place.
        ViewStub emptyViewStub = (ViewStub) findViewById(R.id.empty_layout);
        if (emptyViewStub != null) {
            emptyViewStub.inflate();
        }
        refreshLayout.setVisibility(GONE);
    }

    @Override
    public void onRefreshFailed() {
        refreshing = false;
        // Marks data as loaded so a cached empty list stops showing the progress bar; with no
        // cache at all, the progress bar stays.
        dataLoaded = true;
        finishRefresh();
    }

    @Override
    public void resetFooter() {
        // Called after a failed load-more: the current entries stay, and scrolling near the end
        // can request the page again.
        footerStatus = BBSFooterHolder.FooterStatus.READY;
        updateViews();
    }

    @Override
    public void showCachedData(List<VisitHistoryData.DataBean> cachedData) {
        // A null cache keeps the progress bar up. Either way a refresh follows at once, and its
        // result replaces these entries.
        dataBeans = cachedData;
        updateViews();
        presenter.refresh();
    }

}
