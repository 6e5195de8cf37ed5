/*
 * Renders a horizontal strip of topic cards for a home tab, with a shimmer placeholder shown while
 * topic data is missing. The constructor finds the views, fills the shimmer with five placeholder
 * boxes and starts in the loading state. bindTopic then either stays in that state or rebuilds the
 * strip with up to six topic cards followed by a "more" card. setLoading toggles only the shimmer
 * effect, not which layer is visible. Clicks on a topic card, the more card or the header arrow
 * log an event and launch a page, but only when the view's context is an Activity.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.topic;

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

public class BBSHomeTabTopicHolder extends RecyclerView.ViewHolder {

	/**
	 * Last value passed to setLoading, so repeated calls with the same value do nothing; it starts
	 * false.
	 */
	private boolean loading;
	private HorizontalScrollView scrollView;
	private LinearLayout topicContent;
	/**
	 * Compared by reference in bindTopic, so binding the same object again skips the rebuild even
	 * if its list was changed in place.
	 */
	private BBSTopic topic;
	private CustomShimmerFrameLayout shimmerLayout;
	private LinearLayout shimmerContent;

	public static int getLayoutId() {
		return R.layout.bbs_jz_home_tab_topic_item;
	}

	public BBSHomeTabTopicHolder(View itemView) {
		super(itemView);
		initViews();
	}

	private Context getContext() {
		return itemView.getContext();
	}

	private View findView(int viewId) {
		return itemView.findViewById(viewId);
	}

	private void initViews() {
		scrollView = (HorizontalScrollView) findView(R.id.scrollview);
		topicContent = (LinearLayout) findView(R.id.horizontal_content);
		shimmerLayout = (CustomShimmerFrameLayout) findView(R.id.horizontal_content_shimmer);
		shimmerContent = (LinearLayout) findView(R.id.shimmer_content);

		BBSShimmerUtils.hideShimmer(shimmerLayout);
		// Runs before showLoadingState so the visible shimmer layer already holds its placeholder
		// boxes.
		ensureShimmerPlaceholders();

		showLoadingState();
	}

	public void bindTopic(BBSTopic bbsTopic) {
		// Because the field starts null, binding null first returns here and leaves the loading
		// state the constructor set up.
		if (topic == bbsTopic) {
			return;
		}
		topic = bbsTopic;

		// A topic with a null data list counts as missing; an empty list does not and yields a
		// strip holding only the more card.
		if (topic == null || (topic.data == null)) {
			showLoadingState();
			return;
		}

		showTopics();
	}

	public void setLoading(boolean isLoading) {
		if (loading == isLoading) {
			return;
		}
		loading = isLoading;

		if (loading) {
			BBSShimmerUtils.showShimmer(shimmerLayout);
		} else {
			BBSShimmerUtils.hideShimmer(shimmerLayout);
		}
	}

	private void ensureShimmerPlaceholders() {
		// Any count other than five is cleared and rebuilt, so there are exactly five placeholders
		// afterwards.
		if (shimmerContent.getChildCount() == 5) {
			return;
		}

		shimmerContent.removeAllViews();

		for (int i = 0; i < 5; i++) {
			shimmerContent.addView(createShimmerItem());
		}
	}

	private void showLoadingState() {
		scrollView.setVisibility(View.GONE);
		shimmerLayout.setVisibility(View.VISIBLE);

		// Clearing the listener makes the arrow inert while data is missing; showTopics sets it
		// again.
		findView(R.id.home_tab_item_arrow).setOnClickListener(null);
	}

	private void showTopics() {
		scrollView.setVisibility(View.VISIBLE);
		shimmerLayout.setVisibility(View.GONE);

		// bindTopic runs again for each new topic object, so without clearing, cards from earlier
		// topics would accumulate.
		topicContent.removeAllViews();

		// At most six cards: a list of ten yields indexes 0 to 5, a list of three yields 0 to 2;
		// each index is reported in that card's click event.
		for (int i = 0; i < Math.min(6, topic.data.size()); i++) {
			topicContent.addView(createTopicCard(topic.data.get(i), i));
		}

		topicContent.addView(createMoreCard());

		findView(R.id.home_tab_item_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onArrowClicked(v);
			}
		});
	}

	private void onArrowClicked(View v) {
		openMoreTopics();
	}

	private View createMoreCard() {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());

		LinearLayout.LayoutParams lpR = createItemLayoutParams();
		// The more card is last in the row, so only it gets a 16dp right margin to match the left
		// margin every item has.
		lpR.rightMargin = BBSDensityUtil.dp2px(getContext(), 16);
		relativeLayout.setLayoutParams(lpR);
		relativeLayout.setBackground(createCardBackground());

		LinearLayout linearLayout = new LinearLayout(getContext());
		relativeLayout.addView(linearLayout);

		// addView with no params gave the child generated RelativeLayout params, which is why this
		// cast holds once the view has been added.
		RelativeLayout.LayoutParams lpL = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
		lpL.addRule(RelativeLayout.CENTER_IN_PARENT);
		linearLayout.setLayoutParams(lpL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.mipmap.bbs_home_tab_topic_more);
		linearLayout.addView(imageView);

		TextView textView = new TextView(getContext());
		textView.setText("查看更多");
		textView.setTextSize(12);
		textView.setTextColor(Color.parseColor("#C0C3CB"));
		linearLayout.addView(textView);

		// The params exist only after addView, so the 6dp gap below the icon is set after adding
		// the text.
		LinearLayout.LayoutParams lpT = (LinearLayout.LayoutParams) textView.getLayoutParams();
		lpT.topMargin = BBSDensityUtil.dp2px(getContext(), 6);
		textView.setLayoutParams(lpT);

		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMoreCardClicked(v);
			}
		});

		return relativeLayout;
	}

	private void onMoreCardClicked(View v) {
		openMoreTopics();
	}

	private View createTopicCard(final BBSTopic.DataBean bean, final int topic_index) {
		RelativeLayout rootView = new RelativeLayout(getContext());
		rootView.setLayoutParams(createItemLayoutParams());

		//背景
		SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
		// The image fills the whole 140x72dp card, and the hierarchy rounds its corners by 3dp.
		simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources())
				.setRoundingParams(RoundingParams.fromCornersRadius(BBSDensityUtil.dp2px(getContext(), 3)))
				.build();
		simpleDraweeView.setHierarchy(hierarchy);
		simpleDraweeView.setImageURI(BBSUrlUtils.normalizeUrl(bean.imageUrl));
		rootView.addView(simpleDraweeView);

		//标题
		TextView title = new TextView(getContext());
		title.setTextColor(Color.WHITE);
		title.setMaxLines(2);
		title.setTextSize(15);
		title.setLineSpacing(BBSDensityUtil.dp2px(itemView.getContext(), 4), title.getLineSpacingMultiplier());
		title.setText(bean.title);
		title.setGravity(Gravity.CENTER);
		title.setEllipsize(TextUtils.TruncateAt.END);
		rootView.addView(title);
		RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A fixed 105dp width inside the 140dp card leaves a margin on both sides; text past two
		// lines is cut with an ellipsis.
		lpTitle.width = BBSDensityUtil.dp2px(getContext(), 105);
		title.setLayoutParams(lpTitle);

		//描述
		if (!TextUtils.isEmpty(bean.desc)) {
			RelativeLayout descRootView = new RelativeLayout(getContext());
			descRootView.setBackgroundResource(R.mipmap.bbs_topic_desc_bg);

			TextView desc = new TextView(getContext());
			desc.setTextColor(Color.WHITE);
			desc.setTextSize(11);
			desc.setText(bean.desc);

			descRootView.addView(desc);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) desc.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);

			rootView.addView(descRootView);
			RelativeLayout.LayoutParams lpDescRootView = (RelativeLayout.LayoutParams) descRootView.getLayoutParams();
			lpDescRootView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpDescRootView.width = BBSDensityUtil.dp2px(getContext(), 38);
			lpDescRootView.height = BBSDensityUtil.dp2px(getContext(), 18);
			descRootView.setLayoutParams(lpDescRootView);
		}

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the index and bean captured when the card was built, not whatever topic is
				// bound at click time.
				onTopicClicked(topic_index, bean, v);
			}
		});

		return rootView;
	}

	private void onTopicClicked(int topic_index, BBSTopic.DataBean bean, View v) {
		// With a non-Activity context the click does nothing, and no event is logged.
		if (getContext() instanceof Activity) {
			BBSPointUtils.trackEvent("jizhangsdk_home_topic_click",
										new BBSPointUtils.PointParamBuilder().put("bbs_index", String.valueOf(topic_index))
												.put("bbs_url", BBSUrlUtils.normalizeUrl(bean.url)).build());

			BBSLibLaunchUtils.launchUrl(getContext(), BBSUrlUtils.normalizeUrl(bean.url));
		}
	}

	private LinearLayout.LayoutParams createItemLayoutParams() {
		// Shared by placeholders, topic cards and the more card, so every slot is 140x72dp with a
		// 16dp left margin.
		int width = BBSDensityUtil.dp2px(getContext(), 140);
		int height = BBSDensityUtil.dp2px(getContext(), 72);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.leftMargin = BBSDensityUtil.dp2px(getContext(), 16);
		return layoutParams;
	}

	private View createShimmerItem() {
		View view = new View(getContext());
		view.setLayoutParams(createItemLayoutParams());
		// Each placeholder has the same size as a real card, so the layout does not jump when the
		// topics replace the shimmer.
		view.setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(getContext(), 3));
		return view;
	}

	private Drawable createCardBackground() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(Color.parseColor("#ffffff"));
		drawable.setCornerRadius(BBSDensityUtil.dp2px(getContext(), 3));
		return drawable;
	}

	private void openMoreTopics() {
		// As with topic clicks, nothing is logged or launched unless the context is an Activity,
		// which launchTopics requires.
		if (getContext() instanceof Activity) {
			BBSPointUtils.trackEvent("jizhangsdk_home_topic_more_click");
			BBSNeutronLaunchUtils.launchTopics((Activity) getContext());
		}
	}
}
