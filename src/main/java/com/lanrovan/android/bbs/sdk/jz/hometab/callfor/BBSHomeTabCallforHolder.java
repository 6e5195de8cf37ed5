/*
 * Drives a home-tab card that shows either a shimmer placeholder or a horizontal list of up to six
 * question tips followed by a trailing "more" entry. The outer holder keeps the current feed
 * object and a loading flag. setFeedsData and setLoading act only when the value changes, and both
 * end by choosing which panel is visible. Content goes into the nested TipsAdapter, which builds
 * TipsItemHolder rows for questions and one MoreItemHolder at the end. Taps on the header arrow,
 * the more entry or a question card send a tracking event and open a page when the context is an
 * Activity.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.callfor;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;

public class BBSHomeTabCallforHolder extends RecyclerView.ViewHolder {
    private CustomShimmerFrameLayout shimmerLayout;

    private RelativeLayout normalView;
    private RecyclerView tipsRecycler;
    private TipsAdapter tipsAdapter;

    /**
     * Compared by reference, so passing the same object again does nothing even if its contents
     * have changed.
     */
    private BBSHomeTabFeedsTipsData feedsData;

    /**
     * Starts false, so a first call of setLoading(false) is ignored.
     */
    private boolean loading;

    public static int getLayoutId() {
        return R.layout.bbs_home_tab_tips;
    }

    public BBSHomeTabCallforHolder(View itemView) {
        super(itemView);
        // refreshView runs while feedsData is still null, so a new holder starts on the
        // placeholder panel.
        initShimmer();
        initRecycler();
        refreshView();
    }

    private void initShimmer() {
        Context context = itemView.getContext();
        shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);
        // Each placeholder block gets its own rounded drawable. hideShimmer is then called, so the
        // placeholder stays static until setLoading(true).
        itemView.findViewById(R.id.empty_view_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        itemView.findViewById(R.id.empty_view_2).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        itemView.findViewById(R.id.empty_view_3).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void initRecycler() {
        normalView = (RelativeLayout) itemView.findViewById(R.id.normal_view);
        tipsRecycler = (RecyclerView) itemView.findViewById(R.id.tips_recycler);
        tipsAdapter = new TipsAdapter();
        tipsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tipsRecycler.setAdapter(tipsAdapter);

        // The header arrow opens the same recent-questions page as MoreItemHolder but sends a
        // different event name.
        itemView.findViewById(R.id.home_tab_item_arrow).setOnClickListener(this::onMoreClicked);
    }

    private void onMoreClicked(View v) {
        if (itemView.getContext() instanceof Activity) {
            BBSPointUtils.trackEvent("home_tips_recommend_more_click");
            BBSNeutronLaunchUtils.launchRecentQuestion((Activity) itemView.getContext());
        }
    }

    /**
     * Only swaps panel visibility. The animation is started separately by
     * BBSShimmerUtils.showShimmer in setLoading.
     */
    private void showShimmer() {
        normalView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        normalView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // The reference check skips a full notifyDataSetChanged when the adapter already holds
        // this feed. This happens, for example, when loading ends and refreshView runs again with
        // an unchanged feed.
        if (tipsAdapter.getFeedsData() != feedsData) {
            tipsAdapter.setFeedsData(feedsData);
            tipsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshView() {
        // Content needs both a feed and its data list. A feed whose data list is null keeps the
        // placeholder shown.
        if (feedsData != null && feedsData.data != null) {
            showContent();
        } else {
            showShimmer();
        }
    }

    public void setFeedsData(BBSHomeTabFeedsTipsData feedsData) {
        if (this.feedsData != feedsData) {
            this.feedsData = feedsData;

            refreshView();
        }
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;

            // Turning loading on always shows the placeholder. Turning it off stops the animation,
            // then shows content or the placeholder depending on the current feed.
            if (loading) {
                showShimmer();

                BBSShimmerUtils.showShimmer(shimmerLayout);
            } else {
                BBSShimmerUtils.hideShimmer(shimmerLayout);

                refreshView();
            }
        }
    }

    /**
     * View type 1 is a question row and type 2 is the trailing more entry. getItemViewType decides
     * by position alone.
     */
    static class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private BBSHomeTabFeedsTipsData feedsData;

        private void setFeedsData(BBSHomeTabFeedsTipsData feedsData) {
            this.feedsData = feedsData;
        }

        private BBSHomeTabFeedsTipsData getFeedsData() {
            return feedsData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // The switch covers only types 1 and 2, which are the only values getItemViewType
            // returns.
            RecyclerView.ViewHolder holder = null;

            switch (viewType) {
                case 1: {
                    View itemView = inflater.inflate(R.layout.bbs_home_tab_tips_item, parent, false);
                    holder = new TipsItemHolder(itemView);
                    break;
                }
                case 2: {
                    View itemView = inflater.inflate(R.layout.bbs_home_tab_tips_item_more, parent, false);
                    holder = new MoreItemHolder(itemView);
                    break;
                }
            }


            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 1 positions run from 0 to min(6, size) - 1, so the lookup into feedsData.data
            // stays within the list. The more entry needs no binding because its listener is set
            // in its constructor.
            switch (getItemViewType(position)) {
                case 1: {
                    ((TipsItemHolder) holder).bind(feedsData.data.get(position));
                    break;
                }
                case 2: {
                    break;
                }
            }
        }

        // The last item is always the "more" entry
        @Override
        public int getItemViewType(int position) {
            // With four questions the count is five, so positions 0 to 3 are questions and
            // position 4 is the more entry. With no feed the count is 1, and position 0 is the
            // more entry.
            return position == getItemCount() - 1 ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            // Caps questions at six and adds one for the more entry: ten questions give min(6, 10)
            // + 1 = 7 items, and three give 4. Feeds reach this adapter only through showContent,
            // which runs only when the data list is non-null.
            return feedsData == null ? 1 : Math.min(6, feedsData.data.size()) + 1;
        }
    }

    static class MoreItemHolder extends RecyclerView.ViewHolder {

        private MoreItemHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder on the inner more_content view, since the more
            // entry carries no per-position data.
            itemView.findViewById(R.id.more_content)
                    .setOnClickListener((view) -> onMoreClicked(itemView, view));
        }

        static void onMoreClicked(View itemView, View v) {
            if (itemView.getContext() instanceof Activity) {
                BBSPointUtils.trackEvent("jizhangsdk_home_question_more_click");

                BBSNeutronLaunchUtils.launchRecentQuestion((Activity) itemView.getContext());
            }
        }
    }

    static class TipsItemHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the last bound question. The click lambda captures the bean passed to bind, so
         * each rebind swaps in a listener for the new question.
         */
        private BBSHomeTabFeedsTipsData.DataBean bean;

        private TextView titleView;
        private SimpleDraweeView firstAvatar;
        private SimpleDraweeView secondAvatar;
        private TextView countView;

        private TipsItemHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tips_title);
            firstAvatar = (SimpleDraweeView) itemView.findViewById(R.id.tips_user_avatar_1);
            secondAvatar = (SimpleDraweeView) itemView.findViewById(R.id.tips_user_avatar_2);
            countView = (TextView) itemView.findViewById(R.id.tips_count);
        }

        private void bind(BBSHomeTabFeedsTipsData.DataBean bean) {
            this.bean = bean;

            titleView.setText(bean.title);
            // The count text is the output of BBSUnitUtils.formatCount followed by a fixed suffix.
            String answerCountString = BBSUnitUtils.formatCount(bean.answerCount) + "人参与回答";
            countView.setText(answerCountString);

            itemView.findViewById(R.id.tips_card_view_content)
                    .setOnClickListener((view) -> onQuestionClick(bean, view));

            // With one user only the first avatar slot is used. With two or more, the first two
            // users are shown and the rest ignored. With none, both slots are hidden.
            if (bean.users != null && bean.users.size() > 0) {
                if (bean.users.size() == 1) {
                    {
                        firstAvatar.setVisibility(View.VISIBLE);
                        String url = BBSUrlUtils.normalizeUrl(bean.users.get(0).avatar);
                        // The resize target is the drawee's layout width and height. The unresized
                        // url is kept separately so the failure callback can fall back to it.
                        String resizeUrl = BBSUrlUtils.resizeImageUrl(url,
                                firstAvatar.getLayoutParams().width, firstAvatar.getLayoutParams().height,
                                "png");
                        firstAvatar.setController(Fresco.newDraweeControllerBuilder()
                                .setUri(resizeUrl)
                                .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) ->
                                        onSingleAvatarFailed(url, id, throwable)))
                                .build());
                    }
                    secondAvatar.setVisibility(View.GONE);
                }

                if (bean.users.size() > 1) {
                    {
                        firstAvatar.setVisibility(View.VISIBLE);
                        String url = BBSUrlUtils.normalizeUrl(bean.users.get(0).avatar);
                        String resizeUrl = BBSUrlUtils.resizeImageUrl(url,
                                firstAvatar.getLayoutParams().width, firstAvatar.getLayoutParams().height,
                                "png");
                        firstAvatar.setController(Fresco.newDraweeControllerBuilder()
                                .setUri(resizeUrl)
                                .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) ->
                                        onFirstAvatarFailed(url, id, throwable)))
                                .build());
                    }

                    {
                        secondAvatar.setVisibility(View.VISIBLE);
                        String url = BBSUrlUtils.normalizeUrl(bean.users.get(1).avatar);
                        String resizeUrl = BBSUrlUtils.resizeImageUrl(url,
                                secondAvatar.getLayoutParams().width, secondAvatar.getLayoutParams().height,
                                "png");
                        secondAvatar.setController(Fresco.newDraweeControllerBuilder()
                                .setUri(resizeUrl)
                                .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) ->
                                        onSecondAvatarFailed(url, id, throwable)))
                                .build());
                    }
                }

                // The count text gets an 8 dp left inset when an avatar is shown and none
                // otherwise. It is reset on every bind because rows are recycled.
                countView.setPadding(BBSDensityUtil.dp2px(itemView.getContext(), 8.0F), countView.getPaddingTop(),
                        countView.getPaddingRight(), countView.getPaddingBottom());
            } else {

                firstAvatar.setVisibility(View.GONE);
                secondAvatar.setVisibility(View.GONE);

                countView.setPadding(0, countView.getPaddingTop(),
                        countView.getPaddingRight(), countView.getPaddingBottom());
            }
        }

        final void onQuestionClick(BBSHomeTabFeedsTipsData.DataBean bean, View v) {
            if (itemView.getContext() instanceof Activity) {
                // bbs_index is the adapter position at tap time, counted from 0 among the rows.
                BBSPointUtils.trackEvent("jizhangsdk_home_question_click",
                        new BBSPointUtils.PointParamBuilder()
                                .put("bbs_index", String.valueOf(getAdapterPosition()))
                                .put("question_id", String.valueOf(bean.questionId))
                                .build());

                BBSTipsLaunchUtils.openQuestionDetail((Activity) itemView.getContext(), String.valueOf(bean.questionId));
            }
        }

        // On load failure fall back to the original, unresized avatar url
        final void onSingleAvatarFailed(String url, String id, Throwable throwable) {
            // The failed controller is cleared first, then setImageURI requests the plain url.
            firstAvatar.setController(null);
            firstAvatar.setImageURI(url);
        }

        final void onFirstAvatarFailed(String url, String id, Throwable throwable) {
            firstAvatar.setController(null);
            firstAvatar.setImageURI(url);
        }

        /**
         * Each avatar slot has its own callback so that every listener resets the view it was
         * loading.
         */
        final void onSecondAvatarFailed(String url, String id, Throwable throwable) {
            secondAvatar.setController(null);
            secondAvatar.setImageURI(url);
        }
    }
}
