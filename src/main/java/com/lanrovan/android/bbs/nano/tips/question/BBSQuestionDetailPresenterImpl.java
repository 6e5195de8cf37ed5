/*
 * Drives a question-detail screen as the middle layer between a view and a repository. The view's
 * actions are forwarded to the repository, and the repository's results come back through
 * showQuestionDetail, showAnswers, appendAnswers and the error methods, which this class turns
 * into view updates. setView and setRepository must be called before start, because nearly every
 * method uses both fields. Loading is chained: start fetches the question, and only a successful
 * question load requests the first page of answers. Like and follow changes are applied to local
 * data at once, without waiting for the remote reply, and like changes are also broadcast so every
 * open list can stay in step.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSTipsLikeBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsNeutronLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailPresenter;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailRepository;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailView;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailView.ErrorType;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailContract.BBSQuestionDetailView.LoadMoreState;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

class BBSQuestionDetailPresenterImpl implements BBSQuestionDetailPresenter {

    private Activity activity;
    private BBSQuestionDetailView view;
    private BBSQuestionDetailRepository repository;

    BBSQuestionDetailPresenterImpl(Activity activity) {
        this.activity = activity;
        // The receiver is registered against the activity in the constructor, so it hears likes
        // sent from any screen, including this one. It reads view only when a broadcast arrives,
        // so setView must have been called by then.
        new BBSTipsLikeBroadcastReceiver() {
            @Override
            public void onTipsLike(Context context, String pid, boolean isLike) {
                if (view.getAnswers() != null) {
                    for (BBSQuestionDetailContent.DataBean dataBean : view.getAnswers()) {
                        // The liked != isLike test keeps updates from doubling. toggleLike flips
                        // data.liked before it sends the broadcast, so when this screen receives
                        // its own broadcast the states already match and the count is left alone.
                        // The pid is compared as a string because the broadcast carries it as one.
                        if (TextUtils.equals(String.valueOf(dataBean.pid), pid) && dataBean.liked != isLike) {
                            // Example: liked=false, likeCount=5, broadcast isLike=true gives
                            // likeCount=6; a later isLike=false brings it back to 5.
                            dataBean.likeCount = isLike ? dataBean.likeCount + 1 : dataBean.likeCount - 1;
                            dataBean.liked = isLike;
                            view.notifyDataChanged();
                        }
                    }
                }
            }
        }.register(getActivity());
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setView(BBSQuestionDetailView bbsQuestionDetailView) {
        this.view = bbsQuestionDetailView;
    }

    @Override
    public void setRepository(BBSQuestionDetailRepository bbsQuestionDetailRepository) {
        this.repository = bbsQuestionDetailRepository;
    }

    @Override
    public void start() {
        // The spinner is cleared in showQuestionDetail or showDetailError, whichever the
        // repository reports.
        view.setRefreshing(true);
        repository.loadDetail();
    }

    @Override
    public void openAnswerEditor() {
        // Request code 12241 must match the check in onActivityResult, or the new answer is never
        // fetched and inserted.
        BBSTipsLaunchUtils.openNewAnswerForResult(activity, repository.getTid(), 12241);
    }

    @Override
    public void openNeutronQuestion() {
        // The tid must be a numeric string here, because Long.valueOf throws NumberFormatException
        // for anything else.
        BBSTipsNeutronLaunchUtils.openAnswerInvite(activity, Long.valueOf(repository.getTid()));
    }

    @Override
    public void openUserProfile(long uid) {
        BBSLibNeutronLaunchUtils.launchPersonalHomePage(getActivity(), uid);
    }

    @Override
    public void openAnswerDetail(long answerId) {
        BBSTipsLaunchUtils.openAnswerDetail(getActivity(), String.valueOf(repository.getTid()), String.valueOf(answerId));
    }

    @Override
    public void refresh() {
        start();
    }

    @Override
    public void showQuestionDetail(BBSQuestionDetail questionDetail) {
        // Answers are requested only after the question succeeds. If the question fails, the
        // answer list keeps its previous contents.
        view.showQuestionDetail(questionDetail);
        repository.loadAnswers();
        view.setRefreshing(false);
        view.hideError();
        view.resetScroll();

    }

    @Override
    public void showDetailError(Throwable error) {
        view.setRefreshing(false);
        // Remote code errors show the server's message. Code 4009 is shown as a network error and
        // every other code as NO_MORE_DATA.
        if (error instanceof BBSBaseRemoteClient.BBSRemoteCodeError) {
            BBSBaseRemoteClient.BBSRemoteCodeError remoteError = (BBSBaseRemoteClient.BBSRemoteCodeError) error;
            if (remoteError.getCode() == 4009) {
                view.showError(error.getMessage(), ErrorType.NET_ERROR);
            } else {
                view.showError(error.getMessage(), ErrorType.NO_MORE_DATA);
            }
        } else {
            // Any other throwable shows a network error with no message.
            view.showError(null, ErrorType.NET_ERROR);
        }
    }

    @Override
    public void loadMore() {
        // hasMore reflects only the size of the last page received. The repository itself still
        // skips the request when it has no cursor or a load-more is already running.
        if (repository.hasMore()) {
            repository.loadMoreAnswers();
            view.setLoadMoreState(LoadMoreState.LOADING);
        } else {
            // The check avoids setting NO_MORE_DATA again on every scroll that reaches the end.
            if (view.getLoadMoreState() != LoadMoreState.NO_MORE_DATA) {
                view.setLoadMoreState(LoadMoreState.NO_MORE_DATA);
            }
        }
    }

    @Override
    public void showAnswers(List<BBSQuestionDetailContent.DataBean> answers) {
        view.showAnswers(answers);
    }

    @Override
    public void showEmptyAnswers(Throwable error) {
        // The error is dropped, and the list is replaced by an empty one instead of keeping stale
        // answers.
        view.showAnswers(new ArrayList<BBSQuestionDetailContent.DataBean>());
    }

    @Override
    public void appendAnswers(List<BBSQuestionDetailContent.DataBean> answers) {
        view.appendAnswers(answers);
        view.setLoadMoreState(LoadMoreState.DONE);
        // DONE is shown briefly. After 500 ms on the main thread, updateLoadMoreState replaces it
        // with LOAD_MORE or NO_MORE_DATA.
        AndroidSchedulers.mainThread().createWorker().schedule(BBSQuestionDetailPresenterImpl.this::updateLoadMoreState, 500, TimeUnit
                .MILLISECONDS);
    }

    final void updateLoadMoreState() {
        // The repository updates the page size behind hasMore before it calls appendAnswers. By
        // the time this runs, the result reflects the page just appended.
        view.setLoadMoreState(repository.hasMore() ? LoadMoreState.LOAD_MORE : LoadMoreState.NO_MORE_DATA);
    }

    @Override
    public void showAnswersError(Throwable error) {
        BBSToastGenerator.showToast("加载失败，请稍后再试");
        // Going back to LOAD_MORE instead of NO_MORE_DATA lets the user trigger the same page
        // again.
        view.setLoadMoreState(LoadMoreState.LOAD_MORE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor returns the new answer's tid and pid as string extras, and data is read only
        // for an OK result.
        if (requestCode == 12241 && resultCode == Activity.RESULT_OK) {
            String tid = data.getStringExtra("tid");
            String pid = data.getStringExtra("pid");

            // The answer is fetched again from the server, and its post fields are copied into a
            // list entry that the view inserts.
            BBSRemoteClient.fetchAnswerDetail(tid, pid, null)
                    .subscribe(new BBSSimpleSubscriber<BBSAnswerDetail>() {
                        @Override
                        public void onNext(BBSAnswerDetail answerDetail) {
                            BBSQuestionDetailContent.DataBean dataBean = new BBSQuestionDetailContent.DataBean();
                            dataBean.uid = answerDetail.data.post.uid;
                            dataBean.nickname = answerDetail.data.post.nickname;
                            dataBean.avatar = answerDetail.data.post.avatar;
                            dataBean.content = answerDetail.data.post.content;
                            dataBean.pid = answerDetail.data.post.pid;
                            dataBean.likeCount = answerDetail.data.post.likeCount;
                            dataBean.commentCount = answerDetail.data.post.commentCount;
                            dataBean.cursor = answerDetail.data.post.cursor;
                            dataBean.createTime = answerDetail.data.post.createTime;
                            dataBean.authorTitle = answerDetail.data.post.authorTitle;

                            // The comment list starts empty rather than null for the freshly
                            // created answer.
                            dataBean.comments = new ArrayList<>();
                            view.insertAnswer(dataBean);
                        }
                    });
        }
    }

    @Override
    public boolean toggleLike(BBSQuestionDetailContent.DataBean data) {
        // A logged-out user is sent to login, and false is returned so the caller leaves its UI
        // unchanged.
        if (BBSLoginStateUtils.isLoggedIn()) {
            String questionId = repository.getTid();
            String answerId = String.valueOf(data.pid);
            BBSRemoteClient.optAnswer(questionId, answerId)
                    .subscribe(new BBSSimpleSubscriber<Boolean>());
            // Example: liked=true with likeCount=5 becomes liked=false with likeCount=4. The count
            // is based on the old liked value, so it is computed before the flip.
            data.likeCount = data.liked ? data.likeCount - 1 : data.likeCount + 1;
            data.liked = !data.liked;
            // The broadcast goes out after the local flip, so this screen's own receiver finds the
            // state already matching.
            BBSTipsLikeBroadcastReceiver.send(getActivity(), answerId, data.liked);
            return true;
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(getActivity(), null);
            return false;
        }
    }

    @Override
    public void share() {
        PointSDK.track("question_detail_share");
        BBSPointUtils.trackEvent("question_detail_share_click");

        String shareUrl = BBSHostConfig.getBbsHost() + "/app/jinnang/question?tid=" + repository.getTid();

        // Nothing is shared until the question detail has loaded.
        if (!BBSQuestionDetail.isEmpty(repository.getDetail())) {
            BBSQuestionDetail data = repository.getDetail();
            String shareTitle = data.question.title;
            String shareContent = BBSLabelUtils.toPlainText(data.question.content);
            String shareImage = null;

            // the first image in the question content becomes the share thumbnail
            for (BBSLabelUtils.ImageTextVo imageTextVo : BBSLabelUtils.parseImageText(data.question.content)) {
                // Segments without an image URL are skipped, so shareImage stays null when the
                // content has no image.
                if (!TextUtils.isEmpty(imageTextVo.getImageUrl())) {
                    shareImage = BBSUrlUtils.normalizeUrl(imageTextVo.getImageUrl());
                    break;
                }
            }

            String appid = "YOUR_MINI_PROGRAM_ID";
            BBSShareJsonData.MiniExtraData miniData = new BBSShareJsonData.MiniExtraData();
            // The mini-program type is 1 in the test environment and 0 otherwise.
            miniData.miniProgramType = SDKManager.getInstance().getExtractor().isTestEnv() ? 1 : 0;
            miniData.originalId = appid;
            // The path comes from a string resource formatted with the question tid.
            miniData.path = String.format(activity.getResources().getString(R.string.bbs_question_mini_app_path),
                    repository.getTid());
            miniData.thumbUrl = "http://s1.cdn.example/wis/519/1dc989dcdb7cbb0a_500x400.png";

            // The thumbnail image is requested at 120 by 120, and common query parameters are
            // added to the link.
            BBSLibNeutronLaunchUtils.shareLink(getActivity(), BBSUrlUtils.appendCommonParams(shareUrl), shareTitle,
                    shareContent, BBSUrlUtils.resizeImageUrl(shareImage, 120, 120), miniData);
        }
    }

    @Override
    public void toggleFollow(boolean hasFollowed) {
        if (BBSLoginStateUtils.isLoggedIn()) {
            if (hasFollowed) {
                BBSRemoteClient.cancelFollowQuestion(repository.getTid())
                        .subscribe(new BBSSimpleSubscriber<Boolean>());
            } else {
                BBSRemoteClient.followQuestion(repository.getTid())
                        .subscribe(new BBSSimpleSubscriber<Boolean>());
            }
            // The follow state is flipped locally and the header redrawn, whatever the remote call
            // later returns.
            if (!BBSQuestionDetail.isEmpty(repository.getDetail())) {
                BBSQuestionDetail data = repository.getDetail();
                data.question.followed = !data.question.followed;
                // The count follows the new value. Example: followed=false with followCount=10
                // becomes followed=true with followCount=11.
                data.question.followCount = data.question.followed ? data.question.followCount + 1 : data.question.followCount - 1;
                view.showQuestionDetail(data);
            }
        } else {
            // After a successful login the question is reloaded to show its real follow state. The
            // follow itself is not sent again.
            BBSLibNeutronLaunchUtils.launchLogin(getActivity(), new INeutronCallBack<Object>() {
                @Override
                public void onDone(Object o) {
                    if (BBSLoginStateUtils.isLoginSuccess(o)) {
                        BBSLogUtils.logDebug(BBSQuestionDetailPresenterImpl.class
                                .getSimpleName(), "登陆成功");
                        view.setRefreshing(true);
                        repository.loadDetail();
                    }
                }

                @Override
                public void onError(Error error) {
                    BBSLogUtils.logDebug(BBSQuestionDetailPresenterImpl.class
                            .getSimpleName(), "登陆失败");
                }
            });
        }
    }
}
