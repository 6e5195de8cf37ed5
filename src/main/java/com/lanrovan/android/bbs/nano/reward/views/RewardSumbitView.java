/*
 * Compound submit button whose look follows one of three states. setState records the state,
 * pushes it into the data binding and swaps the background, so that only the disabled state gets
 * the disabled drawable while loading and enabled share the normal one. Callers read the state
 * back through getState to decide whether a click should act.
 */
package com.lanrovan.android.bbs.nano.reward.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.databinding.BbsRewardSumbitViewBinding;

public class RewardSumbitView extends LinearLayout {

    public enum SumbitState {
        UNABlE, LOADING, ENABLE
    }

    BbsRewardSumbitViewBinding binding;
    /**
     * Null until the first setState call.
     */
    private SumbitState state;

    public RewardSumbitView(Context context) {
        this(context, null);
    }

    public RewardSumbitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateBinding();
    }

    private void inflateBinding(){
        binding = BbsRewardSumbitViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void setState(SumbitState state){
        this.state = state;
        binding.setSumbitState(state);
        // Applies the binding change now rather than on the next frame, before the background is
        // swapped.
        binding.executePendingBindings();
        if (SumbitState.UNABlE == state){
            binding.contentLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bbs_reward_sumbit_btn_bg_unable, getContext().getTheme()));
        } else {
            binding.contentLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bbs_reward_sumbit_btn_bg, getContext().getTheme()));
        }
    }

    public SumbitState getState(){
        return state;
    }

}
