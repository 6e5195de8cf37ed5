/*
 * Presents one answer at a time on an Android detail screen and swaps in the next answer when the
 * user pulls up past the bottom of the list. The presenter hands data to showAnswer, which wraps
 * it in a new BBSRecyclerView and keeps it as pending; switchContent moves the pending list into
 * the recycler parent, either directly when nothing is shown or through a frame-stepped
 * slide-and-fade posted on the main handler. An over-scroll listener on the visible list resizes a
 * load-more footer and a header divider, and it either asks the presenter for the next answer or
 * triggers the switch when one is pending. Scroll offsets fade the action bar in relative to the
 * measured head title height. The like and follow buttons flip their state locally as soon as the
 * request is sent. AnswerAdapter and AnswerHeadHolder render the head, the content items and a
 * footer line, and each holder layout can show any of the three.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.sdk.widget.BBSRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the presenter's view contract. setPresenter must run before getView, because getView
 * inflates with the inflater created there.
 */
public class AnswerDetailView implements AnswerDetailContract.DetailView {

    private RelativeLayout rootView;
    private AnswerDetailContract.AnswerDetailPresenter presenter;
    private RelativeLayout errorView;
    private RelativeLayout recyclerParent;
    private LayoutInflater inflater;
    /**
     * Answer list built by showAnswer but not yet on screen. switchContent consumes it and sets it
     * back to null, and loadNext reads null as meaning the next answer still has to be requested.
     */
    private BBSRecyclerView pendingRecyclerView;
    private RelativeLayout actionBarView;
    private AppCompatTextView titleView;
    private AppCompatImageView backIcon;
    /**
     * Height of the head title in the most recently measured head, set by measureHeadTitle. It
     * stays zero until a measurement arrives, and onScroll then keeps the action bar fully
     * transparent.
     */
    private int headTitleHeight;
    private AppCompatImageView likeIcon;
    private AppCompatTextView likeText;
    private AppCompatImageView likeIconVirtual;
    private LikeAnimator likeAnimator;
    private Resources resources;

    @Override
    public void setPresenter(AnswerDetailContract.AnswerDetailPresenter answerDetailPresenter) {
        this.presenter = answerDetailPresenter;
        inflater = LayoutInflater.from(answerDetailPresenter.getActivity().getApplicationContext());
        // The inflater and resources both come from the presenter's activity, so getActivity must
        // already return a valid activity here.
        resources = answerDetailPresenter.getActivity().getResources();
    }

    @Override
    public View getView() {
        // Inflates once and caches the root, so later calls return the same view; every findView
        // call depends on rootView having been set here.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.bbs_answer_detail, null);
            errorView = (RelativeLayout) findView(R.id.global_error_root_view);
            errorView.setVisibility(View.GONE);
            recyclerParent = (RelativeLayout) findView(R.id.recycler_view_parent);

            actionBarView = (RelativeLayout) findView(R.id.answer_detail_actionbar);
            titleView = (AppCompatTextView) findView(R.id.answer_detail_title);
            backIcon = (AppCompatImageView) findView(R.id.answer_back_icon);
            likeIcon = (AppCompatImageView) findView(R.id.answer_like_icon);
            likeText = (AppCompatTextView) findView(R.id.answer_like_text);
            likeIconVirtual = (AppCompatImageView) findView(R.id.answer_like_icon_virtual);
            // The animator is built around the overlay icon. bindLikeState sets the image on both
            // icons so they always match.
            likeAnimator = new LikeAnimator(likeIconVirtual);
            findView(R.id.reload).setOnClickListener(this::onReloadClick);
            findView(R.id.answer_detail_back).setOnClickListener(this::onBackClick);
        }
        return rootView;
    }

    void onReloadClick(View view) {
        presenter.reload();
    }

    private void onBackClick(View view) {
        presenter.getActivity().onBackPressed();
    }

    @Override
    public void showError(String message, AnswerDetailContract.DetailView.ErrorType errorType) {
        // Errors replace the screen only when no answer is displayed; once an answer is shown, an
        // error leaves it in place.
        if (recyclerParent.getChildCount() == 0) {
            AppCompatTextView tvError = (AppCompatTextView) errorView.findViewById(R.id.message);
            AppCompatImageView ivError = (AppCompatImageView) errorView.findViewById(R.id.error_icon);
            Button reload = (Button) errorView.findViewById(R.id.reload);
            if (TextUtils.isEmpty(message)) {
                tvError.setText(R.string.bbs_default_error_message);
            } else {
                tvError.setText(message);
            }
            // Error types other than these two keep whatever icon and reload visibility the error
            // view last had.
            if (errorType == AnswerDetailContract.DetailView.ErrorType.NET_ERROR) {
                ivError.setImageResource(R.mipmap.bbs_network_error);
                reload.setVisibility(View.VISIBLE);
            }
            if (errorType == AnswerDetailContract.DetailView.ErrorType.OTHER_ERROR) {
                ivError.setImageResource(R.mipmap.bbs_question_no_data);
                reload.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Set by showEnd and never cleared. After that, loadNext only shows the end text.
     */
    private boolean reachedEnd;
    /**
     * These point at the footer built for the most recent list, because addLoadMoreFooter replaces
     * them each time a list is shown. setLoadMoreText tolerates them being null before the first
     * footer exists.
     */
    private AppCompatTextView loadMoreText;
    private AppCompatImageView loadMoreArrow;
    private View headDivider;

    @Override
    public void showAnswer(AnswerDetailResponse.AnswerDetailData answerList) {
        // A new answer never replaces the visible one directly. It waits as pending unless the
        // parent is empty, in which case it is shown at once without animation.
        pendingRecyclerView = createRecycler(answerList);
        if (recyclerParent.getChildCount() == 0) {
            switchContent(false);
        }
        setLoadMoreText("加载下一条");
    }

    /**
     * Builds a hidden pull-up footer and a hidden pull-down divider on the recycler's parent
     * rather than inside the list, then wires an over-scroll listener that sizes both by the pull
     * distance.
     */
    private void addLoadMoreFooter(RecyclerView recyclerView) {
        Activity activity = presenter.getActivity();
        RelativeLayout parent = (RelativeLayout) recyclerView.getParent();
        RelativeLayout loadMoreRoot = new RelativeLayout(activity);
        loadMoreRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreRoot.setBackgroundColor(resources.getColor(R.color.bbs_global_divider_color));
        loadMoreText = new AppCompatTextView(activity);
        loadMoreArrow = new AppCompatImageView(activity);
        // Children are added before their params are read, so RelativeLayout supplies
        // RelativeLayout.LayoutParams and the casts below succeed.
        loadMoreRoot.addView(loadMoreText);
        loadMoreRoot.addView(loadMoreArrow);
        loadMoreRoot.setVisibility(View.GONE);
        parent.addView(loadMoreRoot);

        loadMoreText.setId(ViewIdGenerator.generateId());
        loadMoreText.setText("加载下一条");
        loadMoreText.bringToFront();
        loadMoreText.setTextColor(resources.getColor(R.color.bbs_global_text_color4));
        loadMoreText.setTextSize(13);
        RelativeLayout.LayoutParams loadtextParams = (RelativeLayout.LayoutParams) loadMoreText.getLayoutParams();
        loadtextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadtextParams.topMargin = DensityUtils.dp2px(activity, 18);
        loadMoreText.setLayoutParams(loadtextParams);

        loadMoreArrow.setImageResource(R.mipmap.bbs_pull_up_to_load_arrow);
        RelativeLayout.LayoutParams loadArrowParams = (RelativeLayout.LayoutParams) loadMoreArrow.getLayoutParams();
        loadArrowParams.setMargins(0, DensityUtils.dp2px(activity, 12), 0, 0);
        loadArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The arrow is placed below the text, which is why the text needs a generated id first.
        loadArrowParams.addRule(RelativeLayout.BELOW, loadMoreText.getId());
        loadMoreArrow.setLayoutParams(loadArrowParams);

        headDivider = new View(activity);
        headDivider.setBackgroundColor(resources.getColor(R.color.tips_head_background_color));
        headDivider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(headDivider);
        headDivider.setVisibility(View.GONE);

        OverScrollSetup.setUp(recyclerView, 0).setUpdateListener(new OverScrollUpdateListener() {
            // Per-list flag: once loadNext reports a switch, this listener stops calling it. The
            // flag stays false while loading or at the end, so each later update past the
            // threshold calls loadNext again.
            private boolean loadTriggered;

            @Override
            public void onUpdate(OverScrollDecor download, int state, float precent) {
                // Negative offset: pulled up past the bottom, show the load-more footer
                if (precent <= 0) {
                    // The magnitude of precent is used as a pixel height. For example, precent
                    // -120 gives a visible 120 px footer translated to the list's bottom minus
                    // 120, so it appears to rise from below.
                    float height = Math.abs(precent);
                    ViewGroup.LayoutParams params = loadMoreRoot.getLayoutParams();
                    params.height = (int) height;
                    loadMoreRoot.setVisibility(precent == 0 ? View.GONE : View.VISIBLE);
                    loadMoreRoot.setLayoutParams(params);

                    float translate = recyclerView.getBottom() - height;
                    loadMoreRoot.setTranslationY(translate);

                    // The threshold is 66 dp converted to pixels, for example 198 px at a density
                    // of 3.
                    int triggerHeight = DensityUtils.dp2px(presenter.getActivity(), 66);
                    if (Math.abs(precent) > triggerHeight && !loadTriggered) {
                        loadTriggered = loadNext(download);
                    }
                }

                // Positive offset: pulled down past the top, grow the divider under the header
                if (precent >= 0) {
                    // At precent 0 both branches run: the footer is hidden above and the divider
                    // is hidden here.
                    headDivider.setVisibility(precent == 0 ? View.GONE : View.VISIBLE);
                    ViewGroup.LayoutParams params = headDivider.getLayoutParams();
                    // Height is the truncated offset plus one pixel, so 40.7 gives 41.
                    params.height = ((int) precent) + 1;
                    headDivider.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Builds a standalone bar with the action bar's height and header colour and only a white back
     * icon, with no click handler. switchContent lays it over the incoming list during the
     * animation and removes it at the end.
     */
    private RelativeLayout createActionBar() {
        RelativeLayout actionbar = new RelativeLayout(presenter.getActivity());
        actionbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.bbs_answer_detail_actionbar_height)));
        actionbar.setBackgroundColor(resources.getColor(R.color.tips_head_background_color));
        AppCompatImageView backIcon = new AppCompatImageView(presenter.getActivity());
        backIcon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        backIcon.setImageResource(R.mipmap.bbs_icon_back_white);
        actionbar.addView(backIcon);
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) backIcon.getLayoutParams();
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        parms.leftMargin = DensityUtils.dp2px(presenter.getActivity(), 16);
        backIcon.setLayoutParams(parms);
        return actionbar;
    }

    /**
     * Returns true only when a pending answer was swapped in, which also detaches the over-scroll
     * decor from the old list. At the end, or while the next answer is being requested, it only
     * updates the footer text and returns false.
     */
    private boolean loadNext(OverScrollDecor download) {
        boolean triggered = false;
        if (isReachedEnd()) {
            setLoadMoreText("- 我是有底线的 -");
        } else {
            // No pending list yet, so the presenter is asked. Once showAnswer stores the next list
            // as pending, a later pull takes the else branch.
            if (pendingRecyclerView == null) {
                setLoadMoreText("加载中...");
                presenter.loadNextAnswer();
            } else {
                setLoadMoreText("加载下一条");
                triggered = true;
                download.detach();
                switchContent(true);
            }
        }
        return triggered;
    }

    private void bindLike(boolean like, int totalLike, long contextId, long answerId) {
        bindLikeState(like, totalLike, contextId, answerId, false);
    }

    /**
     * local is true only for a change the user made here, and only then does the like animation
     * play; server data binds without animation.
     */
    private void bindLikeState(boolean like, int totalLike, long contextId, long answerId, boolean local) {
        likeText.setVisibility(totalLike == 0 ? View.GONE : View.VISIBLE);
        // Counts above 10000 are shown in units of ten thousand with one decimal: 12345 becomes
        // (12845 / 1000) = 12, then 1.2. Exactly 10000 stays a plain count, and zero hides the
        // text.
        String likeString = totalLike > 10000 ? (((totalLike + 500) / 1000 / 10f) + "万赞") : totalLike + "赞";
        likeText.setText(likeString);
        likeIcon.setImageResource(like ? R.mipmap.answer_like : R.mipmap.answer_unlike);
        likeIconVirtual.setImageResource(like ? R.mipmap.answer_like : R.mipmap.answer_unlike);
        if (local) {
            likeAnimator.play();
        }
        // The listener is replaced on every bind, so it always captures the current like state and
        // count and repeated clicks toggle back and forth.
        findView(R.id.answer_button).setOnClickListener((view1) -> {
            onLikeClick(contextId, answerId, like, totalLike, view1);
        });
    }

    private void onLikeClick(long contextId, long answerId, boolean like, int totalLike, View view) {
        PointSDK.track("answer_detail_zan");
        if (SdkManager.getInstance().getConfig().isLoggedIn()) {
            // The result is not awaited; the UI flips at once, so liked with 5 becomes unliked
            // with 4. Logged-out users get the login screen instead.
            BbsApi.likeAnswer(String.valueOf(contextId), String.valueOf(answerId)).subscribe(new ApiSubscriber());
            bindLikeState(!like, like ? totalLike - 1 : totalLike + 1, contextId, answerId, true);
        } else {
            NtRouter.openDefaultLogin(presenter.getActivity(), (LoginListener) null);
        }
    }

    /**
     * Precondition: pendingRecyclerView must be set, because its tag supplies the answer data.
     * Animation happens only when requested and a list is already displayed.
     */
    public void switchContent(final boolean animate) {
        boolean handle = recyclerParent.getChildCount() == 0 ? false : animate;
        final BBSRecyclerView toShow = pendingRecyclerView;
        // Cleared so that loadNext sees no pending list until showAnswer delivers another.
        pendingRecyclerView = null;
        final AnswerDetailResponse.AnswerDetailData answerList = (AnswerDetailResponse.AnswerDetailData) toShow.getTag();
        bindLike(answerList.liked, answerList.answer.likeCount, answerList.questionId, answerList.answer.answerId);
        AppCompatTextView detailTitle = (AppCompatTextView) findView(R.id.answer_detail_title);
        detailTitle.setText(answerList.title);

        if (!handle) {
            // removeAllViews also drops the previous list's footer and divider, because they live
            // in this same parent.
            recyclerParent.removeAllViews();
            recyclerParent.addView(toShow);
            addLoadMoreFooter(toShow);
            presenter.onAnswerShown();
        } else {
            // Collects every current child, including the old footer and divider, so they all
            // slide out together. oldList is an array so the loop can assign it while the captured
            // reference stays final.
            final List<View> oldViews = new ArrayList<>();
            final BBSRecyclerView[] oldList = new BBSRecyclerView[1];
            for (int i = 0; i < recyclerParent.getChildCount(); i++) {
                oldViews.add(recyclerParent.getChildAt(i));
                if (recyclerParent.getChildAt(i) instanceof BBSRecyclerView) {
                    oldList[0] = (BBSRecyclerView) recyclerParent.getChildAt(i);
                }
            }
            // Without an old list there is nothing to animate from, so the pending list is
            // restored and the plain path runs.
            if (oldList[0] == null || oldViews.isEmpty()) {
                pendingRecyclerView = toShow;
                switchContent(false);
                return;
            }

            // Index 0 puts the new list beneath the old views in drawing order.
            recyclerParent.addView(toShow, 0);

            // The old list's bottom is the slide distance for content leaving and for content
            // arriving.
            final float oldBottom = oldList[0].getBottom();
            // Slides the old answer up and fades in the new one, one frame every 16ms for 400ms
            Runnable switching = new Runnable() {

                // These are filled lazily by prepare on the first frame. startYs holds the old
                // views' starting translations, endYs holds the resting translations of root
                // children that slide with them, and placeholder is the temporary action bar.
                Map<View, Float> startYs;
                Map<View, Float> endYs;
                RelativeLayout placeholder;
                // Counts down by 16 per frame. Frames run at 400, 384, ..., 16, which is 25 frames
                // with progress x from 0 to 0.96; the frame at 16 also sets the final state.
                int duration = 400;
                DecelerateInterpolator interpolator = new DecelerateInterpolator();

                @Override
                public void run() {
                    // If the activity is finishing, the loop stops without cleanup and leaves the
                    // views mid-transition.
                    if (presenter.getActivity().isFinishing()) {
                        return;
                    }
                    prepare();
                    float x = 1 - duration / 400f;
                    float xHat = interpolator.getInterpolation(x);
                    float xHat2 = Math.min(1, 1f * xHat);
                    for (View old : oldViews) {
                        // Old content moves up by the eased fraction of oldBottom and fades out,
                        // while toShow and the placeholder move from oldBottom toward 0 and fade
                        // in. At xHat 0.5 with oldBottom 1000, old views shift by -500 and the new
                        // list sits at +500.
                        old.setTranslationY(startYs.get(old) - xHat * oldBottom);
                        old.setAlpha(1 - xHat);
                    }
                    for (Map.Entry<View, Float> entry : endYs.entrySet()) {
                        entry.getKey().setTranslationY(entry.getValue() - xHat * oldBottom);
                        entry.getKey().setAlpha(1 - xHat);
                    }
                    toShow.setTranslationY(oldBottom * (1 - xHat2));
                    toShow.setAlpha(xHat2);
                    placeholder.setTranslationY(oldBottom * (1 - xHat2));
                    placeholder.setAlpha(xHat2);
                    duration = duration - 16;
                    if (duration > 0) {
                        BbsSdk.getMainHandler().postDelayed(this, 16);
                    } else {
                        // Final frame: the placeholder and all old views are removed and the new
                        // list is settled. It then gets its own footer and divider, and the slid
                        // root children return to their original translation and full alpha.
                        if (placeholder.getParent() != null) {
                            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
                        }
                        for (View v : oldViews) {
                            recyclerParent.removeView(v);
                        }
                        toShow.setTranslationY(0);
                        toShow.setAlpha(1);
                        addLoadMoreFooter(toShow);
                        for (Map.Entry<View, Float> entry : endYs.entrySet()) {
                            entry.getKey().setTranslationY(entry.getValue());
                            entry.getKey().setAlpha(1);
                        }
                        ((BBSRecyclerView) toShow).reset();
                        // onAnswerShown fires only after the new list is in its final place, on
                        // both paths.
                        presenter.onAnswerShown();
                    }
                }

                void prepare() {
                    if (startYs == null) {
                        startYs = new HashMap<>();
                        for (View old : oldViews) {
                            startYs.put(old, old.getTranslationY());
                        }
                    }
                    if (endYs == null) {
                        endYs = new HashMap<>();
                        for (int i = 0; i < rootView.getChildCount(); i++) {
                            View view = rootView.getChildAt(i);
                            // The list parent is skipped because its children move individually,
                            // and the answer button stays where it is.
                            if (view.getId() == R.id.recycler_view_parent || view.getId() == R.id.answer_button) {
                                continue;
                            }
                            endYs.put(view, view.getTranslationY());
                        }
                    }
                    if (placeholder == null) {
                        placeholder = createActionBar();
                        recyclerParent.addView(placeholder);
                        placeholder.bringToFront();
                    }
                }
            };
            // Posting instead of running inline starts the first frame on the next main-loop pass.
            BbsSdk.getMainHandler().postDelayed(switching, 0);
        }
    }

    /**
     * The arrow is visible only for the load-next text; every other text hides it.
     */
    public void setLoadMoreText(String popText) {
        if (loadMoreText != null) {
            loadMoreText.setText(popText);
        }
        if (loadMoreArrow != null) {
            loadMoreArrow.setVisibility(TextUtils.equals(popText, "加载下一条") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showEnd() {
        reachedEnd = true;
        setLoadMoreText("- 我是有底线的 -");
    }

    private boolean isReachedEnd() {
        return reachedEnd;
    }

    private View findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * Each answer gets its own list, and its data is stored as the tag that switchContent reads
     * back. The adapter reports head measurements through measureHeadTitle and reads the list's
     * width on demand.
     */
    private BBSRecyclerView createRecycler(AnswerDetailResponse.AnswerDetailData answerList) {
        BBSRecyclerView recyclerView = new BBSRecyclerView(rootView.getContext());
        recyclerView.setBackgroundColor(resources.getColor(R.color.bbs_global_background_color));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new AnswerAdapter(answerList, presenter.getActivity(), this::measureHeadTitle, recyclerView::getWidth));
        recyclerView.setScrollChangeListener((x, y) -> {
            onScroll(x, y);
        });
        recyclerView.setTag(answerList);
        return recyclerView;
    }

    /**
     * Called from the head's pre-draw listener with the head root. The title height becomes the
     * scroll distance over which the action bar fades in.
     */
    private void measureHeadTitle(View target) {
        View head = target.findViewById(R.id.answer_head_title);
        headTitleHeight = head.getHeight();
    }

    private void onScroll(int x, int y) {
        if (headTitleHeight == 0) {
            updateActionBarAlpha(100f / 100);
            return;
        }
        double alpha = ((double) y / headTitleHeight);
        // 100f / 100 is 1, so the argument passed is 1 - y / headTitleHeight.
        updateActionBarAlpha(100f / 100 - alpha);
    }

    private final int OFFSET = 98;

    private void updateActionBarAlpha(double alpha1) {
        // With alpha1 = 1 - y/h, this works out to (y/h) * 100 / 98, clamped to 0..1. Height 200
        // and y 98 give 0.49 * 100 / 98 = 0.5, so both colours get alpha 127; at y of 0.98h or
        // more the bar is opaque.
        float alpha = (float) Math.max(Math.min((1 - alpha1) / OFFSET * 100, 1), 0);
        // The white background and the black title share the same alpha.
        int backgroud = Color.argb((int) (255 * alpha), 255, 255, 255);
        int foregroud = Color.argb((int) (255 * alpha), 0, 0, 0);
        titleView.setTextColor(foregroud);
        actionBarView.setBackgroundColor(backgroud);

        // The back icon switches to black once alpha exceeds 0.2, which means y/h above 0.196.
        if (alpha > 0.20) {
            backIcon.setImageResource(R.mipmap.bbs_icon_back_black);
        } else {
            backIcon.setImageResource(R.mipmap.bbs_icon_back_white);
        }
    }

    /**
     * Adapter with one view type: position 0 is the head, the last position is the publish-time
     * footer, and the positions between map to content items of footerAdapter shifted down by one.
     */
    static class AnswerAdapter extends RecyclerView.Adapter {

        private AnswerDetailResponse.AnswerDetailData answer;
        private AnswerContent.ContentAdapter footerAdapter;
        private Activity activity;
        private HeadMeasureCallback headCallback;
        private WidthProvider widthProvider;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((AnswerHeadHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup ViewGroup, int i) {
            return createHolder(ViewGroup, i);
        }

        private AnswerAdapter(AnswerDetailResponse.AnswerDetailData answerList, Activity activity, HeadMeasureCallback headCallback, WidthProvider widthProvider) {
            this.activity = activity;
            this.answer = answerList;
            this.headCallback = headCallback;
            this.widthProvider = widthProvider;
            // The content adapter is fixed at construction and shared with every holder this
            // adapter creates.
            this.footerAdapter = new ImageTextAdapter(activity);
            this.footerAdapter.setContent(this.answer.answer.content);
        }

        public AnswerHeadHolder createHolder(ViewGroup viewGroup1, int i) {
            RelativeLayout layout = new RelativeLayout(viewGroup1.getContext());
            return new AnswerHeadHolder(layout, answer, footerAdapter, activity, headCallback, widthProvider);
        }

        /**
         * With 3 content items, getItemCount is 5: position 0 is the head, positions 1 to 3 are
         * items 0 to 2, and position 4 is the footer. With no items, position 1 is the footer.
         */
        public void bindHolder(AnswerHeadHolder viewHolder, int i) {
            int head = 0;
            int location = 1;
            int footer = 1;
            if (i == head) {
                viewHolder.bindHead();
            } else if (i == getItemCount() - footer) {
                viewHolder.setFooterText("发表于 " + answer.answer.createTime);
            } else {
                viewHolder.bindItem(i - location);
            }
        }

        @Override
        public int getItemCount() {
            int footer = 1;
            // The content count plus the head and the footer.
            return footerAdapter.getCount() + 1 + footer;
        }

    }

    /**
     * The holder's layout carries the inflated head, a footer text and any content views added
     * over time. showView makes only one of them visible, so a holder can be rebound to a
     * different kind of row.
     */
    static class AnswerHeadHolder extends RecyclerView.ViewHolder {

        private AnswerDetailResponse.AnswerDetailData answer;
        private AnswerContent.ContentAdapter footerAdapter;
        private RelativeLayout headRoot;
        private AppCompatTextView headTitle;
        /**
         * Content views this holder has added or received. The set is passed to
         * footerAdapter.getView and hidden as a whole by hideAll.
         */
        private Set<View> headViews;
        private AppCompatTextView footerText;
        private Activity activity;
        private AppCompatTextView goQuestionText;
        private AppCompatTextView userNameText;
        private BBSRoundedImageView userAvatar;
        private AppCompatButton attentionButton;
        private HeadMeasureCallback headCallback;
        private WidthProvider widthProvider;
        private AppCompatImageView userVerifyIcon;

        private AnswerHeadHolder(RelativeLayout layout, AnswerDetailResponse.AnswerDetailData answerList, AnswerContent.ContentAdapter footerAdapter, Activity activity, HeadMeasureCallback headCallback, WidthProvider widthProvider) {
            super(layout);
            this.activity = activity;
            this.headCallback = headCallback;
            this.widthProvider = widthProvider;
            headViews = new HashSet<>();
            LayoutInflater.from(layout.getContext()).inflate(R.layout.bbs_widget_answer_detail_head, layout);
            headRoot = (RelativeLayout) findView(R.id.answer_head_root_view);
            headTitle = (AppCompatTextView) findView(R.id.answer_head_title);
            goQuestionText = (AppCompatTextView) findView(R.id.answer_head_go_question);
            userNameText = (AppCompatTextView) findView(R.id.answer_head_user_name);
            userAvatar = (BBSRoundedImageView) findView(R.id.answer_head_user_avatar);
            userVerifyIcon = (AppCompatImageView) findView(R.id.answer_head_user_verify);
            attentionButton = (AppCompatButton) findView(R.id.answer_head_attention);
            // The button's style follows its text, so onAttentionClick only needs to change the
            // text: the follow label gets the red hollow style and any other text gets the gray
            // one.
            attentionButton.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Resources res = activity.getResources();
                    if (TextUtils.equals(s, "关注")) {
                        attentionButton.setBackground(res.getDrawable(R.drawable.bbs_bg_button_red_round_hollow));
                        attentionButton.setTextColor(res.getColor(R.color.bbs_global_primary_color));
                    } else {
                        attentionButton.setBackground(res.getDrawable(R.drawable.bbs_bg_button_gray_round));
                        attentionButton.setTextColor(res.getColor(R.color.bbs_global_text_color3));
                    }
                }
            });
            this.answer = answerList;
            this.footerAdapter = footerAdapter;
            this.footerText = new AppCompatTextView(activity);
            this.footerText.setTextColor(activity.getResources().getColor(R.color.bbs_global_text_color4));
            this.footerText.setTextSize(13);
            // Left padding is 16 dp and bottom padding is 30 dp. Because it is added last, it is
            // the topmost child of the layout.
            this.footerText.setPadding(DensityUtils.dp2px(activity, 16), 0, 0, DensityUtils.dp2px(activity, 30));
            layout.addView(footerText);
        }

        private View findView(@IdRes int id) {
            return itemView.findViewById(id);
        }

        /**
         * Every known row view is hidden first, so only the given view ends up visible.
         */
        private void showView(View view) {
            hideAll();
            view.setVisibility(View.VISIBLE);
        }

        private void hideAll() {
            for (View headView : headViews) {
                headView.setVisibility(View.GONE);
            }
            headRoot.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        private void bindHead() {
            View cardHead = findView(R.id.answer_head_card_view);
            cardHead.bringToFront();
            headTitle.setText(answer.title);
            userNameText.setText(answer.answer.userName);
            userAvatar.setImageUrl(UrlUtils.normalizeUrl(answer.answer.avatarUrl));
            if (TextUtils.isEmpty(this.answer.answer.verifyInfo)) {
                this.userVerifyIcon.setVisibility(View.GONE);
            } else {
                this.userVerifyIcon.setVisibility(View.VISIBLE);
                this.userVerifyIcon.setImageResource(R.mipmap.verify_auth);
            }
            attentionButton.setVisibility(answer.showAttention ? View.VISIBLE : View.GONE);
            attentionButton.setText(answer.followed ? "已关注" : "关注");
            attentionButton.setOnClickListener(this::onAttentionClick);
            goQuestionText.setOnClickListener(this::onQuestionClick);
            // Measures once after layout: the listener reports the head root to the callback and
            // then removes itself. Returning false cancels that one draw pass.
            headRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (headCallback != null) {
                        headCallback.onHeadMeasured(headRoot);
                    }
                    headRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            View.OnClickListener listener = this::onReplyerClick;
            userAvatar.setOnClickListener(listener);
            userNameText.setOnClickListener(listener);
            showView(headRoot);
        }

        /**
         * Sends the follow request without awaiting it and flips the label locally, and the
         * TextWatcher restyles the button from the new text. Logged-out users get the login screen
         * instead.
         */
        void onAttentionClick(View view) {
            PointSDK.track("answer_detail_attention_replyer");
            if (SdkManager.getInstance().getConfig().isLoggedIn()) {
                BbsApi.followUser(String.valueOf(answer.answer.userId)).subscribe(new ApiSubscriber());
                attentionButton.setText(TextUtils.equals("已关注", attentionButton.getText()) ? "关注" : "已关注");
            } else {
                NtRouter.openDefaultLogin(activity, (LoginListener) null);
            }
        }

        void onQuestionClick(View view) {
            PointSDK.track("answer_detail_question");
            BBSNavigator.openQuestion(activity, String.valueOf(answer.questionId));
        }

        private void onReplyerClick(View view) {
            PointSDK.track("answer_detail_replyer");
            BBSNavigator.openUrl(activity, UrlUtils.normalizeUrl(answer.answer.homepageUrl));
        }

        /**
         * Views without a parent are attached to this holder and given the list background; views
         * already attached are only shown.
         */
        private void bindItem(int i) {
            View view = footerAdapter.getView(i, headViews, widthProvider.provideWidth());
            headViews.add(view);
            if (view.getParent() == null) {
                (((RelativeLayout) itemView)).addView(view);
                int background = activity.getResources().getColor(R.color.bbs_global_background_color);
                view.setBackgroundColor(background);
            }
            showView(view);
        }

        private void setFooterText(String popularize) {
            footerText.setText(popularize);
            showView(footerText);
        }

    }

    /**
     * Lets AnswerHeadHolder report its measured head back to AnswerDetailView without holding a
     * reference to it.
     */
    interface HeadMeasureCallback {

        void onHeadMeasured(View target);

    }

    /**
     * Read at bind time, so the value is the list's width as laid out at that moment.
     */
    interface WidthProvider {

        int provideWidth();

    }

}
