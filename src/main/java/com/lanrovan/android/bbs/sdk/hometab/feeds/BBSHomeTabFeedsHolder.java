/*
 * Binds one home-tab feed entry to a RecyclerView row and wires up its clicks. setFeed shows the
 * empty layout for null; otherwise renderFeed fits the title and content around an optional cover
 * image, loads images through Fresco with a fallback on failure, fills the text views, and
 * attaches click handlers chosen by the feed's type. Each click handler logs the event to two
 * trackers and then opens a URL or a detail screen. When reasonType is 5, the reason text opens a
 * one-item popup: tapping it sends feedback for the content and forwards the tap to the listener
 * given to setClickListener. setIndex must come before setFeed, because the index is copied into
 * the tracking parameters when the listeners are bound.
 */
package com.lanrovan.android.bbs.sdk.hometab.feeds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLabelUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.bbs.sdk.widget.CenterImageSpan;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class BBSHomeTabFeedsHolder extends RecyclerView.ViewHolder {

    /**
     * Placeholder shown while loading. Only setLoading changes it, and it is hidden when the
     * holder is created.
     */
    private CustomShimmerFrameLayout shimmerLayout;
    private View normalLayout;
    /**
     * Shown instead of normalLayout when setFeed receives null. renderFeed hides it again, so a
     * recycled row switches back.
     */
    private View emptyLayout;

    private SimpleDraweeView userAvatar;
    private TextView userName;

    private TextView feedTitle;
    private TextView feedContent;
    private TextView feedInfo1;
    private TextView feedInfo2;
    private TextView feedFrom;
    private ImageView feedFromArrow;
    private SimpleDraweeView feedImage;
    private SimpleDraweeView verifyIcon;

    private View userInfoLayout;

    private Context context;
    /**
     * Display width in pixels, read once in init. renderFeed derives the text width from it rather
     * than from the row's measured width.
     */
    private int screenWidth;

    /**
     * Row position given by setIndex. It is copied into the bbs_index tracking value each time the
     * click listeners are bound.
     */
    private int index;

    /**
     * Created on the first non-empty measurement and reused for every later one. Its text size is
     * reset on each call.
     */
    private Paint textPaint;

    /**
     * Receives the reason anchor view after the popup is tapped. When it is null, the tap only
     * closes the popup.
     */
    private View.OnClickListener clickListener;

    public BBSHomeTabFeedsHolder(final View itemView) {
        super(itemView);
        init();
    }

    /**
     * Layout the adapter should inflate for this holder. Every id looked up in init must exist in
     * it, since the found views are used without null checks.
     */
    public static int getLayoutId() {
        return R.layout.bbs_home_tab_feeds_item;
    }

    private void init() {
        // context must be set before bindShimmerViews, which passes it to the placeholder
        // drawables.
        context = itemView.getContext();
        bindShimmerViews();
        bindNormalViews();

        // Only the width is kept, and it is read once per holder, so a later change of display
        // size does not reach it.
        final WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);

        screenWidth = outSize.x;
    }

    private void bindShimmerViews() {
        shimmerLayout = (CustomShimmerFrameLayout) findView(R.id.shimmer);
        emptyLayout = findView(R.id.empty_layout);

        // The round icon gets a rounded placeholder built with the argument 12, and the four lines
        // get plain placeholders, so the skeleton looks like an icon followed by text lines.
        findView(R.id.round_icon).setBackground(BBSShimmerUtils
            .createRoundedPlaceholderDrawable(context, 12));
        findView(R.id.line_1).setBackground(BBSShimmerUtils
            .createPlaceholderDrawable(context));
        findView(R.id.line_2).setBackground(BBSShimmerUtils
            .createPlaceholderDrawable(context));
        findView(R.id.line_3).setBackground(BBSShimmerUtils
            .createPlaceholderDrawable(context));
        findView(R.id.line_4).setBackground(BBSShimmerUtils
            .createPlaceholderDrawable(context));

        // A new holder starts with the shimmer hidden until setLoading(true) is called.
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void bindNormalViews() {
        normalLayout = findView(R.id.normal_layout);
        userAvatar = (SimpleDraweeView) findView(R.id.user_avatar);
        userName = (TextView) findView(R.id.user_name);

        feedTitle = (TextView) findView(R.id.feed_title);
        feedContent = (TextView) findView(R.id.feed_content);
        feedInfo1 = (TextView) findView(R.id.feed_info_1);
        feedInfo2 = (TextView) findView(R.id.feed_info_2);
        feedFrom = (TextView) findView(R.id.feed_from);
        feedFromArrow = (ImageView) findView(R.id.feed_from_arrow);

        feedImage = (SimpleDraweeView) findView(R.id.feed_img);
        verifyIcon = (SimpleDraweeView) findView(R.id.verify_icon);
        userInfoLayout = findView(R.id.user_info_layout);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the pixel width of the text drawn as one line at textSize, or 0 for null or empty
     * text. getTextBounds reports the bounds of the drawn glyphs, and renderFeed compares that
     * width with the available width to decide whether the text fits on one line.
     */
    private int measureTextWidth(String text, float textSize) {
        int textWidth = 0;
        if (!TextUtils.isEmpty(text)) {
            if (textPaint == null) {
                textPaint = new Paint();
            }
            textPaint.setTextSize(textSize);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }
        return textWidth;
    }

    private void renderFeed(final BBSHomeTabFeedsData.DataBean feedsData) {
        int cardViewPadding = BBSDensityUtil.dpToPx(itemView.getContext(), 16);
        // Example: if 16dp is 48px on a 1080px screen, the width starts at 1080 - 96 = 984. If
        // 114dp is 342px and an image is shown, it drops to 642, and both text views are fixed to
        // that width.
        int textViewRealWidth = screenWidth - 2 * cardViewPadding;

        // An image is shown only when coverUrl is non-empty and type is not 1, so a type 1 feed never shows
        // an image even with a URL. The 114dp taken here is reserved for the image, so the title
        // and content can only use the rest of the row.
        if (!TextUtils.isEmpty(feedsData.coverUrl) && feedsData.type != 1) {
            // 存在图片
            textViewRealWidth -= BBSDensityUtil.dpToPx(itemView.getContext(), 114);
            feedImage.setVisibility(View.VISIBLE);

            // The resized URL is requested first. normalizeUrl is kept so that onFeedImageFailed
            // can load the unresized address instead.
            String normalizeUrl = BBSUrlUtils.normalizeUrl(feedsData.coverUrl);
            String imageUrl = BBSUrlUtils.resizeImageUrl(normalizeUrl,
                feedImage.getLayoutParams().width,
                feedImage.getLayoutParams().height,
                "png");

            feedImage.setController(Fresco.newDraweeControllerBuilder()
                .setUri(imageUrl)
                .setControllerListener(
                    BBSFrescoUtils.toControllerListener((id, throwable) ->
                        onFeedImageFailed(normalizeUrl, id, throwable))
                )
                .build());
        } else {
            feedImage.setVisibility(View.GONE);
        }

        // Widths are set on every bind, so a recycled row does not keep the width used for a feed
        // with a different image state.
        feedTitle.setWidth(textViewRealWidth);
        feedContent.setWidth(textViewRealWidth);

        // For types 1 and 3, the title gets up to two lines and no measuring or padding adjustment is
        // done for the content.
        if (feedsData.type == 1 || feedsData.type == 3) {
            feedTitle.setVisibility(View.VISIBLE);
            feedTitle.setMaxLines(2);
        } else {
            feedTitle.setVisibility(View.VISIBLE);
            feedContent.setVisibility(View.VISIBLE);

            // 计算 title 的宽度
            boolean isOnlyOneTitle;
            boolean isOnlyOneContent;

            // A title wider than the available width needs more than one line, so the content is
            // limited to one line. Otherwise the content may take two.
            int titleWidth = measureTextWidth(feedsData.title, feedTitle.getTextSize());

            if (titleWidth > textViewRealWidth) {
                feedContent.setMaxLines(1);
                isOnlyOneTitle = false;
            } else {
                feedContent.setMaxLines(2);
                isOnlyOneTitle = true;
            }

            // The content gets the same one-line test, using the raw feedsData.content.
            int contentWidth = measureTextWidth(feedsData.content, feedContent.getTextSize());

            if (contentWidth > textViewRealWidth) {
                isOnlyOneContent = false;
            } else {
                isOnlyOneContent = true;
            }

            // Bottom padding by case: 11dp when the title wraps and the content fits, 15dp when
            // both fit, and 12dp whenever the content overflows. Example: a 1200px title and a
            // 500px content against 984px give 11dp.
            if (!isOnlyOneTitle && isOnlyOneContent) {
                feedContent.setPadding(feedContent.getPaddingLeft(),
                    feedContent.getPaddingTop(),
                    feedContent.getPaddingRight(),
                    BBSDensityUtil.dpToPx(itemView.getContext(), 11));
            } else if (isOnlyOneTitle && isOnlyOneContent) {
                feedContent.setPadding(feedContent.getPaddingLeft(),
                    feedContent.getPaddingTop(),
                    feedContent.getPaddingRight(),
                    BBSDensityUtil.dpToPx(itemView.getContext(), 15));
            } else {
                feedContent.setPadding(feedContent.getPaddingLeft(),
                    feedContent.getPaddingTop(),
                    feedContent.getPaddingRight(),
                    BBSDensityUtil.dpToPx(itemView.getContext(), 12));
            }
        }

        // Feeds of type 1 or 2 get the icon-prefixed title. All others show the title unchanged.
        feedTitle.setText(isQuestion(feedsData) ? buildAskTitle(feedsData) : (CharSequence) feedsData.title);
        feedContent.setText(BBSLabelUtils.toPlainText(BBSLabelUtils.replaceLineBreaks(feedsData.content)));

        // Reverses showEmpty, so a row reused after a null feed shows content again.
        emptyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);

        // The avatar loads the same way as the cover image: the resized URL first, then
        // onUserAvatarFailed falls back to the normalized URL.
        String normalizeUrl = BBSUrlUtils.normalizeUrl(feedsData.avatarUrl);
        String avatarUrl = BBSUrlUtils.resizeImageUrl(normalizeUrl,
            userAvatar.getLayoutParams().width,
            userAvatar.getLayoutParams().height, "png");
        userAvatar.setController(Fresco.newDraweeControllerBuilder()
            .setUri(avatarUrl)
            .setControllerListener(
                BBSFrescoUtils.toControllerListener((id, t) ->
                    onUserAvatarFailed(normalizeUrl, id, t)
                )
            )
            .build());
        // The action, count and info texts are each chosen by feedsData.type. The builders below
        // show what unknown types get.
        userName.setText(buildActionText(feedsData));
        feedInfo1.setText(buildCountText(feedsData));
        feedInfo2.setText(getFeedInfo2(feedsData));
        feedFrom.setText(feedsData.reason);
        bindFromArrow(feedsData);

        // The verify icon is hidden when verifyIconUrl is empty, so a recycled row does not keep the previous
        // user's icon.
        if (!TextUtils.isEmpty(feedsData.verifyIconUrl)) {
            verifyIcon.setVisibility(View.VISIBLE);
            verifyIcon.setImageURI(BBSUrlUtils.normalizeUrl(feedsData.verifyIconUrl));
        } else {
            verifyIcon.setVisibility(View.GONE);
        }

        // Popup and click listeners are rebound on every bind, so the lambdas capture the current
        // feedsData and not one from an earlier use of the row.
        bindPopupClick(feedsData);

        bindClickListeners(feedsData);
    }

    /**
     * Called by the Fresco listener when the resized image fails. setImageURI builds a new
     * controller without this failure listener, so a failing fallback does not call back here
     * again.
     */
    void onFeedImageFailed(String fallbackUrl, String id, Throwable t) {
        feedImage.setController(null);
        feedImage.setImageURI(fallbackUrl);
    }

    /**
     * Same fallback as onFeedImageFailed, applied to the avatar.
     */
    private void onUserAvatarFailed(String fallbackUrl, String id, Throwable t) {
        userAvatar.setController(null);
        userAvatar.setImageURI(fallbackUrl);
    }

    /**
     * reasonType 5 shows the arrow pointing up, which is the closed-popup state that
     * resetLikeArrow also restores. Any other value hides the arrow.
     */
    private void bindFromArrow(BBSHomeTabFeedsData.DataBean feedsData) {
        if (feedsData.reasonType == 5) {
            feedFromArrow.setVisibility(View.VISIBLE);
            feedFromArrow.setImageResource(R.mipmap.bbs_maybe_like_arrow_up);
        } else {
            feedFromArrow.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners(final BBSHomeTabFeedsData.DataBean feedsData) {
        // Listeners are attached only when the row's context is an Activity, since several
        // handlers need one to launch screens.
        if (itemView.getContext() instanceof Activity) {
            Activity activity = (Activity) itemView.getContext();
            Map<String, String> pointClickParams = new HashMap<>();
            // index here is the adapter position at bind time, while bbs_index below uses the
            // value from setIndex. Both are fixed as strings before the lambdas are created.
            pointClickParams.put("index", String.valueOf(getAdapterPosition()));
            pointClickParams.put("reason", feedsData.reason);
            pointClickParams.put("type", getFeedType(feedsData));

            // One builder is shared by every handler of this bind, and each handler calls build()
            // when the click happens.
            BBSPointUtils.PointParamBuilder paramBuilder = new BBSPointUtils.PointParamBuilder()
                .put("bbs_index", String.valueOf(index))
                .put("feed_reason", String.valueOf(feedsData.reasonType))
                .put("feed_type", String.valueOf(feedsData.type));

            // 帖子
            if (feedsData.type == 0) {
                // For type 0, the whole card, the title and the content all open linkUrl. The user
                // area opens m, and feedInfo2 opens the group f.
                normalLayout.setOnClickListener(v ->
                    onDescribeLinkClick(pointClickParams, paramBuilder, feedsData, v));
                userInfoLayout.setOnClickListener(v ->
                    onNicknameLinkClick(pointClickParams, paramBuilder, feedsData, v));
                feedInfo1.setClickable(false);
                feedInfo2.setOnClickListener(v ->
                    onGroupClick(pointClickParams, paramBuilder, activity, feedsData, v));
                feedTitle.setOnClickListener(v ->
                    onTitleClick(pointClickParams, paramBuilder, feedsData, v));
                feedContent.setOnClickListener(v ->
                    onDescribeClick(pointClickParams, paramBuilder, feedsData, v));
            }

            // 提问
            if (feedsData.type == 1) {
                // Type 1: the card, title and content open the question detail for contentId. The
                // user area opens userUrl, and both info texts ignore taps.
                normalLayout.setOnClickListener(v ->
                    onDescribeTipsAltClick2(pointClickParams, paramBuilder, activity, feedsData, v));
                userInfoLayout.setOnClickListener(v ->
                    onUserInfoClick(pointClickParams, paramBuilder, feedsData, v));
                feedInfo1.setClickable(false);
                feedInfo2.setClickable(false);
                feedTitle.setOnClickListener(v ->
                    onTitleTipsClick(pointClickParams, paramBuilder, activity, feedsData, v));
                feedContent.setOnClickListener(v ->
                    onDescribeReplyClick(pointClickParams, paramBuilder, activity, feedsData, v));
            }

            // 回答
            if (feedsData.type == 2) {
                // Type 2: the card and content open the answer detail for contentId and answerId,
                // while the title opens the question detail for contentId.
                normalLayout.setOnClickListener(v ->
                    onDescribeTipsPairClick(pointClickParams, paramBuilder, activity, feedsData, v));
                userInfoLayout.setOnClickListener(v ->
                    onNicknameClick(pointClickParams, paramBuilder, feedsData, v));
                feedInfo1.setClickable(false);
                feedInfo2.setClickable(false);
                feedTitle.setOnClickListener(v ->
                    onTitleReplyClick(pointClickParams, paramBuilder, activity, feedsData, v));
                feedContent.setOnClickListener(v ->
                    onDescribeReplyPairClick(pointClickParams, paramBuilder, activity, feedsData, v));
            }

            // 关注问题
            if (feedsData.type == 3) {
                // Type 3: feedInfo2 opens the latest-question list without using the feed, and the
                // card, title and content open the question detail.
                normalLayout.setOnClickListener(v ->
                    onDescribeTipsAltClick(pointClickParams, paramBuilder, activity, feedsData, v));
                userInfoLayout.setOnClickListener(v ->
                    onUserInfoLinkClick(pointClickParams, paramBuilder, feedsData, v));
                feedInfo1.setClickable(false);
                feedInfo2.setOnClickListener(v ->
                    onGroupTipsClick(pointClickParams, paramBuilder, activity, v));
                feedTitle.setOnClickListener(v ->
                    onTitleTipsAltClick(pointClickParams, paramBuilder, activity, feedsData, v));
                feedContent.setOnClickListener(v ->
                    onDescribeTipsClick(pointClickParams, paramBuilder, activity, feedsData, v));
            }
        }
    }

    /**
     * Each handler below first logs one event to the point tracker with the map and one through
     * BBSPointUtils with the built parameters, then navigates. The static handlers take the
     * Activity as a parameter because they cannot reach itemView.
     */
    void onDescribeLinkClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.linkUrl));
    }

    void onNicknameLinkClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_portrait_nickname", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_user_info_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * categoryId is passed in its string form to open the group screen.
     */
    static void onGroupClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_group", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_group_click", paramBuilder.build());
        BBSNeutronLaunchUtils.launchGroup(activity, String.valueOf(feedsData.categoryId));
    }

    void onTitleClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_title", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_title_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.linkUrl));
    }

    void onDescribeClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.linkUrl));
    }

    static void onDescribeTipsAltClick2(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    void onUserInfoClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_portrait_nickname", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_user_info_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    static void onTitleTipsClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_title", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_title_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    static void onDescribeReplyClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    static void onDescribeTipsPairClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        // Both ids are passed as strings. This handler is only bound in the Activity branch, so
        // activity is never null here.
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(feedsData.contentId), String.valueOf(feedsData.answerId));
    }

    private void onNicknameClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_portrait_nickname", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_user_info_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    static void onTitleReplyClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_title", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_title_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    static void onDescribeReplyPairClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSTipsLaunchUtils.openAnswerDetail(activity, String.valueOf(feedsData.contentId), String.valueOf(feedsData.answerId));
    }

    static void onDescribeTipsAltClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    void onUserInfoLinkClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_portrait_nickname", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_user_info_click", paramBuilder.build());
        BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(feedsData.userUrl));
    }

    /**
     * Unlike onGroupClick, this handler takes no feed and opens the latest questions.
     */
    private static void onGroupTipsClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, View v) {
        PointSDK.track("home_content_group", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_group_click", paramBuilder.build());
        BBSTipsLaunchUtils.openLatestQuestion(activity);
    }

    static void onTitleTipsAltClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_title", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_title_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    static void onDescribeTipsClick(Map pointClickParams, BBSPointUtils.PointParamBuilder paramBuilder, Activity activity, BBSHomeTabFeedsData.DataBean feedsData, View v) {
        PointSDK.track("home_content_describe", pointClickParams);
        BBSPointUtils.trackEvent("home_feed_describe_click", paramBuilder.build());
        BBSTipsLaunchUtils.openQuestionDetail(activity, String.valueOf(feedsData.contentId));
    }

    private void bindPopupClick(final BBSHomeTabFeedsData.DataBean feedsData) {
        // One listener instance serves both the reason text and its arrow.
        View.OnClickListener onPopupWindowClick = v -> onLikeClick(feedsData, v);

        // The reason text and arrow respond only when reasonType == 5. In the other case they are made
        // unclickable rather than cleared. setOnClickListener makes a view clickable again, so a
        // recycled row that was disabled regains clicks here.
        if (feedsData.reasonType == 5) {
            // 猜你喜欢
            feedFrom.setOnClickListener(onPopupWindowClick);
            feedFromArrow.setOnClickListener(onPopupWindowClick);
        } else {
            // 不响应点击事件
            feedFrom.setClickable(false);
            feedFromArrow.setClickable(false);
        }
    }

    /**
     * Logged-in users get the popup. Other users are sent to login when the context is an
     * Activity, and nothing happens when it is not.
     */
    private void onLikeClick(BBSHomeTabFeedsData.DataBean feedsData, View v) {
        if (BBSLoginStateUtils.isLoggedIn()) {
            PointSDK.track("home_content_like");
            BBSPointUtils.trackEvent("home_feed_guess_favorite_click");

            // The arrow turns down while the popup is open. The dismiss listener turns it back,
            // whatever closes the popup.
            feedFromArrow.setImageResource(R.mipmap.bbs_maybe_like_arrow_down);

            PopupWindow popupWindow = createPopupWindow();

            // The popup content was measured in createPopupWindow, so its width is known before it
            // is shown. Example: a 300px popup under a 200px reason text gives xoff 100, moving
            // the popup 100px right of the text's left edge.
            int xoff = popupWindow.getContentView().getMeasuredWidth() - feedFrom.getWidth();

            // Feedback for contentId is sent only when the popup text is tapped.
            // Tapping the popup closes it and then forwards the original anchor view, not the
            // popup view, to the external click listener.
            popupWindow.getContentView().setOnClickListener(view -> {
                BBSRemoteClient.sendFeedback(String.valueOf(feedsData.contentId));
                onPopupDismiss(popupWindow, v, view);
            });
            // The listener is set before showing the popup, so every way the popup closes,
            // including the tap handler's dismiss, restores the up arrow.
            popupWindow.setOnDismissListener(this::resetLikeArrow);
            popupWindow.showAsDropDown(feedFrom, xoff, 0);

        } else {
            // 跳转至登录界面
            if (itemView.getContext() instanceof Activity) {
                BBSLibNeutronLaunchUtils.launchLogin((Activity) itemView.getContext(), (INeutronCallBack) null);
            }
        }
    }

    private void onPopupDismiss(PopupWindow popupWindow, View v, View view) {
        popupWindow.dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Used as the popup's dismiss listener.
     */
    void resetLikeArrow() {
        feedFromArrow.setImageResource(R.mipmap.bbs_maybe_like_arrow_up);
    }

    /**
     * Builds a white, rounded card holding one text label inside a FrameLayout. The label has 23dp
     * side padding and 14dp top and bottom padding.
     */
    private PopupWindow createPopupWindow() {
        Context context = itemView.getContext();
        FrameLayout layout = new FrameLayout(context);
        CardView cardView = new CardView(context);
        TextView text = new TextView(context);
        text.setText("不感兴趣");
        text.setTextSize(14);
        text.setTextColor(Color.parseColor("#4B4F56"));
        text.setPadding(
            BBSDensityUtil.dpToPx(context, 23),
            BBSDensityUtil.dpToPx(context, 14),
            BBSDensityUtil.dpToPx(context, 23),
            BBSDensityUtil.dpToPx(context, 14));
        cardView.addView(text);
        cardView.setCardBackgroundColor(Color.WHITE);
        cardView.setRadius(BBSDensityUtil.dpToPx(context, 2));
        cardView.setCardElevation(BBSDensityUtil.dpToPx(context, 2));
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(true);
        layout.addView(cardView);
        // measure(0, 0) passes unspecified specs, so the content takes its natural size and
        // onLikeClick can read the width before the popup is displayed.
        layout.measure(0, 0);
        // The final true makes the popup focusable.
        return new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Produces the nickname, a space, and a verb chosen by type. Types outside 0 to 3 get the
     * fallback label.
     */
    private String buildActionText(BBSHomeTabFeedsData.DataBean feedsData) {
        StringBuilder action = new StringBuilder();
        // A null nickName is appended as the text "null" by StringBuilder.
        action.append(feedsData.nickName).append(" ");

        switch (feedsData.type) {
            case 0:
                action.append("发布了");
                break;
            case 1:
                action.append("提问了");
                break;
            case 2:
                action.append("回答了");
                break;
            case 3:
                action.append("关注了问题");
                break;
            default:
                action.append("锟斤拷");
                break;

        }
        return action.toString();
    }

    /**
     * Tracking label for the click map: type 0 gets one label, and every other type, known or not,
     * gets the second.
     */
    private String getFeedType(BBSHomeTabFeedsData.DataBean feedsData) {
        return feedsData.type == 0 ? "帖子" : "锦囊";
    }

    /**
     * Picks the counter by type: read count for 0, agree count for 1 and 2, answer count for 3.
     * Example: type 3 with answerCount 12 yields the formatted 12, a space, then the label.
     */
    private String buildCountText(BBSHomeTabFeedsData.DataBean feedsData) {
        String action = "";
        long number = 0;
        String comment = "";

        switch (feedsData.type) {
            case 0:
                action = "阅读";
                number = feedsData.readCount;
                break;
            case 1:
                action = "赞同";
                number = feedsData.agreeCount;
                break;
            case 2:
                action = "赞同";
                number = feedsData.agreeCount;
                break;
            case 3:
                action = "回答";
                number = feedsData.answerCount;
                break;
            default:
                action = "锟斤拷";
                break;
        }

        // With an unknown type the number stays 0, so the text is the formatted zero followed by the
        // fallback label. The comment prefix is always empty here.
        return comment
            + BBSUnitUtils.formatCount(number)
            + " "
            + action;
    }

    /**
     * Selects the icon-prefixed title in renderFeed.
     */
    private boolean isQuestion(BBSHomeTabFeedsData.DataBean feedsData) {
        return feedsData.type == 1 || feedsData.type == 2;
    }

    private SpannableString buildAskTitle(BBSHomeTabFeedsData.DataBean feedsData) {
        // The first character is only a placeholder that the image span draws over. The space
        // keeps the icon apart from the title. A null title renders as "null" after the icon.
        SpannableString completeTitle = new SpannableString("s " + feedsData.title);
        // The span covers only index 0, so the title text starts after the space.
        completeTitle.setSpan(new CenterImageSpan(context, R.mipmap.bbs_ask_feeds), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return completeTitle;
    }

    private String getFeedInfo2(BBSHomeTabFeedsData.DataBean feedsData) {
        String text = "";

        // For type 0 the text is categoryName, for 1 or 2 it is typeName, and every other value, including 3, gets
        // the fixed label.
        if (feedsData.type == 0) {
            text = feedsData.categoryName;
        } else if (feedsData.type == 1 || feedsData.type == 2) {
            text = feedsData.typeName;
        } else {
            text = "锦囊";
        }

        return text;
    }

    /**
     * Only toggles the shimmer. The normal and empty layouts are switched by setFeed.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            BBSShimmerUtils.showShimmer(shimmerLayout);
        } else {
            BBSShimmerUtils.hideShimmer(shimmerLayout);
        }
    }

    /**
     * Entry point for binding: null switches the row to the empty layout, and anything else is
     * rendered in full.
     */
    public void setFeed(BBSHomeTabFeedsData.DataBean feedsData) {
        if (feedsData == null) {
            showEmpty();
        } else {
            renderFeed(feedsData);
        }
    }

    private View findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Must be called before setFeed for the new value to reach the tracking parameters.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Read only when the popup is tapped, so it can be set before or after setFeed.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
