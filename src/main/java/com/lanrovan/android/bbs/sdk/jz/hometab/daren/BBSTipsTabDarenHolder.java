/*
 * Renders a card of recommended users inside a list. While data is loading it shows a grid of
 * dimmed placeholder blocks that can shimmer, and once a list arrives it switches to a horizontal
 * row of user cards. The outer holder owns the placeholder and content layouts and passes the list
 * to DarenAdapter, which picks at most six entries to display and keeps a reference to the full
 * list. Each DarenViewHolder draws one user and sends follow-button clicks back through a listener
 * the adapter installs at bind time. Following a user flips its flag, sends a request through
 * BBSRemoteClient, swaps the card for the next unshown not-followed user when one exists, and then
 * calls saveDarenData on the DaRenListRepository instance.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.daren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData.DataBean;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import java.util.ArrayList;
import java.util.List;

public class BBSTipsTabDarenHolder extends RecyclerView.ViewHolder {


    private CustomShimmerFrameLayout shimmerLayout;
    private View                     emptyLayout;
    private View                     normalLayout;
    private RecyclerView             recyclerView;
    private DarenAdapter             adapter;
    /**
     * The twelve placeholder blocks collected in initViews; stopShimmer and startShimmer walk this
     * list to change their alpha.
     */
    private List<View>               itemViews;

    /**
     * Order matters: showEmptyState uses normalLayout, which is only assigned in initRecyclerView,
     * so it has to come last. A new holder therefore starts with the placeholders visible and not
     * shimmering.
     */
    public BBSTipsTabDarenHolder(View itemView) {
        super(itemView);
        initViews();
        initRecyclerView();
        showEmptyState();
    }

    private void initViews() {
        Context context = itemView.getContext();
        emptyLayout = itemView.findViewById(R.id.daren_item_empty_layout);
        shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.daren_item_shimmer_layout);
        // The blocks ending in _1 get a rounded placeholder built with 28dp converted to pixels;
        // the blocks ending in _2 and _3 get the plain placeholder drawable.
        itemView.findViewById(R.id.empty_view_1_1).setBackground(
            BBSShimmerUtils.createRoundedPlaceholderDrawable(
                context,
                BBSDensityUtil.dpToPx(context, 28f)
            )
        );
        itemView.findViewById(R.id.empty_view_2_1).setBackground(
            BBSShimmerUtils.createRoundedPlaceholderDrawable(
                context,
                BBSDensityUtil.dpToPx(context, 28f)
            )
        );
        itemView.findViewById(R.id.empty_view_3_1).setBackground(
            BBSShimmerUtils.createRoundedPlaceholderDrawable(
                context,
                BBSDensityUtil.dpToPx(context, 28f)
            )
        );
        itemView.findViewById(R.id.empty_view_4_1).setBackground(
            BBSShimmerUtils.createRoundedPlaceholderDrawable(
                context,
                BBSDensityUtil.dpToPx(context, 28f)
            )
        );

        itemView.findViewById(R.id.empty_view_1_2).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_2_2).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_3_2).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_4_2).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_1_3).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_2_3).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_3_3).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        itemView.findViewById(R.id.empty_view_4_3).setBackground(
            BBSShimmerUtils.createPlaceholderDrawable(context)
        );
        // The list is filled only after every background is set, and stopShimmer reads it, so the
        // call at the end must stay after these adds or its loop would hit a null list.
        itemViews = new ArrayList<>();
        itemViews.add(itemView.findViewById(R.id.empty_view_1_1));
        itemViews.add(itemView.findViewById(R.id.empty_view_2_1));
        itemViews.add(itemView.findViewById(R.id.empty_view_3_1));
        itemViews.add(itemView.findViewById(R.id.empty_view_4_1));
        itemViews.add(itemView.findViewById(R.id.empty_view_1_2));
        itemViews.add(itemView.findViewById(R.id.empty_view_2_2));
        itemViews.add(itemView.findViewById(R.id.empty_view_3_2));
        itemViews.add(itemView.findViewById(R.id.empty_view_4_2));
        itemViews.add(itemView.findViewById(R.id.empty_view_1_3));
        itemViews.add(itemView.findViewById(R.id.empty_view_2_3));
        itemViews.add(itemView.findViewById(R.id.empty_view_3_3));
        itemViews.add(itemView.findViewById(R.id.empty_view_4_3));
        stopShimmer();
    }

    /**
     * Resting state: the shimmer effect is hidden and every placeholder block is dimmed to 30%
     * alpha, while the container itself stays fully opaque.
     */
    private void stopShimmer() {
        BBSShimmerUtils.hideShimmer(shimmerLayout);
        shimmerLayout.setAlpha(1f);
        for (View v : itemViews) {
            v.setAlpha(0.3f);
        }
    }


    /**
     * Loading state, the mirror of stopShimmer: it shows the shimmer and raises every block back
     * to full alpha so the effect is clearly visible.
     */
    private void startShimmer() {
        BBSShimmerUtils.showShimmer(shimmerLayout);
        shimmerLayout.setAlpha(1f);
        for (View v : itemViews) {
            v.setAlpha(1f);
        }
    }

    private void initRecyclerView() {
        adapter = new DarenAdapter();
        normalLayout = itemView.findViewById(R.id.daren_item_normal_layout);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.daren_recycler_view);
        // Horizontal, non-reversed layout, so the user cards scroll sideways in the order of the
        // adapter's visibleItems.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The placeholder layout and the content layout are never visible together; in this class
     * these two methods are the only places that switch them.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    private void showContentState() {
        emptyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Only null counts as no data: an empty list still switches to the content layout, where the
     * adapter then shows zero cards. setData does not touch the shimmer, which is driven
     * separately through setLoading.
     */
    public void setData(List<DataBean> data) {
        if (data == null) {
            showEmptyState();
        } else {
            showContentState();
            adapter.updateData(data);
        }
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }


    static class DarenAdapter extends RecyclerView.Adapter<DarenViewHolder> {
        /**
         * Last list passed to updateData, kept by reference so findNextRecommended can search it
         * for replacements after a follow.
         */
        List<DataBean> data;
        /**
         * The cards actually shown, at most six, in display order; RecyclerView positions index
         * into this list.
         */
        List<DataBean> visibleItems = new ArrayList<>();

        private DarenAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull DarenViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public DarenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        // Shows up to six users, not-yet-followed ones first, then fills up with the rest.
        void updateData(List<DataBean> newData) {
            // Passing the same list instance again does nothing, so later changes inside that list
            // are not redrawn through this method. Example: ten users where only those at
            // positions 1, 4 and 6 are not followed; the first pass keeps 1, 4 and 6, the second
            // fills up with 0, 2 and 3, giving six cards in the order 1, 4, 6, 0, 2, 3.
            if (data != newData) {
                data = newData;
                visibleItems.clear();
                if (data != null) {
                    for (int i = 0; i < data.size() && visibleItems.size() < 6; i++) {
                        DataBean dataBean = data.get(i);
                        if (!dataBean.followed) {
                            visibleItems.add(dataBean);
                        }
                    }
                    if (visibleItems.size() < 6) {
                        for (int i = 0; i < data.size() && visibleItems.size() < 6; i++) {
                            DataBean dataBean = data.get(i);
                            // contains relies on DataBean equality to skip entries already taken
                            // in the first pass.
                            if (!visibleItems.contains(dataBean)) {
                                visibleItems.add(dataBean);
                            }
                        }
                    }
                }
                // A full refresh, since the visible set can change entirely.
                notifyDataSetChanged();
            }
        }

        // First not-followed user that is not shown yet, or null.
        DataBean findNextRecommended() {
            if (data == null || visibleItems == null) {
                return null;
            }
            // Scans the full list in its original order, so the replacement is the earliest
            // eligible entry, not necessarily one near the removed card.
            for (int i = 0; i < data.size(); i++) {
                DataBean dataBean = data.get(i);
                if (dataBean.followed || visibleItems.contains(dataBean)) {
                    continue;
                }
                return dataBean;
            }
            return null;
        }


        public DarenViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.bbs_tips_tab_daren_item_normal_item, parent, false);
            return new DarenViewHolder(itemView);
        }

        public void bindItem(@NonNull DarenViewHolder holder, int position) {
            // The listener is reinstalled on every bind because holders are recycled; the lambda
            // captures this bean, so a click acts on the user last bound to that holder.
            DataBean dataBean = visibleItems.get(position);
            holder.setFollowClickListener(v -> onFollowClicked(dataBean, v));
            holder.bind(dataBean);
        }

        private void onFollowClicked(DataBean dataBean, View v) {
            // Without a login nothing changes: the login screen is opened only when the view's
            // context is an Activity, and the follow flag and visible list stay as they were.
            if (!BBSLoginStateUtils.isLoggedIn()) {
                if (v.getContext() instanceof Activity) {
                    BBSLibNeutronLaunchUtils.launchLogin(((Activity) v.getContext()), (INeutronCallBack) null);
                }
                return;
            }
            // The request is handed to a BBSSimpleSubscriber, and the flag flips on the next line
            // regardless of the response.
            BBSRemoteClient.followUser(String.valueOf(dataBean.userId))
                           .subscribe(new BBSSimpleSubscriber());
            dataBean.followed = !dataBean.followed;
            // The index is taken before any removal so notifyItemRemoved reports the card's old
            // position. Example: with six cards, following the one at index 2 removes it, the
            // remaining five shift left, and the replacement is appended and announced at index 5.
            // With no replacement the card stays in place and rebinds to show its new state.
            int index = visibleItems.indexOf(dataBean);
            DataBean nextDataBean = findNextRecommended();
            if (nextDataBean == null) {
                notifyItemChanged(index);
            } else {
                visibleItems.remove(dataBean);
                notifyItemRemoved(index);
                visibleItems.add(nextDataBean);
                notifyItemInserted(visibleItems.indexOf(nextDataBean));
            }
            // Runs after both the flag and the visible list have changed.
            DaRenListRepository.getInstance()
                               .saveDarenData();
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }
    }



    static class DarenViewHolder extends RecyclerView.ViewHolder {


        private TextView               nickNameView;
        private SimpleDraweeView       avatarView;
        private SimpleDraweeView       verifyIconView;
        private TextView               answerCountView;
        /**
         * Set by the adapter in bindItem before bind; both follow-button click handlers call it
         * directly.
         */
        private View.OnClickListener   followClickListener;
        private TextView               followButton;


        DarenViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
            verifyIconView = (SimpleDraweeView) itemView.findViewById(R.id.user_verify_icon);
            nickNameView = (TextView) itemView.findViewById(R.id.user_nick_name);
            answerCountView = (TextView) itemView.findViewById(R.id.user_answer_count);
            followButton = (TextView) itemView.findViewById(R.id.follow);
        }


        private void setFollowClickListener(View.OnClickListener onClickListener) {
            this.followClickListener = onClickListener;
        }

        private void bind(DataBean data) {
            // The avatar request uses a resized png URL built from the view's layout-param width
            // and height; if that load fails, onAvatarLoadFailed retries with the plain normalized
            // URL.
            String avatarUrl = BBSUrlUtils.normalizeUrl(data.avatar);
            String avatarUrlFormat = BBSUrlUtils.resizeImageUrl(avatarUrl, avatarView.getLayoutParams().width, avatarView.getLayoutParams().height, "png");
            avatarView.setController(Fresco.newDraweeControllerBuilder()
                                          .setUri(avatarUrlFormat)
                                          .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) -> {
                                              onAvatarLoadFailed(avatarUrl, id, throwable);
                                          }))
                                          .build());
            // A null or empty verifyIcon hides the badge. Visibility is set in both branches
            // because a recycled holder may still show the previous user's state.
            if (TextUtils.isEmpty(data.verifyIcon)) {
                verifyIconView.setVisibility(View.GONE);
            } else {
                verifyIconView.setVisibility(View.VISIBLE);
                verifyIconView.setImageURI(BBSUrlUtils.normalizeUrl(data.verifyIcon));
            }
            nickNameView.setText(data.nickName);
            String countText = "回答了" + data.answerCount + "个问题";
            answerCountView.setText(countText);


            BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder();
            pointParamBuilder.put("bbs_index", String.valueOf(getAdapterPosition()));
            // Each branch builds a fresh rounded rectangle with a 12dp corner radius. Followed
            // users get a filled background and the followed label; others get an outlined
            // background with a 1px stroke and the follow label. Only the not-followed branch
            // records a tracking event before passing the click on.
            if (data.followed) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor("#F2F2F3"));
                gradientDrawable.setCornerRadius(BBSDensityUtil.dpToPx(followButton.getContext(), 12f));
                followButton.setText("已关注");
                followButton.setTextColor(Color.parseColor("#90949C"));
                followButton.setBackground(gradientDrawable);
                followButton.setOnClickListener(v -> forwardFollowClick(v));
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setStroke(1, Color.parseColor("#FF4D58"));
                gradientDrawable.setCornerRadius(BBSDensityUtil.dpToPx(followButton.getContext(), 12f));
                followButton.setText("关注");
                followButton.setTextColor(Color.parseColor("#FF4D58"));
                followButton.setBackground(gradientDrawable);
                followButton.setOnClickListener(v -> trackFollowClick(v));
            }
            // Avatar and nickname both open the same homepage URL after normalizing it.
            avatarView.setOnClickListener(v -> openAvatarProfile(data, v));
            nickNameView.setOnClickListener(v -> openNickProfile(data, v));
        }

        final void onAvatarLoadFailed(String avatarUrl, String id, Throwable throwable) {
            // The controller is cleared first, so the failed resized request is replaced by a
            // plain load of the normalized URL.
            avatarView.setController(null);
            avatarView.setImageURI(avatarUrl);
        }


        final void forwardFollowClick(View v) {
            // Relies on setFollowClickListener having been called. bindItem does this before bind,
            // so the listener is set by the time the button can be clicked.
            followClickListener.onClick(v);
        }

        private void trackFollowClick(View v) {
            BBSPointUtils.trackEvent("jizhangsdk_home_recommendman_attention_click");
            followClickListener.onClick(v);
        }

        final void openAvatarProfile(DataBean data, View v) {
            BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(data.homepage));
        }

        final void openNickProfile(DataBean data, View v) {
            BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(data.homepage));
        }
    }
}
