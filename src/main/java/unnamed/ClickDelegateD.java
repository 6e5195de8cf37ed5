/*
 * Click listener bound to one AnswerHeadHolder that passes every click and its view to the
 * holder's onAttentionClick.
 */
package unnamed;

import android.view.View;

final class ClickDelegateD implements View.OnClickListener {
    private final QuestionDetailAdapter.AnswerHeadHolder holder;

    private ClickDelegateD(QuestionDetailAdapter.AnswerHeadHolder holder) {
        this.holder = holder;
    }

    /**
     * Only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(QuestionDetailAdapter.AnswerHeadHolder holder) {
        ClickDelegateD o = new ClickDelegateD(holder);
        return o;
    }

    @Override
    public void onClick(View v) {
        holder.onAttentionClick(v);
    }
}
