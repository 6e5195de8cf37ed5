/*
 * Holds one parsed page of home-tab feed items. Each item carries the card's texts and images, its
 * counters, the links it opens and the reason it was recommended. Both endpoints share this shape.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * A page of the home tab's feed (api2/tag/jz_tag_new_feeds, api2/recommend/get_recommend_feeds_v2).
 */
public class BBSHomeTabFeedsData {
    public List<DataBean> data;

    /**
     * A null page, a null list and an empty list all count as empty.
     */
    public static boolean isEmpty(BBSHomeTabFeedsData feeds) {
        return feeds == null || feeds.data == null || feeds.data.isEmpty();
    }

    public static class DataBean {
        public long id;
        public long time;
        public int type;
        public String title;
        public String content;
        public String coverUrl;
        public String avatarUrl;
        public String nickName;
        public String verifyIconUrl;
        public long readCount;
        public long agreeCount;
        public long answerCount;
        public String linkUrl;
        public String userUrl;
        public long categoryId;
        public String categoryName;
        public long contentId;
        public long answerId;
        public String reason;
        public int reasonType;
        public String typeName;
    }
}
