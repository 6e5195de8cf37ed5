/*
 * Holds the state behind a question-detail screen and performs its network loads, reporting each
 * result back to the presenter. The question is fetched on its own, and the answers are paged 15
 * at a time, using the cursor of the last answer received as the start of the next page. lastPid
 * and answerCount describe the last page received and decide whether loadMoreAnswers runs and what
 * hasMore reports. loadingMore keeps a single load-more in flight, and refreshing lets a later
 * question or first-page result cancel it. setPresenter and setTid must be called before any load.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailPresenter;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailRepository;

class BBSQuestionDetailRepositoryImpl implements BBSQuestionDetailRepository {
    private final static String TAG = BBSQuestionDetailRepositoryImpl.class.getSimpleName();
    private BBSQuestionDetailPresenter presenter;
    private String questionTid;
    private String tagId;
    /**
     * This holds the cursor of the last answer in the most recent page. Null or empty means no
     * further page is requested.
     */
    private String lastPid;
    /**
     * This holds the size of the most recent page, and only hasMore reads it.
     */
    private int answerCount;
    private boolean loadingMore;
    private BBSQuestionDetail detail;
    /**
     * This is true while a load-more reply is still wanted. Question and first-page results reset
     * it to false, so a load-more reply that arrives after them is dropped.
     */
    private boolean refreshing;

    @Override
    public void setPresenter(BBSQuestionDetailPresenter bbsQuestionDetailPresenter) {
        this.presenter = bbsQuestionDetailPresenter;
    }

    @Override
    public void setTid(String tid) {
        this.questionTid = tid;
    }

    @Override
    public String getTid() {
        return questionTid;
    }

    @Override
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public void loadDetail() {
        BBSRemoteClient.fetchQuestionDetail(getTid())
                .subscribe(new BBSSimpleSubscriber<BBSQuestionDetail>() {
                    @Override
                    public void onNext(BBSQuestionDetail questionDetail) {
                        refreshing = false;
                        // The detail is kept so the presenter can use it for sharing and for
                        // flipping the follow state.
                        detail = questionDetail;
                        presenter.showQuestionDetail(questionDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BBSLogUtils.logError(TAG, "问题详情获取失败, error = " + e.getMessage());
                        presenter.showDetailError(e);
                    }
                });
    }

    @Override
    public void loadAnswers() {
        // The cursor is cleared before the request is sent, so a loadMoreAnswers call made while
        // the first page is loading does nothing.
        lastPid = null;
        // A null cursor asks for the first page.
        BBSRemoteClient.fetchQuestionDetailContent(questionTid, null, 15)
                .subscribe(new BBSSimpleSubscriber<BBSQuestionDetailContent>() {
                    @Override
                    public void onNext(BBSQuestionDetailContent detailContent) {
                        refreshing = false;
                        answerCount = detailContent.data.size();
                        // The next cursor comes from the last entry. An empty page sets it to
                        // null, which stops further paging.
                        lastPid = detailContent.data.isEmpty() ? null
                                : detailContent.data.get(detailContent.data.size() - 1).cursor;
                        presenter.showAnswers(detailContent.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        BBSLogUtils.logError(TAG, "问题详情的答案列表获取失败, error = " + e.getMessage());
                        presenter.showEmptyAnswers(e);
                    }
                });
    }

    @Override
    public void loadMoreAnswers() {
        // The guard needs a cursor and no load-more already running. Otherwise the call returns
        // without notifying the presenter.
        if (!TextUtils.isEmpty(lastPid) && !loadingMore) {
            refreshing = true;
            loadingMore = true;
            BBSRemoteClient.fetchQuestionDetailContent(questionTid, lastPid, 15)
                    .subscribe(new BBSSimpleSubscriber<BBSQuestionDetailContent>() {
                        @Override
                        public void onNext(BBSQuestionDetailContent detailContent) {

                            loadingMore = false;
                            // Example: a load-more is sent, and then a refresh's question result
                            // sets refreshing to false. When the load-more reply arrives, it only
                            // clears loadingMore and is not appended.
                            if (refreshing) {
                                refreshing = false;
                                answerCount = detailContent.data.size();
                                lastPid = detailContent.data.isEmpty() ? null
                                        : detailContent.data.get(detailContent.data.size() - 1).cursor;
                                presenter.appendAnswers(detailContent.data);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingMore = false;
                            // Errors from an outdated load-more are dropped as well, so the user
                            // sees no failure toast for them.
                            if (refreshing) {
                                refreshing = false;
                                BBSLogUtils.logError(TAG, "问题详情的答案列表获取失败, error = " + e.getMessage());
                                presenter.showAnswersError(e);
                            }
                        }
                    });
        }
    }

    // a full page of 15 means more answers may follow
    @Override
    public boolean hasMore() {
        // 15 must equal the page size requested in loadAnswers and loadMoreAnswers. With exactly
        // 30 answers, a third request is still made; its empty page ends the list.
        return answerCount == 15;
    }

    @Override
    public BBSQuestionDetail getDetail() {
        return this.detail;
    }
}
