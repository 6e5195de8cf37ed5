/*
 * Renders a question's detail screen as one RecyclerView list: a header, the question's content
 * blocks from a ContentAdapter, an answer-count or empty row, the answers, and a load-more footer.
 * The host must be attached first, and then createView builds the layout. After that the host
 * pushes data through showQuestion, showAnswers, appendAnswers and insertAnswer, which change the
 * shared answers list and notify the adapter. User gestures such as refresh, reload, scroll to
 * end, back and answer taps go back to the host. Every row uses one holder type, and scrolling
 * fades the action bar in using the measured header title height.
 */
package unnamed;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSRegexUtils;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.IdRes;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovan.android.bbs.sdk.R;
import com.lanrovan.android.bbs.sdk.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.sdk.widget.BBSRoundedImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import unnamed.AnswerListResponse.AnswerItem;
import unnamed.ContentAdapterContract.ContentAdapter;
import unnamed.QuestionDetailContract.QuestionDetailHost;
import unnamed.QuestionDetailContract.QuestionDetailView;

public class QuestionDetailViewImpl implements QuestionDetailView {

    /**
     * Display names shown in the header in place of a user name. bindHead picks one by userId
     * modulo the array length, so userId 23 picks index 3.
     */
    private static final String[] userNames = {
            "还我跳跳糖",
            "还我棒棒糖",
            "还我棉花糖",
            "还我麦芽糖",
            "还我QQ糖",
            "还我大白兔奶糖",
            "还我泡泡糖",
            "还我薄荷糖",
            "还我可乐糖",
            "还我巧克力"
    };
    /**
     * Holds the host; every user action and every activity access goes through it.
     */
    private QuestionDetailHost presenter;
    private View rootView;
    private BBSRecyclerView recyclerView;
    private RelativeLayout errorView;
    /**
     * Stays null until answers first arrive. showEmptyState and the footer treat null differently
     * from an empty list.
     */
    private List<AnswerItem> answers;
    private QuestionDetailResponse questionDetail;
    private AnswerAdapter adapter;
    private ContentAdapter contentAdapter;
    private LayoutInflater inflater;
    private Resources resources;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts answers inserted locally since the last showAnswers; the count row adds it to the
     * server's answer count.
     */
    private int answerCount;
    /**
     * Pixel height of the header title, measured after the header is first drawn. It is 0 until
     * then, which keeps the action bar transparent.
     */
    private int headHeight;

    @Override
    public void attachHost(QuestionDetailHost host) {
        // Must run before createView, because the inflater, resources and content adapter set here
        // are used there and by every view holder.
        presenter = host;
        contentAdapter = new ContentAdapterImpl(presenter.getActivity());
        inflater = LayoutInflater.from(host.getActivity());
        resources = host.getActivity().getResources();
    }

    @Override
    public View createView() {
        rootView = inflater.inflate(R.layout.bbs_question_detail, null);
        recyclerView = (BBSRecyclerView) findView(R.id.content_recycler_view);
        adapter = new AnswerAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollChangeListener(this::onScrollChanged);
        recyclerView.setScrollToEndListener(this::loadMore);
        findView(R.id.answer_button).setOnClickListener(this::onAnswerClick);
        findView(R.id.question_detail_back).setOnClickListener(this::onBackClick);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        // Moves the refresh spinner below the action bar while keeping its travel distance. With a
        // default start of -40 and end of 64 (distance 104) and a 56 px bar, the spinner runs from
        // 56 to 160.
        int prevStart = (int) resources.getDimension(R.dimen.bbs_question_detail_actionbar_height);
        int start = refreshLayout.getProgressViewStartOffset();
        int end = refreshLayout.getProgressViewEndOffset();
        int dist = end - start;
        int next = dist + prevStart;
        refreshLayout.setProgressViewOffset(true, prevStart, next);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        errorView = (RelativeLayout) findView(R.id.global_error_root_view);
        errorView.setVisibility(View.GONE);
        findView(R.id.reload).setOnClickListener(this::onReloadClick);
        return rootView;
    }

    private void onScrollChanged(int dx, int dy) {
        // Before the header has been measured, a ratio of 1.0 maps to full transparency in
        // updateActionBarAlpha.
        if (headHeight == 0) {
            updateActionBarAlpha(1.0);
        } else {
            // With headHeight 200 and dy 98 the ratio is 0.51, which updateActionBarAlpha turns
            // into an opacity of 0.5.
            double ratio = 1.0f - (double) dy / headHeight;
            updateActionBarAlpha(ratio);
        }
    }

    final void loadMore() {
        // Reaching the end of a list with no answers requests nothing, so an empty question never
        // pages.
        if (getAnswerCount() > 0) {
            presenter.loadMore();
        }
    }

    /**
     * Records the reply tap with PointSDK, then hands control to the host's finish.
     */
    final void onAnswerClick(View v) {
        PointSDK.track("question_detail_reply");
        presenter.finish();
    }

    private void onBackClick(View v) {
        presenter.getActivity().onBackPressed();
    }

    /**
     * Pull-to-refresh and the error screen's reload button both ask the host to show loading.
     */
    final void onRefresh() {
        presenter.showLoading();
    }

    private void onReloadClick(View v) {
        presenter.showLoading();
    }

    @Override
    public void showQuestion(QuestionDetailResponse content) {
        questionDetail = content;
        // The content must be set before notifying, because the content row count comes from the
        // content adapter.
        contentAdapter.setContent(content.data.content);
        ((AppCompatTextView) findView(R.id.question_detail_title)).setText(content.data.title);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAnswers(List<AnswerItem> items) {
        // Keeps the given list itself, so later appends and inserts change that list. Resetting
        // answerCount removes locally inserted answers from the count row total.
        answers = items;
        adapter.notifyDataSetChanged();
        answerCount = 0;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setLoadMoreState(LoadMoreState state) {
        adapter.setLoadMoreState(state);
        adapter.notifyDataSetChanged();
    }

    @Override
    public LoadMoreState getLoadMoreState() {
        return adapter.getLoadMoreState();
    }

    @Override
    public void appendAnswers(List<AnswerItem> list) {
        // Appending before any showAnswers starts a new list.
        if (answers == null) {
            answers = new ArrayList<>();
        }
        answers.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void insertAnswer(AnswerItem answer) {
        if (answers == null) {
            answers = new ArrayList<>();
        }
        // Adapter position of the first answer: the header, the content rows and the count row
        // come before it.
        int baseIndex = getHeadCount() + 1 + 1;
        // Places the new answer at the answer under the screen centre, clamped to the list bounds
        // taken before the add. With 2 content rows the base is 4; a centre position of 9 in a
        // 10-answer list gives index 5, which is adapter position 9. On an empty list, min gives
        // -1 and max raises it to 0.
        int currentPos = recyclerView.getCenterVisibleItemPosition() - baseIndex;
        int insertPos = Math.min(currentPos, answers.size() - 1);
        insertPos = Math.max(insertPos, 0);
        answers.add(insertPos, answer);
        answerCount++;
        // The first answer also adds the footer and turns the empty row into the count row, so the
        // whole list is refreshed. Otherwise only the count row and the new row are notified.
        if (answers.size() == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(getHeadCount() + 1);
            adapter.notifyItemInserted(baseIndex + insertPos);
        }
    }

    @Override
    public void showError(String msg, ErrorType errorType) {
        AppCompatTextView messageView = (AppCompatTextView) errorView.findViewById(R.id.message);
        AppCompatImageView ivIcon = (AppCompatImageView) errorView.findViewById(R.id.error_icon);
        Button reloadBtn = (Button) errorView.findViewById(R.id.reload);
        // Uses the default message string when msg is null or empty.
        if (TextUtils.isEmpty(msg)) {
            messageView.setText(R.string.bbs_default_error_message);
        } else {
            messageView.setText(msg);
        }
        // If errorType is neither value, the icon and button keep whatever they were last set to.
        if (errorType == ErrorType.NET_ERROR) {
            ivIcon.setImageResource(R.mipmap.bbs_network_error);
            reloadBtn.setVisibility(View.VISIBLE);
        }
        if (errorType == ErrorType.OTHER_ERROR) {
            ivIcon.setImageResource(R.mipmap.bbs_question_no_data);
            reloadBtn.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void resetScroll() {
        // Can be called before createView, when the list does not exist yet.
        if (recyclerView != null) {
            recyclerView.resetScroll();
        }
    }

    private void updateActionBarAlpha(double distRatio) {
        // Turns scroll progress into opacity that is full at 98% of the title height. A distRatio
        // of 0.51 gives (0.49 / 98) * 100 = 0.5, so alpha 127. The next lines clamp the value to 0
        // to 1.
        double rawRatio = (1 - distRatio) / 98.0 * 100;
        float ratio = (float) rawRatio;
        ratio = Math.min(ratio, 1.0f);
        ratio = Math.max(ratio, 0);
        int whiteColor = Color.argb((int) (255 * ratio), 0xFF, 0xFF, 0xFF);
        int blackColor = Color.argb((int) (255 * ratio), 0x00, 0x00, 0x00);
        RelativeLayout headView = (RelativeLayout) findView(R.id.question_detail_actionbar);
        AppCompatTextView headTitle = (AppCompatTextView) findView(R.id.question_detail_title);
        AppCompatImageView backImage = (AppCompatImageView) findView(R.id.question_back_icon);
        headView.setBackgroundColor(whiteColor);
        headTitle.setTextColor(blackColor);
        // Above 20% opacity the bar shows the black back icon; at 20% or below it keeps the white
        // icon.
        if (ratio > 0.2) {
            backImage.setImageResource(R.mipmap.bbs_icon_back_black);
        } else {
            backImage.setImageResource(R.mipmap.bbs_icon_back_white);
        }
    }

    /**
     * Row layout: position 0 is the header and positions 1 to headCount are the content blocks.
     * Next comes the count row, or the empty row when there are no answers, then the answers. A
     * load-more footer follows when at least one answer exists.
     */
    class AnswerAdapter extends RecyclerView.Adapter<QuestionDetailViewHolder> {
        private LoadMoreState loadMoreState = LoadMoreState.LOAD_MORE;

        private AnswerAdapter() {
        }

        @Override
        public void onBindViewHolder(QuestionDetailViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public QuestionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public QuestionDetailViewHolder createHolder(ViewGroup parent, int viewType) {
            // All rows share one holder type built on a plain RelativeLayout, so viewType is
            // ignored and the holder switches its children on each bind.
            return new QuestionDetailViewHolder(new RelativeLayout(presenter.getActivity()));
        }

        public void bindHolder(QuestionDetailViewHolder holder, int position) {
            if (itemTypeAt(position) == ItemType.QUESTION_HEAD) {
                holder.bindHead(QuestionDetailViewImpl.this.questionDetail);
            }
            if (itemTypeAt(position) == ItemType.QUESTION_CONTENT) {
                // A content row at position p shows content block p - 1.
                holder.bindContent(position - 1);
            }
            if (itemTypeAt(position) == ItemType.ANSWER_COUNT) {
                // Shows the server count plus answers inserted locally since the last full load.
                // It needs questionDetail, which showQuestion sets.
                holder.bindCount(QuestionDetailViewImpl.this.questionDetail.data.answerCount + QuestionDetailViewImpl.this.answerCount);
            }
            if (itemTypeAt(position) == ItemType.ANSWER_LIST) {
                // With 3 content rows, position 5 is answer 0.
                holder.bindAnswer(answers.get(position - 2 - getHeadCount()));
            }
            if (itemTypeAt(position) == ItemType.ANSWER_EMPTY) {
                holder.showEmptyState();
            }
            if (itemTypeAt(position) == ItemType.LOAD_MORE) {
                holder.setLoadMoreState(loadMoreState);
            }

        }

        @Override
        public int getItemCount() {
            // With 3 content rows and 5 answers there are 1 + 3 + 1 + 5 + 1 = 11 rows. With no
            // answers there are 5 rows, ending in the empty row.
            int count = getHeadCount() + 1 + 1;
            count += getAnswerCount();
            count += getAnswerCount() > 0 ? 1 : 0;
            return count;
        }

        private ItemType itemTypeAt(int position) {
            if (position == 0) {
                return ItemType.QUESTION_HEAD;
            }
            if (position > 0 && position < getHeadCount() + 1) {
                return ItemType.QUESTION_CONTENT;
            }
            // The footer check runs before the answer checks, so the last row is the footer
            // whenever answers exist.
            if (getAnswerCount() > 0 && position == getItemCount() - 1) {
                return ItemType.LOAD_MORE;
            }
            if (answers != null && answers.size() > 0) {
                if (position == getHeadCount() + 1) {
                    return ItemType.ANSWER_COUNT;
                }
                return ItemType.ANSWER_LIST;
            }
            return ItemType.ANSWER_EMPTY;
        }

        private void setLoadMoreState(LoadMoreState state) {
            // NO_DATA is stored as HIDE, so no end-of-list footer is drawn.
            loadMoreState = state == LoadMoreState.NO_DATA ? LoadMoreState.HIDE : state;
        }

        private LoadMoreState getLoadMoreState() {
            return loadMoreState;
        }
    }

    /**
     * Inflates the header, answer and no-data layouts plus a count row and a footer into one item
     * view. Each bind shows only the child that matches the row type.
     */
    class QuestionDetailViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout noDataView;
        private RelativeLayout headView;
        private RelativeLayout countContainer;
        private RelativeLayout answerContentView;
        /**
         * Field initializers read the outer resources, so a holder can only be created after
         * attachHost.
         */
        private int bgColor = resources.getColor(R.color.bbs_global_background_color);
        /**
         * Content views this holder has shown, kept so hideAllViews can hide them when the holder
         * is bound to another row type.
         */
        private Set<View> contentViews = new HashSet<>();
        private AppCompatTextView countText;
        private LoadMoreView loadMoreHelper;
        private RelativeLayout loadMoreView;

        QuestionDetailViewHolder(RelativeLayout itemView) {
            super(itemView);
            inflater.inflate(R.layout.bbs_widget_question_detail_head, itemView);
            inflater.inflate(R.layout.bbs_widget_question_detail_content, itemView);
            inflater.inflate(R.layout.bbs_widget_question_detail_no_data, itemView);
            noDataView = (RelativeLayout) itemView.findViewById(R.id.widget_no_data);
            headView = (RelativeLayout) itemView.findViewById(R.id.bbs_detail_head);
            answerContentView = (RelativeLayout) itemView.findViewById(R.id.answer_content);
            answerContentView.setBackgroundColor(bgColor);
            countContainer = new RelativeLayout(itemView.getContext());
            countContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            countContainer.setBackgroundColor(bgColor);
            itemView.addView(countContainer);
            countText = new AppCompatTextView(itemView.getContext());
            countContainer.addView(countText);
            countText.setPadding(DensityUtils.dpToPx(itemView.getContext(), 16), DensityUtils
                    .dpToPx(itemView.getContext(), 16), DensityUtils.dpToPx(itemView
                    .getContext(), 16), DensityUtils.dpToPx(itemView.getContext(), 8));
            countText.setTextSize(13);
            countText.setTextColor(resources.getColor(R.color.bbs_global_text_color3));
            loadMoreHelper = new LoadMoreView();
            loadMoreView = loadMoreHelper.inflate(itemView);
            itemView.findViewById(R.id.detail_head_divider).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // A new holder shows nothing until it is bound.
            hideAllViews();
        }

        private void bindHead(QuestionDetailResponse content) {
            if (content != null) {
                ((TextView)itemView.findViewById(R.id.detail_head_title)).setText(content.data.title);
                ((TextView)itemView.findViewById(R.id.detail_head_user_name)).setText(userNames[content.data.userId % userNames.length]);
                ((TextView)itemView.findViewById(R.id.detail_head_create_time)).setText(content.data.createTime);
                LinearLayout head_information = (LinearLayout)itemView.findViewById(R.id.detail_head_information);
                // Clears rows left by a previous bind before new ones are added.
                head_information.removeAllViews();
                // Each map entry becomes one row, "key：" followed by its values joined with " / ".
                // For example, ["a", "b"] gives "a / b", and an empty list gives "".
                for (Map<String, List<String>> map : content.data.information) {
                    for (Map.Entry<String, List<String>> entity : map.entrySet()) {
                        LinearLayout temp = (LinearLayout)inflater.inflate(R.layout.bbs_widget_question_detail_head_information, null);
                        ((TextView)temp.findViewById(R.id.detail_head_information_key)).setText(entity.getKey() + "：");
                        StringBuilder s = new StringBuilder();
                        for (String item : entity.getValue()) {
                            s.append(item).append(" / ");
                        }
                        // drop the trailing " / " separator
                        String value = s.length() >= 3 ? s.toString().substring(0, s.length() - 3) : "";
                        ((TextView)temp.findViewById(R.id.detail_head_information_value)).setText(value);
                        head_information.addView(temp);
                    }
                }
                // Measures the title once after layout. The listener removes itself, and returning
                // false cancels that one frame. The height drives the action bar fade in
                // onScrollChanged.
                itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        headHeight = itemView.findViewById(R.id.detail_head_title).getHeight();
                        return false;
                    }
                });
            }
            // The header view is shown even when content is null, keeping any earlier text.
            showView(headView);
        }

        private void bindContent(int index) {
            // The content adapter receives this holder's earlier content views and the list width,
            // and returns the view for block index.
            View view = contentAdapter.getView(index, contentViews, recyclerView.getWidth());
            // A view with no parent is attached here; a view already in a parent is left where it
            // is.
            if (view.getParent() == null) {
                ((RelativeLayout)itemView).addView(view);
                view.setBackgroundColor(0xFFFFFFFF);
            }
            contentViews.add(view);
            showView(view);
        }

        private void bindCount(int count) {
            showView(countContainer);
            // Formats the count, for example as "12个回答".
            countText.setText(String.format("%d个回答", count));
        }

        /**
         * Each bind path goes through here, so only one child of the shared item view is visible.
         */
        private void showView(View view) {
            hideAllViews();
            view.setVisibility(View.VISIBLE);
        }

        private void hideAllViews() {
            for (View view : contentViews) {
                view.setVisibility(View.GONE);
            }
            headView.setVisibility(View.GONE);
            countContainer.setVisibility(View.GONE);
            answerContentView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        }

        private void bindAnswer(AnswerItem item) {
            AppCompatImageView userVerify = (AppCompatImageView) itemView.findViewById(R.id.user_verify);
            if (TextUtils.isEmpty(item.verifyInfo)) {
                userVerify.setVisibility(View.GONE);
            } else {
                userVerify.setImageResource(R.mipmap.verify_auth);
                userVerify.setVisibility(View.VISIBLE);
            }
            ((BBSRoundedImageView)itemView.findViewById(R.id.user_avatar)).setImageUrl(ServerImpl.normalizeUrl(item.avatar));
            ((AppCompatTextView)itemView.findViewById(R.id.user_name)).setText(item.userName);
            ((AppCompatTextView)itemView.findViewById(R.id.post_time)).setText(item.postTime);
            String content = item.content;
            // Line break tags become spaces through TextMapper before the HTML is flattened to
            // plain text; null content shows as empty.
            String replace = content == null ? "" : BBSRegexUtils.replaceMatches(content,
                                                          Pattern.compile("<br\\s*?/>"),
                                                          TextMapper.getInstance());
            CharSequence text = HtmlParser.convertToPlainText(replace);
            ((AppCompatTextView)itemView.findViewById(R.id.content))
                                        .setText(text);
            if (item.likeCount > 0) {
                String like;
                // Above 10000 likes, shows tens of thousands to one decimal, rounded to the
                // nearest thousand. For 12345, (12845 / 1000) is 12, then 1.2, giving "赞 1.2万".
                // Exactly 10000 is shown as is.
                if (item.likeCount > 10000) {
                    like = "赞 " + ((item.likeCount + 500) / 1000 / 10f) + "万";
                } else {
                    like = "赞 " + item.likeCount;
                }

                ((AppCompatTextView)itemView.findViewById(R.id.like_count)).setText(like);
                itemView.findViewById(R.id.like_count).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.answer_divider).setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.content).getLayoutParams();
                // With the like row visible, the content needs no bottom margin; without it, the
                // content keeps 20dp at the bottom.
                layoutParams1.bottomMargin = 0;
                itemView.findViewById(R.id.content).setLayoutParams(layoutParams1);
            } else {
                itemView.findViewById(R.id.like_count).setVisibility(View.GONE);
                itemView.findViewById(R.id.answer_divider).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.content).getLayoutParams();
                layoutParams1.bottomMargin = DensityUtils.dpToPx(itemView.getContext(), 20);
                itemView.findViewById(R.id.content).setLayoutParams(layoutParams1);
            }
            // New listeners on each bind, so each captures the answer now shown.
            itemView.findViewById(R.id.user_info_root_view).setOnClickListener(UserInfoClickListener.create(this, item));
            itemView.findViewById(R.id.answer_card_view).setOnClickListener(AnswerCardClickListener.create(this, item));
            showView(answerContentView);
        }

        // each matched line break tag becomes a single space
        static String blankText(String input) {
            return " ";
        }

        final void onUserInfoClick(AnswerItem item, View v) {

            presenter.openQuestion(item.userId);
        }

        final void onAnswerCardClick(AnswerItem item, View v) {
            PointSDK.track("question_detail_answer");
            presenter.openAnswer(item.answerId);
        }

        private void showEmptyState() {
            // Null means no answers have loaded yet, so the row stays blank; a loaded empty list
            // shows the no-data view.
            if (answers == null) {
                hideAllViews();
            } else {
                showView(noDataView);
            }
        }

        private void setLoadMoreState(LoadMoreState state) {
            // The footer appears only once 15 or more answers are loaded.
            if (answers == null || answers.size() < 15) {
                hideAllViews();
                return;
            }
            showView(loadMoreView);
            switch (state) {
                case LOAD_MORE:
                    loadMoreHelper.showLoadMore();
                    break;
                case DONE:
                    loadMoreHelper.showLoadDone();
                    break;
                case NO_DATA:
                    loadMoreHelper.showAtEnd();
                    break;
                case LOADING:
                    loadMoreHelper.showLoading();
                    break;
                case HIDE:
                    // HIDE blanks the row again after showView made the footer visible.
                    loadMoreView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    enum ItemType {
        QUESTION_HEAD,
        QUESTION_CONTENT,
        ANSWER_COUNT,
        ANSWER_LIST,
        ANSWER_EMPTY,
        LOAD_MORE
    }

    /**
     * Number of content blocks in the question body; 0 before attachHost.
     */
    private int getHeadCount() {
        return contentAdapter == null ? 0 : contentAdapter.getCount();
    }

    private int getAnswerCount() {
        return answers == null ? 0 : answers.size();
    }

    /**
     * Searches inside the inflated root view, so createView must have run first.
     */
    private View findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
