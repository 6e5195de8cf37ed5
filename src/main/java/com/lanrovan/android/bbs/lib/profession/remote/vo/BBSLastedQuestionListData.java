/*
 * Holds one page of latest questions, read from the JSON key data into items. Each item carries a
 * cursor string alongside its question, asker and answer count.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the latest questions (api2/qa/get_question_list); an empty page is the end.
 */
public class BBSLastedQuestionListData {
    @SerializedName("data")
    public List<DataBean> items;

    public static boolean isEmpty(BBSLastedQuestionListData data) {
        return data == null || data.items == null || data.items.isEmpty();
    }

    /**
     * Uses the same test as isEmpty, so there is no separate end flag: a null or empty page ends
     * the list.
     */
    public static boolean isNoMore(BBSLastedQuestionListData data) {
        return isEmpty(data);
    }

    /**
     * An anonymous asker has no home page.
     */
    public static boolean isAnonymous(DataBean data) {
        // Expects a non-null item. A null URL and an empty URL both count as anonymous.
        return TextUtils.isEmpty(data.userHomeUrl);
    }

    public static class DataBean {
        public long questionId;
        public String cursor;
        public String title;
        public String content;
        public int answerCount;
        public String postTime;
        public String userName;
        public String avatar;
        public String userHomeUrl;
    }
}
