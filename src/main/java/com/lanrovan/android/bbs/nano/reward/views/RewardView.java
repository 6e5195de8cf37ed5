/*
 * Reward sheet where the user picks one of six preset coin amounts or types a custom one, checks
 * it against the loaded one-time, daily and total limits, and submits it through the presenter.
 * The preset check boxes and the input field exclude each other: typing unchecks the checked box,
 * and checking a box empties the field. Both happen through listener callbacks that feed back into
 * onAmountChecked and the text watcher. After each change, updateSubmitState re-runs canSubmit to
 * toggle the submit button. The button goes to loading on submit and is restored by onRewardError,
 * while close and success are reported to the OnCloseListener.
 */
package com.lanrovan.android.bbs.nano.reward.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalvotra.point.PointSDK;
import com.google.android.flexbox.FlexboxLayout;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.databinding.BbsAnswerRewardViewBinding;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.noprofession.system.BbsUiUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.nano.reward.IRewardContract;
import com.lanrovan.android.bbs.nano.reward.model.RewardUserInfoEntity;

import java.util.ArrayList;

public class RewardView extends LinearLayout implements IRewardContract.IRewardView {

    /**
     * Callback to the host: onClose fires from the close button, and onSubmitted fires after a
     * reward succeeds.
     */
    public interface OnCloseListener {
        void onClose();

        void onSubmitted();
    }

    private IRewardContract.IRewardPresenter presenter;

    // key params:
    // content type: 2 表示打赏问答；其他表示打赏文章
    private int contentType;
    /**
     * These ids are used only by the submit and tracking calls. Until setInfo runs they are null,
     * and contentType is 0, which takes the article path.
     */
    private String threadId;
    private String answerId;
    private String userId;


    /**
     * Index into presetAmounts and checkBoxes of the checked preset, or -1 when the amount comes
     * from the input field.
     */
    private int selectedIndex = -1;// 默认没有选中
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Preset coin amounts; each index matches the check box at the same index in checkBoxes.
     */
    private static final int[] presetAmounts = {2, 8, 18, 66, 88, 168};
    private OnCloseListener closeListener;
    /**
     * Null until showUserInfo runs. While it is null, limit checks are skipped and canSubmit
     * accepts any value that parses.
     */
    private RewardUserInfoEntity userInfo;
    private BbsAnswerRewardViewBinding binding;

    public RewardView(Context context) {
        this(context, null);
    }

    public RewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public void setInfo(int contentType, String threadId, String uid, String answerId) {
        this.contentType = contentType;
        this.threadId = threadId;
        this.answerId = answerId;
        userId = uid;
    }

    private void setupViews() {
        binding = BbsAnswerRewardViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Every preset box shares one 81 by 40 dp size with an 11 dp bottom margin.
        FlexboxLayout.LayoutParams params =
                new FlexboxLayout.LayoutParams(BBSDensityUtil.dip2px(getContext(), 81), BBSDensityUtil.dip2px(getContext(), 40));
        params.bottomMargin = BBSDensityUtil.dip2px(getContext(), 11);
        for (int i = 0; i < presetAmounts.length; i++) {
            CheckBox checkBox = createCheckBox(i);
            binding.rewardItemContainer.addView(checkBox, params);
            checkBoxes.add(checkBox);
        }
        binding.submitView.setOnClickListener(this::onSubmitClick);
        // Starts disabled, since nothing is selected or typed yet.
        binding.submitView.setState(RewardSumbitView.SumbitState.UNABlE);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.rewardNumInput.setFocusable(true);
        binding.rewardNumInput.setFocusableInTouchMode(true);
        // The field is focusable but starts unfocused with the cursor hidden; the cursor is shown
        // only once the field is tapped.
        binding.rewardNumInput.clearFocus();
        binding.rewardNumInput.setCursorVisible(false);
        binding.rewardNumInput.setOnClickListener(this::onInputClick);
        binding.rewardNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text means a custom amount, so any checked preset is unchecked.
                // Through its listener, that resets selectedIndex to -1 before the submit state is
                // recomputed.
                if (!TextUtils.isEmpty(editable.toString())) {
                    uncheckSelected();
                    binding.rewardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    binding.rewardNumInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                // This also runs when a preset check empties the field. The failed parse then
                // hides the error, which onAmountChecked evaluates again afterwards.
                checkInputLimit();
                updateSubmitState();
            }
        });
    }


    // 点击了确定
    final void onSubmitClick(View view) {
        // Clicks act only while the button is enabled. The loading state set below makes repeat
        // clicks do nothing until onRewardError restores the button.
        if (binding.submitView.getState() == RewardSumbitView.SumbitState.ENABLE) {
            binding.rewardNumInput.clearFocus();
            BbsUiUtils.hideSoftKeyboard(getContext());
            // Type 2 submits an answer reward; every other value, including the default 0, submits
            // an article reward.
            if (2 == contentType) {
                PointSDK.track("answer_copper_reward_sure");

                /**
                 * 问答详情，确定打赏按钮的点击
                 */
                BBSPointUtils.trackEvent("answer_detail_copper_reward_submit_click");
                presenter.submitAnswerReward(threadId, userId, answerId, getCurrentNum());
            } else {
                PointSDK.track("article_copper_reward_sure");

                /**
                 * 观点详情，确定打赏按钮的点击
                 */
                BBSPointUtils.trackEventWithParams("thread_detail_reward_sure_click", "thread_id", threadId);
                presenter.submitArticleReward(threadId, userId, getCurrentNum());
            }
            binding.submitView.setState(RewardSumbitView.SumbitState.LOADING);
        }

    }

    // 点击了关闭
    final void onCloseClick(View view) {
        if (2 == contentType) {
            PointSDK.track("answer_copper_reward_shut");

            /**
             * 问答详情，点击关闭
             */
            BBSPointUtils.trackEvent("answer_detail_copper_reward_close_click");
        } else {
            PointSDK.track("article_copper_reward_shut");

            /**
             * 观点详情，点击关闭
             */
            BBSPointUtils.trackEventWithParams("thread_detail_copper_reward_shut_click", "thread_id", threadId);
        }
        // The listener is optional; with none set, closing only records the tracking events.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    // 点击了输入框
    private void onInputClick(View view) {
        binding.rewardNumInput.setCursorVisible(true);
    }

    /**
     * 检查输入值是否超过限额
     */
    private void checkInputLimit() {

        // An empty or non-numeric field hides the error and leaves the text colour as it was.
        int value = 0;
        try {
            String get = binding.rewardNumInput.getText().toString();
            value = Integer.parseInt(get);
        } catch (NumberFormatException e) {
            showError(false, "");
            return;
        }

        if (userInfo == null || userInfo.getRewardInfo() == null) {
            return;
        }

        // Limits are checked in the order one-time, daily, total, and only the first one exceeded
        // is reported. For example, with limits of 100, 50 and 200, a value of 80 passes the
        // one-time check and shows the daily-limit message.
        if (value > userInfo.getRewardInfo().getOneTimeLimit()) {
            setInputHighlight(true);
            showError(true, getResources().getString(R.string.bbs_reward_out_of_one_time_limit));
        } else if (value > userInfo.getRewardInfo().getDayLimit()) {
            setInputHighlight(true);
            showError(true, getResources().getString(R.string.bbs_reward_out_of_day_limit));
        } else if (value > userInfo.getRewardInfo().getTotalLimit()) {
            setInputHighlight(true);
            showError(true, getResources().getString(R.string.bbs_reward_out_of_total_limit));
        } else {
            setInputHighlight(false);
            showError(false, "");
        }

    }

    private int getCurrentNum() {
        // A checked preset wins over the field. Otherwise the field text is parsed, which
        // canSubmit has already required to succeed while the button was enabled.
        if (selectedIndex != -1) {
            return presetAmounts[selectedIndex];
        } else {
            return Integer.valueOf(binding.rewardNumInput.getText().toString());
        }
    }

    private void setInputHighlight(boolean isHighLight) {
        if (isHighLight) {
            // The primary colour marks an amount over a limit; the regular title colour is used
            // otherwise.
            binding.rewardNumInput.setTextColor(BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, getContext()));
        } else {
            binding.rewardNumInput.setTextColor(BBSResourcesCompat.getColor(R.color.bbs_main_page_item_title_text_color, getContext()));
        }
    }


    @Override
    public void setPresenter(IRewardContract.IRewardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRewardSuccess() {
        // 赞赏成功：提示并通知监听者
        BBSToastGenerator.showToast("赞赏成功，谢谢鼓励！");
        if (closeListener != null) {
            closeListener.onSubmitted();
        }
    }

    /**
     * Recomputing the submit state from the current selection takes the button out of the loading
     * state set on submit.
     */
    @Override
    public void onRewardError(String desc) {
        // 赞赏失败：恢复提交按钮状态并显示错误信息
        updateSubmitState();
        // An empty description leaves any error already shown as it is.
        if (!TextUtils.isEmpty(desc)) {
            showError(true, desc);
        }
    }

    private void updateSubmitState() {
        if (canSubmit()) {
            binding.submitView.setState(RewardSumbitView.SumbitState.ENABLE);
        } else {
            binding.submitView.setState(RewardSumbitView.SumbitState.UNABlE);
        }
    }

    private boolean canSubmit() {
        boolean can = false;

        int value = 0;
        // Uses the checked preset if there is one, otherwise the parsed field; text that does not
        // parse makes the method return false.
        if (selectedIndex == -1) {
            try {
                String get = binding.rewardNumInput.getText().toString();
                value = Integer.parseInt(get);
            } catch (NumberFormatException e) {
                return can;
            }
        } else {
            value = presetAmounts[selectedIndex];
        }
        if (userInfo != null && userInfo.getRewardInfo() != null) {
            // With limits loaded, the value must be positive and within all three. For example,
            // with limits of 100, 50 and 200, a value of 30 is accepted and 60 is not.
            if (value <= userInfo.getRewardInfo().getOneTimeLimit() && value <= userInfo.getRewardInfo().getDayLimit() && value <= userInfo.getRewardInfo().getTotalLimit() && value > 0) {
                can = true;
            }
        } else {
            can = true;
        }

        return can;
    }

    @Override
    public void showUserInfo(RewardUserInfoEntity entity) {
        // 展示赞赏限额等信息
        userInfo = entity;
        binding.setData(userInfo.getRewardInfo());
        // The hint shows the one-time limit formatted into the hint string.
        binding.rewardNumInput.setHint(String.format(getResources().getString(R.string.bbs_reward_one_time_limit_hint), String.valueOf(entity.getRewardInfo().getOneTimeLimit())));
        binding.executePendingBindings();
    }

    private CheckBox createCheckBox(int index) {
        final CheckBox checkBox = (CheckBox) View.inflate(getContext(), R.layout.bbs_reward_checkbox_item, null);
        // The label is the preset amount followed by the coin unit, for example "18 铜钱".
        checkBox.setText(presetAmounts[index] + " 铜钱");
        final int i = index;
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onAmountChecked(i, compoundButton, isChecked));
        return checkBox;
    }

    final void onAmountChecked(int i, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Unchecking the previous box fires this method with isChecked false, which sets
            // selectedIndex to -1. That is why the new index must be assigned only afterwards.
            if (selectedIndex != -1) {
                checkBoxes.get(selectedIndex).setChecked(false);
            }
            selectedIndex = i;
            // 选中预设金额时清空输入框
            binding.rewardNumInput.clearFocus();
            // Emptying the field fires the text watcher, which hides any error and recomputes the
            // submit state with the new index. The limit check below runs last, so its error stays
            // visible.
            binding.rewardNumInput.setText("");

            if (userInfo == null || userInfo.getRewardInfo() == null) {
                return;
            }

            // Same order of checks as checkInputLimit, but without changing the text colour.
            if (presetAmounts[i] > userInfo.getRewardInfo().getOneTimeLimit()) {
                showError(true, getResources().getString(R.string.bbs_reward_out_of_one_time_limit));
            } else if (presetAmounts[i] > userInfo.getRewardInfo().getDayLimit()) {
                showError(true, getResources().getString(R.string.bbs_reward_out_of_day_limit));
            } else if (presetAmounts[i] > userInfo.getRewardInfo().getTotalLimit()) {
                showError(true, getResources().getString(R.string.bbs_reward_out_of_total_limit));
            } else {
                showError(false, "");
            }

        } else {
            // Also reached when a box is unchecked by typing or by checking another box.
            selectedIndex = -1;
        }
        updateSubmitState();
    }

    /**
     * The error text and the field's error background are shown and hidden together.
     */
    private void showError(boolean isShow, String err) {
        if (isShow) {
            binding.errorHintText.setVisibility(VISIBLE);
            binding.errorHintText.setText(err);
            binding.rewardNumInput.setBackgroundResource(R.drawable.bbs_reward_et_error_bg);
        } else {
            binding.errorHintText.setVisibility(GONE);
            binding.rewardNumInput.setBackgroundResource(R.drawable.bbs_reward_et_bg);
        }
    }

    /**
     * setChecked(false) fires onAmountChecked, which clears selectedIndex.
     */
    private void uncheckSelected() {
        if (selectedIndex != -1) {
            checkBoxes.get(selectedIndex).setChecked(false);
        }
    }

    public void setOnCloseClickListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
