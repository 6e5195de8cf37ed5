/*
 * Passes reward requests from the view to the model and relays results back to the view. start
 * asks the model to load the user's info, and the two submit methods forward answer and article
 * rewards unchanged. The success, failure and user-info callbacks are each handed straight to the
 * view.
 */
package com.lanrovan.android.bbs.nano.reward.presenter;

import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.nano.reward.IRewardContract;
import com.lanrovan.android.bbs.nano.reward.model.RewardUserInfoEntity;

public class RewardPresenter implements IRewardContract.IRewardPresenter {

    IRewardContract.IRewardModel model;
    IRewardContract.IRewardView view;

    public RewardPresenter(IRewardContract.IRewardModel model, IRewardContract.IRewardView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void start() {
        model.loadUserInfo();
    }

    @Override
    public void submitAnswerReward(String tid, String postId, String targetPostId, int coinNum) {
        // 问答详情中，对回答打赏
        model.submitAnswerReward(tid, postId, targetPostId, coinNum);
    }

    @Override
    public void submitArticleReward(String tid, String binUser, int coinNum) {
        // 文章打赏
        model.submitArticleReward(tid, binUser, coinNum);
    }

    @Override
    public void onRewardSuccess() {
        view.onRewardSuccess();
    }

    @Override
    public void onRewardFailed(String desc, boolean isNetworkError) {
        // A network failure discards the given description, shows a fixed network message as a
        // toast, and then passes that same message to the view.
        if (isNetworkError) {
            desc = "由于网络原因，赞赏失败";
            BBSToastGenerator.showToast(desc);
        }
        view.onRewardError(desc);
    }

    @Override
    public void showUserInfo(RewardUserInfoEntity rewardUserInfoEntity) {
        view.showUserInfo(rewardUserInfoEntity);
    }
}
