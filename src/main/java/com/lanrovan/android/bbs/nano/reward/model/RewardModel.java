/*
 * Loads the tipper's balance and sends tips through BBSRemoteClient, and reports each outcome to
 * the presenter. That presenter must be set through setPresenter before any load or submit,
 * because every subscribe callback dereferences it. Both kinds of tip go through one private
 * request that differs only in a type code and in whether a post id is sent. Every failure, of
 * loading or of tipping, ends in onFailed.
 */
package com.lanrovan.android.bbs.nano.reward.model;

import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.nano.reward.IRewardContract;

/**
 * Loads the tipper's balance and sends tips; answers through the presenter.
 */
public class RewardModel implements IRewardContract.IRewardModel {

    private IRewardContract.IRewardPresenter presenter;

    public void setPresenter(IRewardContract.IRewardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadUserInfo() {
        BBSRemoteClient.fetchRewardUserInfo()
                .subscribe(presenter::showUserInfo, error -> onFailed(error));
    }

    @Override
    public void submitAnswerReward(String tid, String uid, String pid, int coinNum) {
        // Answer tips send type code "2" together with the answer's pid; article tips send "1" and
        // no pid.
        reward("2", tid, uid, pid, coinNum);
    }

    @Override
    public void submitArticleReward(String tid, String uid, int coinNum) {
        reward("1", tid, uid, null, coinNum);
    }

    private void reward(String type, String tid, String uid, String pid, int coinNum) {
        // coinNum is sent as its decimal string, so 5 becomes "5". The reply's content is never
        // read: success only triggers onRewardSuccess.
        BBSRemoteClient.rewardUser(type, tid, uid, pid, String.valueOf(coinNum))
                .subscribe(result -> presenter.onRewardSuccess(), error -> onFailed(error));
    }

    /**
     * A refusal of the server carries its message; anything else is a network failure.
     */
    private void onFailed(Throwable error) {
        // Failures of loadUserInfo also land here, so the presenter hears them as onRewardFailed
        // just like a failed tip.
        if (error instanceof BBSBaseRemoteClient.BBSRemoteCodeError) {
            presenter.onRewardFailed(error.getMessage(), false);
        } else {
            presenter.onRewardFailed(null, true);
        }
    }
}
