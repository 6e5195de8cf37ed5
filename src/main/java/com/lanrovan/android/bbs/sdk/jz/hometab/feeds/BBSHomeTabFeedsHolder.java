/*
 * Binds one home-tab feed row of a RecyclerView, which shows an empty placeholder, a shimmer
 * skeleton, or a post, question, answer or followed-question card. The constructor looks up every
 * child view once and caches the screen width. bind() then either shows the empty state or runs
 * bindFeed. bindFeed sizes the text against the cover, shows one of two user-info layouts by feed
 * type, loads images through Fresco with a fallback to the unresized URL, and wires click
 * listeners last. Call setIndex before bind, because the index is copied into the tracking
 * parameters when the listeners are built. setLoading toggles the skeleton independently of the
 * bound data.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.feeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.widget.CenterImageSpan;

public class BBSHomeTabFeedsHolder extends RecyclerView.ViewHolder {
    /**
     * normalLayout and emptyLayout are switched in opposite directions by showEmptyState and
     * bindFeed, so after any bind exactly one of them is visible.
     */
    private View normalLayout;

    private View emptyLayout;
    private CustomShimmerFrameLayout shimmerLayout; // 封装的骨架容器

    /**
     * The userInfo* views serve types 2 and 3, while the user2* views and feedInfoCenter serve
     * every other type. bindFeed shows one set and hides the other on each bind.
     */
    private TextView feedTitle, feedContent, feedInfo1, feedInfoCenter, userName, user2Name;
    private SimpleDraweeView feedImg, userAvatar, user2Avatar, verifyIcon, verify2Icon;
    private View userInfoLayout, user2InfoLayout;

    /**
     * Read once in init from the default display and reused on every bind as the starting point
     * for the text width.
     */
    private int screenWidth;                                            // 屏幕宽度
    /**
     * bindClickListeners turns this into the string bbs_index parameter, so a later setIndex only
     * reaches listeners built on the next bind.
     */
    private int index;                                                  // feed索引，用于打点统计
    private Context context;

    public BBSHomeTabFeedsHolder(View itemView) {
        super(itemView);
        init();
    }

    /**
     * context must be assigned before bindShimmerViews, because the placeholder drawables are
     * created with it.
     */
    private void init() {
        context = itemView.getContext();
        bindShimmerViews();
        bindNormalViews();

        // Uses the full display width, not the width of the RecyclerView or the item.
        WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
    }

    /**
     * Paints the skeleton views with placeholder drawables and then hides the shimmer, so a new
     * holder shows no skeleton until setLoading(true) is called.
     */
    private void bindShimmerViews() {
        shimmerLayout = (CustomShimmerFrameLayout) findView(R.id.shimmer);
        emptyLayout = findView(R.id.empty_layout);
        findView(R.id.round_icon).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 12));
        findView(R.id.line_1).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        findView(R.id.line_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        findView(R.id.line_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        findView(R.id.line_4).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void bindNormalViews() {
        normalLayout = findView(R.id.normal_layout);
        userAvatar = (SimpleDraweeView) findView(R.id.user_avatar);
        userName = (TextView) findView(R.id.user_name);
        feedTitle = (TextView) findView(R.id.feed_title);
        feedContent = (TextView) findView(R.id.feed_content);
        feedInfo1 = (TextView) findView(R.id.feed_info_1);
        feedImg = (SimpleDraweeView) findView(R.id.feed_img);
        verifyIcon = (SimpleDraweeView) findView(R.id.verify_icon);

        userInfoLayout = findView(R.id.user_info_layout);
        feedInfoCenter = (TextView) findView(R.id.feed_info_center);
        user2InfoLayout = findView(R.id.user2_info_layout);
        user2Avatar = (SimpleDraweeView) findView(R.id.user2_avatar);
        user2Name = (TextView) findView(R.id.user2_name);
        verify2Icon = (SimpleDraweeView) findView(R.id.verify2_icon);
    }

    /**
     * Only visibility changes; text, images and listeners from an earlier bind stay on the hidden
     * views.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    private void bindFeed(BBSHomeTabFeedsData.DataBean feedsData) {
        emptyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
        // Example: a 1080 px screen at density 3 gives 16dp = 48 px, so maxTextWidth = 1080 - 96 =
        // 984. With a cover, 114dp = 342 px more is taken off, leaving 642.
        int maxTextWidth = screenWidth - BBSDensityUtil.dp2px(itemView.getContext(), 16.0F) * 2;
        // 问题不显示封面
        if (TextUtils.isEmpty(feedsData.coverUrl) || feedsData.type == 1) {
            // Type 1 rows never show a cover, even when coverUrl is set, so they keep the full
            // text width.
            feedImg.setVisibility(View.GONE);
        } else {
            // 封面存在，右侧预留封面宽度
            maxTextWidth -= BBSDensityUtil.dp2px(itemView.getContext(), 114.0F);
            feedImg.setVisibility(View.VISIBLE);
            // The normalized URL is kept unresized for the failure fallback, and only the request
            // URL is resized to the view's layout-param width and height as png.
            final String imageUrl = BBSUrlUtils.normalizeUrl(feedsData.coverUrl);
            final String imageUrlFormat = BBSUrlUtils.resizeImageUrl(imageUrl, feedImg.getLayoutParams().width, feedImg.getLayoutParams().height, "png");
            // When the listener reports an id and throwable, resetFeedImage reloads the cover from
            // the unresized URL.
            feedImg.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(imageUrlFormat)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable)
                                    -> resetFeedImage(imageUrl, id, throwable)))
                            .build());
        }
        // 限制标题和内容的宽度
        feedTitle.setWidth(maxTextWidth);
        // Title and content get the same width in every type, because both sit beside the cover
        // column.
        feedContent.setWidth(maxTextWidth);


        // The formatted URL is sized from userAvatar's layout params, and both branches use it,
        // including the one that loads it into user2Avatar.
        final String avatarUrl = BBSUrlUtils.normalizeUrl(feedsData.avatarUrl);
        final String avatarUrlFormat = BBSUrlUtils.resizeImageUrl(avatarUrl, userAvatar.getLayoutParams().width, userAvatar.getLayoutParams().height, "png");

        // 关注问题和回答特殊处理一下
        if (feedsData.type == 3 || feedsData.type == 2) {
            // Types 2 and 3 show a one-line title and up to two lines of content.
            feedTitle.setVisibility(View.VISIBLE);
            feedTitle.setMaxLines(1);
            feedContent.setMaxLines(2);

            userInfoLayout.setVisibility(View.VISIBLE);
            user2InfoLayout.setVisibility(View.GONE);
            feedInfoCenter.setVisibility(View.GONE);
            // The name line carries the nickname plus an action suffix. In the following title
            // line, only type 2 gets the ask-icon prefix, since isQuestionOrAnswer covers types 1
            // and 2 and this branch only takes types 2 and 3.
            userName.setText(buildUserActionText(feedsData));
            // 问题添加前缀
            feedTitle.setText(isQuestionOrAnswer(feedsData) ? buildAskPrefixedTitle(feedsData) : (CharSequence) feedsData.title);

            feedContent.setVisibility(View.VISIBLE);
            // Content passes through replaceLineBreaks and then toPlainText; type 1 uses the same
            // chain below.
            feedContent.setText(BBSLabelUtils.toPlainText(BBSLabelUtils.replaceLineBreaks(feedsData.content)));
            // TextUtils.isEmpty also treats null as empty. The icon is always set to either
            // visible or gone, so a recycled row never keeps the previous row's badge.
            if (!TextUtils.isEmpty(feedsData.verifyIconUrl)) {
                verifyIcon.setVisibility(View.VISIBLE);
                verifyIcon.setImageURI(BBSUrlUtils.normalizeUrl(feedsData.verifyIconUrl));
            } else {
                verifyIcon.setVisibility(View.GONE);
            }
            // On a reported load failure, resetUserAvatar falls back to the unresized avatar URL.
            userAvatar.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(avatarUrlFormat)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) -> resetUserAvatar(avatarUrl, id, throwable)))
                            .build());
        } else {
            // Types 0, 1 and any unknown value use the second user-info layout and show
            // feedInfoCenter.
            user2InfoLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            feedTitle.setVisibility(View.VISIBLE);
            // 问题显示2行摘要
            if (feedsData.type == 1) {
                // Type 1 rows get a one-line title and a two-line content summary.
                feedContent.setVisibility(View.VISIBLE);
                feedContent.setMaxLines(2);
                feedTitle.setMaxLines(1);
                feedContent.setText(BBSLabelUtils.toPlainText(BBSLabelUtils.replaceLineBreaks(feedsData.content)));
            } else {
                // Type 0 and unknown types let the title wrap to two lines and hide the content
                // view entirely.
                feedTitle.setMaxLines(2);
                feedContent.setVisibility(View.GONE);
            }
            if (feedImg.getVisibility() == View.VISIBLE) {
            }
            feedInfoCenter.setVisibility(View.VISIBLE);
            // For types 0 and 1 this is just the nickname and a trailing space.
            user2Name.setText(buildUserActionText(feedsData));

            // 问题添加前缀
            feedTitle.setText(isQuestionOrAnswer(feedsData) ? buildAskPrefixedTitle(feedsData) : (CharSequence) feedsData.title);
            // Same rule as the first layout, applied to verify2Icon.
            if (!TextUtils.isEmpty(feedsData.verifyIconUrl)) {
                verify2Icon.setVisibility(View.VISIBLE);
                verify2Icon.setImageURI(BBSUrlUtils.normalizeUrl(feedsData.verifyIconUrl));
            } else {
                verify2Icon.setVisibility(View.GONE);
            }

            // The avatar is reused from the first layout's computation, and on failure
            // resetUser2Avatar falls back to the unresized URL.
            user2Avatar.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(avatarUrlFormat)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) -> resetUser2Avatar(avatarUrl, id, throwable)))
                            .build());
        }

        // Stats text is set for every type. Listeners are wired last, from the same feedsData the
        // views were just filled with.
        feedInfo1.setText(buildStatsText(feedsData));
        bindClickListeners(feedsData);
    }

    /**
     * Removes the Fresco controller and loads the plain normalized URL directly, so the resized
     * request is not retried.
     */
    private void resetFeedImage(String imageUrl, String id, Throwable throwable) {
        feedImg.setController(null);
        feedImg.setImageURI(imageUrl);
    }

    /**
     * Same fallback as resetFeedImage, for the first layout's avatar.
     */
    private void resetUserAvatar(String avatarUrl, String id, Throwable throwable) {
        userAvatar.setController(null);
        userAvatar.setImageURI(avatarUrl);
    }

    /**
     * Same fallback as resetFeedImage, for the second layout's avatar.
     */
    private void resetUser2Avatar(String avatarUrl, String id, Throwable throwable) {
        user2Avatar.setController(null);
        user2Avatar.setImageURI(avatarUrl);
    }

    /**
     * Nothing is set or cleared unless the item context is an Activity, because the detail screens
     * are opened with an Activity argument.
     */
    private void bindClickListeners(final BBSHomeTabFeedsData.DataBean feedsData) {
        if (itemView.getContext() instanceof Activity) {
            final Activity activity = (Activity) itemView.getContext();
            // Only answers and followed questions give the title and content their own targets;
            // a row of an unknown type opens nothing.
            normalLayout.setOnClickListener(null);
            user2InfoLayout.setOnClickListener(null);
            feedTitle.setOnClickListener(null);
            // View.setOnClickListener makes a view clickable even when passed null, so clickable
            // is switched off again. Otherwise taps on the title or content of a post or question
            // would be consumed there instead of reaching normalLayout.
            feedTitle.setClickable(false);
            feedContent.setOnClickListener(null);
            feedContent.setClickable(false);
            // 帖子
            if (feedsData.type == 0) {
                // One builder is shared by both listeners of the row, and each click calls build()
                // on it. bbs_index holds the index as it was when this bind ran.
                final BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                        .put("feed_type", feedsData.type).put("bbs_index", String.valueOf(index))
                        .put("bbs_categoryid", String.valueOf(feedsData.categoryId))
                        .put("thread_id", String.valueOf(feedsData.contentId));
                // A tap on the card opens linkUrl, and a tap on the author area opens userUrl;
                // both send the content-click event.
                normalLayout.setOnClickListener((v) -> trackAndOpenTitleLink(pointParamBuilder, feedsData, v));

                user2InfoLayout.setOnClickListener((v) -> trackAndOpenPostLink(pointParamBuilder, feedsData, v));

                // Setting feedInfo1 unclickable lets taps on the stats line fall through to the
                // card.
                feedInfo1.setClickable(false);
            }
            // 问题
            if (feedsData.type == 1) {
                // Questions report contentId under question_id rather than thread_id.
                final BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                        .put("feed_type", feedsData.type).put("bbs_index", String.valueOf(index))
                        .put("bbs_categoryid", String.valueOf(feedsData.categoryId))
                        .put("question_id", String.valueOf(feedsData.contentId));
                // The card opens the question detail screen for contentId.
                normalLayout.setOnClickListener((v) -> openThreadDetail(pointParamBuilder, activity, feedsData, v));
                user2InfoLayout.setOnClickListener((v) -> trackAndOpenFeedLink(pointParamBuilder, feedsData, v));

                feedInfo1.setClickable(false);
            }
            // 回答
            if (feedsData.type == 2) {
                // For answers, contentId is the question id and answerId is sent separately.
                final BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                        .put("feed_type", feedsData.type).put("bbs_index", String.valueOf(index))
                        .put("bbs_categoryid", String.valueOf(feedsData.categoryId))
                        .put("question_id", String.valueOf(feedsData.contentId))
                        .put("answer_id", String.valueOf(feedsData.answerId));
                normalLayout.setOnClickListener((v) -> openAnswerDetail(pointParamBuilder, activity, feedsData, v));
                userInfoLayout.setOnClickListener((v) -> trackAndOpenInfoLink(pointParamBuilder, feedsData, v));

                feedInfo1.setClickable(false);
                // The title opens the question, while the content and the card both open the
                // answer; every path sends the tracking event first.
                feedTitle.setOnClickListener((v) -> openQuestionDetail(pointParamBuilder, activity, feedsData, v));
                feedContent.setOnClickListener((v) -> openAnswerDetailFromTitle(pointParamBuilder, activity, feedsData, v));
            }
            // 关注问题
            if (feedsData.type == 3) {
                // Followed-question rows build no tracking parameters and send no event. The card,
                // title and content all open the question detail screen, and the author area opens
                // userUrl.
                normalLayout.setOnClickListener((v) -> openQuestionDetailFromLayout(activity, feedsData, v));
                userInfoLayout.setOnClickListener((v) -> onFeedLinkClick(feedsData, v));
                feedInfo1.setClickable(false);
                feedTitle.setOnClickListener((v) -> openThreadDetailFromLayout(activity, feedsData, v));
                feedContent.setOnClickListener((v) -> openThreadDetailFromTitle(activity, feedsData, v));
            }
        }
    }

    /**
     * Opens the question for contentId without a tracking event.
     */
    private static void openThreadDetailFromTitle(Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    /**
     * Opens the question for contentId without a tracking event.
     */
    private static void openThreadDetailFromLayout(Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    /**
     * Sends the content-click event, then opens answerId under question contentId.
     */
    static void openAnswerDetailFromTitle(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(feedsData.contentId), String.valueOf(feedsData.answerId));
    }

    static void openQuestionDetailFromLayout(Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    /**
     * Opens the author's userUrl with the item context and no tracking event.
     */
    final void onFeedLinkClick(BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * Sends the content-click event, then opens the row's linkUrl.
     */
    private void trackAndOpenTitleLink(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.linkUrl));
    }

    /**
     * Sends the content-click event, then opens the author's userUrl.
     */
    private void trackAndOpenPostLink(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * Sends the content-click event, then opens the question for contentId.
     */
    static void openThreadDetail(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    /**
     * Sends the content-click event, then opens the author's userUrl.
     */
    private void trackAndOpenFeedLink(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * Sends the content-click event, then opens answerId under question contentId.
     */
    static void openAnswerDetail(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(feedsData.contentId), String.valueOf(feedsData.answerId));
    }

    /**
     * Sends the content-click event, then opens the author's userUrl.
     */
    private void trackAndOpenInfoLink(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * Sends the content-click event, then opens the question for contentId.
     */
    static void openQuestionDetail(BBSPointUtils.PointParamBuilder pointParamBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        BBSPointUtils.trackEvent("jizhangsdk_home_content_click", pointParamBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    /**
     * Appends the nickname and a space, then a per-type action; a null nickName is appended as
     * "null". Example: nickname "abc" with type 3 gives "abc 关注了问题", and types 0 and 1 give "abc
     * ". Unknown types append a fixed literal.
     */
    private String buildUserActionText(BBSHomeTabFeedsData.DataBean feedsData) {
        StringBuilder userNickNameWithAction = new StringBuilder();
        userNickNameWithAction.append(feedsData.nickName).append(" ");
        switch (feedsData.type) {
            case 0:
            case 1:
                break;
            case 2:
                userNickNameWithAction.append("回答了");
                break;
            case 3:
                userNickNameWithAction.append("关注了问题");
                break;
            default:
                userNickNameWithAction.append("锟斤拷");
                break;
        }
        return userNickNameWithAction.toString();
    }

    /**
     * prefix is always empty here. Example: type 0 gives formatCount(readCount) + " 阅读". Types 1
     * and 2 both show agreeCount, type 3 shows answerCount, and unknown types show a count of 0
     * with a fixed literal.
     */
    private String buildStatsText(BBSHomeTabFeedsData.DataBean feedsData) {
        int feedType = feedsData.type;
        String unit ;
        long count;
        String prefix = "";
        switch (feedType) {
            case 0:
                unit = "阅读";
                count = feedsData.readCount;
                break;
            case 1:
                unit = "赞同";
                count = feedsData.agreeCount;
                break;
            case 2:
                unit = "赞同";
                count = feedsData.agreeCount;
                break;
            case 3:
                unit = "回答";
                count = feedsData.answerCount;
                break;
            default:
                unit = "锟斤拷";
                count = 0L;
                break;
        }
        return prefix + BBSUnitUtils.formatCount(count) + " " + unit;
    }
    /**
     * 问题或者回答，需要加前缀
     */
    private boolean isQuestionOrAnswer(BBSHomeTabFeedsData.DataBean feedsData) {
        // bindFeed reaches this for type 2 in the first layout branch and for type 1 in the
        // second.
        return feedsData.type == 1 || feedsData.type == 2;
    }

    /**
     * The leading "s" is only a slot that the image span over index 0 to 1 covers, so the ask icon
     * shows in its place and the space separates it from the title. A null title yields "s null".
     */
    private SpannableString buildAskPrefixedTitle(BBSHomeTabFeedsData.DataBean item) {
        SpannableString spanString = new SpannableString("s " + item.title);
        spanString.setSpan(new CenterImageSpan(context, R.mipmap.jz_feeds_ask, 2),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Only starts or stops the skeleton; the empty and normal layouts are left as the last bind
     * set them.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            BBSShimmerUtils.showShimmer(shimmerLayout);
        } else {
            BBSShimmerUtils.hideShimmer(shimmerLayout);
        }
    }

    /**
     * Null data means an empty row and leaves the previous listeners in place. Non-null data
     * rebinds every view and listener.
     */
    public void bind(BBSHomeTabFeedsData.DataBean feedsData) {
        // 空数据
        if (feedsData == null) {
            showEmptyState();
        } else {
            bindFeed(feedsData);
        }
    }

    /**
     * Takes effect at the next bind, when the listeners and their tracking parameters are rebuilt.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Looks up within this item's view only. bindNormalViews and bindShimmerViews cast or call the
     * result directly, so each id must exist in the item layout.
     */
    private View findView(int id) {
        return itemView.findViewById(id);
    }
}
