/*
 * Declares the roles of the question page. The presenter is handed a view and a repository and
 * asks the repository to load the question and its answers. The repository answers asynchronously
 * through the presenter's show*, append* and *Error callbacks instead of returning data. The view
 * keeps the answer list itself and the load-more state, and the presenter can read both back. The
 * repository keeps the thread id, the tag id, the fetched detail and whether more answers exist.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseView;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;

import java.util.List;

/**
 * The question page: its view, presenter and repository.
 */
public interface QuestionDetailContract {

    interface BBSQuestionDetailView extends BBSBaseView<BBSQuestionDetailPresenter> {

        enum ErrorType {
            NET_ERROR, NO_MORE_DATA
        }

        enum LoadMoreState {
            LOAD_MORE, LOADING, DONE, NO_MORE_DATA, HIDE
        }

        View createView();

        void setPreviewMode(boolean previewMode);

        void showQuestionDetail(BBSQuestionDetail questionDetail);

        void showAnswers(List<BBSQuestionDetailContent.DataBean> answers);

        List<BBSQuestionDetailContent.DataBean> getAnswers();

        void appendAnswers(List<BBSQuestionDetailContent.DataBean> answers);

        void insertAnswer(BBSQuestionDetailContent.DataBean answer);

        void setRefreshing(boolean refreshing);

        void setLoadMoreState(LoadMoreState state);

        LoadMoreState getLoadMoreState();

        void showError(String errorMessage, ErrorType errorType);

        void hideError();

        void resetScroll();

        void notifyDataChanged();
    }

    interface BBSQuestionDetailPresenter extends BBSBasePresenter {

        Activity getActivity();

        void setView(BBSQuestionDetailView view);

        void setRepository(BBSQuestionDetailRepository repository);

        void start();

        void refresh();

        void loadMore();

        void openAnswerEditor();

        void openNeutronQuestion();

        void openUserProfile(long uid);

        void openAnswerDetail(long answerId);

        void share();

        boolean toggleLike(BBSQuestionDetailContent.DataBean data);

        void toggleFollow(boolean hasFollowed);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * These are the callbacks the repository reports to, each load with a success and a
         * failure side. The detail goes to showQuestionDetail or showDetailError, the first answer
         * page to showAnswers or showEmptyAnswers, and later pages to appendAnswers or
         * showAnswersError.
         */
        void showQuestionDetail(BBSQuestionDetail questionDetail);

        void showDetailError(Throwable error);

        void showAnswers(List<BBSQuestionDetailContent.DataBean> answers);

        void showEmptyAnswers(Throwable error);

        void appendAnswers(List<BBSQuestionDetailContent.DataBean> answers);

        void showAnswersError(Throwable error);
    }

    interface BBSQuestionDetailRepository {

        void setPresenter(BBSQuestionDetailPresenter presenter);

        void setTid(String tid);

        String getTid();

        void setTagId(String tagId);

        /**
         * These loads return nothing and their results arrive only through the presenter's
         * callbacks, so setPresenter has to be called first.
         */
        void loadDetail();

        void loadAnswers();

        void loadMoreAnswers();

        boolean hasMore();

        BBSQuestionDetail getDetail();
    }
}
