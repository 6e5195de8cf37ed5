/*
 * Holds a page of recommended answers, each with its question and answer ids, author, counts and
 * links. isEmpty also counts a null reply or null list as empty.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * A page of recommended answers of the Q&A tab (api2/qa/recommend_answers).
 */
public class BBSTipsTabFeedsData {
    public List<DataBean> data;

    public static boolean isEmpty(BBSTipsTabFeedsData feeds) {
        return feeds == null || feeds.data == null || feeds.data.isEmpty();
    }

    public static class DataBean {
        /**
         * A string key of its own, separate from the numeric answerId and questionId.
         */
        public String id;
        public String avatarUrl;
        public String content;
        public String userUrl;
        public long agreeCount;
        public String nickName;
        public long answerId;
        public String title;
        public long questionId;
        public String verifyIconUrl;
        public long readCount;
    }
}
