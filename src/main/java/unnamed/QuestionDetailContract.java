/*
 * Declares the three roles of the question detail screen. The presenter loads and pages answers
 * and submits replies. The view renders the question, the answers, the load-more footer and
 * errors. The host gives access to the activity, opens answers and questions, and takes errors and
 * loading and paging requests. The host is linked to both sides through attachPresenter and
 * attachView, and the view receives the host through attachHost.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import unnamed.AnswerListResponse.AnswerItem;

public interface QuestionDetailContract {

    interface QuestionDetailPresenter extends BasePresenter<QuestionDetailHost> {
        void refresh();

        void loadMore();

        void submit();

        String getContent();

        void setContent(String content);

        void submitReply(String content);

        boolean hasMore();
    }

    interface QuestionDetailView extends BaseView<QuestionDetailHost> {

        View createView();

        void showQuestion(QuestionDetailResponse content);

        void showAnswers(List<AnswerItem> item);

        void setRefreshing(boolean refresh);

        void setLoadMoreState(LoadMoreState state);

        LoadMoreState getLoadMoreState();

        void appendAnswers(List<AnswerItem> list);

        void insertAnswer(AnswerItem answerItem);

        void showError(String msg, ErrorType errorType);

        void hideError();

        void resetScroll();

        /**
         * In the view implementation, NET_ERROR shows the network icon with a reload button, and
         * OTHER_ERROR shows the no-data icon without one.
         */
        enum ErrorType {
            NET_ERROR, OTHER_ERROR
        }

        enum LoadMoreState {
            /**
             * LOAD_MORE, LOADING and DONE choose how the footer looks. The view implementation
             * stores NO_DATA as HIDE, which leaves the footer blank.
             */
            LOAD_MORE, LOADING, NO_DATA, DONE, HIDE,
        }
    }

    interface QuestionDetailHost extends BaseHost {
        void openAnswer(long answerId);

        void openQuestion(long questionId);

        void showQuestion(QuestionDetailResponse content);

        void showAnswers(List<AnswerItem> item);

        void showError(Throwable e);

        void showNetworkError(Throwable throwable);

        void logError(Throwable throwable);

        void finish();

        void appendAnswers(List<AnswerItem> answers);

        void attachPresenter(QuestionDetailPresenter presenter);

        void attachView(QuestionDetailView view);

        Activity getActivity();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void loadMore();

        void showLoading();
    }
}
