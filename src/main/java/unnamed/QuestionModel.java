/*
 * Fetches a question's detail and its answers in pages of 15, reporting each result to the
 * attached host. submit loads the detail, loadMore loads the first answer page with no cursor, and
 * refresh loads the next page from the cursor of the last answer received. loadingMore and
 * loadMorePending allow one next-page request at a time and let submit or a first-page result void
 * one in flight.
 */
package unnamed;

import android.text.TextUtils;

public class QuestionModel implements QuestionDetailContract.QuestionDetailPresenter {
    private static final String TAG = QuestionModel.class.getSimpleName();
    private QuestionDetailContract.QuestionDetailHost host;
    private String content;
    private String extra;
    /**
     * Cursor for the next page, taken from the last answer of the newest page; while null or
     * empty, refresh requests nothing.
     */
    private String pageNumIndex;
    /**
     * Size of the newest page; 0 until a page arrives; read by hasMore.
     */
    private int lastPageSize;
    /**
     * True while a next-page request is in flight, so refresh starts no second one.
     */
    private boolean loadingMore;
    // Cleared by a newer request so that a stale next-page result is ignored
    private boolean loadMorePending;

    @Override
    public void attachHost(QuestionDetailContract.QuestionDetailHost host) {
        this.host = host;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void submit() {
        AnswerApi.getQuestionDetail(getContent()).subscribe(new ApiSubscriber<QuestionDetailResponse>() {
            @Override
            public void onNext(QuestionDetailResponse response) {
                // Voids any next-page request still in flight, so its later result is dropped.
                loadMorePending = false;
                host.showQuestion(response);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error(TAG, "问题详情获取失败, error = " + e.getMessage());
                host.showError(e);
            }
        });
    }

    @Override
    public void loadMore() {
        // Cleared so refresh reports an error instead of paging until this first page arrives.
        pageNumIndex = null;
        AnswerApi.getAnswerList(content, null, 15).subscribe(new ApiSubscriber<AnswerListResponse>() {
            @Override
            public void onNext(AnswerListResponse response) {
                loadMorePending = false;
                lastPageSize = response.answers.size();
                if (!response.answers.isEmpty()) {
                    // An empty page leaves the cursor null, so a later refresh reports an error
                    // instead of requesting.
                    pageNumIndex = response.answers.get(response.answers.size() - 1).pageNumIndex;
                }
                host.showAnswers(response.answers);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error(TAG, "问题详情的答案列表获取失败, error = " + e.getMessage());
                host.showNetworkError(e);
            }
        });
    }

    @Override
    public void refresh() {
        if (!TextUtils.isEmpty(pageNumIndex)) {
            if (!loadingMore) {
                loadMorePending = true;
                loadingMore = true;
                AnswerApi.getAnswerList(content, pageNumIndex, 15).subscribe(new ApiSubscriber<AnswerListResponse>() {
                    @Override
                    public void onNext(AnswerListResponse response) {
                        // Reset on every outcome, even a voided one, so the next refresh can
                        // start.
                        loadingMore = false;
                        // False when submit or a first-page result arrived after this request
                        // began; the page is then dropped unseen.
                        if (loadMorePending) {
                            loadMorePending = false;
                            lastPageSize = response.answers.size();
                            if (!response.answers.isEmpty()) {
                                pageNumIndex = response.answers.get(response.answers.size() - 1).pageNumIndex;
                            }
                            host.appendAnswers(response.answers);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingMore = false;
                        if (loadMorePending) {
                            loadMorePending = false;
                            LogUtil.error(TAG, "问题详情的答案列表获取失败, error = " + e.getMessage());
                            host.logError(e);
                        }
                    }
                });
            }
        } else {
            host.logError(new Exception("PageNumIndex不能为空"));
        }
    }

    @Override
    public boolean hasMore() {
        // Example: before any page it is 0, so true; a full page of 15 gives true; a page of 7
        // gives false. An empty page also leaves 0.
        return lastPageSize == 0 || lastPageSize == 15;
    }
}
