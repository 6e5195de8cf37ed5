/*
 * Mediates between the question detail view and the model, driving loads and turning their results
 * into view states. A load runs showLoading, then model.submit; the question result then starts
 * model.loadMore for the first answer page. Paging runs loadMoreAnswers, model.refresh and
 * appendAnswers, which sets DONE and after 500 ms lets RefreshRunnable pick LOAD_MORE or NO_DATA
 * from hasMore. finish opens the post screen with request code 12241, which onActivityResult uses
 * to fetch and insert the new answer. attachView and attachPresenter must run first, as view and
 * model are used without null checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class QuestionPresenter implements QuestionDetailContract.QuestionDetailHost {
    private QuestionDetailContract.QuestionDetailView view;
    private QuestionDetailContract.QuestionDetailPresenter model;

    private Activity activity;

    public QuestionPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void attachView(QuestionDetailContract.QuestionDetailView view) {
        this.view = view;
    }

    @Override
    public void attachPresenter(QuestionDetailContract.QuestionDetailPresenter model) {
        this.model = model;
    }

    @Override
    public void openQuestion(long userId) {
        NtRouter.openPersonalHome(getActivity(), userId);
    }

    @Override
    public void openAnswer(long topicId) {
        BBSNavigator.openAnswerDetail(getActivity(), String.valueOf(model.getContent()), String.valueOf(topicId));
    }

    @Override
    public void finish() {
        // This request code must match the one checked in onActivityResult, or the posted answer
        // is never inserted.
        BBSNavigator.openBbsPostForResult(activity, model.getContent(), 12241);
    }

    @Override
    public void loadMore() {
        showLoading();
    }

    @Override
    public void loadMoreAnswers() {
        // Another page is asked for only while hasMore holds; LOADING then stays until
        // appendAnswers or logError changes it.
        if (model.hasMore()) {
            model.refresh();
            view.setLoadMoreState(QuestionDetailContract.QuestionDetailView.LoadMoreState.LOADING);
        } else {
            // Checked first so NO_DATA is set once, not again on each further request.
            if (view.getLoadMoreState() != QuestionDetailContract.QuestionDetailView.LoadMoreState.NO_DATA) {
                view.setLoadMoreState(QuestionDetailContract.QuestionDetailView.LoadMoreState.NO_DATA);
            }
        }
    }

    @Override
    public void logError(Throwable e) {
        ToastHelper.show("加载失败，请稍后再试");
        // Puts the state back to LOAD_MORE so the page can be requested again.
        view.setLoadMoreState(QuestionDetailContract.QuestionDetailView.LoadMoreState.LOAD_MORE);
    }

    @Override
    public void showLoading() {
        // The spinner is turned on before the request so showQuestion or showError can turn it
        // off.
        view.setRefreshing(true);
        model.submit();
    }

    @Override
    public void showQuestion(QuestionDetailResponse questionDetailModel) {
        view.showQuestion(questionDetailModel);
        // The first answer page is requested only after the question arrives, so answers never
        // load for a question not yet shown.
        model.loadMore();
        view.setRefreshing(false);
        view.hideError();
        view.resetScroll();
    }

    @Override
    public void showError(Throwable e) {
        view.setRefreshing(false);
        if (e instanceof HttpApi.ApiException) {
            // Code 4009 is shown as NET_ERROR with the server message, other API codes as
            // OTHER_ERROR, and any non-API failure as NET_ERROR with no message.
            if (((HttpApi.ApiException) e).getCode() == 4009) {
                view.showError(e.getMessage(), QuestionDetailContract.QuestionDetailView.ErrorType.NET_ERROR);
            } else {
                view.showError(e.getMessage(), QuestionDetailContract.QuestionDetailView.ErrorType.OTHER_ERROR);
            }
        } else {
            view.showError(null, QuestionDetailContract.QuestionDetailView.ErrorType.NET_ERROR);
        }
    }

    @Override
    public void showAnswers(List<AnswerListResponse.AnswerItem> answerList) {
        view.showAnswers(answerList);
    }

    @Override
    public void appendAnswers(List<AnswerListResponse.AnswerItem> answerList) {
        view.appendAnswers(answerList);
        // DONE is shown first; 500 ms later RefreshRunnable replaces it with LOAD_MORE or NO_DATA
        // based on the new page size.
        view.setLoadMoreState(QuestionDetailContract.QuestionDetailView.LoadMoreState.DONE);
        ServerConfig.getMainHandler().postDelayed(RefreshRunnable.create(this), 500);
    }

    /**
     * Example: after a 15-answer page hasMore is true and LOAD_MORE shows; after a 7-answer page
     * NO_DATA shows.
     */
    final void updateLoadMoreButton() {
        view.setLoadMoreState(model.hasMore() ? QuestionDetailContract.QuestionDetailView.LoadMoreState.LOAD_MORE : QuestionDetailContract.QuestionDetailView.LoadMoreState.NO_DATA);
    }

    @Override
    public void showNetworkError(Throwable e) {
        // A failed first page is shown as an empty answer list.
        view.showAnswers(new ArrayList<AnswerListResponse.AnswerItem>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only when the post screen opened by finish returned RESULT_OK.
        if (requestCode == 12241 && resultCode == Activity.RESULT_OK) {
            String tid = data.getStringExtra("tid");
            String pid = data.getStringExtra("pid");
            AnswerApi.getAnswerDetail(tid, pid, null).subscribe(new ApiSubscriber<AnswerDetailResponse>() {
                @Override
                public void onNext(AnswerDetailResponse answerDetailResponse) {
                    addNewAnswer(answerDetailResponse);
                }

                public void addNewAnswer(AnswerDetailResponse response) {
                    AnswerListResponse.AnswerItem answer = new AnswerListResponse.AnswerItem();
                    answer.avatarUrl = response.data.answer.avatarUrl;
                    answer.content = response.data.answer.content;
                    answer.createdTimeMillis = response.data.answer.createdTimeMillis;
                    answer.createdTime = response.data.answer.createdTime;
                    answer.id = response.data.answer.id;
                    answer.likes = response.data.answer.likes;
                    answer.nickname = response.data.answer.nickname;
                    answer.pageNumIndex = response.data.answer.pageNumIndex;
                    answer.uid = response.data.answer.uid;
                    answer.verifyUrl = response.data.answer.verifyUrl;
                    // images is not copied from the detail; it gets an empty list instead.
                    answer.images = new ArrayList<>();
                    view.insertAnswer(answer);
                }
            });
        }
    }
}
