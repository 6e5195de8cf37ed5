/*
 * Describes one banner: an image given by URL or resource id, its name, the link it opens, an
 * advert id, and a sortOrder that sets its natural ordering.
 */
package com.jalvotra.financessdk.data;

import java.io.Serializable;

public class BannerInfo implements Serializable, Comparable {
    public String imageUrl;
    public String name;
    public String targetUrl;
    public int imageResId;
    public int sortOrder;
    public int advertId;

    public static BannerInfo newInstance() {
        return new BannerInfo();
    }

    /**
     * Orders by ascending sortOrder: 2 against 5 gives -3, so the first sorts earlier. Anything
     * that is not a BannerInfo compares as equal (0).
     */
    @Override
    public int compareTo(Object another) {
        return another instanceof BannerInfo ? sortOrder - ((BannerInfo) another).sortOrder : 0;
    }
}
