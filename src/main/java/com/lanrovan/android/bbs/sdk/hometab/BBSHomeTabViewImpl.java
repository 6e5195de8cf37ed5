/*
 * Builds and runs the home tab screen for a presenter. It inflates one layout, feeds a single
 * RecyclerView from five section adapters combined in one multipart adapter, and passes user
 * actions to the presenter: search, sign, refresh, back, protocol agreement and scrolling near the
 * end. The presenter in turn pushes data, loading flags and footer status into the section
 * adapters through the setters, then calls notifyDataChanged to redraw the list. attachPresenter
 * or setPresenter must run before createView, because building the view reads the activity and
 * fragment from the presenter. It also drives the piaodai banner, the refresh spinner, a
 * short-lived update tip and the protocol view.
 */
package com.lanrovan.android.bbs.sdk.hometab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.IdRes;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseFragmentActivity;
import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.config.BBSLibConfig;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabFeedsTipsData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSHomeTabTagData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSPiaoDaiData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSTopic;
import com.lanrovan.android.bbs.lib.profession.remote.vo.ButtonTypeData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.RecyclerButtonViewUtils;
import com.lanrovan.android.bbs.sdk.hometab.button.BBSHomeTabSdkModeButtonAdapter;
import com.lanrovan.android.bbs.sdk.hometab.feeds.BBSHomeTabFeedsAdapter;
import com.lanrovan.android.bbs.sdk.hometab.footer.BBSHomeTabFooterAdapter;
import com.lanrovan.android.bbs.sdk.hometab.tag.BBSHomeTabTagAdapter;
import com.lanrovan.android.bbs.sdk.hometab.topic.BBSHomeTabTopicAdapter;
import com.lanrovan.android.bbs.sdk.widget.BBSProtocol;
import com.lanrovan.android.bbs.sdk.widget.PostAnimationView;
import com.lanrovan.android.bbs.sdk.widget.SignAndSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import rx.android.schedulers.AndroidSchedulers;

/**
 * BBSHomeTabContract.BBSHomeTabView's implement.
 */
class BBSHomeTabViewImpl implements BBSHomeTabContract.BBSHomeTabView {
    /**
     * Source of the activity and fragment used while building views, and the target of every user
     * action; it stays null until setPresenter or attachPresenter runs.
     */
    private BBSHomeTabContract.BBSHomeTabPresenter presenter;
    /**
     * Stays null until the first createView; that null check is what makes view building happen
     * only once.
     */
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PostAnimationView postAnimationView;
    private BBSProtocol protocolView;
    private SignAndSearchView signAndSearchView;
    private SimpleDraweeView piaodaiImage;
    private View piaodaiClose;
    private View piaodaiLayout;

    /**
     * Button descriptions handed to the SDK-mode button section when the adapters are created.
     */
    private ArrayList<ButtonTypeData> buttonTypes;
    /**
     * Single adapter set on the RecyclerView; each section adapter is constructed with it and
     * registered in it by initAdapters.
     */
    private BBSMultipartAdapter multipartAdapter;
    private BBSHomeTabSdkModeButtonAdapter sdkModeButtonAdapter;
    private BBSHomeTabTopicAdapter topicAdapter;
    private BBSHomeTabTagAdapter tagAdapter;
    private BBSHomeTabFeedsAdapter feedsAdapter;
    private BBSHomeTabFooterAdapter footerAdapter;

    @Override
    public void setPresenter(BBSBasePresenter p) {
        // The cast throws ClassCastException if a presenter of any other type is passed in.
        attachPresenter((BBSHomeTabContract.BBSHomeTabPresenter) p);
    }

    public void attachPresenter(BBSHomeTabContract.BBSHomeTabPresenter p) {
        presenter = p;
    }

    @Override
    public void showPiaodai(BBSPiaoDaiData.DataBean data, View.OnClickListener clickImg, View.OnClickListener clickClose) {
        // The controller listener reacts only to onFailure; every other image callback is left
        // empty.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(BBSUrlUtils.normalizeUrl(data.imageUrl))
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String s, Object o) {

                    }

                    @Override
                    public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {

                    }

                    @Override
                    public void onIntermediateImageSet(String s, @Nullable Object o) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        // If the banner image fails to load, the whole banner layout is hidden
                        // rather than left showing an empty frame.
                        setPiaodaiVisibility(View.GONE);
                    }

                    @Override
                    public void onRelease(String s) {

                    }
                }).build();
        // Click listeners are replaced on each call, so the newest data's handlers are the ones in
        // effect.
        piaodaiImage.setController(controller);
        piaodaiImage.setOnClickListener(clickImg);
        piaodaiClose.setOnClickListener(clickClose);

        // The show event is tracked only if the layout is already visible when this runs and a
        // link URL exists, so the caller must set visibility before calling this if it wants the
        // event counted.
        if (piaodaiLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(data.linkUrl)) {
            BBSPointUtils.trackEventWithParams("home_ad_show", "bbs_url", data.linkUrl);
        }
    }

    @Override
    public void setPiaodaiVisibility(int visibility) {
        piaodaiLayout.setVisibility(visibility);
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public View createView() {
        // Later calls skip this block and return the cached root, so listeners and adapters are
        // wired only once.
        if (rootLayout == null) {
            buttonTypes = RecyclerButtonViewUtils.buildButtonTypes(0);

            LayoutInflater inflater = presenter.getActivity().getLayoutInflater();
            // Inflated with a null parent, so the root element's own layout_ attributes are not
            // turned into layout params here.
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.bbs_home_tab_fragment, null);

            View searchLayout = findView(R.id.home_tab_search_layout);
            signAndSearchView = (SignAndSearchView) findView(R.id.signansearchview);

            piaodaiImage = (SimpleDraweeView) findView(R.id.piaodai_image);
            piaodaiLayout = findView(R.id.piaodai_layout);
            piaodaiClose = findView(R.id.piaodai_close);

            recyclerView = (RecyclerView) findView(R.id.home_tab_recycler);
            // Must come before setAdapter below, because it is what creates multipartAdapter.
            initAdapters();
            final LinearLayoutManager manager = new LinearLayoutManager(presenter.getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(multipartAdapter);

            signAndSearchView.setSearchListener(this::onSearchClick);
            signAndSearchView.setSignListener(this::onSignClick);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final RecyclerView.Adapter adapter = BBSHomeTabViewImpl.this.recyclerView.getAdapter();
                    if (adapter != null) {
                        // Runs on every scroll callback, so loadMore can be requested many times
                        // in a row. Example: with 20 items lastIndex is 19, and any lastVisible
                        // above 14 triggers it. With an empty list lastIndex is -1 and
                        // findLastVisibleItemPosition returns -1, which is above -6, so loadMore
                        // also fires.
                        int lastVisible = manager.findLastVisibleItemPosition();
                        int lastIndex = adapter.getItemCount() - 1;

                        // Load more when close to the end of the list.
                        if (lastVisible > lastIndex - 5) {
                            presenter.loadMore();
                        }
                    }
                }
            });

            refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(this::onRefresh);

            postAnimationView = (PostAnimationView) findView(R.id.postanimationView);
            postAnimationView.setSceneMode(0);
            postAnimationView.bindClicks();
            // The same SDK-mode flag decides the piaodai placement in updatePiaodaiLayout.
            postAnimationView.setVisibility(BBSLibConfig.isSdkMode() ? View.VISIBLE : View.GONE);

            protocolView = (BBSProtocol) findView(R.id.home_tab_protocol);
            // The protocol view is only hidden here; checkProtocolStatus decides later whether it
            // shows.
            protocolView.setOnAgreeProtocolListener(this::onProtocolAgreed);

            View backIcon = rootLayout.findViewById(R.id.back_icon_img);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();

            // On an independent page the back icon is shown and the search bar is pushed to 44dp
            // from the left to leave room for it; otherwise the icon is hidden and the margin is
            // 16dp.
            if (BBSBaseFragmentActivity.isIndependentPage(presenter.getFragment())) {
                // Show back.
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setOnClickListener(this::onBackClick);
                lp.leftMargin = BBSDensityUtil.dp2px(presenter.getActivity(), 44f);
            } else {
                backIcon.setVisibility(View.GONE);
                lp.leftMargin = BBSDensityUtil.dp2px(presenter.getActivity(), 16f);
            }
        }

        // Runs on every createView call, including ones that return the cached root, so the banner
        // placement follows the current SDK-mode setting each time.
        updatePiaodaiLayout();
        return rootLayout;
    }

    private void onSearchClick(View v) {
        PointSDK.track("home_search");
        BBSPointUtils.trackEvent("home_search_bar_click");
        presenter.openSearch();
    }

    private void onSignClick(View v) {
        PointSDK.track("home_check");
        BBSPointUtils.trackEvent("home_sign_up_click");
        presenter.sign();
    }

    /**
     * Pull-to-refresh only asks the presenter; the spinner is stopped later through
     * hideRefreshing.
     */
    final void onRefresh() {
        presenter.refresh();
    }

    /**
     * The agreement goes to the presenter first, then the view hides itself through
     * checkProtocolStatus with false, which skips the subscription.
     */
    final void onProtocolAgreed() {
        presenter.agreeProtocol();
        // Hide protocol view.
        checkProtocolStatus(false);
    }

    private void onBackClick(View v) {
        presenter.getActivity().finish();
    }

    private void initAdapters() {
        // A new multipart adapter is created on each call, so this should run only from the
        // one-time block in createView.
        multipartAdapter = new BBSMultipartAdapter();

        sdkModeButtonAdapter = new BBSHomeTabSdkModeButtonAdapter(multipartAdapter, buttonTypes);
        topicAdapter = new BBSHomeTabTopicAdapter(multipartAdapter);
        tagAdapter = new BBSHomeTabTagAdapter(multipartAdapter);
        feedsAdapter = new BBSHomeTabFeedsAdapter(multipartAdapter);
        footerAdapter = new BBSHomeTabFooterAdapter(multipartAdapter);

        // The sections are handed to addSubAdapters in this order: buttons, topic, tag, feeds,
        // footer.
        List<BBSMultipartAdapter.SubAdapter> subAdapterList = new ArrayList<>();
        subAdapterList.add(sdkModeButtonAdapter);
        subAdapterList.add(topicAdapter);
        subAdapterList.add(tagAdapter);
        subAdapterList.add(feedsAdapter);
        subAdapterList.add(footerAdapter);

        multipartAdapter.addSubAdapters(subAdapterList);
    }

    @Override
    public void setSignStatus(boolean sign) {
        signAndSearchView.setSignStatus(sign);
    }

    @Override
    public void setTopic(BBSTopic topic) {
        topicAdapter.setTopic(topic);
    }

    @Override
    public BBSTopic getTopic() {
        return topicAdapter.getTopic();
    }

    @Override
    public void setTopicLoading(boolean loading) {
        topicAdapter.setLoading(loading);
    }

    @Override
    public void setTagData(BBSHomeTabTagData data) {
        tagAdapter.setTagData(data);
    }

    @Override
    public BBSHomeTabTagData getTagData() {
        return tagAdapter.getTagData();
    }

    @Override
    public void setTagLoading(boolean loading) {
        tagAdapter.setTagLoading(loading);
    }

    @Override
    public void setFeedsData(BBSHomeTabFeedsData data) {
        feedsAdapter.setFeedsData(data);
    }

    @Override
    public BBSHomeTabFeedsData getFeedsData() {
        return feedsAdapter.getFeedsData();
    }

    @Override
    public void setFeedsLoading(boolean loading) {
        feedsAdapter.setFeedsLoading(loading);
    }

    @Override
    public void showRefreshing() {
        // The state check avoids restarting the spinner when it is already showing; hideRefreshing
        // below uses the same guard.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setFooterStatus(BBSFooterHolder.FooterStatus status) {
        footerAdapter.setStatus(status);
    }

    @Override
    public BBSFooterHolder.FooterStatus getFooterStatus() {
        return footerAdapter.getStatus();
    }

    @Override
    public void notifyDataChanged() {
        // A full data-set refresh of the combined adapter, covering every section at once after
        // the setters above have changed their data.
        multipartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFeedsTips(BBSHomeTabFeedsTipsData tipsData) {
        feedsAdapter.setTipsData(tipsData);
    }

    @Override
    public void setFeedsTipsLoading(boolean loading) {
        feedsAdapter.setTipsLoading(loading);
    }

    @Override
    public void showUpdateTip(int count) {
        // Does nothing for a zero or negative count, or before createView has built the root.
        if (count > 0 && rootLayout != null) {
            Context context = rootLayout.getContext();

            // The message embeds the count, for example 3 gives a message containing 3.
            String text = "已更新" + count + "条内容";
            int width = BBSDensityUtil.dp2px(context, 150f);
            int height = BBSDensityUtil.dp2px(context, 30f);
            int translationFrom = -BBSDensityUtil.dp2px(context, 8f);
            int translationTo = BBSDensityUtil.dp2px(context, 8f);

            TextView textView = new TextView(context);
            GradientDrawable radius = new GradientDrawable();
            radius.setShape(GradientDrawable.RECTANGLE);
            radius.setColor(BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, context));
            // A corner radius of half the height gives a pill shape; at density 2 the height is
            // 60px and the radius 30px. Integer division drops the half pixel for odd heights.
            radius.setCornerRadius(height / 2);

            textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            textView.setText(text);
            textView.setTextSize(14f);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(radius);
            // RelativeLayout.addView converts the plain ViewGroup.LayoutParams into
            // RelativeLayout.LayoutParams, which is why the cast on the next line succeeds.
            rootLayout.addView(textView);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.BELOW, R.id.divider);
            textView.setLayoutParams(lp);

            textView.setAlpha(0f);
            // The property names resolve to setAlpha and setTranslationY. Fade-in to 0.8 alpha and
            // the slide from -8dp to +8dp run together over 400ms.
            ObjectAnimator animaIn = ObjectAnimator.ofFloat(textView, "Alpha", 0f, 0.8f);
            animaIn.setDuration(400);
            ObjectAnimator animaMoveIn = ObjectAnimator.ofFloat(textView, "TranslationY", translationFrom, translationTo);
            animaMoveIn.setDuration(400);
            animaIn.start();
            animaMoveIn.start();

            // Fade-out is scheduled on the main thread 1600ms after the fade-in starts, so the tip
            // stays fully shown for about 1200ms.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> fadeOutTip(textView, translationTo, translationFrom), 1600, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Static so the delayed task holds only the tip view, not this view object.
     */
    private static void fadeOutTip(TextView textView, int translationTo, int translationFrom) {
        // Reverses the entry animation: alpha from 0.8 back to 0 and translation from +8dp back to
        // -8dp, both over 400ms.
        ObjectAnimator animaOut = ObjectAnimator.ofFloat(textView, "Alpha", 0.8f, 0f);
        animaOut.setDuration(400);
        ObjectAnimator animaMoveOut = ObjectAnimator.ofFloat(textView, "TranslationY", translationTo, translationFrom);
        animaMoveOut.setDuration(400);
        animaOut.start();
        animaMoveOut.start();

        // Removal waits 500ms, longer than the 400ms animation, so the view is detached only after
        // it is invisible. The whole tip lasts about 2100ms.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> removeFromParent(textView), 500, TimeUnit.MILLISECONDS);
    }

    private static void removeFromParent(TextView textView) {
        // Remove from its parent view.
        if (textView.getParent() != null && textView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
    }

    @Override
    public void setUnreadCount(int count) {
        sdkModeButtonAdapter.setUnreadCount(count);
    }

    @Override
    public void setTipsVisible(boolean unreadVisible) {
        sdkModeButtonAdapter.setTipsVisible(unreadVisible);
    }

    @Override
    public void setClassVisible(boolean classVisible) {
        sdkModeButtonAdapter.setClassVisible(classVisible);
    }

    @Override
    public void checkProtocolStatus(boolean show) {
        // Always hidden first; with show false it simply stays hidden.
        protocolView.setVisibility(View.GONE);
        if (show) {
            // While subscribed, visibility follows each value emitted by observeAgreement: true
            // shows the view, false hides it.
            protocolView.observeAgreement().subscribe(new BBSSimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    protocolView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void collapsePostAnimation() {
        postAnimationView.collapse();
    }

    private void updatePiaodaiLayout() {
        // SDK mode places the banner at the left with a 16dp left margin and a 26dp bottom margin;
        // otherwise it goes right with a 24dp right margin and a 32dp bottom margin.
        boolean isSdk = BBSLibConfig.isSdkMode();
        Activity activity = presenter.getActivity();

        // The close button's gravity follows the same side as the layout: START in SDK mode, END
        // otherwise.
        LinearLayout.LayoutParams closeLp  = (LinearLayout.LayoutParams) piaodaiClose.getLayoutParams();
        closeLp.gravity = isSdk ? GravityCompat.START : GravityCompat.END;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) piaodaiLayout.getLayoutParams();
        // addRule only adds a rule to the same params object, so a rule set by an earlier call is
        // not cleared here.
        lp.addRule(isSdk ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.leftMargin = isSdk ? BBSDensityUtil.dp2px(activity, 16f) : 0;
        lp.rightMargin = !isSdk ? BBSDensityUtil.dp2px(activity, 24f) : 0;
        lp.bottomMargin = isSdk ? BBSDensityUtil.dp2px(activity, 26f) : BBSDensityUtil.dp2px(activity, 32f);
        piaodaiLayout.setLayoutParams(lp);
    }

    /**
     * Valid only after rootLayout has been inflated in createView; before that it would throw
     * NullPointerException.
     */
    private View findView(@IdRes int resId) {
        return rootLayout.findViewById(resId);
    }
}
