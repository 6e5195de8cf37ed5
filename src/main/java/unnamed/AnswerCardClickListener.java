/*
 * Click listener for one answer card in the question detail list; it holds the row's view holder
 * and the answer bound at that moment.
 */
package unnamed;

import android.view.View;

import unnamed.AnswerListResponse.AnswerItem;

final class AnswerCardClickListener implements View.OnClickListener {
    private final QuestionDetailViewImpl.QuestionDetailViewHolder holder;
    private final AnswerItem answer;

    private AnswerCardClickListener(QuestionDetailViewImpl.QuestionDetailViewHolder holder, AnswerItem answer) {
        this.holder = holder;
        this.answer = answer;
    }

    public static View.OnClickListener create(QuestionDetailViewImpl.QuestionDetailViewHolder holder, AnswerItem answer) {
        return new AnswerCardClickListener(holder, answer);
    }

    @Override
    public void onClick(View arg0) {
        // Passes the clicked view along with the captured answer, so the holder opens the answer
        // that was shown when the listener was created.
        holder.onAnswerCardClick(answer, arg0);
    }
}
