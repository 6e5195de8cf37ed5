/*
 * Static helpers that open the Q&A screens. Each one asks the target screen's class for a ready
 * Intent through createIntent or getIntent and starts it from the given Activity, so callers never
 * build Intents or extras themselves. Only openNewAnswerForResult expects a reply, which arrives
 * in the caller's onActivityResult.
 */
package com.lanrovan.android.bbs.nano.tips;

import android.app.Activity;

import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.nano.tips.last.BBSLastedQuestionActivity;
import com.lanrovan.android.bbs.nano.tips.post.answer.NewAnswerPresenter;
import com.lanrovan.android.bbs.nano.tips.post.comment.AnswerCommentPresenter;
import com.lanrovan.android.bbs.nano.tips.post.question.NewQuestionPresenter;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;

public class BBSTipsLaunchUtils {

    /**
     * 进入话题详情页面
     *
     * @param activityContext
     * @param tid
     */
    public static void openQuestionDetail(Activity activityContext, String tid) {
        // The third argument is null, so the detail page opens without a tag id; questionDetail in
        // the route service fills that slot from the "tagId" parameter instead.
        activityContext.startActivity(QuestionDetailActivity.createIntent(activityContext, tid, null));
    }

    /**
     * 打开回答详情页面
     *
     * @param activityContext
     * @param tid
     * @param pid
     */
    public static void openAnswerDetail(Activity activityContext, String tid, String pid) {
        activityContext.startActivity(AnswerDetailActivity.createIntent(activityContext, tid, pid));
    }

    /**
     * 进入最新提问页面
     *
     * @param activityContext
     */
    public static void openLatestQuestion(Activity activityContext) {
        // Uses a fixed page title; openLatestQuestionWithTitle opens the same screen with a title
        // chosen by the caller.
        activityContext.startActivity(BBSLastedQuestionActivity.createIntent(activityContext, "最新提问"));
    }

    /**
     * 进入最新提问页面
     *
     * @param activityContext
     */
    public static void openLatestQuestionWithTitle(Activity activityContext, String titleTxt) {
        activityContext.startActivity(BBSLastedQuestionActivity.createIntent(activityContext, titleTxt));
    }

    /**
     * 进入话题详情页面
     *
     * @param activityContext
     * @param tid
     * @param isShowShare
     */
    public static void openQuestionDetailPreview(Activity activityContext, String tid, boolean isShowShare) {
        // Opens the same screen as openQuestionDetail, but through the four-argument factory,
        // which also receives isShowShare; the tag id is still null.
        activityContext.startActivity(QuestionDetailActivity.createIntent(activityContext, tid, null, isShowShare));
    }

    /**
     * 进入发起提问页面
     *
     * @param activityContext
     */
    public static void openNewQuestion(Activity activityContext) {
        activityContext.startActivity(NewQuestionPresenter.getIntent(activityContext));
    }

    /**
     * 进入回答问题页面
     *
     * @param activityContext
     */
    public static void openNewAnswer(Activity activityContext, String tid) {
        activityContext.startActivity(NewAnswerPresenter.getIntent(activityContext, tid));
    }

    /**
     * 回答问题
     * @param activityContext
     * @param tid
     * @param requestCode
     */
    public static void openNewAnswerForResult(Activity activityContext, String tid, int requestCode) {
        // The started screen's result comes back to activityContext's onActivityResult under this
        // requestCode, so the caller can tell it apart from its other requests.
        activityContext.startActivityForResult(NewAnswerPresenter.getIntent(activityContext, tid), requestCode);
    }

    /**
     * 进入 回答评论页面
     *
     * @param activityContext
     * @param pid
     * @param replyPid
     */
    public static void openAnswerComment(Activity activityContext, String pid, String replyPid, String replyName, String tid) {
        // Arguments are forwarded in the order pid, replyPid, replyName, tid; all are Strings, so
        // the compiler would not catch two of them being swapped.
        activityContext.startActivity(AnswerCommentPresenter.getIntent(activityContext, pid, replyPid, replyName, tid));
    }

}
