/*
 * Holds the experts shown on the Q&A tab, with their follow state, answer count and links.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * Experts of the Q&A tab (api2/daren/get_list).
 */
public class BBSTipsTabDarenData {
    public List<DataBean> data;

    /**
     * A null reply, a null list and an empty list all count as empty.
     */
    public static boolean isEmpty(BBSTipsTabDarenData daren) {
        return daren == null || daren.data == null || daren.data.isEmpty();
    }

    public static class DataBean {
        public int answerCount;
        public String avatar;
        public boolean followed;
        public String homepage;
        public long userId;
        public String nickName;
        public String verifyIcon;
    }
}
