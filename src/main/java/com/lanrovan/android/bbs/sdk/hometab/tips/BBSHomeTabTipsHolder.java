/*
 * Shows a horizontal row of up to six question tips followed by a "more" card inside one home-tab
 * list row, with a shimmer placeholder while there is no data or loading is on. The holder keeps
 * the current tips object and a loading flag. setTipsData and setLoading both end in refreshView
 * or showShimmer, which switch between the placeholder block and the normal view. The nested
 * TipsAdapter shares the same tips object, handed over by showContent, and builds one
 * TipsItemHolder per tip plus a trailing MoreItemHolder. Clicks on a tip, the arrow or the more
 * card record tracking events and then open question screens, but only when the view's context is
 * an Activity.
 */
package com.lanrovan.android.bbs.sdk.hometab.tips;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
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

import java.util.HashMap;
import java.util.Map;

public class BBSHomeTabTipsHolder extends RecyclerView.ViewHolder {

    private RelativeLayout normalView;
    private RecyclerView tipsRecycler;
    private TipsAdapter tipsAdapter;

    private CustomShimmerFrameLayout shimmerLayout;

    /**
     * Last object passed to setTipsData. It is compared by reference, so passing the same instance
     * again, even with changed contents, refreshes nothing.
     */
    private BBSHomeTabFeedsTipsData tipsData;
    private boolean loading;

    public static int getLayoutRes() {
        return R.layout.bbs_home_tab_tips;
    }

    public BBSHomeTabTipsHolder(View itemView) {
        super(itemView);
        // Order matters: bindViews sets shimmerLayout and setupRecycler sets normalView, and
        // refreshView needs both. With no data yet it ends in showShimmer, so a new holder shows
        // the placeholder bars with their animation stopped.
        bindViews();
        setupRecycler();
        refreshView();
    }

    private void bindViews() {
        Context context = itemView.getContext();

        shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);
        // Each of the three placeholder bars gets its own drawable from the shimmer helper, built
        // with the value 2.
        itemView.findViewById(R.id.empty_view_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        itemView.findViewById(R.id.empty_view_2).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        itemView.findViewById(R.id.empty_view_3).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, 2));
        // The placeholder starts still; only setLoading(true) starts the animation.
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void setupRecycler() {
        normalView = (RelativeLayout) itemView.findViewById(R.id.normal_view);
        tipsRecycler = (RecyclerView) itemView.findViewById(R.id.tips_recycler);
        tipsAdapter = new TipsAdapter();
        tipsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tipsRecycler.setAdapter(tipsAdapter);

        itemView.findViewById(R.id.home_tab_item_arrow).setOnClickListener(this::onMoreClick);
    }

    /**
     * With a non-Activity context the click is silently ignored. Unlike the more card, this
     * records only the BBSPointUtils event.
     */
    private void onMoreClick(View v) {
        if (itemView.getContext() instanceof Activity) {
            BBSPointUtils.trackEvent("home_tips_recommend_more_click");
            BBSTipsLaunchUtils.openLatestQuestion((Activity) itemView.getContext());
        }
    }

    /**
     * Only swaps visibility. The shimmer animation is started and stopped separately in
     * setLoading.
     */
    private void showShimmer() {
        normalView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        normalView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Reference check so that repeated refreshes with the same object do not rebind every row.
        // A new object with 3 tips rebinds 4 rows.
        if (tipsAdapter.getData() != tipsData) {
            tipsAdapter.setData(tipsData);
            tipsAdapter.notifyDataSetChanged();
        }
    }

    private void refreshView() {
        // A null tips object and one with a null list both count as no data. An empty list counts
        // as content and shows only the more card.
        if (tipsData == null || tipsData.data == null) {
            showShimmer();
        } else {
            showContent();
        }
    }

    public void setTipsData(BBSHomeTabFeedsTipsData data) {
        if (tipsData != data) {
            tipsData = data;
            refreshView();
        }
    }

    public void setLoading(boolean loading) {
        // Repeated calls with the same value do nothing, so a rebind does not restart the
        // animation.
        if (this.loading != loading) {
            this.loading = loading;

            // Loading forces the placeholder even when content exists. Turning it off stops the
            // animation, and refreshView then chooses content or placeholder from tipsData.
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
     * Holds the outer holder's tips object by reference. View type 1 is a tip card and type 2 is
     * the trailing more card.
     */
    static class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private BBSHomeTabFeedsTipsData data;

        private TipsAdapter() {
        }

        private void setData(BBSHomeTabFeedsTipsData data) {
            this.data = data;
        }

        private BBSHomeTabFeedsTipsData getData() {
            return data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                case 1:
                    View itemView = inflater.inflate(R.layout.bbs_home_tab_tips_item, parent, false);
                    holder = new TipsItemHolder(itemView);
                    break;

                case 2:
                    itemView = inflater.inflate(R.layout.bbs_home_tab_tips_item_more, parent, false);
                    holder = new MoreItemHolder(itemView);
                    break;
                default:
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 2 needs no binding because MoreItemHolder wires its click in its constructor.
            switch (getItemViewType(position)) {
                case 1:
                    ((TipsItemHolder) holder).bind(data.data.get(position));
                    break;
                default:
                    break;
            }
        }

        // the last position is always the "more" item
        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            // Caps tips at six and adds one for the more card. 10 tips give 7 rows (positions 0–5
            // are tips, 6 is more), 3 tips give 4 rows, and a null data object gives a single more
            // row.
            return data == null ? 1 : Math.min(6, data.data.size()) + 1;
        }
    }

    static class MoreItemHolder extends RecyclerView.ViewHolder {

        private MoreItemHolder(View itemView) {
            super(itemView);
            // This more card records both a PointSDK event and the BBSPointUtils event before
            // opening the latest questions.
            itemView.findViewById(R.id.more_content).setOnClickListener(v -> {
                if (itemView.getContext() instanceof Activity) {
                    PointSDK.track("home_tips_more");
                    BBSPointUtils.trackEvent("home_tips_recommend_more_click");
                    BBSTipsLaunchUtils.openLatestQuestion((Activity) itemView.getContext());
                }
            });
        }
    }

    static class TipsItemHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private SimpleDraweeView avatarFirst;
        private SimpleDraweeView avatarSecond;
        private TextView count;

        private BBSHomeTabFeedsTipsData.DataBean item;

        private TipsItemHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tips_title);
            avatarFirst = (SimpleDraweeView) itemView.findViewById(R.id.tips_user_avatar_1);
            avatarSecond = (SimpleDraweeView) itemView.findViewById(R.id.tips_user_avatar_2);
            count = (TextView) itemView.findViewById(R.id.tips_count);
        }

        private void bind(BBSHomeTabFeedsTipsData.DataBean item) {
            this.item = item;
            title.setText(item.title);
            // The formatted answer count is followed by a fixed text suffix.
            String countText = BBSUnitUtils.formatCount(item.answerCount) + "人参与回答";
            count.setText(countText);

            // The listener is replaced on every bind, so a recycled holder always opens the item
            // it currently shows.
            itemView.findViewById(R.id.tips_card_view_content).setOnClickListener((view) -> onItemClick(item, view));

            // One user fills the first avatar and hides the second. Two or more users fill both
            // slots, and further users are not shown.
            if (item.users != null && item.users.size() > 0) {

                if (item.users.size() == 1) {
                    avatarFirst.setVisibility(View.VISIBLE);
                    String avatar = BBSUrlUtils.normalizeUrl(item.users.get(0).avatar);
                    // Requests a png resized to the view's layout-param width and height. The
                    // failure listener retries with the unresized normalized URL.
                    String resizedUrl = BBSUrlUtils.resizeImageUrl(avatar,
                            avatarFirst.getLayoutParams().width,
                            avatarFirst.getLayoutParams().height
                            , "png");
                    avatarFirst.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(resizedUrl)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((s, throwable) -> onSingleAvatarLoadFailed(avatar, s, throwable)))
                            .build());

                    avatarSecond.setVisibility(View.GONE);
                }

                if (item.users.size() > 1) {
                    avatarFirst.setVisibility(View.VISIBLE);

                    String firstAvatar = BBSUrlUtils.normalizeUrl(item.users.get(0).avatar);
                    String firstResizedUrl = BBSUrlUtils.resizeImageUrl(firstAvatar,
                            avatarFirst.getLayoutParams().width,
                            avatarFirst.getLayoutParams().height, "png");
                    avatarFirst.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(firstResizedUrl)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((s, throwable) -> onFirstAvatarLoadFailed(firstAvatar, s, throwable)))
                            .build());

                    avatarSecond.setVisibility(View.VISIBLE);
                    String secondAvatar = BBSUrlUtils.normalizeUrl(item.users.get(1).avatar);
                    String secondResizedUrl = BBSUrlUtils.resizeImageUrl(secondAvatar, avatarSecond.getLayoutParams().width,
                            avatarSecond.getLayoutParams().height, "png");
                    avatarSecond.setController(Fresco.newDraweeControllerBuilder()
                            .setUri(secondResizedUrl)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((s, throwable) -> onSecondAvatarLoadFailed(secondAvatar, s, throwable)))
                            .build());
                }

                // The 8dp left padding separates the count from the avatars. The else branch
                // resets it to 0 because recycled holders keep the padding from their last bind.
                count.setPadding(BBSDensityUtil.dip2px(itemView.getContext(), 8), count.getPaddingTop(), count.getPaddingRight(), count.getPaddingBottom());
            } else {
                avatarFirst.setVisibility(View.GONE);
                avatarSecond.setVisibility(View.GONE);

                count.setPadding(0, count.getPaddingTop(), count.getPaddingRight(), count.getPaddingBottom());
            }
        }

        /* package */ void onItemClick(BBSHomeTabFeedsTipsData.DataBean item, View v) {
            if (itemView.getContext() instanceof Activity) {
                Map<String, String> params = new HashMap<>();
                params.put("index", String.valueOf(getAdapterPosition()));
                PointSDK.track("home_tips_question", params);

                BBSPointUtils.trackEvent("home_tips_recommend_click", new BBSPointUtils.PointParamBuilder()
                        .put("bbs_index", String.valueOf(getAdapterPosition()))
                        .put("question_id", String.valueOf(item.questionId))
                        .build());

                BBSTipsLaunchUtils.openQuestionDetail((Activity) itemView.getContext(), String.valueOf(item.questionId));
            }
        }

        // on load failure, fall back to the original (unresized) url
        /* package */ void onSingleAvatarLoadFailed(String avatar, String s, Throwable throwable) {
            avatarFirst.setController(null);
            avatarFirst.setImageURI(avatar);
        }

        /* package */ void onFirstAvatarLoadFailed(String avatar, String s, Throwable throwable) {
            avatarFirst.setController(null);
            avatarFirst.setImageURI(avatar);
        }

        /* package */ void onSecondAvatarLoadFailed(String avatar, String s, Throwable throwable) {
            avatarSecond.setController(null);
            avatarSecond.setImageURI(avatar);
        }
    }

}
