/*
 * Builds the answer detail screen and keeps it in step with an answer supplied by the presenter.
 * createView inflates the layout once and wires the clicks. Each showAnswer call builds a new list
 * with its own adapter. On the first show it replaces the list parent's children; on a next or
 * previous move it slides the new list over the old one and removes the old views after a delay.
 * While that slide runs, the animating flag makes clicks bound through bindClick do nothing.
 * Scrolling the list sets the action bar's opacity and its black or white icons, and reaching the
 * end asks the presenter for more comments.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSResourcesCompat;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.noprofession.utils.ObjectAnimatorUtils;
import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLikeIconAnimator;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLoginStateUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUnitUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * View side of the answer detail contract; every method below except setPresenter and
 * assignPresenter reads views that only createView looks up, so createView must run first.
 */
class AnswerDetailViewImpl implements AnswerDetailContract.BBSAnswerDetailView {

    /**
     * Last clamped action bar opacity, from 0 to 1; the favorite click reuses it so the new icon
     * matches the current black or white set.
     */
    private float titleAlpha = 0;
    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;

    private RelativeLayout rootView;
    private RelativeLayout errorRootView;

    private RelativeLayout recyclerParent;
    private BBSRecyclerView recyclerView;
    /**
     * Answer being shown; null until the first showAnswer call, and its favorite flag is flipped
     * locally on click.
     */
    private BBSAnswerDetail.DataBean answerData;
    private View nextButton;
    private View nextButtonMask;
    private View previousButton;
    private View previousButtonMask;
    private AppCompatImageView favoriteIcon;
    private RelativeLayout actionBar;
    private AppCompatImageView backIcon;
    private AppCompatImageView shareIcon;
    private AppCompatTextView titleText;
    private RelativeLayout userGuide;

    private AppCompatImageView likeIcon;
    private TextView likeText;
    private BBSLikeIconAnimator likeAnimator;
    /**
     * Second image that always gets the same like or unlike icon as likeIcon; likeAnimator
     * animates this one, so likeIcon itself is not moved.
     */
    private AppCompatImageView likeIconVirtual;

    /**
     * Height of the head title in the current list, set by the adapter's pre-draw callback; while
     * it is 0, scrolling keeps the bar transparent.
     */
    private int headTitleHeight;
    /**
     * True from the start of a slide until removeOldViews runs.
     */
    private boolean animating;


    @Override
    public void setPresenter(BBSBasePresenter presenter) {
        // The cast throws ClassCastException if the presenter is not the answer detail presenter.
        assignPresenter((AnswerDetailContract.BBSAnswerDetailPresenter) presenter);
    }

    public void assignPresenter(AnswerDetailContract.BBSAnswerDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View createView() {
        // Inflation happens only once; later calls return the same root, so views are looked up
        // and listeners are bound a single time.
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(presenter.getActivity().getApplicationContext());
            rootView = (RelativeLayout) inflater.inflate(R.layout.bbs_answer_detail, null);
            errorRootView = (RelativeLayout) findView(R.id.global_error_root_view);
            errorRootView.setVisibility(View.GONE);
            // The error view's own action bar is made visible so the user can leave the screen
            // even when nothing loaded.
            errorRootView.findViewById(R.id.error_view_action_bar).setVisibility(View.VISIBLE);
            errorRootView.findViewById(R.id.error_view_action_bar).setOnClickListener(v -> onErrorBarClick(v));
            // Reload and the error bar are bound directly, not through bindClick, so they still
            // respond during a slide.
            findView(R.id.reload).setOnClickListener(v -> onReloadClick(v));
            recyclerParent = (RelativeLayout) findView(R.id.recycler_view_parent);
            nextButton = findView(R.id.answer_next);
            nextButtonMask = findView(R.id.next_button_mask);
            previousButton = findView(R.id.answer_previous);
            previousButtonMask = findView(R.id.previous_button_mask);
            favoriteIcon = (AppCompatImageView) findView(R.id.answer_detail_favorite_icon);
            actionBar = (RelativeLayout) findView(R.id.answer_detail_actionbar);
            titleText = (AppCompatTextView) findView(R.id.answer_detail_title);
            backIcon = (AppCompatImageView) findView(R.id.answer_back_icon);
            shareIcon = (AppCompatImageView) findView(R.id.answer_detail_share_icon);
            // Back, share, favorite and comment go through bindClick and are ignored while a slide
            // is running.
            bindClick(findView(R.id.answer_detail_back),v->onBackClick(v));
            bindClick(findView(R.id.answer_detail_share),v->onShareClick(v));
            bindClick(findView(R.id.answer_detail_favorite_cotainer),v->onFavoriteClick(v));
            likeIcon = (AppCompatImageView) findView(R.id.answer_like_icon);
            likeText = (TextView) findView(R.id.answer_like_text);
            likeIconVirtual = (AppCompatImageView) findView(R.id.answer_like_icon_virtual);
            likeAnimator = new BBSLikeIconAnimator(likeIconVirtual);
            bindClick(findView(R.id.answer_detail_comment),v->onCommentClick(v));
            userGuide = (RelativeLayout) findView(R.id.answer_user_guide);

            //用户引导页ui调整
            WindowManager wm = (WindowManager) presenter.getActivity().getSystemService(Context.WINDOW_SERVICE);
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            // Centres the guide's content: half the screen width minus 145 dp. For example, if the
            // screen is 1080 px wide and dip2px turns 145 dp into 435 px, fixLength is 540 - 435 =
            // 105, and each child moves 105 px to the right.
            int fixLength = (outSize.x / 2) - BBSDensityUtil.dip2px(presenter.getActivity(), 145);
            // Only the direct children are shifted, not the guide container, so the guide's own
            // background still covers the screen.
            for (int i = 0; i < userGuide.getChildCount(); i++) {
                userGuide.getChildAt(i).setTranslationX(fixLength);
            }

        }
        return rootView;
    }

    void onErrorBarClick(View view) {
        presenter.getActivity().finish();
    }

    void onReloadClick(View view) {
        presenter.start();
    }

    void onBackClick(View view) {
        presenter.getActivity().onBackPressed();
    }

    void onShareClick(View view) {
        presenter.share();
    }

    void onFavoriteClick(View view) {
        // Both tracking calls run before the login check, so a tap is counted even when the user
        // is logged out.
        PointSDK.track("answer_detail_collection");
        BBSPointUtils.trackEvent("answer_detail_collection_click");
        if (BBSLoginStateUtils.isLoggedIn()) {
            if (answerData != null) {
                // The flag flips locally and the presenter is told the new value; the icon is
                // picked from the current titleAlpha so it stays in the black or white set already
                // on screen.
                answerData.favorite = !answerData.favorite;
                presenter.setFavorite(answerData.favorite);
                favoriteIcon.setImageResource(getFavoriteIconRes(titleAlpha));
            }
        } else {
            // When logged out, the login screen opens; after a successful login the answer is
            // reloaded rather than favorited, and a login error is ignored.
            BBSLibNeutronLaunchUtils.launchLogin(presenter.getActivity(), new INeutronCallBack() {
                @Override
                public void onDone(Object o) {
                    if (BBSLoginStateUtils.isLoginSuccess(o)) {
                        presenter.loadAnswer();
                    }
                }

                @Override
                public void onError(Error error) {

                }
            });
        }
    }

    void onCommentClick(View view) {
        PointSDK.track("answer_detail_comment");
        BBSPointUtils.trackEvent("answer_detail_comment_click");
        presenter.openReplyPage();
    }

    private void bindClick(View v, View.OnClickListener listener) {
        //切换动画进行中时忽略点击。
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeClickIfIdle(listener, v);
            }
        });
    }

    private void invokeClickIfIdle(View.OnClickListener listener, View v) {
        if (!animating) {
            listener.onClick(v);
        }
    }


    public void showUserGuide() {
        // The guide shows at most once for as long as this preference stays set, because the flag
        // is written before the guide is made visible.
        if (!BBSSharedPreferencesUtils.getBoolean("bbs_answer_user_guide_1",false)) {
            BBSSharedPreferencesUtils.putBoolean("bbs_answer_user_guide_1", true);
            BBSSharedPreferencesUtils.putBoolean("bbs_answer_user_guide_1", true);

            // A tap anywhere on the guide hides it.
            userGuide.setOnClickListener(v -> onUserGuideClick(v));

            userGuide.setVisibility(View.VISIBLE);
        }
    }

    void onUserGuideClick(View view) {
        userGuide.setVisibility(View.GONE);
    }

    @Override
    public BBSRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showError(String message, ErrorType errorType) {
        AppCompatTextView text = (AppCompatTextView) errorRootView.findViewById(R.id.message);
        AppCompatImageView icon = (AppCompatImageView) errorRootView.findViewById(R.id.error_icon);
        Button reload = (Button) errorRootView.findViewById(R.id.reload);
        // A null or empty message falls back to the network error text.
        if (TextUtils.isEmpty(message)) {
            text.setText(R.string.bbs_hint_net_error);
        } else {
            text.setText(message);
        }
        // Only these two types change the icon and reload button; any other type leaves them as
        // they were last set.
        switch (errorType) {
            case NET_ERROR:
                icon.setImageResource(R.mipmap.bbs_network_error);
                reload.setVisibility(View.VISIBLE);
                break;
            case NO_MORE_DATA:
                icon.setImageResource(R.mipmap.bbs_qa_no_data);
                reload.setVisibility(View.GONE);
                break;
        }

        // The full-screen error shows only when no list is attached; otherwise a toast carries the
        // message as passed, without the fallback text set above.
        if (recyclerParent.getChildCount() == 0) {
            errorRootView.setVisibility(View.VISIBLE);
        } else {
            BBSToastGenerator.showToast(message);
        }
    }

    @Override
    public void hideError() {
        errorRootView.setVisibility(View.GONE);
    }

    private void updateTitle() {
        // Passing 1 gives an alpha of (1 - 1) / 98 * 100 = 0, so every new answer starts with a
        // transparent bar and white icons, as at the top of the list.
        updateActionBarAlpha(1);
        titleText.setText(answerData.title);
    }

    private void updateActions() {
        // The mask covers the button when there is no next answer; the click is rebound on each
        // update, replacing the earlier listener.
        if (answerData.hasNext) {
            setNextMask(false);
            nextButton.setClickable(true);
            bindClick(nextButton, v -> onNextClick(v));
        } else {
            setNextMask(true);
            nextButton.setClickable(false);
        }
        if (answerData.hasPrevious) {
            setPreviousMask(false);
            previousButton.setClickable(true);
            bindClick(previousButton, v -> onPreviousClick(v));
        } else {
            setPreviousMask(true);
            previousButton.setClickable(false);
        }
        // A count of zero hides the like text instead of showing "0".
        likeText.setVisibility(answerData.answer.likeCount == 0 ? View.GONE : View.VISIBLE);
        likeText.setTextColor(answerData.liked ?
                BBSResourcesCompat.getColor(R.color.bbs_global_primary_color, presenter.getActivity()) :
                BBSResourcesCompat.getColor(R.color.bbs_global_text_color2, presenter.getActivity()));
        // Left padding, wrap-content width and start gravity are reset on every update, so a
        // right-aligned layout from an earlier multi-line count does not carry over.
        likeText.setPadding(BBSDensityUtil.dip2px(presenter.getActivity(), 22),
                likeText.getPaddingTop(),
                likeText.getPaddingRight(),
                likeText.getPaddingBottom());

        final ViewGroup.LayoutParams lp = likeText.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        likeText.setLayoutParams(lp);
        likeText.setGravity(Gravity.START);

        // Runs once after the next layout and then removes itself. If the count wraps onto more
        // than one line, the left padding is dropped, the text fills the width and aligns to the
        // end.
        likeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                likeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (likeText.getLineCount() > 1) {
                    likeText.setPadding(0,
                            likeText.getPaddingTop(),
                            likeText.getPaddingRight(),
                            likeText.getPaddingBottom());
                    likeText.setGravity(Gravity.END);
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    likeText.setLayoutParams(lp);
                }
            }
        });
        likeText.setText(BBSUnitUtils.formatCount(answerData.answer.likeCount));
        likeIcon.setImageResource(answerData.liked ? R.mipmap.bbs_answer_detail_like : R.mipmap.bbs_answer_detail_unlike);
        likeIconVirtual.setImageResource(answerData.liked ? R.mipmap.bbs_answer_detail_like : R.mipmap.bbs_answer_detail_unlike);
        // The like button also goes through bindClick, so a like is blocked during a slide.
        bindClick(findView(R.id.answer_button), v -> onAnswerClick(v));
    }

    void onNextClick(View view) {
        PointSDK.track("answer_detail_next");
        BBSPointUtils.trackEvent("answer_detail_next_click");
        presenter.showNext();
    }

    private void onPreviousClick(View view) {
        PointSDK.track("answer_detail_front");
        BBSPointUtils.trackEvent("answer_detail_prev_click");
        presenter.showPrevious();
    }

    private void onAnswerClick(View view) {
        // The like state and animation are refreshed only when toggleLike returns true;
        // updateActions then rereads answerData for the new icon and count.
        if (presenter.toggleLike()) {
            updateActions();
            likeAnimator.start();
        }
    }

    @Override
    public void showComments(List<AnswerCommentList.DataBean> data) {
        // recyclerView is null until the first showAnswer, so comment data that arrives earlier is
        // dropped; the cast assumes the adapter built in setupRecycler.
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setComments(data);
        }
    }

    @Override
    public void showRewards(BBSRewardList rewards) {
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setRewardList(rewards);
        }
    }

    @Override
    public void showFooterLoading() {
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setFooterStatus(BBSFooterHolder.FooterStatus.LOADING);
        }
    }

    @Override
    public void showFooterReady() {
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setFooterStatus(BBSFooterHolder.FooterStatus.READY);
        }
    }

    @Override
    public void showFooterError() {
        // Sets the footer back to READY and shows the network error toast, and only when a list
        // exists.
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setFooterStatus(BBSFooterHolder.FooterStatus.READY);
            BBSToastGenerator.showToast(R.string.bbs_hint_net_error);
        }
    }

    @Override
    public void showFooterNoMore() {
        if (recyclerView != null) {
            ((BBSAnswerDetailAdapter) recyclerView.getAdapter()).setFooterStatus(BBSFooterHolder.FooterStatus.NO_MORE);
        }
    }

    @Override
    public void showAnswer(BBSAnswerDetail.DataBean answer, Boolean previous) {
        // The order matters: setupRecycler gives the adapter this answer, updateActions and
        // updateTitle read it, and updateTitle resets the bar for the new list, whose scroll
        // starts at 0.
        answerData = answer;
        setupRecycler();
        updateActions();
        updateTitle();
        // A null previous means a plain load with no slide: old lists are cleared and the guide
        // may show.
        if (previous == null) {
            recyclerParent.removeAllViews();
            recyclerParent.addView(recyclerView);
            showUserGuide();
        } else {
            recyclerParent.addView(recyclerView);
            int height = recyclerParent.getHeight();
            // For example, with a parent 1600 px tall and previous true, the new list moves from
            // -1600 to 0 (in from above) and the old one from 0 to 1600 (out below); with previous
            // false both directions are reversed.
            final int newViewStartTranslationY = previous ? -height : height;
            final int newViewStopTranslationY = 0;
            final int oldViewStartTranslationY = 0;
            final int oldViewStopTranslationY = previous ? height : -height;

            List<ObjectAnimator> animatorList = new ArrayList<>();
            final List<View> childViewList = new ArrayList<View>();

            // Every child gets an animator, including any list still left from an earlier slide,
            // and all are saved so the same set can be removed later.
            for (int i = 0; i < recyclerParent.getChildCount(); i++) {
                View child = recyclerParent.getChildAt(i);
                ObjectAnimator animator;
                // The new list eases in and each old child eases out, each over 300 ms with no
                // delay.
                if (child == recyclerView) {
                    animator = ObjectAnimatorUtils.createTranslationYAnimator(child, newViewStartTranslationY,
                            newViewStartTranslationY,
                            newViewStopTranslationY,
                            300,
                            0,
                            PathInterpolatorCompat.create(0.42f, 0.0f, 1.0f, 1.0f));
                } else {
                    animator = ObjectAnimatorUtils.createTranslationYAnimator(child, oldViewStartTranslationY,
                            oldViewStartTranslationY,
                            oldViewStopTranslationY,
                            300,
                            0,
                            PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f));
                }
                animatorList.add(animator);
                childViewList.add(child);
            }
            // Set before the animators start, so no click can get through during the first frame.
            animating = true;
            for (ObjectAnimator animator : animatorList) {
                animator.start();
            }
            // Old views are removed on the main thread 350 ms later, 50 ms after the 300 ms
            // animations finish, and this step also clears animating.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    removeOldViews(childViewList);
                }
            }, 350, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes only the collected children that are not the current list; the new list stays in
     * place at translation 0.
     */
    private void removeOldViews(List childViewList) {
        for (View child : (List<View>) childViewList) {
            if (child != recyclerView) {
                recyclerParent.removeView(child);
            }
        }
        animating = false;
    }


    @Override
    public void showProgress(boolean show) {
        // The progress view is looked up on each call instead of being cached.
        findView(R.id.progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setNextMask(boolean mask) {
        nextButtonMask.setVisibility(mask ? View.VISIBLE : View.GONE);
    }

    public void setPreviousMask(boolean mask) {
        previousButtonMask.setVisibility(mask ? View.VISIBLE : View.GONE);
    }

    private void setupRecycler() {
        // A new list is built for each answer, so scroll position and headTitleHeight from the
        // earlier list do not carry over until the adapter measures again.
        recyclerView = new BBSRecyclerView(presenter.getActivity());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        BBSAnswerDetail.DataBean bean = answerData;
        AnswerDetailContract.BBSAnswerDetailPresenter presenter = this.presenter;
        // The adapter calls measureHeadTitle before its head view draws, and asks the list for its
        // maximum width through maxWidth.
        BBSAnswerDetailAdapter.OnHeadViewPreDrawListener drawListener = this::measureHeadTitle;
        BBSAnswerDetailAdapter.MaxWidth maxWidth = recyclerView::getMaxWidth;
        BBSAnswerDetailAdapter adapter = new BBSAnswerDetailAdapter(bean, presenter, drawListener, maxWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollChangeListener(this::onScrollChanged);
        recyclerView.setScrollToEndListener(this::onScrollToEnd);
    }

    private void measureHeadTitle(View view) {
        View answerHeadTitle = view.findViewById(R.id.answer_head_title);
        headTitleHeight = answerHeadTitle.getHeight();
    }

    /**
     * Example: with headTitleHeight 200 and y 100, 1 - 100 / 200.0 = 0.5, which
     * updateActionBarAlpha turns into about 0.51. The double cast avoids integer division, which
     * would give only 0 or whole numbers.
     */
    private void onScrollChanged(int x, int y) {
        if (headTitleHeight == 0) {
            updateActionBarAlpha(1);
        } else {
            updateActionBarAlpha(1 - y / ((double) headTitleHeight));
        }
    }

    void onScrollToEnd() {
        presenter.refreshComments();
    }

    private void updateActionBarAlpha(double alpha) {
        // Inverts the value and scales it by 100/98, so the bar is fully opaque at 98% of the head
        // title height. With a height of 200, y = 196 gives (1 - 0.02) / 98 * 100 = 1.
        alpha = (1 - alpha) / 98 * 100;
        // Clamped to 0 to 1; scrolling past the title would otherwise exceed 1, and negative y
        // would fall below 0.
        titleAlpha = (float) Math.max(Math.min(alpha, 1), 0);
        // A white background and black title share the same alpha, so both fade in together; for
        // example, titleAlpha 0.51 gives alpha 130.
        int bg = Color.argb((int) (255 * titleAlpha), 255, 255, 255);
        int text = Color.argb((int) (255 * titleAlpha), 0, 0, 0);

        titleText.setTextColor(text);
        actionBar.setBackgroundColor(bg);
        // Above 0.2 the bar is light enough that the icons switch from white to black.
        backIcon.setImageResource(titleAlpha > 0.2 ? R.mipmap.bbs_icon_back_black : R.mipmap.bbs_icon_back_white);
        shareIcon.setImageResource(titleAlpha > 0.2 ? R.mipmap.bbs_share_icon_black : R.mipmap.bbs_share_icon_white);
        favoriteIcon.setImageResource(getFavoriteIconRes(titleAlpha));
    }

    private int getFavoriteIconRes(double alpha) {
        return alpha > 0.2 ?
                (isFavorited() ? R.mipmap.bbs_icon_answer_favorited_black : R.mipmap.bbs_icon_answer_favorite_black) :
                (isFavorited() ? R.mipmap.bbs_icon_answer_favorited_white : R.mipmap.bbs_icon_answer_favorite_white
                );
    }

    /**
     * Null-safe, so the icon can be picked before any answer has loaded.
     */
    private boolean isFavorited() {
        return answerData != null && answerData.favorite;
    }

    /**
     * Searches the inflated root, so calling it before createView throws NullPointerException.
     */
    private View findView(@IdRes int id) {
        return rootView.findViewById(id);
    }


}
