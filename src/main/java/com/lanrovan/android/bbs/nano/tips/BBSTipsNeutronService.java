/*
 * Route handlers for the Neutron router. Each method is tagged with a route id through @Target and
 * receives the current Activity, the route Params and a callback. Most handlers read ids from
 * Params and delegate to BBSTipsLaunchUtils. answerDetail and questionDetail only build and return
 * an Intent and leave the launch to their caller. createQuestion is the only handler that answers
 * through the callback. @Keep stops code shrinking from removing or renaming the class.
 */
package com.lanrovan.android.bbs.nano.tips;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.lanrovan.android.bbs.nano.tips.answer.AnswerDetailActivity;
import com.lanrovan.android.bbs.nano.tips.post.question.NewQuestionPresenter;
import com.lanrovan.android.bbs.nano.tips.question.QuestionDetailActivity;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.Params;

import rx_activity_result.Result;
import rx_activity_result.RxActivityResult;

@Keep
public class BBSTipsNeutronService {

    /**
     * 回复评论
     *
     * @param current
     * @param params
     */
    @Target(value = "sdk-bbs2_answer-comment_1508753244198_1")
    public void answerComment(Activity current, Params params, final INeutronCallBack<Object> callBack) {
        String pid = params.get("answerID");
        String replyPid = params.get("commentID");
        // Only replyName and questionID fall back to empty strings; commentID has no default and
        // goes to replyPid exactly as params.get returns it.
        String replyName = params.getOrDefault("replyName", "");
        String tid = params.getOrDefault("questionID", "");

        // Without an answerID nothing opens, and the callback is not called on either branch.
        if (!TextUtils.isEmpty(pid)) {
            BBSTipsLaunchUtils.openAnswerComment(current, pid, replyPid, replyName, tid);
        }
    }

    /**
     * 最新提问页面
     *
     * @param current
     */
    @Target(value = "sdk-bbs2_recentQuestion_1505104762752_1")
    public void openLastQuestion(Activity current,
                                                        Params params,
                                                        final INeutronCallBack<Object> callBack) {
        BBSTipsLaunchUtils.openLatestQuestion(current);
    }

    /**
     * 记账入口进入最新提问页面，标题为“问答”
     * @param current
     * @param params
     * @param callBack
     */
    @Target(value = "sdk-bbs2_recentQuestion_1539165210200_2")
    public void openLastQuestionForJizhang(Activity current,
                           Params params,
                           final INeutronCallBack<Object> callBack) {
        BBSTipsLaunchUtils.openLatestQuestionWithTitle(current, "问答");
    }

    /**
     * 创建新的话题
     *
     * @param current
     * @param callBack
     */
    @Target(value = "sdk-bbs2_askQuestion_1490257599780_1")
    public void createQuestion(Activity current,
                       Params params,
                       final INeutronCallBack<Object> callBack) {
        // Starts the new-question screen and waits for its result through RxActivityResult instead
        // of onActivityResult, so the callback can be answered from this method.
        RxActivityResult.on(current)
                .startIntent(NewQuestionPresenter.getIntent(current))
                .subscribe((Result<Activity> sourceIntent) -> {
                    // Success needs both RESULT_OK and a positive "tid" extra, and the -1 default
                    // makes a missing extra fail, so RESULT_OK without a tid still ends in
                    // onError. For example, tid 57 gives onDone with a map holding tid 57, while a
                    // cancelled screen gives onError.
                    if (sourceIntent.resultCode() == Activity.RESULT_OK && sourceIntent.data().getIntExtra("tid", -1) > 0) {
                        WritableMap map = Arguments.createMap();
                        map.putInt("tid", sourceIntent.data().getIntExtra("tid", -1));
                        callBack.onDone(map);
                    } else {
                        callBack.onError(new Error("无效的tid"));
                    }
                });
    }

    /**
     * 创建新的回答
     *
     * @param current
     * @param callBack
     */
    @Target(value = "sdk-bbs2_answerQuestion_1490257694878_1")
    public void createAnswer(Activity current,
                               Params params,
                               final INeutronCallBack<Object> callBack) {

        // The route's questionID is forwarded as tid with no emptiness check, unlike the answerID
        // check in answerComment.
        String tid = params.get("questionID");
        BBSTipsLaunchUtils.openNewAnswer(current, tid);
    }

    /**
     * 回答详情页面
     *
     * @param current 上下文
     * @return intent
     */
    @Target(value = "sdk-bbs2_answer_detail_1490161202213_1")
    public Intent answerDetail(Activity current,
                               Params params,
                               final INeutronCallBack<Object> callBack) {
        String tid = params.get("tid");
        String pid = params.get("pid");

        // Returns the Intent without starting it; AnswerDetailActivity.createIntent has already
        // added FLAG_ACTIVITY_NEW_TASK.
        return AnswerDetailActivity.createIntent(current, tid, pid);
    }


    /**
     * 话题详情页
     *
     * @param current 上下文
     * @param params  参数
     * @return Intent
     */
    @Target(value = "sdk-bbs2_question-detail_1489557072817_1")
    public Intent questionDetail(Activity current,
                                 Params params,
                                 final INeutronCallBack<Object> callBack) {
        String tid = params.get("tid");
        String tagId = params.get("tagId");
        // tagId fills the third argument that BBSTipsLaunchUtils.openQuestionDetail leaves null.
        return QuestionDetailActivity.createIntent(current, tid, tagId);
    }

}
