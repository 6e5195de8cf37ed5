/*
 * Holds the user centre's counts and profile fields. The counts are long except unreadCount, and
 * vipInviteState stays the server's string.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The user centre (api2/member/more).
 */
public class BBSUserHomePageData {
    public DataBean data;

    public static class DataBean {
        public long copper;
        public long fansCount;
        public long followCount;
        public String avatar;
        public int unreadCount;
        public String nickname;
        public long tagCount;
        public long uid;
        public String vipInviteState;
    }
}
