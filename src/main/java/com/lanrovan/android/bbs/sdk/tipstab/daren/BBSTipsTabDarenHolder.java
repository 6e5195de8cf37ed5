/*
 * Shows a card that is either a placeholder skeleton or a horizontal list of at most six
 * recommended users, each with an avatar, an optional verify icon, a nickname, an answer count and
 * a follow button. The outer holder switches between the empty and normal layouts through
 * showData, and setLoading changes only the shimmer and the placeholder alpha. DarenAdapter keeps
 * the caller's full list plus a display subset that puts unfollowed users first. Toggling follow
 * flips the bean's flag, sends a follow request, and swaps the row for the next unfollowed,
 * undisplayed user when there is one. DarenViewHolder binds one bean, records tracking events on
 * clicks and passes follow clicks to the listener the adapter installs.
 */
package com.lanrovan.android.bbs.sdk.tipstab.daren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTipsTabDarenData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSFrescoUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two layouts with opposite visibility: showEmptyState and showContentState each set
 * emptyLayout and normalLayout to opposite values.
 */
public class BBSTipsTabDarenHolder extends RecyclerView.ViewHolder {
    private View emptyLayout;
    private View normalLayout;
    private CustomShimmerFrameLayout shimmerLayout;
    /**
     * The twelve placeholder views, gathered so the loading methods can change their alpha in one
     * loop.
     */
    private List<View> emptyViews;
    private RecyclerView recyclerView;
    private DarenAdapter adapter;
    public BBSTipsTabDarenHolder(View itemView) {
        super(itemView);
        // initRecyclerView must run before showEmptyState, because that method hides normalLayout,
        // which is looked up only in initRecyclerView. initViews ends with showLoadingState, so a
        // new holder starts with the shimmer hidden and the placeholders at 0.3 alpha.
        initViews();
        initRecyclerView();
        showEmptyState();
    }
    /**
     * 初始化
     */
    private void initViews(){
        Context context = itemView.getContext();
        emptyLayout = itemView.findViewById(R.id.daren_item_empty_layout);
        shimmerLayout = itemView.findViewById(R.id.daren_item_shimmer_layout);
        // Views ending in _1 get a placeholder drawable with a 28dp corner radius, converted to
        // pixels for the current density. The _2 and _3 views below get the plain placeholder
        // drawable.
        itemView.findViewById(R.id.empty_view_1_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, BBSDensityUtil.dip2px(context, 28f)));
        itemView.findViewById(R.id.empty_view_2_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, BBSDensityUtil.dip2px(context, 28f)));
        itemView.findViewById(R.id.empty_view_3_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, BBSDensityUtil.dip2px(context, 28f)));
        itemView.findViewById(R.id.empty_view_4_1).setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(context, BBSDensityUtil.dip2px(context, 28f)));

        itemView.findViewById(R.id.empty_view_1_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_2_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_3_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_4_2).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));

        itemView.findViewById(R.id.empty_view_1_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_2_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_3_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));
        itemView.findViewById(R.id.empty_view_4_3).setBackground(BBSShimmerUtils.createPlaceholderDrawable(context));

        // Built after the backgrounds are set. Later code changes only the alpha of these views
        // through this list.
        emptyViews = new ArrayList<>();
        emptyViews.add(itemView.findViewById(R.id.empty_view_1_1));
        emptyViews.add(itemView.findViewById(R.id.empty_view_2_1));
        emptyViews.add(itemView.findViewById(R.id.empty_view_3_1));
        emptyViews.add(itemView.findViewById(R.id.empty_view_4_1));

        emptyViews.add(itemView.findViewById(R.id.empty_view_1_2));
        emptyViews.add(itemView.findViewById(R.id.empty_view_2_2));
        emptyViews.add(itemView.findViewById(R.id.empty_view_3_2));
        emptyViews.add(itemView.findViewById(R.id.empty_view_4_2));

        emptyViews.add(itemView.findViewById(R.id.empty_view_1_3));
        emptyViews.add(itemView.findViewById(R.id.empty_view_2_3));
        emptyViews.add(itemView.findViewById(R.id.empty_view_3_3));
        emptyViews.add(itemView.findViewById(R.id.empty_view_4_3));
        showLoadingState();
    }

    /**
     * 占位视图半透明显示
     */
    private void showLoadingState() {
        // The shimmer is hidden while the shimmer layout stays fully opaque, so the placeholders
        // appear as still shapes dimmed to 0.3.
        BBSShimmerUtils.hideShimmer(shimmerLayout);
        shimmerLayout.setAlpha(1);
        for ( View view : emptyViews) {
            view.setAlpha(0.3f);
        }
    }


    /**
     * 占位视图完全不透明显示
     */
    private void showLoadedState() {
        // Starts the shimmer and brings every placeholder back to full opacity.
        BBSShimmerUtils.showShimmer(shimmerLayout);
        shimmerLayout.setAlpha(1);
        for ( View view : emptyViews) {
            view.setAlpha(1);
        }
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        adapter = new DarenAdapter();
        normalLayout = itemView.findViewById(R.id.daren_item_normal_layout);
        recyclerView = itemView.findViewById(R.id.daren_recycler_view);
        // Horizontal and not reversed, so rows scroll sideways in displayList order.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }
    /**
     * 显示空状态
     */
    private void showEmptyState(){
        emptyLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
    }

    /**
     * 显示正常状态
     */
    private void showContentState(){
        emptyLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 显示数据
     */
    public void showData(List<BBSTipsTabDarenData.DataBean> data){
        // Only null selects the empty layout. An empty, non-null list shows the normal layout with
        // zero rows.
        if(data == null){
            showEmptyState();
        }else{
            showContentState();
            adapter.setData(data);
        }
    }
    /**
     * 显示或隐藏加载状态
     */
    public void setLoading(boolean isLoading) {
        // true goes through showLoadedState, which runs the shimmer with opaque placeholders.
        // false goes through showLoadingState, which stops it and dims them. Neither branch
        // changes which layout is visible.
        if (isLoading) {
            showLoadedState();
        } else {
            showLoadingState();
        }
    }
    /**
     * Adapter with one view type. dataList is the caller's list, held by reference, and
     * displayList is the subset of at most six beans that RecyclerView positions index into.
     */
    static class DarenAdapter extends RecyclerView.Adapter{
        List<BBSTipsTabDarenData.DataBean> dataList;      // 全部数据
        List<BBSTipsTabDarenData.DataBean> displayList = new ArrayList<>();   // 展示数据

        private DarenAdapter() {}

        void setData(List<BBSTipsTabDarenData.DataBean> data){
            // Passing the same list instance again returns early, so changes made inside that list
            // are not shown until a different list is passed.
            if(dataList == data){
                return;
            }
            dataList = data;
            // Cleared before the null check, so a null list leaves zero rows.
            displayList.clear();

            if(dataList == null){
                notifyDataSetChanged();
                return;
            }
            // At most 6 items are shown. This first pass takes items not yet followed (followed is
            // false), in list order. The second pass fills any free slots with the rest, also in
            // list order. For example, 10 items with 4 unfollowed show those 4 plus the first 2
            // followed ones.
            for (int i = 0; i < dataList.size(); i++) {
                if(displayList.size() >= 6){
                    break;
                }
                BBSTipsTabDarenData.DataBean dataBean = dataList.get(i);
                if(!dataBean.followed){        // 未关注优先展示
                    displayList.add(dataBean);
                }
            }
            if(displayList.size() < 6){
                for (int i = 0; i < dataList.size(); i++) {
                    if(displayList.size() >= 6){
                        break;
                    }
                    BBSTipsTabDarenData.DataBean dataBean = dataList.get(i);
                    // The contains check skips the unfollowed beans the first pass already added,
                    // so no bean appears twice.
                    if(!displayList.contains(dataBean)){
                        displayList.add(dataBean);
                    }
                }
            }
            notifyDataSetChanged();
        }
        /**
         * 获取未显示的下一个数据
         *
         * @return 如果没有数据，则返回null
         */
        BBSTipsTabDarenData.DataBean nextUnshownItem(){
            // Scans dataList in order and returns the first bean that is neither followed nor in
            // displayList. It returns null when every unfollowed bean is already displayed or when
            // no list has been set.
            if(dataList == null || displayList == null){
                return null;
            }
            for (int i = 0; i < dataList.size(); i++) {
                BBSTipsTabDarenData.DataBean item = dataList.get(i);
                if(!item.followed && !displayList.contains(item)){
                    return item;
                }
            }
            return null;
        }
        public DarenViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.bbs_tips_tab_daren_item_normal_item, parent, false);
            return new DarenViewHolder(view);
        }


        public void bindItem(final DarenViewHolder holder, final int position) {
            BBSTipsTabDarenData.DataBean dataBean = displayList.get(position);
            // Each bind installs a new lambda that captures this position's bean, so a recycled
            // holder acts on the bean it currently shows.
            holder.setFollowClickListener(v -> onFollowClick(dataBean, v));
            holder.bind(dataBean);
        }
        /**
         * 关注/取消关注用户
         */
        private void onFollowClick(BBSTipsTabDarenData.DataBean dataBean, View v){
            // When not logged in, the login screen opens only if the view's context is an
            // Activity. The method then returns without sending a request or changing the flag.
            if(!BBSLoginStateUtils.isLoggedIn()){
                if(v.getContext() instanceof Activity){
                    BBSLibNeutronLaunchUtils.launchLogin((Activity) v.getContext(), (INeutronCallBack) null);
                }
                return;
            }
            // The request is only subscribed, not awaited. The local followed flag flips right
            // after, whatever the server result.
            BBSRemoteClient.followUser(String.valueOf(dataBean.userId))
                    .subscribe(new BBSSimpleSubscriber());
            dataBean.followed = !dataBean.followed;

            // The index is read before any removal, so notifyItemRemoved gets the old position.
            // Example: six rows are shown and the bean at index 2 is toggled. If a replacement
            // exists, row 2 is removed and the replacement is appended at index 5. Otherwise row 2
            // is only rebound, so its button shows the new flag.
            int index = displayList.indexOf(dataBean);
            // Called after the flag flip. A bean that has just become unfollowed is still
            // excluded, because it is still in displayList.
            BBSTipsTabDarenData.DataBean item = nextUnshownItem();
            if(item == null){       // 没有可替换的未关注数据，只刷新该项
                notifyItemChanged(index);
            }else{
                displayList.remove(dataBean);           // 删除该数据并更新UI
                notifyItemRemoved(index);
                displayList.add(item);                  // 在尾部增加可显示数据并更新UI
                notifyItemInserted(displayList.indexOf(item));
            }
            // Runs after every logged-in toggle, whether the row was replaced or only refreshed.
            DaRenListRepository.getInstance().saveData();
        }


        @Override
        public int getItemCount() {
            return displayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DarenViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }
    }
    /**
     * Row view. Follow-button clicks record tracking events and then call followClickListener,
     * which bindItem must set before any click arrives.
     */
    static class DarenViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView avatarView;       // 用户头像
        private SimpleDraweeView verifyIconView;   // 用户认证图标
        private TextView nickNameView;             // 用户昵称
        private TextView answerCountView;          // 回答数
        private TextView followView;               // 关注按钮
        private View.OnClickListener followClickListener;
        DarenViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            verifyIconView = itemView.findViewById(R.id.user_verify_icon);
            nickNameView = itemView.findViewById(R.id.user_nick_name);
            answerCountView = itemView.findViewById(R.id.user_answer_count);
            followView = itemView.findViewById(R.id.follow);
        }
        private void setFollowClickListener(View.OnClickListener onClickListener) {
            this.followClickListener = onClickListener;
        }

        private void bind(BBSTipsTabDarenData.DataBean data){
            String avatarUrl = BBSUrlUtils.normalizeUrl(data.avatar);
            // Requests a PNG copy sized to the avatar view's layout-param width and height.
            // avatarUrl keeps the unsized address for the fallback.
            String avatarUrlFormat = BBSUrlUtils.resizeImageUrl(avatarUrl, avatarView.getLayoutParams().width, avatarView.getLayoutParams().height, "png");
            avatarView.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setUri(avatarUrlFormat)
                            .setControllerListener(BBSFrescoUtils.toControllerListener((id, throwable) -> onAvatarLoadFailed(avatarUrl, id, throwable)))
                            .build());
            // An empty or null verifyIcon hides the icon. The else branch sets it visible again,
            // because a recycled row may have hidden it.
            if(TextUtils.isEmpty(data.verifyIcon)){
                verifyIconView.setVisibility(View.GONE);
            }else{
                verifyIconView.setVisibility(View.VISIBLE);
                verifyIconView.setImageURI(BBSUrlUtils.normalizeUrl(data.verifyIcon));
            }
            nickNameView.setText(data.nickName);
            // This produces text such as "回答了12个问题" when answerCount is 12.
            String answerCountSpan = "回答了" + data.answerCount + "个问题";
            answerCountView.setText(answerCountSpan);
            // bbs_index holds the adapter position at bind time. Every click event of this row
            // reuses it until the next bind.
            BBSPointUtils.PointParamBuilder pointParamBuilder = new BBSPointUtils.PointParamBuilder()
                    .put("bbs_index", String.valueOf(getAdapterPosition()));
            // Followed rows get a grey filled button labelled 已关注, whose click goes through
            // onCancelFollowClick. Unfollowed rows get a white button with a 1px red stroke
            // labelled 关注, which goes through onFollowClick. Both use a 12dp corner radius.
            if(data.followed){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor("#F2F2F3"));
                gradientDrawable.setCornerRadius(BBSDensityUtil.dip2px(followView.getContext(), 12f));
                followView.setText("已关注");
                followView.setTextColor(Color.parseColor("#90949C"));
                followView.setBackground(gradientDrawable);
                followView.setOnClickListener(v -> onCancelFollowClick(pointParamBuilder, v));

            }else{
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.WHITE);
                gradientDrawable.setStroke(1, Color.parseColor("#FF4D58"));
                gradientDrawable.setCornerRadius(BBSDensityUtil.dip2px(followView.getContext(), 12f));
                followView.setText("关注");
                followView.setTextColor(Color.parseColor("#FF4D58"));
                followView.setBackground(gradientDrawable);
                followView.setOnClickListener(v -> onFollowClick(pointParamBuilder, v));
            }

            // The avatar and the nickname record the same tracking events and open the bean's
            // normalized homepage URL. The avatar goes through openProfileDirect and the nickname
            // through openProfile.
            avatarView.setOnClickListener(v -> openProfileDirect(pointParamBuilder, data, v));
            nickNameView.setOnClickListener(v -> openProfile(pointParamBuilder, data, v));
        }
        /** 头像加载失败，降级处理 **/
        private void onAvatarLoadFailed(String avatarUrl, String id, Throwable throwable){
            // Clearing the controller first stops the failed sized request from taking the view
            // back before the plain URL loads.
            avatarView.setController(null);
            avatarView.setImageURI(avatarUrl);
        }
        final void onCancelFollowClick(BBSPointUtils.PointParamBuilder pointParamBuilder, View v) {
            // The cancel events are recorded before the adapter flips the flag, so they match the
            // state the user tapped.
            PointSDK.track("tips_recommendcancel_attention");
            /** 监控 **/
            BBSPointUtils.trackEvent("tips_hotman_cancel_attention_click", pointParamBuilder.build());
            // Delegates to the adapter's handler, which checks login, sends the request and
            // updates the rows.
            this.followClickListener.onClick(v);
        }

        final void onFollowClick(BBSPointUtils.PointParamBuilder pointParamBuilder, View v) {
            PointSDK.track("tips_recommendman_attention");
            /** 监控 **/
            BBSPointUtils.trackEvent("tips_hotman_attention_click", pointParamBuilder.build());
            // Same order as the cancel path: the events are recorded before the adapter toggles
            // the flag and may replace this row.
            this.followClickListener.onClick(v);
        }

        final void openProfileDirect(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSTipsTabDarenData.DataBean data, View v) {
            PointSDK.track("tips_recommendman_nickname");
            /** 监控 **/
            BBSPointUtils.trackEvent("tips_hotman_info_click", pointParamBuilder.build());
            // Opens the homepage with the row's context.
            BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(data.homepage));
        }

        private void openProfile(BBSPointUtils.PointParamBuilder pointParamBuilder, BBSTipsTabDarenData.DataBean data, View v) {
            PointSDK.track("tips_recommendman_nickname");
            /** 监控 **/
            BBSPointUtils.trackEvent("tips_hotman_info_click", pointParamBuilder.build());
            // Same tracking and launch as openProfileDirect, so the nickname and the avatar lead
            // to the same page.
            BBSLibLaunchUtils.launchUrl(itemView.getContext(), BBSUrlUtils.normalizeUrl(data.homepage));
        }
    }
}
