/*
 * Shows one question type's latest questions as a pull-to-refresh list that loads more as it
 * scrolls. The view is built once: it shows any list cached for this user and type, then requests
 * the first page. Later pages are requested by cursor as the user nears the bottom. onPageLoaded
 * decides whether to replace the list, append to it, prefetch a second page, or set the footer to
 * NO_MORE or HIDE, and isLoading and footerStatus gate further requests.
 */
package com.lanrovan.android.bbs.nano.tips.last;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragment;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteResult;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSLastedQuestionListData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionType;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.lib.common.sdk.SDKManager;

public class BBSLastedQuestionFragment extends BBSBaseFragment{

    /**
     * The cache key is this prefix plus the type id, kept in a per-user preferences file, so each
     * tab keeps its own cached first page.
     */
    private static final String cacheKeyPrefix = BBSLastedQuestionFragment.class.getSimpleName() + "KEY_CACHE";
    private static final String typeArgKey = BBSLastedQuestionFragment.class.getSimpleName() + "KEY_TYPE";

    private static Gson gson = new Gson();

    private View rootView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LastedQuestionAdapter adapter;

    private BBSLastedQuestionListData listData;
    private boolean isLoading;
    private BBSQuestionType.DataBean questionType;
    private BBSFooterHolder.FooterStatus footerStatus = BBSFooterHolder.FooterStatus.LOADING;
    /**
     * Reset to 0 by each cursorless request and incremented in onPageLoaded. A value of 1 there
     * marks the response that follows a first page with more data.
     */
    private int loadCount = 0;
    

    public static BBSLastedQuestionFragment newInstance(BBSQuestionType.DataBean type) {
        Bundle args = new Bundle();
        args.putSerializable(typeArgKey, type);
        BBSLastedQuestionFragment fragment = new BBSLastedQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.questionType = (BBSQuestionType.DataBean)this.getArguments().getSerializable(typeArgKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        // rootView is kept when the view is recreated, so returning to this page reuses the
        // existing list without another fetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_lasted_question_fragment, container, false);
            initViews();
            listData = loadCachedList();
            updateViews();
            requestPage(true);
        }
        return rootView;
    }

    private boolean isLastItemVisible() {
        // True when every adapter row, footer included, is on screen. With 3 items the adapter has
        // rows 0 to 3, and last 3 minus first 0 equals the 3 items.
        return !BBSLastedQuestionListData.isEmpty(listData)
                && ((layoutManager != null) && (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() == listData.items.size())
        );
    }

    private void requestPage(boolean isTop) {

        String lastCursor = null;
        // A list that already reached the end restarts from the first page, the same as a refresh.
        if (isTop || BBSLastedQuestionListData.isNoMore(listData)) {
            lastCursor = null;
            loadCount = 0;
        } else {
            lastCursor = listData.items.get(listData.items.size() - 1).cursor;
        }

        // doOnSubscribe sets isLoading and a LOADING footer before the call. doOnTerminate clears
        // isLoading and stops the refresh spinner on both success and error.
        BBSRemoteClient.fetchLastedQuestions(lastCursor, questionType.id)
                .doOnSubscribe(() -> markLoading())
                .doOnSubscribe(() -> showFooterLoading())
                .doOnTerminate(() -> clearLoading())
                .doOnTerminate(() -> stopRefreshing())
                .subscribe(
                        result -> onPageLoaded(isTop, result),
                        throwable -> onPageError(throwable)
                );
    }

    final void markLoading(){
        isLoading = true;
    }

    final void showFooterLoading(){
        footerStatus = BBSFooterHolder.FooterStatus.LOADING;
        updateViews();
    }

    final void clearLoading(){
        isLoading = false;
    }

    final void stopRefreshing(){
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    final void onPageLoaded(boolean isTop, BBSRemoteResult<BBSLastedQuestionListData> data){
        // Taken only when loadCount is 1, as after a first page that had more data. If this
        // response has no more data and the whole first page already fits on screen, the footer is
        // hidden rather than showing an end marker.
        if (loadCount == 1 && BBSLastedQuestionListData.isNoMore(data.result)  && isLastItemVisible()) {
            footerStatus = BBSFooterHolder.FooterStatus.HIDE;
            updateViews();
            adapter.notifyDataSetChanged();
        } else if (loadCount++ > -1 &&  BBSLastedQuestionListData.isNoMore(data.result)) {
            footerStatus = BBSFooterHolder.FooterStatus.NO_MORE;
            updateViews();
        } else {
            // A first page, or a restart after the end, replaces the list and is the only page
            // written to the cache. Other pages are appended in place.
            if (isTop || BBSLastedQuestionListData.isNoMore(listData)) {
                listData = data.result;
                cacheList(data.baseResult);
            } else {
                listData.items.addAll(data.result.items);
            }

            footerStatus = BBSFooterHolder.FooterStatus.LOADING;
            updateViews();
            // Needed because appending keeps the same listData object, and setListData only
            // notifies when the reference changes.
            adapter.notifyDataSetChanged();

            // Holds just after the first page with more data, so a second page is fetched at once.
            // Posting runs that request on a later main-thread pass rather than inside this
            // callback.
            if (loadCount == 1) {
                recyclerView.post(() -> requestPage(false));
            }
        }
    }

    private void onPageError(Throwable throwable){
        // NO_MORE also blocks loadNextPage, so after an error only pull-to-refresh requests again.
        footerStatus = BBSFooterHolder.FooterStatus.NO_MORE;
        updateViews();
    }

    private void initViews() {
        this.progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        this.refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh_layout);
        this.recyclerView = (RecyclerView)rootView.findViewById(R.id.new_question_recycler);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LastedQuestionAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.Adapter recyclerAdapter = BBSLastedQuestionFragment.this.recyclerView.getAdapter();
                if (recyclerAdapter != null) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerAdapter.getItemCount();
                    // 滑动到接近列表底部时自动加载下一页
                    if (lastVisibleItem > (totalItemCount - 1 - 5)) {
                        // With 21 rows this fires once lastVisibleItem is 16 or more.
                        // loadNextPage's guards keep repeated scroll callbacks from starting
                        // duplicate requests.
                        loadNextPage();
                    }
                }
            }

        });

        refreshLayout.setOnRefreshListener(() -> {
            onRefreshRequested();
        });
    }

    final void onRefreshRequested(){
        // A refresh during a load is dropped. The spinner still stops when that load terminates.
        if (!isLoading) {
            requestPage(true);
        }
    }

    private void loadNextPage() {
        if (!isLoading
                && footerStatus != BBSFooterHolder.FooterStatus.NO_MORE
                && footerStatus != BBSFooterHolder.FooterStatus.HIDE) {

            footerStatus = BBSFooterHolder.FooterStatus.LOADING;
            updateViews();
            requestPage(false);
        }
    }

    private void updateViews() {
        //control progress & refresh layout
        if (listData == null) {
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            //update adapter
            adapter.setListData(listData);
            adapter.setFooterStatus(footerStatus);
        }
    }

    private BBSLastedQuestionListData loadCachedList() {
        String filePath = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        String remoteDataJsonStr = BBSSharedPreferencesUtils.getString(filePath, cacheKeyPrefix + String.valueOf(questionType.id), null);
        // With no cached string, Gson returns null, so updateViews shows the spinner until the
        // first page arrives.
        return gson.fromJson(remoteDataJsonStr, BBSLastedQuestionListData.class);
    }

    private void cacheList(String baseResultJsonStr) {
        if (baseResultJsonStr != null) {
            String filePath = BBSSharedPreferencesUtils.getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
            BBSSharedPreferencesUtils.putString3(filePath, cacheKeyPrefix + String.valueOf(questionType.id), baseResultJsonStr);
        }
    }
}
