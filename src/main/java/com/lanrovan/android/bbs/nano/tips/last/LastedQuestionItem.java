/*
 * Binds one latest-questions entry to a RecyclerView row and wires its clicks. The constructor
 * looks up the child views once. bindData fills the text fields, loads the avatar through Fresco
 * at the avatar view's layout size, and sets the listeners. Avatar and user-name clicks open the
 * questioner's home page, and a click on the item layout opens the question detail; both paths
 * record tracking events with the row's adapter position.
 */
package com.lanrovan.android.bbs.nano.tips.last;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSLastedQuestionListData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;

public class LastedQuestionItem extends RecyclerView.ViewHolder {

    private TextView questionTitle;
    private TextView questionContent;
    private SimpleDraweeView avatar;
    private TextView userName;
    private TextView answerCount;
    private TextView postTime;
    private View itemLayout;

    public LastedQuestionItem(View itemView) {
        super(itemView);
        questionTitle = (TextView) itemView.findViewById(R.id.question_title);
        questionContent = (TextView) itemView.findViewById(R.id.question_content);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.question_avatar);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        answerCount = (TextView) itemView.findViewById(R.id.answer_count);
        postTime = (TextView) itemView.findViewById(R.id.post_time);
        itemLayout = itemView.findViewById(R.id.item_layout);
    }

    public void bindData(BBSLastedQuestionListData.DataBean data) {
        questionTitle.setText(data.title);
        // The raw content goes through replaceLineBreaks and then toPlainText before it is
        // displayed, while the title is shown as given.
        questionContent.setText(BBSLabelUtils.toPlainText(BBSLabelUtils.replaceLineBreaks(data.content)));
        // The count is turned into a string first, because an int passed straight to setText would
        // be looked up as a string resource id.
        answerCount.setText(String.valueOf(data.answerCount));
        postTime.setText(data.postTime);
        // The avatar, the name and their click listeners are set only when a user name is present.
        // Otherwise they are cleared, so nothing from a previously bound question remains.
        if (!TextUtils.isEmpty(data.userName)) {
            String avatarUrl = BBSUrlUtils.normalizeUrl(data.avatar);
            // The request URL is sized to the avatar view's declared layout width and height, with
            // png as the format. The unsized avatarUrl is kept separately for the failure
            // fallback.
            String avatarUrlFormat = BBSUrlUtils.resizeImageUrl(avatarUrl, avatar.getLayoutParams().width
                    , avatar.getLayoutParams().height, "png");
            avatar.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(avatarUrlFormat)
                    .setControllerListener(BBSFrescoUtils.toControllerListener(
                            (id, throwable) -> onAvatarLoadFailed(avatarUrl, id, throwable)))
                    .build());

            userName.setText(data.userName);

            Runnable openUserHomePage = () -> openUserInfo(data);
            avatar.setOnClickListener(v -> openUserHomePage.run());
            userName.setOnClickListener(v -> openUserHomePage.run());
            // setClickable(false) has to come after the setOnClickListener calls, because setting
            // a listener turns clickability back on. For the same reason, a later bind of a named
            // user makes the views clickable again.
            if (BBSLastedQuestionListData.isAnonymous(data)) {
                avatar.setClickable(false);
                userName.setClickable(false);
            }
        } else {
            avatar.setController(null);
            userName.setText(null);
            avatar.setOnClickListener(null);
            userName.setOnClickListener(null);
        }

        // This listener is replaced on every bind, so the closure always refers to the question
        // currently bound rather than one from an earlier use of this recycled row.
        itemLayout.setOnClickListener(v -> openQuestionDetail(data, v));
    }

    // Falls back to the original, unresized avatar URL
    final void onAvatarLoadFailed(String avatarUrl, String id, Throwable throwable) {
        // Clearing the controller drops the one that holds this failure listener. setImageURI then
        // builds a plain request for the normalized URL, so if that load also fails it does not
        // come back here.
        avatar.setController(null);
        avatar.setImageURI(avatarUrl);
    }

    final void openUserInfo(BBSLastedQuestionListData.DataBean data) {
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(data.userHomeUrl));
        // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or rebound,
        // and in that case -1 is the value tracked.
        BBSPointUtils.trackEventWithParams("tips_new_question_user_info_click", "bbs_index", String.valueOf(getAdapterPosition()));
        PointSDK.track("new_question_questioner");
    }

    final void openQuestionDetail(BBSLastedQuestionListData.DataBean data, View v) {
        // A click from a context that is not an Activity does nothing, not even tracking, because
        // the launcher needs an Activity.
        if (itemView.getContext() instanceof Activity) {
            PointSDK.track("tips_new_question");
            BBSPointUtils.trackEventWithParams("tips_new_question_info_click", "bbs_index"
                    , String.valueOf(getAdapterPosition()), "question_id", String.valueOf(data.questionId));
            BBSTipsLaunchUtils.openQuestionDetail((Activity) itemView.getContext(), String.valueOf(data.questionId));
        }
    }
}
