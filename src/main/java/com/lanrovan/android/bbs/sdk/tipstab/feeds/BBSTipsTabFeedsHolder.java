/*
 * Shows one tips-tab feed row, switching between a placeholder layout when it holds no data and
 * the answer card when it does. The adapter drives it through setDividerVisible, setIndex, setData
 * and setLoading, and setData rebinds only when handed a different object. bindData fills the
 * avatar, verify icon, texts and stats and, when the view's context is an Activity, attaches click
 * handlers. Each handler reads the bound data to log tracking events and open the user page, the
 * question detail or the answer detail.
 */
package com.lanrovan.android.bbs.sdk.tipstab.feeds;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;

import java.util.HashMap;
import java.util.Map;

public class BBSTipsTabFeedsHolder extends RecyclerView.ViewHolder {

    //内容列表布局
    private View normalLayout;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView verifyIconView;
    private TextView userNameView;
    private TextView titleView;
    private TextView contentView;
    private TextView likeCommentCountView;

    //空白布局
    private View emptyLayout;
    private CustomShimmerFrameLayout shimmerLayout;
    private View dividerView;

    //其他
    private BBSTipsTabFeedsData.DataBean data;
    /**
     * Row position supplied by the adapter; sent as the bbs_index tracking value.
     */
    private int index;

    public BBSTipsTabFeedsHolder(View itemView) {
        super(itemView);

        // All views are looked up once here, and the shimmer starts hidden until setLoading(true).
        dividerView = itemView.findViewById(R.id.item_divider);

        initEmptyViews();
        initViews();
    }

    /**
     * Joins the read and agree counts as formatted by BBSUnitUtils.formatCount; data must be
     * non-null.
     */
    private String buildStatsText(){
        return BBSUnitUtils.formatCount(data.readCount) + " 阅读 "
                + BBSUnitUtils.formatCount(data.agreeCount) + " 赞同 ";
    }

    private void showEmptyLayout(){
        emptyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    private void showNormalLayout(){
        emptyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
    }

    private void updateView(){
        if(data == null) {
            showEmptyLayout();
        } else {
            showNormalLayout();
            bindData();
        }
    }

    private void bindData() {
        // The builder records index, answerId and questionId as they are at bind time. The title and content click
        // handlers reuse it.
        final BBSPointUtils.PointParamBuilder pointParamBuilder =
                new BBSPointUtils.PointParamBuilder()
                    .put("bbs_index", String.valueOf(index))
                    .put("answer_id", String.valueOf(data.answerId))
                    .put("question_id", String.valueOf(data.questionId));

        // The avatar URL is normalized and then resized to the view's layout width and height as
        // png; if that sized image fails, onAvatarLoadFailed falls back to the normalized URL
        // without resizing.
        final String avatarUrl = BBSUrlUtils.normalizeUrl(data.avatarUrl);
        final String avatarUrlFormat = BBSUrlUtils.resizeImageUrl(avatarUrl,
                avatarView.getLayoutParams().width, avatarView.getLayoutParams().height, "png");
        avatarView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(avatarUrlFormat)
                .setControllerListener(BBSFrescoUtils.toControllerListener(
                        (BBSFrescoUtils.OnFrescoFailureListener) (id, throwable) -> onAvatarLoadFailed(avatarUrl, id, throwable)))
                .build());
        // TextUtils.isEmpty also treats null as empty, so a null verifyIconUrl hides the icon.
        if (TextUtils.isEmpty(data.verifyIconUrl)) {
            verifyIconView.setVisibility(View.GONE);
        } else {
            verifyIconView.setVisibility(View.VISIBLE);
            verifyIconView.setImageURI(BBSUrlUtils.normalizeUrl(data.verifyIconUrl));
        }

        final String answerUserText = data.nickName + " 回答了";
        userNameView.setText(answerUserText);
        titleView.setText(data.title);
        contentView.setText(BBSLabelUtils.toPlainText(BBSLabelUtils.replaceLineBreaks(data.content)));

        likeCommentCountView.setText(buildStatsText());

        // Handlers are attached only when the context is an Activity, which the launch helpers
        // take; otherwise the views keep whatever listeners they already had.
        if (itemView.getContext() instanceof Activity) {
            final Activity activity = (Activity) itemView.getContext();
            // The user info area, title, content and whole card each get their own handler: the
            // title opens question detail, while content and card open answer detail.
            itemView.findViewById(R.id.tips_item_user_info_layout)
                    .setOnClickListener(v -> onUserClick(activity, v));
            titleView.setOnClickListener((v) -> onTitleClick(pointParamBuilder, activity, v));
            contentView.setOnClickListener((v) -> onDescribeClick(pointParamBuilder, activity, v));
            normalLayout.setOnClickListener(v -> onItemClick(activity, v));
        }
    }

    private void onAvatarLoadFailed(String avatarUrl, String id, Throwable throwable) {
        // Replaces the failed resized request with a plain load of the normalized URL.
        avatarView.setController(null);
        avatarView.setImageURI(avatarUrl);
    }

    /**
     * Reads index at click time, while the title and content handlers use the builder filled at
     * bind time.
     */
    final void onUserClick(Activity activity, View v) {
        PointSDK.track("tips_recommend_replyer");
        BBSPointUtils.trackEventWithParams("tips_answer_recommend_replyer_click", "bbs_index", String.valueOf(index));
        BBSLibLaunchUtils.launchUrl(activity, BBSUrlUtils.normalizeUrl(data.userUrl));
    }

    /**
     * Logs the click twice, through PointSDK with the question id as tid and through BBSPointUtils
     * with the bind-time parameters, then opens the question detail page.
     */
    final void onTitleClick(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, View v) {
        Map<String, String> titleParams = new HashMap<>();
        titleParams.put("tid", String.valueOf(data.questionId));
        PointSDK.track("tips_recommend_title", titleParams);

        BBSPointUtils.trackEvent("tips_answer_recommend_title_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(data.questionId));
    }

    /**
     * Works like onTitleClick but also sends the answer id as pid and opens the answer detail
     * page.
     */
    private void onDescribeClick(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, View v) {
        Map<String, String> describeParams = new HashMap<>();
        describeParams.put("tid", String.valueOf(data.questionId));
        describeParams.put("pid", String.valueOf(data.answerId));
        PointSDK.track("tips_recommend_answer", describeParams);

        BBSPointUtils.trackEvent("tips_answer_recommend_describe_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(data.questionId), String.valueOf(data.answerId));
    }

    /**
     * Opens the answer detail page without logging any event.
     */
    final void onItemClick(Activity activity, View v) {
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(data.questionId), String.valueOf(data.answerId));
    }

    private void initEmptyViews() {
        final Context context = itemView.getContext();
        emptyLayout = itemView.findViewById(R.id.feeds_empty_layout);

        // The first placeholder gets a rounded background with a 12dp radius converted to pixels;
        // the other four use the plain placeholder drawable.
        itemView.findViewById(R.id.empty_view_1).setBackground(
                BBSShimmerUtils.createRoundedPlaceholderDrawable(context,
                        BBSDensityUtil.dip2px(context, 12.0F)));
        itemView.findViewById(R.id.empty_view_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_4).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_5).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));

        shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void initViews() {
        normalLayout = itemView.findViewById(R.id.tips_item_normal_layout);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.tip_item_avatar);
        verifyIconView = (SimpleDraweeView) itemView.findViewById(R.id.tip_item_user_verify_icon);
        userNameView = (TextView) itemView.findViewById(R.id.tips_item_user_name);
        titleView = (TextView) itemView.findViewById(R.id.tips_item_title);
        contentView = (TextView) itemView.findViewById(R.id.tips_item_content);
        likeCommentCountView = (TextView) itemView.findViewById(R.id.tips_item_like_comment_count);
    }

    public void setDividerVisible(boolean visibility) {
        dividerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setData(BBSTipsTabFeedsData.DataBean data) {
        // Compares references: only a different object, including a change to or from null, reruns
        // updateView, so binding the same object again keeps the views and tracking parameters
        // from its last bind.
        if(this.data != data) {
            this.data = data;
            updateView();
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLoading(boolean loading) {
        // Starts or stops the shimmer separately from setData, so the adapter controls loading and
        // content separately.
        if(loading) {
            BBSShimmerUtils.showShimmer(shimmerLayout);
        } else {
            BBSShimmerUtils.hideShimmer(shimmerLayout);
        }
    }


}
