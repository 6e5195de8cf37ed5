/*
 * Header row of the question detail, showing title, author name and avatar, creation time and a
 * list of key/value information lines built at bind time. `create` sets the presenter after
 * construction, so it is still null inside the constructor. The constructor only changes the
 * divider's layer type. `bind` does nothing for a null detail. Otherwise it reads everything from
 * `detailData.question`, and taps on the name or avatar pass `question.userId` to
 * `openUserProfile`.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;

import java.util.List;
import java.util.Map;

/**
 * Des 问题详情头部信息
 */

class ViewHolderHeader extends RecyclerView.ViewHolder {

    private static int getLayoutId() {
        return R.layout.bbs_widget_question_detail_head;
    }

    private QuestionDetailContract.BBSQuestionDetailPresenter presenter;

    static ViewHolderHeader create(ViewGroup itemParent, QuestionDetailContract.BBSQuestionDetailPresenter presenter) {

        LayoutInflater layoutInflater = LayoutInflater.from(itemParent.getContext());
        View item = layoutInflater.inflate(getLayoutId(), itemParent, false);

        ViewHolderHeader viewHolderHeader = new ViewHolderHeader(item);
        viewHolderHeader.presenter = presenter;

        return viewHolderHeader;
    }

    private ViewHolderHeader(View itemView) {
        super(itemView);

        // Runs once per holder, not on every bind, so the divider is always drawn in software.
        itemView.findViewById(R.id.detail_head_divider).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    void bind(BBSQuestionDetail detailData) {

        if (detailData != null) {

            // 问题标题
            ((TextView) itemView.findViewById(R.id.detail_head_title)).setText(detailData.question.title);

            TextView nickName = (TextView) itemView.findViewById(R.id.detail_head_user_name);
            SimpleDraweeView avatar = (SimpleDraweeView) itemView.findViewById(R.id.detail_head_user_avatar);

            // 用户信息
            if (!TextUtils.isEmpty(detailData.question.nickName)) {

                View.OnClickListener gotoUserHomePage = view -> onUserClick(detailData, view);

                nickName.setText(detailData.question.nickName);
                avatar.setImageURI(BBSUrlUtils.normalizeUrl(detailData.question.avatar));

                nickName.setOnClickListener(gotoUserHomePage);
                avatar.setOnClickListener(gotoUserHomePage);

                // This must follow `setOnClickListener`, because setting a listener makes the view
                // clickable again; with this order the disabled case keeps the listener but never
                // fires it.
                if (BBSQuestionDetail.isUserLinkDisabled(detailData)) {
                    nickName.setClickable(false);
                    avatar.setClickable(false);
                }
            }

            // 时间
            ((TextView) itemView.findViewById(R.id.detail_head_create_time)).setText(detailData.question.createTime);

            // 其它信息
            LinearLayout informationGroup = (LinearLayout) itemView.findViewById(R.id.detail_head_information);
            // Cleared on each bind, so rebinding does not stack information rows from an earlier
            // question.
            informationGroup.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            // Each map in `informations` may hold several entries, and each entry becomes its own
            // row.
            for (Map<String, List<String>> dataMap : detailData.question.informations) {
                for (Map.Entry<String, List<String>> entry : dataMap.entrySet()) {

                    // Inflated with a null root, so the row's root layout attributes are dropped
                    // and `addView` gives it the group's default params.
                    LinearLayout information = (LinearLayout) inflater.inflate(R.layout.bbs_widget_question_detail_head_information, null);

                    ((TextView) information.findViewById(R.id.detail_head_information_key)).setText(entry.getKey() + "：");

                    // Every value is followed by `" / "` and the last three characters are cut off
                    // later; for `["A", "B"]` the builder holds `"A / B / "` (length 8) and
                    // `substring(0, 5)` yields `"A / B"`.
                    StringBuilder builder = new StringBuilder();
                    for (String object : entry.getValue()) {
                        builder.append(object).append(" / ");
                    }

                    // An entry with an empty value list leaves the builder empty, so no row is
                    // added; a list of one empty string gives `" / "`, which is not empty, and
                    // adds a row with a blank value.
                    if (!TextUtils.isEmpty(builder)) {

                        ((TextView) information.findViewById(R.id.detail_head_information_value))
                                .setText(builder.toString().substring(0, builder.length() - 3));

                        informationGroup.addView(information);
                    }

                }
            }
        }
    }

    /**
     * Uses the detail captured by the lambda at bind time, not the holder's later state.
     */
    private void onUserClick(BBSQuestionDetail detailData, View v) {
        this.presenter.openUserProfile(detailData.question.userId);
    }


}
