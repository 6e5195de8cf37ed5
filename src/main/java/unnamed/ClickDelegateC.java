/*
 * Click listener bound to one AnswerHeadHolder that passes every click and its view to the
 * holder's onQuestionClick.
 */
package unnamed;

import android.view.View;

final class ClickDelegateC implements View.OnClickListener {
    private final QuestionDetailAdapter.AnswerHeadHolder holder;

    private ClickDelegateC(QuestionDetailAdapter.AnswerHeadHolder holder) {
        this.holder = holder;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(QuestionDetailAdapter.AnswerHeadHolder holder) {
        ClickDelegateC o = new ClickDelegateC(holder);
        return o;
    }

    @Override
    public void onClick(View v) {
        holder.onQuestionClick(v);
    }
}
