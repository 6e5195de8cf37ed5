/*
 * Drives an answer-detail screen: it fetches the current answer from the repository, pushes it to
 * the view, then pages its comments and keeps them in sync with newly posted ones. Detail,
 * previous and next loads share one loading flag, so only one of them runs at a time, and each
 * bound answer changes the repository's current pid. Every async callback checks that its pid is
 * still current before touching the view, so late results for an answer the user has left are
 * dropped. setView and setRepository must be called before start, which registers a new-comment
 * receiver and then loads the first answer.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSAnswerNewCommentBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSTipsLikeBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.config.BBSHostConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.lib.profession.share.BBSShareJsonData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.nano.reward.RewardDialog;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AnswerDetailPresenterImpl implements AnswerDetailContract.BBSAnswerDetailPresenter {
    /**
     * Guards comment paging so a second loadComments call is ignored while one request is in
     * flight.
     */
    private boolean commentLoading;
    /**
     * Shared by the detail, previous and next loads; while true, any of those three requests is
     * skipped.
     */
    private boolean loading;
    private Activity activity;

    AnswerDetailContract.BBSAnswerDetailView view;
    AnswerDetailContract.BBSAnswerDetailRepository repository;

    AnswerDetailPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setView(AnswerDetailContract.BBSAnswerDetailView view) {
        this.view = view;
    }

    @Override
    public void setRepository(AnswerDetailContract.BBSAnswerDetailRepository repository) {
        this.repository = repository;
    }

    @Override
    public void start() {
        // The receiver is registered before the first load, so comments posted from the reply page
        // while this screen is open are also caught.
        new BBSAnswerNewCommentBroadcastReceiver() {

            @Override
            public void onNewComment(Context context, String pid, String parentCommentId, String brief) {
                // Only handled once all comments are loaded; otherwise paging picks the new one up
                if (TextUtils.equals(repository.getCurrentPid(), pid) && repository.hasNoMore()) {
                    BBSAnswerDetail oldAnswer = repository.findDetail(repository.getCurrentPid());
                    oldAnswer.data.answer.commentCount++;
                    final List<AnswerCommentList.DataBean> commentList = repository.getComments();
                    // With no comments yet, the no-more flag is cleared so loadComments fetches
                    // the first page instead of only showing the end footer.
                    if (commentList.size() == 0) {
                        repository.setNoMore(false);
                        loadComments();
                    } else {
                        AnswerCommentList.DataBean lastComment = commentList.get(commentList.size() - 1);
                        // Fetches comments after the last one held, keyed by its pid and post
                        // time; failures are swallowed and the list stays as it was.
                        repository
                                .loadMoreComments(String.valueOf(lastComment.getPid()), String.valueOf(lastComment.getPostTime()))
                                .subscribe(
                                        o -> mergeNewComments(pid, commentList, o),
                                        throwable -> {
                                        }
                                );
                    }
                }
            }

            // Merges by pid: an old entry is dropped when a fetched one has the same pid, then the
            // fetched ones are appended and all are sorted by post time ascending. Example: old
            // pids [1,2,3] and fetched [3,4] give [1,2,4] after removal, then [1,2,4,3] after the
            // append, and a post-time sort makes it [1,2,3,4] if times follow pids.
            void mergeNewComments(String pid, List<AnswerCommentList.DataBean> commentList, List<AnswerCommentList.DataBean> newCommentList) {
                // The pid is checked again because the user may have moved to another answer while
                // the request was running.
                if (TextUtils.equals(repository.getCurrentPid(), pid)) {
                    if (newCommentList != null && !newCommentList.isEmpty()) {
                        //Remove repeated
                        for (AnswerCommentList.DataBean newComment : newCommentList) {
                            Iterator<AnswerCommentList.DataBean> iter = commentList.iterator();
                            while (iter.hasNext()) {
                                AnswerCommentList.DataBean oldComment = iter.next();
                                if (newComment.getPid() == oldComment.getPid()) {
                                    iter.remove();
                                }
                            }
                        }
                        commentList.addAll(newCommentList);
                        //Order
                        Collections.sort(commentList, (o1, o2) -> (int) (o1.getPostTime() - o2.getPostTime()));
                        view.showComments(commentList);
                    }
                }
            }
        }.register(getActivity());

        loadAnswer();
    }

    //Rewards
    @Override
    public void showPrevious() {
        // Both doOnSubscribe actions run on subscribe and both doOnTerminate actions on completion
        // or error, so the flag and the progress indicator are cleared even when the load fails.
        if (!loading) {
            repository.loadPreviousDetail()
                    .doOnSubscribe(() -> beginRewardsLoading())
                    .doOnTerminate(() -> endRewardsLoading())
                    .doOnSubscribe(() -> showRewardsLoading())
                    .doOnTerminate(() -> hideRewardsLoading())
                    .subscribe(
                            stage -> showFavoriteDetail(stage),
                            throwable -> handleError(throwable)
                    );
        }
    }

    void beginRewardsLoading() {
        loading = true;
    }

    void endRewardsLoading() {
        loading = false;
    }

    void showRewardsLoading() {
        view.showProgress(true);
    }

    void hideRewardsLoading() {
        view.showProgress(false);
    }

    /**
     * Binds with favorite set to true; showDetail passes false and the first load passes null, so
     * the view can tell which path produced the answer.
     */
    void showFavoriteDetail(BBSAnswerDetail stage) {
        bindDetail(stage, true);
    }

    //Likes
    @Override
    public void showNext() {
        // Same flag and progress handling as showPrevious, but the result is bound with favorite
        // set to false.
        if (!loading) {
            repository.loadNextDetail()
                    .doOnSubscribe(() -> beginLikesLoading())
                    .doOnTerminate(() -> endLikesLoading())
                    .doOnSubscribe(() -> showLikesLoading())
                    .doOnTerminate(() -> hideLikesLoading())
                    .subscribe(
                            stage -> showDetail(stage),
                            throwable -> handleError(throwable)
                    );
        }
    }

    void beginLikesLoading() {
        loading = true;
    }

    void endLikesLoading() {
        loading = false;
    }

    void showLikesLoading() {
        view.showProgress(true);
    }

    void hideLikesLoading() {
        view.showProgress(false);
    }

    void showDetail(BBSAnswerDetail stage) {
        bindDetail(stage, false);
    }

    @Override
    public void rewardAnswer() {
        PointSDK.track("answer_copper_reward");
        BBSPointUtils.trackEvent("answer_detail_copper_reward_click");
        if (BBSLoginStateUtils.isLoggedIn()) {
            // The dialog gets the thread id, the author uid and the current pid; after a
            // successful reward only the reward list for the current pid is reloaded.
            RewardDialog sendDialog = RewardDialog.create(activity, 2, repository.getTid(), repository.getAuthorUid(), repository.getCurrentPid());
            sendDialog.setOnRewardSuccessListener(new RewardDialog.OnRewardSuccessListener() {
                @Override
                public void onRewardSuccess() {
                    repository.loadRewards(repository.getCurrentPid());
                }
            });
            sendDialog.show();
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(activity, null);
        }
    }

    //Comments
    void loadComments() {
        if (!commentLoading) {
            // When paging already reached the end, only the end footer is shown and no request is
            // made.
            if (repository.hasNoMore()) {
                view.showFooterNoMore();
            } else {
                String pid = repository.getCurrentPid();
                int oldCommentCount = repository.getComments().size();
                repository
                        .loadComments()
                        .doOnSubscribe(this::finishCommentRefresh)
                        .doOnSubscribe(() -> this.beginCommentLoading())
                        .doOnTerminate(() -> this.endCommentLoading())

                        .subscribe(
                                (List<AnswerCommentList.DataBean> comments) -> this.onCommentsLoaded(pid, oldCommentCount, comments),
                                throwable -> this.onCommentsLoadFailed(pid, throwable),
                                () -> this.onCommentsLoadFinished(pid, oldCommentCount)
                        );
            }
        }
    }

    void finishCommentRefresh() {
        view.showFooterLoading();
    }

    void beginCommentLoading() {
        commentLoading = true;
    }

    void endCommentLoading() {
        commentLoading = false;
    }

    /**
     * The list is pushed only if its size changed, so an empty page does not redraw the same list.
     */
    private void onCommentsLoaded(String pid, int oldCommentCount, List<AnswerCommentList.DataBean> comments) {
        if (TextUtils.equals(repository.getCurrentPid(), pid) && comments.size() != oldCommentCount) {
            view.showComments(comments);
        }
    }

    private void onCommentsLoadFailed(String pid, Throwable error) {
        if (TextUtils.equals(repository.getCurrentPid(), pid)) {
            view.showFooterError();
        }
    }

    /**
     * End of data is inferred when the repository's comment count did not grow. Example: 20
     * comments before the request and still 20 on completion set no-more and show the end footer;
     * 20 becoming 40 shows the ready footer for the next page.
     */
    private void onCommentsLoadFinished(String pid, int oldCommentCount) {
        if (TextUtils.equals(repository.getCurrentPid(), pid)) {
            if (repository.getComments().size() == oldCommentCount) {
                repository.setNoMore(true);
                view.showFooterNoMore();
            } else {
                view.showFooterReady();
            }
        }
    }

    @Override
    public void refreshComments() {
        loadComments();
    }

    @Override
    public void onRewardListLoaded(String pid, BBSRewardList output) {
        // Reward lists for any pid other than the current one are ignored, including ones arriving
        // after the user moved on.
        if (pid != null && pid.equals(repository.getCurrentPid())) {
            view.showRewards(output);
        }
    }

    @Override
    public void openCommentReply(String repliedPid, String commentId, String userName) {
        BBSTipsLaunchUtils.openAnswerComment(getActivity(), repliedPid, commentId, userName, repository.getTid());
    }

    @Override
    //Share
    public void share() {
        PointSDK.track("answer_detail_share");
        BBSPointUtils.trackEvent("answer_detail_share_click");
        BBSAnswerDetail detail = repository.findDetail(repository.getCurrentPid());
        // Nothing is shared while the current detail is empty.
        if (!BBSAnswerDetail.isEmpty(detail)) {
            String url = BBSHostConfig.getBbsHost() + "/app/jinnang/answer-detail?tid=" + repository.getTid() + "&pid=" + repository.getCurrentPid();
            String title = detail.data.title;
            String content = BBSLabelUtils.toPlainText(detail.data.post.content);
            String icon = null;
            // The first post image, normalized, becomes the share icon; with no images the icon
            // stays null and is still passed to the resize call.
            if (detail.data.post.images != null && !detail.data.post.images.isEmpty()) {
                icon = BBSUrlUtils.normalizeUrl(detail.data.post.images.get(0).url);
            }
            String image = BBSUrlUtils.resizeImageUrl(icon, 120, 120);
            //小程序
            BBSShareJsonData.MiniExtraData miniExtra = new BBSShareJsonData.MiniExtraData();
            // The mini program type is 1 in the test environment and 0 otherwise.
            miniExtra.miniProgramType = SDKManager.getInstance().getExtractor().isTestEnv() ? 1 : 0;
            miniExtra.originalId = "YOUR_MINI_PROGRAM_ID";
            // The path comes from a string resource with the thread id and current pid filled in,
            // in that order.
            miniExtra.path = String.format(activity.getResources().getString(R.string.bbs_answer_mini_app_path), repository.getTid(), repository.getCurrentPid());
            miniExtra.thumbUrl = "http://static.example/wis/519/1dc989dcdb7cbb0a_500x400.png";
            BBSLibNeutronLaunchUtils.shareLink(getActivity(), BBSUrlUtils.appendCommonParams(url), title, content, image, miniExtra);
        }
    }

    @Override
    //Favorite
    public void setFavorite(boolean favorite) {
        repository.setFavorite(favorite);
    }

    //Answer
    @Override
    public void loadAnswer() {
        // Rewards are requested whether or not a detail arrives, because that call is made outside
        // the guarded stream.
        if (!loading) {
            repository.loadRewards(repository.getCurrentPid());
            repository.loadDetail(repository.getCurrentPid())
                    .doOnSubscribe(() -> beginDetailLoading())
                    .doOnTerminate(() -> endDetailLoading())
                    .subscribe(
                            stage2 -> bindDetailReceived(stage2),
                            throwable -> handleError(throwable)
                    );
        }
    }

    void beginDetailLoading() {
        loading = true;
    }

    void endDetailLoading() {
        loading = false;
    }

    /**
     * After binding, the next and previous details are requested with a simple subscriber, so
     * their results are not used here.
     */
    private void bindDetailReceived(BBSAnswerDetail detail) {
        view.hideError();
        bindDetail(detail, null);
        repository.loadNextDetail().subscribe(new BBSSimpleSubscriber());
        repository.loadPreviousDetail().subscribe(new BBSSimpleSubscriber());
    }

    @Override
    public void openReplyPage() {
        BBSTipsLaunchUtils.openAnswerComment(getActivity(), repository.getCurrentPid(), null, repository.getAuthorName(),repository.getTid());
    }

    /**
     * Returns true when the like was toggled locally so the caller can animate it, and false when
     * the login page was opened instead.
     */
    @Override
    public boolean toggleLike() {
        PointSDK.track("answer_detail_zan");
        BBSPointUtils.trackEvent("answer_detail_favorite_click");

        if (BBSLoginStateUtils.isLoggedIn()) {
            String tid = repository.getTid();
            String pid = repository.getCurrentPid();
            BBSAnswerDetail oldAnswer = repository.findDetail(pid);
            BBSAnswerDetail.DataBean oldAnswerData = oldAnswer.data;

            // The request is fired without waiting for its result; the local count and liked state
            // flip at once. Example: liked true with count 5 becomes liked false with count 4, and
            // the broadcast carries false.
            BBSRemoteClient.optAnswer(tid, pid).subscribe(new BBSSimpleSubscriber());
            oldAnswerData.answer.likeCount = oldAnswerData.liked ? oldAnswerData.answer.likeCount - 1 : oldAnswerData.answer.likeCount + 1;
            oldAnswerData.liked = !oldAnswerData.liked;
            BBSTipsLikeBroadcastReceiver.send(getActivity(), pid, oldAnswerData.liked);
            return true;
        } else {
            BBSLibNeutronLaunchUtils.launchLogin(getActivity(), null);
            //登录无须执行点赞效果
            return false;
        }
    }

    @Override
    public BBSRecyclerView getRecyclerView() {
        return view.getRecyclerView();
    }

    /**
     * Makes the bound answer current before anything else, so later pid checks and repository
     * calls target it; comments are loaded only when the repository holds none for it yet.
     */
    private void bindDetail(BBSAnswerDetail detail, Boolean favorite) {
        repository.setCurrentPid(String.valueOf(detail.data.post.pid));
        repository.loadRewards(String.valueOf(detail.data.post.pid));
        view.showAnswer(detail.data, favorite);
        final List<AnswerCommentList.DataBean> commentList = repository.getComments();
        view.showComments(commentList);
        if (commentList.isEmpty()) {
            loadComments();
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;

    }

    /**
     * A remote code error of 4009 is shown as a network error and any other code as no more data,
     * both with the server message; other throwables show a network error with no message.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof BBSBaseRemoteClient.BBSRemoteCodeError) {
            final BBSBaseRemoteClient.BBSRemoteCodeError error = (BBSBaseRemoteClient.BBSRemoteCodeError) throwable;
            if (error.getCode() == 4009) {
                view.showError(throwable.getMessage(), AnswerDetailContract.BBSAnswerDetailView.ErrorType.NET_ERROR);
            } else {
                view.showError(throwable.getMessage(), AnswerDetailContract.BBSAnswerDetailView.ErrorType.NO_MORE_DATA);
            }
        } else {
            //Other Errors
            view.showError(null, AnswerDetailContract.BBSAnswerDetailView.ErrorType.NET_ERROR);
        }
    }
}
