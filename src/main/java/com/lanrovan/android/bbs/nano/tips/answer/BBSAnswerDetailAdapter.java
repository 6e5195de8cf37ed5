/*
 * Feeds the answer detail RecyclerView one flat list of rows: a header, one row per image-text
 * section, an optional reward row, a comment divider, then either the comments plus a load footer
 * or a single empty-comments row. Every row's kind and position is worked out on each call from
 * the shared image-text view's section count, whether a reward list is set, and whether comments
 * are non-empty. getItemViewType, getItemCount and getCommentOffset must agree on that arithmetic.
 * onCreateViewHolder and onBindViewHolder switch on the same seven type codes. Setting comments or
 * a reward list reloads the whole list, because either one shifts later positions.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;
import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextContract;
import com.lanrovan.android.bbs.lib.profession.widget.imagetext.ImageTextViewImpl;

import java.util.List;

class BBSAnswerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the header's root layout once, on the first pre-draw after each header bind.
     */
    interface OnHeadViewPreDrawListener {

        void onHeadViewPreDraw(View headView);
    }

    /**
     * Supplies the width limit that is passed to the image-text view each time a section row is
     * bound.
     */
    interface MaxWidth {

        int getMaxWidth();
    }

    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;
    private BBSFooterHolder.FooterStatus footerStatus = BBSFooterHolder.FooterStatus.READY;
    private BBSAnswerDetail.DataBean detail;
    private MaxWidth maxWidth;
    private List<AnswerCommentList.DataBean> comments;
    /**
     * A single image-text view, built from the answer content, is shared by every content holder,
     * and its item count is the number of section rows.
     */
    private ImageTextContract.BBSImageTextView imageTextView;
    private OnHeadViewPreDrawListener headListener;
    private BBSRewardList rewardList;

    BBSAnswerDetailAdapter(BBSAnswerDetail.DataBean data,
                           AnswerDetailContract.BBSAnswerDetailPresenter presenter,
                           OnHeadViewPreDrawListener headListener, MaxWidth maxWidth) {
        this.presenter = presenter;
        this.detail = data;
        this.headListener = headListener;
        this.maxWidth = maxWidth;

        // detail and detail.answer must be non-null here, and the presenter must already have an
        // activity.
        imageTextView = new ImageTextViewImpl(presenter.getActivity());
        imageTextView.setContent(detail.answer.content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 0:
                holder = ViewHolderHeader.create(parent, presenter.getActivity(), headListener);
                break;
            case 1:
                holder = ViewHolderContent.create(parent, presenter.getActivity(), maxWidth, imageTextView);
                break;
            case 2:
                holder = ViewHolderCommentDivider.create(parent);
                break;
            case 3:
                holder = ViewHolderComment.create(parent, presenter);
                break;
            case 4:
                BBSFooterHolder footerHolder = BBSFooterHolder.create(parent);
                holder = footerHolder;
                footerHolder.setContentBackgroundColor(Color.WHITE);
                footerHolder.setDividerVisible(false);
                break;
            case 5:
                holder = ViewHolderCommentEmpty.create(parent);
                break;
            case 6:
                holder = ViewHolderReward.create(parent, presenter);
                break;
            default:
                throw new RuntimeException("unknown viewType");
        }

        return holder;
    }

    public void setFooterStatus(BBSFooterHolder.FooterStatus footer) {
        footerStatus = footer;
        // The footer row exists only when there is at least one comment, and it is always the last
        // row, so only that position is refreshed.
        if (hasComments()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    void setComments(List<AnswerCommentList.DataBean> data) {
        comments = data;
        // A full refresh is needed here. Going between empty and non-empty swaps the single empty
        // row for the comment rows plus a footer.
        notifyDataSetChanged();
    }

    void setRewardList(BBSRewardList bbsRewardList) {
        this.rewardList = bbsRewardList;
        // Adding or removing the reward row moves the divider and every comment down or up by one
        // position.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:
                ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
                viewHolderHeader.bind(detail);
                break;
            case 1:
                ViewHolderContent viewHolderContent = (ViewHolderContent) holder;
                // Position 0 is the header, so position 1 shows section 0.
                viewHolderContent.showPosition(position - 1);
                break;
            case 2:
                ViewHolderCommentDivider viewHolderCommentDivider = (ViewHolderCommentDivider) holder;
                // The divider shows the answer's reported comment count, not the size of the
                // loaded list.
                viewHolderCommentDivider.setCount(detail.answer.commentCount);
                break;
            case 3:
                ViewHolderComment viewHolderComment = (ViewHolderComment) holder;
                // With 3 sections and a reward, the offset is 6, so position 6 binds
                // comments.get(0).
                viewHolderComment.bind(comments.get(position - getCommentOffset()));
                break;
            case 4:
                BBSFooterHolder footerHolder = (BBSFooterHolder) holder;
                footerHolder.setStatus(footerStatus);
                break;
            case 5:
                // The empty-comments row has nothing to bind.
                break;
            case 6:
                ViewHolderReward viewHolderReward = (ViewHolderReward) holder;
                viewHolderReward.bindReward(rewardList);
                break;
            default:
                throw new RuntimeException("unknown viewType");
        }
    }

    /**
     * Index of the first comment row: the header, the sections, the divider, plus the reward row
     * when one is set. With 3 sections and no reward: 1 + 3 + 1 + 0 = 5.
     */
    int getCommentOffset() {
        return 1 + imageTextView.getItemCount() + 1 + (rewardList == null ? 0 : 1);
    }

    // View types: 0 header, 1 content, 2 comment divider, 3 comment, 4 footer, 5 empty comments, 6 reward
    @Override
    public int getItemViewType(int position) {
        // Checks run in order: header; reward at offset - 2; divider at offset - 1; footer on the
        // last row only when comments exist; then, at or past the offset, the empty row or a
        // comment; anything else is a section. With no comments, no reward and 3 sections, the
        // offset is 5 and there are 6 rows, so position 5 is the empty row.
        return position == 0 ? 0 :
                rewardList != null && position == getCommentOffset() - 2 ? 6 :
                position == getCommentOffset() - 1 ? 2 :
                        position == getItemCount() - 1 && hasComments() ? 4 :
                                position >= getCommentOffset() ? isCommentsEmpty() ?
                                        5 : 3 :
                                        1;
    }


    private boolean isCommentsEmpty() {
        return comments == null || comments.size() == 0;
    }

    @Override
    public int getItemCount() {
        // Counts the header, the sections, the reward row and the divider. The comments and the
        // footer are added when there is at least one comment; with no comments the divider and
        // the empty-comments row are counted instead.
        // For 3 sections, a reward and 2 comments: 3 + 1 + 1 + 3 + 1 = 9.
        return imageTextView.getItemCount() + 1 + (rewardList == null ? 0 : 1) +
                (isCommentsEmpty() ? 2 : comments.size() + 1) + (!hasComments() ? 0 : 1);
    }

}
