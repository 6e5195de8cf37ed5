/*
 * Holds one question read from the data key: its text, the asker, the counts, the follow state and
 * extra information entries, each a map from a key to a list of strings.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A question (api2/qa/question_detail).
 */
public class BBSQuestionDetail {
    @SerializedName("data")
    public Question question;

    public static boolean isEmpty(BBSQuestionDetail detail) {
        return detail == null || detail.question == null;
    }

    /**
     * An anonymous asker has no user to open.
     */
    public static boolean isUserLinkDisabled(BBSQuestionDetail detail) {
        // Also true when detail is empty, so callers need no separate null check. A userId of 0 or
        // less disables the link.
        return isEmpty(detail) || detail.question.userId <= 0;
    }

    public static class Question {
        public String title;
        public String content;
        public String nickName;
        public String avatar;
        public long userId;
        public String createTime;
        public List<Map<String, List<String>>> informations;
        public int answerCount;
        public int followCount;
        public boolean followed;
    }
}
