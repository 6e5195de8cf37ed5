/*
 * Declares the three roles of the answer page and how they call each other. The presenter is given
 * a view and a repository, pulls answer details and comment pages from the repository as
 * Observables, and pushes them to the view. The repository keeps the page's position: thread id,
 * current post id, the comments loaded so far and whether more exist. Because of that, moving to
 * the previous or next answer needs no argument. Rewards work differently: loadRewards returns
 * nothing, and its result comes back through the presenter's onRewardListLoaded along with the
 * post id it belongs to.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.app.Activity;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;

import java.util.List;

import rx.Observable;

/**
 * The answer page: its view, presenter and repository.
 */
public interface AnswerDetailContract {

    interface BBSAnswerDetailView extends BBSBaseView<BBSAnswerDetailPresenter> {

        enum ErrorType {
            NET_ERROR, NO_MORE_DATA
        }

        View createView();

        BBSRecyclerView getRecyclerView();

        /**
         * previous: null for the first answer, else the direction the new answer slides in from.
         */
        void showAnswer(BBSAnswerDetail.DataBean answer, Boolean previous);

        void showComments(List<AnswerCommentList.DataBean> comments);

        void showRewards(BBSRewardList rewards);

        void showProgress(boolean show);

        void showError(String message, ErrorType errorType);

        void hideError();

        /**
         * These four footer states cover comment paging: loading, ready for more, failed and no
         * more.
         */
        void showFooterLoading();

        void showFooterReady();

        void showFooterError();

        void showFooterNoMore();
    }

    interface BBSAnswerDetailPresenter extends BBSBasePresenter {

        Activity getActivity();

        void setView(BBSAnswerDetailView view);

        void setRepository(BBSAnswerDetailRepository repository);

        void start();

        void loadAnswer();

        void showPrevious();

        void showNext();

        void refreshComments();

        /**
         * This is the callback for the repository's loadRewards; pid identifies which answer the
         * list belongs to.
         */
        void onRewardListLoaded(String pid, BBSRewardList rewards);

        void rewardAnswer();

        void openReplyPage();

        void openCommentReply(String repliedPid, String commentId, String userName);

        void share();

        void setFavorite(boolean favorite);

        boolean toggleLike();

        BBSRecyclerView getRecyclerView();
    }

    interface BBSAnswerDetailRepository {

        void setPresenter(BBSAnswerDetailPresenter presenter);

        void setTid(String tid);

        String getTid();

        String getCurrentPid();

        void setCurrentPid(String pid);

        String getLatestId();

        String getSourceId();

        String getAuthorUid();

        String getAuthorName();

        Observable<BBSAnswerDetail> loadDetail(String pid);

        Observable<BBSAnswerDetail> loadPreviousDetail();

        Observable<BBSAnswerDetail> loadNextDetail();

        /**
         * This is a synchronous lookup by post id, unlike the Observable-returning loads around
         * it.
         */
        BBSAnswerDetail findDetail(String pid);

        void setFavorite(boolean favorite);

        void loadRewards(String pid);

        List<AnswerCommentList.DataBean> getComments();

        Observable<List<AnswerCommentList.DataBean>> loadComments();

        /**
         * Paging is keyed by the last comment's post id and its post time in milliseconds, both
         * passed as strings.
         */
        Observable<List<AnswerCommentList.DataBean>> loadMoreComments(String lastCommentPid, String lastPostTimeMillis);

        /**
         * The end-of-list flag is kept in the repository, next to the rest of the page's paging
         * state, rather than in the view.
         */
        void setNoMore(boolean noMore);

        boolean hasNoMore();
    }
}
