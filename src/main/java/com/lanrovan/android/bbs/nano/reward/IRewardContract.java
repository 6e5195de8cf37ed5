/*
 * Splits tipping into three roles: the view shows the user info and the results, the model loads
 * info and submits tips, and the presenter sits between them. Results flow from model to presenter
 * to view. onRewardFailed also carries whether a network error caused the failure.
 */
package com.lanrovan.android.bbs.nano.reward;

import com.lanrovan.android.bbs.nano.reward.model.RewardUserInfoEntity;

/**
 * Tipping copper coins: the dialog's view, its presenter and the model that talks to the server.
 */
public interface IRewardContract {

    interface IRewardView {
        void setPresenter(IRewardPresenter presenter);

        void onRewardSuccess();

        void onRewardError(String desc);

        void showUserInfo(RewardUserInfoEntity entity);
    }

    interface IRewardPresenter {
        void start();

        /**
         * Answer tips need a pid as well as the thread and user ids; article tips do not.
         */
        void submitAnswerReward(String tid, String uid, String pid, int coinNum);

        void submitArticleReward(String tid, String uid, int coinNum);

        void onRewardSuccess();

        void onRewardFailed(String desc, boolean isNetworkError);

        void showUserInfo(RewardUserInfoEntity entity);
    }

    interface IRewardModel {
        void loadUserInfo();

        void submitAnswerReward(String tid, String uid, String pid, int coinNum);

        void submitArticleReward(String tid, String uid, int coinNum);
    }
}
