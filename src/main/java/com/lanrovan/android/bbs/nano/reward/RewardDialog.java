/*
 * Builds the tipping sheet and wires its parts: a RewardView, a RewardModel and a RewardPresenter
 * joined to both. The presenter starts only once everything is in place. Closing dismisses the
 * sheet, while a submitted tip dismisses it and then notifies the success listener if one is set.
 * The window sits at the bottom, full width and as tall as its content.
 */
package com.lanrovan.android.bbs.nano.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lanrovan.android.bbs.nano.reward.model.RewardModel;
import com.lanrovan.android.bbs.nano.reward.presenter.RewardPresenter;
import com.lanrovan.android.bbs.nano.reward.views.RewardView;

/**
 * The tipping sheet at the bottom of the screen, for an answer (type 2) or an article.
 */
public class RewardDialog extends Dialog {

    public interface OnRewardSuccessListener {
        void onRewardSuccess();
    }

    /**
     * Optional. It can be set after construction because it is read only when a submit completes.
     */
    private OnRewardSuccessListener onRewardSuccessListener;

    public static RewardDialog create(Activity activity, int type, String tid, String uid, String pid) {
        return new RewardDialog(activity, type, tid, uid, pid);
    }

    private RewardDialog(Activity activity, int type, String tid, String uid, String pid) {
        super(activity);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RewardView rewardView = new RewardView(activity);
        rewardView.setInfo(type, tid, uid, pid);
        RewardModel model = new RewardModel();
        RewardPresenter presenter = new RewardPresenter(model, rewardView);
        // Both model and view get the presenter before start, so callbacks from the first load
        // have a receiver.
        model.setPresenter(presenter);
        rewardView.setPresenter(presenter);
        rewardView.setOnCloseClickListener(new RewardView.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onSubmitted() {
                dismiss();
                if (onRewardSuccessListener != null) {
                    onRewardSuccessListener.onRewardSuccess();
                }
            }
        });
        setContentView(rewardView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs last, after the view is set as the content and the window is placed.
        presenter.start();
    }

    public void setOnRewardSuccessListener(OnRewardSuccessListener listener) {
        this.onRewardSuccessListener = listener;
    }
}
