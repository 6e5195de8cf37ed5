/*
 * Renders the home tab groups block in one of three modes: placeholder rows, a row of followed
 * groups, or a sideways list of suggested groups. setTagData and setLoading do nothing when the
 * value is unchanged, and otherwise rerender through refreshContent or the placeholder state.
 * Clicks send analytics through PointSDK and BBSPointUtils and then open a screen through the
 * launch utilities, but only when the item's context is an Activity. HotTagAdapter keeps one
 * boolean follow state per suggested tag and shares that array with every HotTagViewHolder it
 * binds. The follow button calls the remote add or cancel and flips the shared entry when a result
 * arrives.
 */
package com.lanrovan.android.bbs.sdk.hometab.tag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.databinding.BbsHomeTabTagItemFollowBinding;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class BBSHomeTabTagHolder extends RecyclerView.ViewHolder {

    /**
     * Static so the adapter can inflate the item view before any holder exists.
     */
    public static int getLayoutRes() {
        return R.layout.bbs_home_tab_tag_item;
    }

    private CustomShimmerFrameLayout shimmerLayout;
    private LinearLayout emptyLayout;
    private LinearLayout followedLayout;
    private TextView titleView;
    private TextView arrowTitleView;
    private View arrowLayout;
    private RecyclerView recyclerView;

    /**
     * tagData and loading are kept only to skip a rerender when the same input arrives again.
     */
    private BBSHomeTabTagData tagData;
    private boolean loading;

    private LayoutInflater inflater;

    public BBSHomeTabTagHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * The shimmer starts hidden and tagData is still null, so a new holder opens on the
     * placeholder rows.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getContext());

        shimmerLayout = ((CustomShimmerFrameLayout) findView(R.id.empty_layout_shimmer));
        emptyLayout = ((LinearLayout) findView(R.id.empty_layout));
        followedLayout = ((LinearLayout) findView(R.id.followed_tag_layout));
        titleView = (TextView) findView(R.id.item_title);
        arrowTitleView = (TextView) findView(R.id.item_arrow_title);
        arrowLayout = findView(R.id.hot_tag_arrow_layout);
        recyclerView = (RecyclerView) findView(R.id.maybe_like_recycler);

        BBSShimmerUtils.hideShimmer(shimmerLayout);
        refreshContent();
    }

    /**
     * Compares by reference, so passing the same object again after changing its fields does not
     * redraw.
     */
    public void setTagData(BBSHomeTabTagData tagData) {
        if (this.tagData != tagData) {
            this.tagData = tagData;
            refreshContent();
        }
    }

    /**
     * Going into loading shows the placeholders under a shimmer. Leaving it hides the shimmer and
     * rebuilds from whatever tagData holds, which is why the adapter sets loading before data.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;

            if (loading) {
                showEmptyState();
                BBSShimmerUtils.showShimmer(shimmerLayout);
            } else {
                BBSShimmerUtils.hideShimmer(shimmerLayout);
                refreshContent();
            }
        }
    }

    /**
     * myTag wins whenever it is non-null, even if empty. When tagData is set but both lists are
     * null, nothing is changed and the views keep their previous mode. data is assumed non-null
     * once tagData is set.
     */
    private void refreshContent() {
        if (tagData != null) {
            if (tagData.data.myTag != null) {
                showMyTags();
            } else if (tagData.data.maybeLikeTag != null) {
                showHotTags();
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Rebuilds the followed row from scratch on every call: at most 6 group tiles, then one "more"
     * tile. For example, 9 groups give 6 tiles plus "更多", which opens the user's group list. 4
     * groups give 4 tiles plus "加入更多小组", which opens the full group list.
     */
    private void showMyTags() {
        recyclerView.setVisibility(View.GONE);
        followedLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        arrowTitleView.setVisibility(View.GONE);

        titleView.setText("我的小组");
        arrowLayout.setOnClickListener(v -> onMyGroupArrowClick(v));

        followedLayout.removeAllViews();
        List<BBSHomeTabTagData.DataBean.MyTagBean> myTag = tagData.data.myTag;
        for (int i = 0; i < Math.min(6, myTag.size()); i++) {
            // The index and id are copied into locals so each tile's click lambda captures its own
            // values.
            int index = i;
            int id = myTag.get(index).id;
            // attachToRoot is true, so the tile is added to followedLayout here and no addView
            // call is needed.
            BbsHomeTabTagItemFollowBinding binding = BbsHomeTabTagItemFollowBinding.inflate(LayoutInflater.from(getContext()), followedLayout, true);
            binding.setData(myTag.get(index));
            binding.executePendingBindings();
            binding.getRoot().setOnClickListener(v -> onMyGroupClick(index, id, v));
        }
        // The "more" tile is built in code with a fixed size of 112 by 100 dp.
        LinearLayout more = new LinearLayout(getContext());
        more.setLayoutParams(new ViewGroup.LayoutParams(BBSDensityUtil.dip2px(getContext(), 112.0F), BBSDensityUtil.dip2px(getContext(), 100.0F)));
        more.setBackgroundColor(BBSResourcesCompat.getColor(R.color.bbs_global_background_color, getContext()));
        more.setOrientation(LinearLayout.VERTICAL);
        more.setGravity(Gravity.CENTER);
        if (myTag.size() > 6) {
            more.setOnClickListener(v -> onMyGroupsMoreClick(v));
        } else {
            more.setOnClickListener(v -> onRecommendMoreClick(v));
        }
        ImageView moreIcon = new ImageView(getContext());
        moreIcon.setImageResource(R.mipmap.bbs_home_tab_tag_more);
        more.addView(moreIcon);
        TextView moreText = new TextView(getContext());
        // The text is added before its params are changed. addView gives it
        // LinearLayout.LayoutParams, and the cast below that widens it to match_parent relies on
        // that.
        more.addView(moreText);
        moreText.setText(myTag.size() > 6 ? "更多" : "加入更多小组");
        moreText.setTextSize(12);
        moreText.setTextColor(BBSResourcesCompat.getColor(R.color.bbs_global_text_color4, getContext()));
        moreText.setPadding(moreText.getPaddingLeft(), BBSDensityUtil.dip2px(getContext(), 13.0F), moreText.getPaddingRight(), moreText.getPaddingBottom());
        moreText.setGravity(Gravity.CENTER);
        ((LinearLayout.LayoutParams) moreText.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;

        // Adding the tile converts its plain ViewGroup.LayoutParams into
        // LinearLayout.LayoutParams, so the margin casts below only work after this call.
        followedLayout.addView(more);

        ((LinearLayout.LayoutParams) more.getLayoutParams()).leftMargin = BBSDensityUtil.dip2px(getContext(), 8.0F);
        ((LinearLayout.LayoutParams) more.getLayoutParams()).rightMargin = BBSDensityUtil.dip2px(getContext(), 16.0F);
        // Setting the same params object again makes the changed margins take effect in the
        // layout.
        more.setLayoutParams(more.getLayoutParams());
    }

    /**
     * Handles the header arrow while the block is in the followed groups mode.
     */
    final void onMyGroupArrowClick(View v) {
        PointSDK.track("home_group_more");

        BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder();
        addGroupTypeParam(pointParamBuilder, true);
        BBSPointUtils.trackEvent("home_group_arrow_click", pointParamBuilder.build());

        openMyGroupList();
    }

    /**
     * The index is the tile's position in the row, from 0 to 5.
     */
    final void onMyGroupClick(int index, int id, View v) {
        if ((getContext() instanceof Activity)) {
            Map<String, String> params = new HashMap<>();
            params.put("index", String.valueOf(index));
            PointSDK.track("home_mygroup_enter", params);

            BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                    .put("bbs_index", String.valueOf(index))
                    .put("group_id", String.valueOf(id));
            addGroupTypeParam(pointParamBuilder, true);
            BBSPointUtils.trackEvent("home_group_click", pointParamBuilder.build());

            BBSNeutronLaunchUtils.launchGroup(((Activity) getContext()), String.valueOf(id));
        }
    }

    final void onMyGroupsMoreClick(View v) {
        openMyGroupList();
        BBSPointUtils.trackEventWithParams("home_group_more_click", "group_type", "my");
    }

    final void onRecommendMoreClick(View v) {
        openGroupList();
        BBSPointUtils.trackEventWithParams("home_group_more_click", "group_type", "my");
    }

    /**
     * true gives "my", false gives "recommend".
     */
    private static void addGroupTypeParam(BBSPointUtils.PointParamBuilder paramBuilder, boolean isMy) {
        paramBuilder.put("group_type", isMy ? "my" : "recommend");
    }

    /**
     * Without an Activity context, nothing is opened.
     */
    private void openGroupList() {
        if (getContext() instanceof Activity) {
            BBSNeutronLaunchUtils.launchFinanceGroups((Activity) getContext());
        }
    }

    private void openMyGroupList() {
        if (getContext() instanceof Activity) {
            BBSNeutronLaunchUtils.launchMyGroup((Activity) getContext());
        }
    }

    /**
     * A new layout manager and adapter are created on each call, so cached follow states start
     * over as all false.
     */
    private void showHotTags() {
        recyclerView.setVisibility(View.VISIBLE);
        followedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        arrowTitleView.setVisibility(View.GONE);

        titleView.setText("超人气小组");
        arrowLayout.setOnClickListener(view -> onRecommendArrowClick(view));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new HotTagAdapter(tagData.data.maybeLikeTag));
    }

    /**
     * Handles the header arrow in the suggested groups mode.
     */
    private void onRecommendArrowClick(View v) {
        PointSDK.track("home_group_more");

        BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder();
        addGroupTypeParam(pointParamBuilder, false);
        BBSPointUtils.trackEvent("home_group_arrow_click", pointParamBuilder.build());

        openGroupList();
    }

    /**
     * Also used while loading. The arrow gets no listener here, so the header does nothing on tap.
     */
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        followedLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        arrowTitleView.setVisibility(View.GONE);

        titleView.setText("超人气小组");
        arrowLayout.setOnClickListener(null);

        // The 5 placeholder rows are built once and reused while the child count stays at 5.
        if (emptyLayout.getChildCount() != 5) {
            emptyLayout.removeAllViews();

            for (int i = 0; i < 5; i++) {
                // Inflated without a parent, so the row root's own layout attributes are not
                // applied and addView gives it default params.
                View view = inflater.inflate(R.layout.bbs_home_tab_tag_item_emtpy, null);
                view.findViewById(R.id.empty_view_1).setBackground(
                        BBSShimmerUtils.createRoundedPlaceholderDrawable(getContext(), 4));
                view.findViewById(R.id.empty_view_2).setBackground(
                        BBSShimmerUtils.createPlaceholderDrawable(getContext()));
                view.findViewById(R.id.empty_view_3).setBackground(
                        BBSShimmerUtils.createPlaceholderDrawable(getContext()));
                emptyLayout.addView(view);
            }
        }
    }

    private View findView(int id) {
        return itemView.findViewById(id);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Shows at most 11 suggested tags followed by one "more" item. For example, 20 tags give 12
     * items, with tags at positions 0 to 10 and "more" at 11. 3 tags give 4 items, with "more" at
     * 3. An empty list gives only the "more" item.
     */
    static class HotTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BBSHomeTabTagData.DataBean.MaybeLikeTagBean> tags;
        /**
         * One entry per tag, indexed by adapter position. All entries start false and last as long
         * as this adapter instance.
         */
        private boolean[] followedStates;

        HotTagAdapter(List<BBSHomeTabTagData.DataBean.MaybeLikeTagBean> data) {
            tags = data;
            followedStates = new boolean[tags.size()];
        }

        /**
         * With 20 tags, position 11 is type 2 and positions 0 to 10 are type 1.
         */
        @Override
        public int getItemViewType(int position) {
            // the last item is the "more" entry after at most 11 tags
            return position == Math.min(11, tags.size()) ? 2 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 1 and 2 are produced by getItemViewType, so the null is never returned in
            // practice.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 1:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.bbs_home_tab_tag_item_hot, parent, false);
                    holder = new HotTagViewHolder(itemView);
                    break;
                case 2:
                    View moreView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.bbs_home_tab_tag_item_hot_more, parent, false);
                    holder = new MoreViewHolder(moreView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The "more" item needs no binding because its click listener is set in its
            // constructor.
            switch (getItemViewType(position)) {
                case 1:
                    HotTagViewHolder itemHolder = (HotTagViewHolder) holder;
                    itemHolder.bind(tags.get(position), followedStates);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return Math.min(11, tags.size()) + 1;
        }
    }

    static class HotTagViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView memberCountView;
        private TextView followView;
        private ProgressBar progressBar;

        private HotTagViewHolder(View itemView) {
            super(itemView);

            iconView = ((SimpleDraweeView) itemView.findViewById(R.id.tag_icon));
            nameView = ((TextView) itemView.findViewById(R.id.tag_name));
            memberCountView = ((TextView) itemView.findViewById(R.id.tag_member_count));
            followView = ((TextView) itemView.findViewById(R.id.tag_follow));
            progressBar = (ProgressBar) itemView.findViewById(R.id.following_progress);
        }

        /**
         * The follow style is read from the shared cache by adapter position, so a recycled holder
         * shows the state of the tag it now holds.
         */
        void bind(BBSHomeTabTagData.DataBean.MaybeLikeTagBean data, boolean[] followedCache) {
            Context context = itemView.getContext();
            iconView.setImageURI(BBSUrlUtils.normalizeUrl(data.icon));
            nameView.setText(data.name);
            String tagMemberCount = BBSUnitUtils.formatCount(data.memberCount) + " 个成员";
            memberCountView.setText(tagMemberCount);

            // Each bind replaces both listeners, so they always act on the tag currently shown.
            itemView.setOnClickListener(view -> onTagClick(data, view));

            setFollowedStyle(followedCache[getAdapterPosition()]);
            followView.setOnClickListener(v -> onFollowClick(data, followedCache, context, v));

        }

        private void onTagClick(BBSHomeTabTagData.DataBean.MaybeLikeTagBean data, View v) {
            if ((itemView.getContext() instanceof Activity)) {
                Map<String, String> params = new HashMap<>();
                params.put("index", String.valueOf(getAdapterPosition()));
                PointSDK.track("home_interest_enter", params);

                BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                        .put("bbs_index", String.valueOf(getAdapterPosition()))
                        .put("group_id", String.valueOf(data.id));
                addGroupTypeParam(pointParamBuilder, true);
                BBSPointUtils.trackEvent("home_group_click", pointParamBuilder.build());

                BBSNeutronLaunchUtils.launchGroup(((Activity) itemView.getContext()), String.valueOf(data.id));
            }
        }

        /**
         * Logs the tap with a cancel or add event name chosen from the cached state, then calls
         * the matching remote method if the user is logged in. Otherwise it opens login when the
         * context is an Activity. The spinner appears only once the call emits. doOnTerminate then
         * restores the button and restyles it from the cache after completion or error. On error
         * the entry is not flipped, so the old style returns.
         */
        final void onFollowClick(BBSHomeTabTagData.DataBean.MaybeLikeTagBean data, boolean[] followedCache, Context context, View v) {
            Map<String, String> params = new HashMap<>();
            params.put("index", String.valueOf(getAdapterPosition()));
            PointSDK.track("home_interest_add", params);

            BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                    .put("bbs_index", String.valueOf(getAdapterPosition()))
                    .put("group_id", String.valueOf(data.id));
            addGroupTypeParam(pointParamBuilder, true);
            BBSPointUtils.trackEvent(followedCache[getAdapterPosition()] ? "home_group_cancel_click" : "home_group_add_click", pointParamBuilder.build());

            if (BBSLoginStateUtils.isLoggedIn()) {
                // The position is captured before the async call, so the flip below hits the
                // tapped tag's slot even if this holder is rebound meanwhile.
                int position = getAdapterPosition();
                Observable<Boolean> followResult;
                if (followedCache[getAdapterPosition()]) {
                    followResult = BBSRemoteClient.cancelMyLikeTags(new String[]{String.valueOf(data.id)});
                } else {
                    followResult = BBSRemoteClient.addMyLikeTags(new String[]{String.valueOf(data.id)});
                }
                followResult
                        .doOnNext(aBoolean -> showFollowLoading())
                        .doOnTerminate(() -> refreshFollowState(followedCache))
                        .subscribe(new BBSSimpleSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean result) {
                                // Each emission toggles the entry. For example, an add that emits
                                // once turns false into true, and refreshFollowState then shows
                                // "已关注".
                                followedCache[position] = !followedCache[position];
                            }
                        });
            } else if (context instanceof Activity) {
                BBSLibNeutronLaunchUtils.launchLogin(((Activity) context), (INeutronCallBack) null);
            }

        }

        /**
         * INVISIBLE rather than GONE keeps the button's space, so the row does not shift while the
         * spinner shows.
         */
        final void showFollowLoading() {
            progressBar.setVisibility(View.VISIBLE);
            followView.setVisibility(View.INVISIBLE);
        }

        /**
         * Once the holder is no longer tied to an adapter position, the button is still restored
         * but not restyled.
         */
        private void refreshFollowState(boolean[] followedCache) {
            progressBar.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                setFollowedStyle(followedCache[position]);
            }
        }

        /**
         * Sets the followed look with grey text, or the join look in the primary color, each with
         * its own background.
         */
        private void setFollowedStyle(boolean followed) {
            if (followed) {
                followView.setText("已关注");
                followView.setBackground(BBSResourcesCompat.getDrawable(R.drawable.bbs_home_tab_tag_item_follow, itemView.getContext()));
                followView.setTextColor(Color.parseColor("#90949c"));
            } else {
                followView.setText("+ 加入");
                followView.setBackground(BBSResourcesCompat.getDrawable(R.drawable.bbs_home_tab_tag_item_unfollow, itemView.getContext()));
                followView.setTextColor(BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, itemView.getContext()));
            }
        }
    }

    /**
     * Holds the trailing "more" item. Its listener is set once here and does not depend on
     * binding.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {

        private MoreViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.more).setOnClickListener(v -> onMoreClick(v));
        }

        /**
         * Static, so it takes the context from the clicked view instead of from a holder.
         */
        static void onMoreClick(View v) {
            if ((v.getContext() instanceof Activity)) {
                PointSDK.track("home_interest_more");

                BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder();
                addGroupTypeParam(pointParamBuilder, false);
                BBSPointUtils.trackEvent("home_group_more_click", pointParamBuilder.build());

                BBSNeutronLaunchUtils.launchFinanceGroups(((Activity) v.getContext()));
            }
        }
    }
}
