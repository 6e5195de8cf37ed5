/*
 * Holds the parsed banner list, each banner being an image URL and the url it opens.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * The banners (basic-biz/banners/list).
 */
public class BBSBannerData {
    public List<BannersBean> banners;

    /**
     * A null result, a missing list and an empty list all count as empty.
     */
    public static boolean isEmpty(BBSBannerData data) {
        return data == null || data.banners == null || data.banners.isEmpty();
    }

    public static class BannersBean {
        public String imageUrl;
        public String url;
    }
}
