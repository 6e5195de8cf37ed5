/*
 * Footer row that reflects the list's load-more state. The constructor inflates a
 * `BBSLoadMoreHelper` view into a `FrameLayout` container and keeps both. `setLoadMoreState` hides
 * the whole container for a null state. Otherwise it shows the container and switches the helper's
 * display to match the state.
 */
package com.lanrovan.android.bbs.nano.tips.question;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.widget.BBSLoadMoreHelper;

class ViewHolderLoadMore extends RecyclerView.ViewHolder {

    private static int getLayoutId() {
        return R.layout.bbs_widget_question_detail_more;
    }

    private BBSLoadMoreHelper loadMoreHelper;
    private RelativeLayout loadMoreView;
    private FrameLayout container;

    static ViewHolderLoadMore create(ViewGroup itemParent) {

        LayoutInflater layoutInflater = LayoutInflater.from(itemParent.getContext());
        View item = layoutInflater.inflate(getLayoutId(), itemParent, false);

        return new ViewHolderLoadMore(item);
    }

    private ViewHolderLoadMore(View itemView) {
        super(itemView);
        this.container = (FrameLayout) itemView.findViewById(R.id.load_more_content);
        loadMoreHelper = new BBSLoadMoreHelper();
        // The helper view is inflated into the container once per holder, and every later state
        // change reuses it.
        loadMoreView = loadMoreHelper.inflateInto(container);
    }

    void setLoadMoreState(QuestionDetailContract.BBSQuestionDetailView.LoadMoreState state) {

        // A null state hides the container and with it the whole footer.
        if (state == null) {
            this.container.setVisibility(View.GONE);
        } else {

            this.container.setVisibility(View.VISIBLE);

            switch (state) {
                case LOAD_MORE:
                    loadMoreHelper.showLoadMore();
                    break;
                case DONE:
                    loadMoreHelper.showLoadDone();
                    break;
                case NO_MORE_DATA:
                    loadMoreHelper.showAtEnd();
                    break;
                case LOADING:
                    loadMoreHelper.showLoading();
                    break;
                case HIDE:
                    // `HIDE` hides only the helper's inner view while the container stays visible;
                    // this method does not itself set that inner view visible again for the other
                    // states.
                    loadMoreView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
