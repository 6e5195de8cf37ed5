/*
 * Holds the recommended questions parsed from a server reply. Each question carries its id, title,
 * answer count and the avatars of some users.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * Recommended questions of the home tab (api2/qa/get_recommend_question).
 */
public class BBSHomeTabFeedsTipsData {
    public List<DataBean> data;

    /**
     * True only when the reply, its list and at least one entry all exist. A null at any level
     * gives false instead of throwing.
     */
    public static boolean isValid(BBSHomeTabFeedsTipsData tips) {
        return tips != null && tips.data != null && !tips.data.isEmpty();
    }

    public static class DataBean {
        public long questionId;
        public String title;
        public int answerCount;
        public List<User> users;
    }

    public static class User {
        public String avatar;
    }
}
