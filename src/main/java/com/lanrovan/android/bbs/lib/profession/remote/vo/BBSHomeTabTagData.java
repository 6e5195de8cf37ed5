/*
 * Holds two tag lists from one reply: the user's own tags with unread counts, and suggested tags
 * with member counts and a weight.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * The user's tags and the tags they may like (api2/tag/get_recommend_tag_with_mc).
 */
public class BBSHomeTabTagData {
    /**
     * Null when the reply lacks the key, so callers check it before reading myTag or maybeLikeTag.
     */
    public DataBean data;

    public static class DataBean {
        public List<MyTagBean> myTag;
        public List<MaybeLikeTagBean> maybeLikeTag;

        public static class MyTagBean {
            public int id;
            public String name;
            public String icon;
            public int unreadCount;
        }

        public static class MaybeLikeTagBean {
            public int id;
            public String name;
            public String icon;
            public long memberCount;
            public int weight;
        }
    }
}
