/*
 * Shows an answer's reward row: a count text that asks the presenter to reward the answer when
 * tapped, and a strip of rewarder avatars limited by screen width. The constructor wires the click
 * and computes the avatar limit once. Each bindReward call may schedule the reward guide popup,
 * then sets the binding data, then rebuilds the avatar strip from the award list.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.databinding.BbsAnswerRewardEntryViewBinding;
import com.lanrovan.android.bbs.databinding.BbsAnswerRewardHeadImgViewBinding;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.utils.BBSViewUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class ViewHolderReward extends RecyclerView.ViewHolder{

    private BbsAnswerRewardEntryViewBinding binding;
    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;

    private int maxVisibleCount;


    static ViewHolderReward create(ViewGroup parent, AnswerDetailContract.BBSAnswerDetailPresenter presenter){
        BbsAnswerRewardEntryViewBinding binding = BbsAnswerRewardEntryViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return  new ViewHolderReward(binding,presenter);
    }

    private ViewHolderReward(BbsAnswerRewardEntryViewBinding binding, AnswerDetailContract.BBSAnswerDetailPresenter presenter){
        super(binding.getRoot());
        this.binding = binding;
        this.presenter = presenter;
        this.binding.rewardCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEntryClick(view);
            }
        });
        // Must come after binding is assigned, since it reads the root view's context.
        this.maxVisibleCount = calculateMaxVisibleCount();

    }

    private void onEntryClick(View view){
        presenter.rewardAnswer();

    }


    public void bindReward(BBSRewardList bbsRewardList){
        // Checked on every bind while the shared flag stays set. The popup appears 200 ms later on
        // the main thread, anchored to the count text.
        if (AnswerBlackboard.needShowRewardGuide){
            AndroidSchedulers.mainThread().createWorker()
                    .schedule(()-> showGuidePopWindow(), 200L, TimeUnit.MILLISECONDS);
        }
        this.binding.setData(bbsRewardList);
        if ((bbsRewardList == null) || bbsRewardList.getData() == null || bbsRewardList.getData().getAwardList() == null || bbsRewardList.getData().getAwardList().isEmpty()){
            return;
        }

        // i counts entries seen, and the loop stops when i reaches maxVisibleCount, so at most
        // maxVisibleCount - 1 avatars are added. If the limit is zero or less, i never equals it
        // and every entry is added.
        int i = 0;
        binding.rewardListLayout.removeAllViews();
        for (BBSRewardList.DataBean.AwardListBean dataBean : bbsRewardList.getData().getAwardList()){
            i++;
            if (i != maxVisibleCount){
                BbsAnswerRewardHeadImgViewBinding binding1 = BbsAnswerRewardHeadImgViewBinding.inflate(LayoutInflater.from(binding.getRoot().getContext()));
                binding1.setData(dataBean);
                binding.rewardListLayout.addView(binding1.getRoot());
            } else {
                break;
            }
        }
    }


    final void  showGuidePopWindow(){
        RewardGuidePopWindow.getInstance(binding.getRoot().getContext()).show(binding.rewardCountText, presenter);
    }

    private int calculateMaxVisibleCount(){
        Context context = binding.getRoot().getContext();
        // Takes the width left after 160dp of fixed space and divides it by 27dp per avatar, using
        // integer division. Example: a 1080px screen at density 3 gives (1080 - 480) / 81 = 7, so
        // up to 6 avatars.
        return (BBSViewUtils.getScreenWidth(context) - BBSDensityUtil.dipToPx(context, 160))/BBSDensityUtil.dipToPx(context, 27);
    }

}
