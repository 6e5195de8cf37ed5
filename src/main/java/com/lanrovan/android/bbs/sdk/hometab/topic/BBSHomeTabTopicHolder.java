/*
 * Builds a horizontal strip of topic cards in code for one home-tab row, with a shimmer block of
 * five placeholder cards shown until a topic object with a list arrives. setTopic compares by
 * reference and either shows the placeholder (showEmpty) or rebuilds every card (showContent).
 * setLoading only starts or stops the shimmer animation and never changes which block is visible.
 * showContent adds up to six topic cards and a "more" card and makes the header arrow clickable,
 * which showEmpty undoes. A topic card opens its URL, and the more card and the arrow open the
 * topics list, each after tracking and only when the context is an Activity.
 */
package com.lanrovan.android.bbs.sdk.hometab.topic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;

import java.util.HashMap;
import java.util.Map;

public class BBSHomeTabTopicHolder extends RecyclerView.ViewHolder {

    private HorizontalScrollView scrollView;
    private LinearLayout contentLayout;
    private CustomShimmerFrameLayout shimmerLayout;
    private LinearLayout shimmerContent;

    private BBSTopic topic;
    private boolean loading;

    public static int getLayoutRes() {
        return R.layout.bbs_home_tab_topic_item;
    }

    public BBSHomeTabTopicHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    private void bindViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        contentLayout = (LinearLayout) findViewById(R.id.horizontal_content);
        shimmerLayout = (CustomShimmerFrameLayout) findViewById(R.id.horizontal_content_shimmer);
        shimmerContent = (LinearLayout) findViewById(R.id.shimmer_content);

        // Start state: animation stopped, five placeholder cards in place, placeholder visible,
        // and the arrow not clickable.
        BBSShimmerUtils.hideShimmer(shimmerLayout);
        ensureShimmerPlaceholders();
        showEmpty();
    }

    public void setTopic(BBSTopic topic) {
        // Reference check. Setting the same instance again, even with a changed list, is ignored.
        if (this.topic != topic) {
            this.topic = topic;

            // A null list shows the placeholder. A non-null empty list goes to showContent and
            // yields only the more card.
            if (this.topic == null || this.topic.data == null) {
                showEmpty();
            } else {
                showContent();
            }
        }
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;

            // Visibility is not touched here. While content is shown the shimmer layout is GONE,
            // so loading changes nothing visible.
            if (loading) {
                BBSShimmerUtils.showShimmer(shimmerLayout);
            } else {
                BBSShimmerUtils.hideShimmer(shimmerLayout);
            }
        }
    }

    private void ensureShimmerPlaceholders() {
        // Rebuilds only when the child count is not exactly five. Any other number of children
        // from the layout is replaced with five placeholders.
        if (shimmerContent.getChildCount() != 5) {
            shimmerContent.removeAllViews();

            for (int i = 0; i < 5; i++) {
                shimmerContent.addView(createPlaceholder());
            }
        }
    }

    private void showEmpty() {
        scrollView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.home_tab_item_arrow).setOnClickListener(null);
    }

    private void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Clearing first keeps repeated calls from stacking cards. 10 topics give 6 cards plus the
        // more card, 7 children in all, and 2 topics give 3.
        contentLayout.removeAllViews();
        for (int i = 0; i < Math.min(6, topic.data.size()); i++) {
            contentLayout.addView(createTopicCard(topic.data.get(i), i));
        }

        contentLayout.addView(createMoreCard());

        findViewById(R.id.home_tab_item_arrow).setOnClickListener(this::onArrowClick);
    }

    private void onArrowClick(View v) {
        openMore();
    }

    private View createMoreCard() {
        RelativeLayout root = new RelativeLayout(getContext());
        final LinearLayout.LayoutParams lpR = createCardLayoutParams();
        // Besides the shared 16dp left margin, the last card gets a 16dp right margin so the strip
        // ends with a gap.
        lpR.rightMargin = BBSDensityUtil.dip2px(getContext(), 16);
        root.setLayoutParams(lpR);
        root.setBackground(createCardBackground());

        // add content
        LinearLayout content = new LinearLayout(getContext());
        // The child must be added before its layout params are read. addView assigns default
        // RelativeLayout.LayoutParams, which the cast relies on, and before that getLayoutParams
        // returns null.
        root.addView(content);
        RelativeLayout.LayoutParams lpL = (RelativeLayout.LayoutParams) content.getLayoutParams();
        lpL.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(lpL);

        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(getContext());
        image.setImageResource(R.mipmap.bbs_home_tab_topic_more);
        content.addView(image);

        TextView title = new TextView(getContext());
        title.setText("查看更多");
        title.setTextSize(12);
        title.setTextColor(Color.parseColor("#C0C3CB"));
        content.addView(title);
        // Same rule here: title was added to the LinearLayout first, so its params are
        // LinearLayout.LayoutParams.
        final LinearLayout.LayoutParams lpT = (LinearLayout.LayoutParams) title.getLayoutParams();
        lpT.topMargin = BBSDensityUtil.dip2px(getContext(), 6);
        title.setLayoutParams(lpT);
        root.setOnClickListener(this::onMoreCardClick);
        return root;
    }

    private void onMoreCardClick(View v) {
        openMore();
    }

    private View createTopicCard(BBSTopic.DataBean topic, int topic_index) {
        RelativeLayout root = new RelativeLayout(getContext());
        root.setLayoutParams(createCardLayoutParams());

        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The image fills the card, and its corners are rounded by 3dp through the Fresco
        // hierarchy.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(BBSDensityUtil.dip2px(getContext(), 3)))
                .build();
        imageView.setHierarchy(hierarchy);

        imageView.setImageURI(BBSUrlUtils.normalizeUrl(topic.imageUrl));

        root.addView(imageView);

        TextView title = new TextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setMaxLines(2);
        title.setTextSize(15);

        // Adds 4dp of extra spacing between lines while keeping the current multiplier.
        title.setLineSpacing(BBSDensityUtil.dip2px(itemView.getContext(), 4), title.getLineSpacingMultiplier());

        title.setText(topic.title);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(title);
        // The title is centered and 105dp wide, at most two lines with an ending ellipsis.
        final RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
        lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpTitle.width = BBSDensityUtil.dip2px(getContext(), 105);
        title.setLayoutParams(lpTitle);

        // A badge is added only for a non-empty desc. It is 38x18dp and pinned to the right edge
        // and, by RelativeLayout default, the top, with the text centered on a background image.
        if (!TextUtils.isEmpty(topic.desc)) {
            RelativeLayout anotherRoot = new RelativeLayout(getContext());
            anotherRoot.setBackgroundResource(R.mipmap.bbs_topic_desc_bg);

            TextView desc = new TextView(getContext());
            desc.setTextColor(Color.WHITE);
            desc.setTextSize(11);
            desc.setText(topic.desc);
            anotherRoot.addView(desc);
            final RelativeLayout.LayoutParams lpDesc = (RelativeLayout.LayoutParams) desc.getLayoutParams();
            lpDesc.addRule(RelativeLayout.CENTER_IN_PARENT);

            root.addView(anotherRoot);
            final RelativeLayout.LayoutParams lpAnotherRoot = (RelativeLayout.LayoutParams) anotherRoot.getLayoutParams();
            lpAnotherRoot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpAnotherRoot.width = BBSDensityUtil.dip2px(getContext(), 38);
            lpAnotherRoot.height = BBSDensityUtil.dip2px(getContext(), 18);
            anotherRoot.setLayoutParams(lpAnotherRoot);
        }

        // topic_index is the card's position within the strip, 0 to 5.
        root.setOnClickListener(view -> onTopicClick(topic_index, topic, view));
        return root;
    }

    /* package */ void onTopicClick(int i, BBSTopic.DataBean topic, View v) {
        if (getContext() instanceof Activity) {

            // 埋点
            Map<String, String> params = new HashMap<>();
            params.put("index", String.valueOf(getAdapterPosition()));
            PointSDK.track("home_topic", params);

            BBSPointUtils.trackEvent("home_topic_click", new BBSPointUtils.PointParamBuilder()
                    .put("bbs_index", String.valueOf(i))
                    .put("bbs_url", BBSUrlUtils.normalizeUrl(topic.url))
                    .build());

            BBSLibLaunchUtils.launchUrl(getContext(), BBSUrlUtils.normalizeUrl(topic.url));
        }
    }

    private View createPlaceholder() {
        View view = new View(getContext());
        // Placeholders use the same size and margins as real cards, so the shimmer block lines up
        // with the content it stands in for.
        view.setLayoutParams(createCardLayoutParams());
        view.setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(getContext(), 3));
        return view;
    }

    private Drawable createCardBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#F6F7F9"));
        drawable.setCornerRadius(BBSDensityUtil.dip2px(getContext(), 3));
        return drawable;
    }

    /**
     * Used by placeholders, topic cards and the more card: each is 140x72dp with a 16dp left
     * margin.
     */
    private LinearLayout.LayoutParams createCardLayoutParams() {
        int width = BBSDensityUtil.dip2px(getContext(), 140);
        int height = BBSDensityUtil.dip2px(getContext(), 72);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = BBSDensityUtil.dip2px(getContext(), 16);

        return layoutParams;
    }

    /**
     * Both the arrow and the more card go through here, so both record the same two events.
     */
    private void openMore() {
        if (getContext() instanceof Activity) {
            // 埋点
            PointSDK.track("home_topic_more");
            BBSPointUtils.trackEvent("home_topic_more_click");

            BBSNeutronLaunchUtils.launchTopics((Activity) getContext());
        }
    }

    private View findViewById(int id) {
        return itemView.findViewById(id);
    }

    private Context getContext() {
        return itemView.getContext();
    }
}
