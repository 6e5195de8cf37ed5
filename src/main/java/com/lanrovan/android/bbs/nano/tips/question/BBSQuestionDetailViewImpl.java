/*
 * Renders a question detail screen as one RecyclerView: a title header row, the question's
 * image-text content rows, an answer/follow count row, the answers and a trailing load-more row.
 * Around the list sit an action bar that fades in as the user scrolls, a swipe-to-refresh spinner
 * and a full-screen error panel. Clicks and reaching the list end are forwarded to the presenter,
 * which pushes data back into the list held here and triggers adapter refreshes. attachPresenter
 * must run before createView, because createView uses the inflater and resources it sets.
 * setPreviewMode must also come before createView, because createView reads the flag to disable
 * clicks, refresh and the answer bar.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.base.BBSBasePresenter;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSQuestionDetailContent;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextContract;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextViewImpl;

import java.util.ArrayList;
import java.util.List;

class BBSQuestionDetailViewImpl implements QuestionDetailContract.BBSQuestionDetailView {

    @NonNull
    private LayoutInflater inflater;
    private BBSRecyclerView recyclerView;
    private View rootView;
    private Resources resources;
    private RelativeLayout errorRootView;
    private SwipeRefreshLayout refreshLayout;

    @Nullable
    private BBSQuestionDetail questionDetail;

    @Nullable
    private List<BBSQuestionDetailContent.DataBean> dataList;

    @Nullable
    private ImageTextContract.BBSImageTextView imageTextView;

    @Nullable
    private QuestionDetailContract.BBSQuestionDetailPresenter presenter;

    /**
     * Pixel height of the header's detail_head_title view, measured on the first pre-draw after
     * the header binds; it stays 0 until then, which keeps the action bar fully transparent.
     */
    private int headTitleHeight;
    /**
     * Number of answers added through insertAnswer since the last showAnswers; it is added to the
     * server's answerCount in the count row so local posts are counted without a reload.
     */
    private int insertedCount;
    //是否处于预览模式
    private boolean previewMode;

    private CustomAdapter adapter;

    @Override
    public void setPresenter(BBSBasePresenter presenter) {
        this.attachPresenter((QuestionDetailContract.BBSQuestionDetailPresenter) presenter);
    }

    /**
     * Sets the inflater and resources that createView depends on, and creates the image-text view
     * whose item count decides how many question content rows the adapter shows; its spacing is
     * 12dp converted to pixels.
     */
    public void attachPresenter(@NonNull QuestionDetailContract.BBSQuestionDetailPresenter presenter) {
        this.presenter = presenter;
        imageTextView = new ImageTextViewImpl(this.presenter.getActivity());
        ((ImageTextViewImpl) imageTextView).setSpacing(BBSDensityUtil.dpToPx(presenter.getActivity(), 12.0F));
        inflater = LayoutInflater.from(presenter.getActivity());
        resources = presenter.getActivity().getResources();
    }

    @Override
    public View createView() {
        //找控件
        rootView = inflater.inflate(R.layout.bbs_question_detail, null);
        recyclerView = (BBSRecyclerView) findViewById(R.id.content_recycler_view);
        adapter = new CustomAdapter();
        recyclerView.setAdapter(adapter);
        // Scroll offsets drive the action bar fade, and reaching the end asks for more answers.
        recyclerView.setScrollChangeListener((scrollX, scrollY) -> updateActionbarOnScroll(scrollX, scrollY));
        recyclerView.setScrollToEndListener(this::onScrollToEnd);
        // In preview mode these buttons get no listener, so tapping them does nothing.
        bindClickIfEnabled(findViewById(R.id.answer_button), this::onReplyClick);
        bindClickIfEnabled(findViewById(R.id.invite_button), this::onInviteClick);

        //返回按钮
        findViewById(R.id.question_detail_back).setOnClickListener(this::onBackClick);

        //分享
        findViewById(R.id.question_detail_share).setOnClickListener(this::onShareClick);

        //swipe刷新!
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Moves the refresh spinner below the action bar while keeping its original travel
        // distance: the new end is old end minus old start plus the bar height, so with start -40,
        // end 64 and a 48px bar the spinner runs from 48 to 152.
        int swipeRefreshStartPadding = (int) resources.getDimension(R.dimen.bbs_question_detail_actionbar_height);
        int progressViewStartOffset = refreshLayout.getProgressViewStartOffset();
        int progressViewEndOffset = refreshLayout.getProgressViewEndOffset();
        refreshLayout.setProgressViewOffset(true, swipeRefreshStartPadding
                , progressViewEndOffset - progressViewStartOffset + swipeRefreshStartPadding);
        // Refresh is disabled in preview mode, so previewMode must already be set when this runs.
        refreshLayout.setEnabled(!previewMode);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        //找到错误view
        errorRootView = (RelativeLayout) findViewById(R.id.global_error_root_view);
        // The error panel gets its own visible action bar, whose icon finishes the whole activity;
        // the panel starts hidden until showError.
        errorRootView.findViewById(R.id.error_view_action_bar).setVisibility(View.VISIBLE);
        errorRootView.findViewById(R.id.error_view_action_bar_icon).setOnClickListener(this::onCloseClick);
        errorRootView.setVisibility(View.GONE);
        findViewById(R.id.reload).setOnClickListener(this::onReloadClick);

        findViewById(R.id.answer_button_bar).setVisibility(previewMode ? View.GONE : View.VISIBLE);
        return rootView;
    }

    /**
     * Before the title height is measured the bar stays transparent; after that the percent passed
     * on is 1 minus scrollY over that height, e.g. scrollY 50 over a 200px title gives 0.75.
     */
    private void updateActionbarOnScroll(int scrollX, int scrollY) {
        if (headTitleHeight == 0) {
            updateActionbarAlpha(1);
        } else {
            updateActionbarAlpha(1 - (double) scrollY / headTitleHeight);
        }
    }

    // region events

    final void onScrollToEnd() {
        // Pages only when at least one answer is loaded, so an empty or not yet loaded list never
        // triggers loadMore.
        if (getDataCount() > 0) {
            presenter.loadMore();
        }
    }

    final void onReplyClick(final View view) {
        PointSDK.track("question_detail_reply");
        BBSPointUtils.trackEvent("question_detail_reply_click");
        presenter.openAnswerEditor();
    }

    final void onInviteClick(final View view) {
        PointSDK.track("answer_detail_invitation");
        BBSPointUtils.trackEvent("question_detail_invite_click");
        presenter.openNeutronQuestion();
    }

    /**
     * Goes through the activity's back handling, unlike the error panel's close icon, which
     * finishes the activity directly.
     */
    final void onBackClick(final View view) {
        presenter.getActivity().onBackPressed();
    }

    final void onShareClick(final View view) {
        presenter.share();
    }

    final void onRefresh() {
        presenter.refresh();
    }

    private void onCloseClick(final View view) {
        presenter.getActivity().finish();
    }

    private void onReloadClick(final View view) {
        presenter.refresh();
    }

    // endregion
    // region public methods

    @Override
    public void showQuestionDetail(BBSQuestionDetail questionDetail) {
        // Setting the content changes the image-text item count, and a non-null questionDetail
        // adds the count row, so the whole adapter is refreshed rather than single rows.
        this.questionDetail = questionDetail;
        imageTextView.setContent(questionDetail.question.content);
        ((AppCompatTextView) findViewById(R.id.question_detail_title)).setText(questionDetail.question.title);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAnswers(List<BBSQuestionDetailContent.DataBean> dataList) {
        // Keeps the caller's list object itself, so later appends and inserts change that same
        // list and getAnswers returns it.
        this.dataList = dataList;
        adapter.notifyDataSetChanged();
        // Clearing insertedCount makes the count row fall back to the server's answerCount on its
        // next bind.
        insertedCount = 0;
    }

    @Override
    @Nullable
    public List<BBSQuestionDetailContent.DataBean> getAnswers() {
        return dataList;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setLoadMoreState(QuestionDetailContract.BBSQuestionDetailView.LoadMoreState state) {
        // The adapter stores NO_MORE_DATA as HIDE; the full refresh rebinds the load-more row with
        // the new state.
        adapter.setLoadMoreState(state);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        // Only stored here. createView reads it, so a call after createView leaves the buttons,
        // refresh and answer bar unchanged, while row count and answer holders pick up the value
        // on later refreshes and bindings.
        this.previewMode = previewMode;
    }

    @Override
    public QuestionDetailContract.BBSQuestionDetailView.LoadMoreState getLoadMoreState() {
        return adapter.getLoadMoreState();
    }

    @Override
    public void appendAnswers(List<BBSQuestionDetailContent.DataBean> nextDataList) {
        // Created lazily when no list has been delivered yet; otherwise the list from showAnswers
        // grows in place.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(nextDataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void insertAnswer(BBSQuestionDetailContent.DataBean data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Rows before the first answer are the title row, the image-text rows and the count row;
        // e.g. 2 content rows give an offset of 4.
        int dataOffset = getHeaderCount() /*header count*/ + 1 /*question header count*/ + 1 /*answer header count*/;
        int expectInsertPosition = recyclerView.getCenterVisibleItemPosition() - dataOffset;
        // Places the new answer near the middle of the screen, clamped to existing indexes: offset
        // 4 with center row 6 gives index 2. An empty list makes the upper bound -1, and max then
        // forces 0; a center above the answers gives a negative value that is also clamped to 0.
        int insertPosition = Math.max(Math.min(expectInsertPosition, dataList.size() - 1), 0);
        dataList.add(insertPosition, data);
        insertedCount++;
        // The first answer turns the no-answer row into an answer row and adds the load-more row,
        // so only a full refresh covers it; otherwise the count row is rebound for the new
        // insertedCount and one insert is announced.
        if (dataList.size() == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(getHeaderCount() + 1 /*answer header*/);
            adapter.notifyItemInserted(dataOffset + insertPosition /*answer header + inserted position*/);
        }
    }

    @Override
    public void showError(String errorMessage
            , QuestionDetailContract.BBSQuestionDetailView.ErrorType errorType) {
        AppCompatTextView textView = (AppCompatTextView) errorRootView.findViewById(R.id.message);
        AppCompatImageView iconView = (AppCompatImageView) errorRootView.findViewById(R.id.error_icon);
        Button reloadView = (Button) errorRootView.findViewById(R.id.reload);

        // A null or empty message falls back to the generic network error text.
        if (TextUtils.isEmpty(errorMessage)) {
            textView.setText(R.string.bbs_hint_net_error);
        } else {
            textView.setText(errorMessage);
        }

        // NET_ERROR shows the reload button and NO_MORE_DATA hides it; any other type keeps the
        // icon and button from the previous call or from the layout.
        if (errorType == QuestionDetailContract.BBSQuestionDetailView.ErrorType.NET_ERROR) {
            iconView.setImageResource(R.mipmap.bbs_network_error);
            reloadView.setVisibility(View.VISIBLE);
        }

        if (errorType == QuestionDetailContract.BBSQuestionDetailView.ErrorType.NO_MORE_DATA) {
            iconView.setImageResource(R.mipmap.bbs_qa_no_data);
            reloadView.setVisibility(View.GONE);
        }
        errorRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorRootView.setVisibility(View.GONE);
    }

    @Override
    public void resetScroll() {
        // recyclerView is null before createView, and then the call does nothing.
        if (recyclerView != null) {
            recyclerView.resetScroll();
        }
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // endregion

    private void updateActionbarAlpha(double percent) {
        // 根据滚动比例计算标题栏的不透明度，限制在 0 - 1 之间
        float displayPercent = (float) ((1 - percent) / 98 * 100);
        // Turns scroll progress into opacity. displayPercent equals scrollY over title height
        // times 100/98, so it reaches 1 at 98% of the title height; e.g. half the height gives
        // about 0.51, an alpha of 130 out of 255, and an unmeasured title gives 0.
        displayPercent = Math.max(Math.min(displayPercent, 1), 0);
        int color = Color.argb((int) (255 * displayPercent), 255, 255, 255);
        int textColor = Color.argb((int) (255 * displayPercent), 0, 0, 0);
        RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.question_detail_actionbar);
        AppCompatTextView title = (AppCompatTextView) findViewById(R.id.question_detail_title);
        AppCompatImageView back = (AppCompatImageView) findViewById(R.id.question_back_icon);
        AppCompatImageView share = (AppCompatImageView) findViewById(R.id.question_detail_share_icon);
        actionbar.setBackgroundColor(color);
        title.setTextColor(textColor);
        // Icons switch to black once opacity passes 0.2, that is after about 19.6% of the title
        // height has scrolled.
        back.setImageResource(displayPercent > 0.2 ? R.mipmap.bbs_icon_back_black : R.mipmap.bbs_icon_back_white);
        share.setImageResource(displayPercent > 0.2 ? R.mipmap.bbs_share_icon_black : R.mipmap.bbs_share_icon_white);
    }

    private int getHeaderCount() {
        // Number of question content rows; it is 0 before attachPresenter creates the image-text
        // view.
        return imageTextView == null ? 0 : imageTextView.getItemCount();
    }

    private int getDataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Searches only inside rootView, so createView must have run first.
     */
    private View findViewById(@IdRes int id) {
        return rootView.findViewById(id);
    }

    private void bindClickIfEnabled(View view, View.OnClickListener listener) {
        if (view != null && !previewMode) {
            view.setOnClickListener(listener);
        }
    }

    // region inner classes

    class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as LOAD_MORE and never holds NO_MORE_DATA, because setLoadMoreState maps that
         * value to HIDE.
         */
        private QuestionDetailContract.BBSQuestionDetailView.LoadMoreState loadMoreState =
                QuestionDetailContract.BBSQuestionDetailView.LoadMoreState.LOAD_MORE;

        private CustomAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case 1: // header
                    viewHolder = ViewHolderHeader.create(parent, presenter);
                    break;
                case 2: // question content
                    // Content rows are sized to the RecyclerView's width at the moment the holder
                    // is created.
                    viewHolder = ViewHolderQuestionContent.create(
                            parent, recyclerView.getWidth(), imageTextView);
                    break;
                case 3: // answer and follow count
                    viewHolder = ViewHolderAnswerAndFollowCount.create(parent, presenter);
                    break;
                case 4: // answer
                    viewHolder = ViewHolderAnswerContent.create(parent, previewMode, presenter);
                    break;
                case 5: // no answer
                    viewHolder = ViewHolderNoAnswer.create(parent);
                    break;
                case 6: // load more
                    viewHolder = ViewHolderLoadMore.create(parent);
                    break;
                default:
                    // getItemViewType only returns types 1 to 6.
                    throw new RuntimeException("unknown viewType");
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                    final ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                    viewHolderHeader.bind(questionDetail);
                    // Measures the title after layout: the listener removes itself on its first
                    // call, stores the height for the action bar fade, and returning false cancels
                    // that draw pass.
                    viewHolderHeader.itemView.getViewTreeObserver().
                            addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    viewHolderHeader.itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    headTitleHeight = viewHolderHeader.itemView.findViewById(R.id.detail_head_title).getHeight();
                                    return false;
                                }
                            }
                    );
                    break;
                case 2:
                    ViewHolderQuestionContent viewHolderQuestionContent = (ViewHolderQuestionContent) holder;
                    // Content rows start at position 1, so position minus 1 is the image-text item
                    // index.
                    viewHolderQuestionContent.bind(position - 1);
                    break;
                case 3:
                    ViewHolderAnswerAndFollowCount viewHolderAnswerCount = (ViewHolderAnswerAndFollowCount) holder;
                    // Shows server answers plus those inserted locally since the last showAnswers.
                    viewHolderAnswerCount.bind(questionDetail.question.answerCount + insertedCount,
                            questionDetail.question.followCount, questionDetail.question.followed);
                    break;
                case 4:
                    ViewHolderAnswerContent viewHolderAnswerContent = (ViewHolderAnswerContent) holder;
                    viewHolderAnswerContent.bind(
                            dataList.get(position - 1 - getHeaderCount() - (questionDetail == null ? 0 : 1)));
                    break;
                case 5:
                    ViewHolderNoAnswer viewHolderNoAnswer = (ViewHolderNoAnswer) holder;
                    // Passes true once any list has been delivered, even an empty one, and false
                    // before loading.
                    viewHolderNoAnswer.setNoDataVisible(dataList != null);
                    break;
                case 6:
                    ViewHolderLoadMore viewHolderLoadMore = (ViewHolderLoadMore) holder;
                    // The load-more state is shown only when at least 15 answers are loaded;
                    // shorter lists get null, which hides the row.
                    if (dataList != null && dataList.size() >= 15) {
                        //显示加载更多
                        viewHolderLoadMore.setLoadMoreState(loadMoreState);
                    } else {
                        //隐藏加载更多
                        viewHolderLoadMore.setLoadMoreState(null);
                    }
                    break;
                default:
                    throw new RuntimeException("unknown viewType");
            }
        }

        @Override
        public int getItemCount() {
            // In preview mode only the title row and the question content rows are shown.
            if (previewMode) {
                return 1 + getHeaderCount();
            } else {
                // Example: 2 content rows, a loaded question and 3 answers give 1+2+1+3+1 = 8
                // rows.
                return 1  /*header*/
                        + getHeaderCount() /*content header*/
                        + (questionDetail == null ? 0 : 1) /*answer and follow count*/
                        + getDataCount() /*data count*/
                        + 1 /*load more*/;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Check order matters. The last row is load-more only when answers exist; with no
            // answers, that last slot (or the row after the content when details are missing)
            // becomes the no-answer row.
            if (position == 0) {
                return 1;
            } else if (position > 0 && position < getHeaderCount() + 1) {
                return 2;
            } else if (getDataCount() > 0 && position == getItemCount() - 1) {
                return 6;
            } else if (position == getHeaderCount() + 1 && questionDetail != null) {
                return 3;
            } else if (dataList == null || dataList.size() <= 0) {
                return 5;
            } else {
                return 4;
            }
        }

        //加载更多状态
        private void setLoadMoreState(QuestionDetailContract.BBSQuestionDetailView.LoadMoreState state) {
            loadMoreState = (state == QuestionDetailContract.BBSQuestionDetailView.LoadMoreState.NO_MORE_DATA)
                    ? QuestionDetailContract.BBSQuestionDetailView.LoadMoreState.HIDE : state;
        }

        private QuestionDetailContract.BBSQuestionDetailView.LoadMoreState getLoadMoreState() {
            return loadMoreState;
        }
    }

    // endregion

}
