/*
 * Click listener bound to one AnswerHeadHolder that passes every click, with the clicked view, to
 * the holder's static access$4700 method.
 */
package unnamed;

import android.view.View;

final class ClickDelegateAccess implements View.OnClickListener {
    private final QuestionDetailAdapter.AnswerHeadHolder holder;

    private ClickDelegateAccess(QuestionDetailAdapter.AnswerHeadHolder holder) {
        this.holder = holder;
    }

    /**
     * Only way to build one, since the constructor is private; the result is typed as a plain
     * View.OnClickListener.
     */
    public static View.OnClickListener create(QuestionDetailAdapter.AnswerHeadHolder holder) {
        ClickDelegateAccess o = new ClickDelegateAccess(holder);
        return o;
    }

    @Override
    public void onClick(View v) {
        QuestionDetailAdapter.AnswerHeadHolder.access$4700(holder, v);
    }
}
