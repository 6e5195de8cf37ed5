/*
 * Splits the response into two nested parts. headerLineVo holds an icon and a list of title/link
 * pairs; entranceVo holds an icon and a link. The nested classes are static and do not extend
 * BaseBean, so only the outer object carries cache metadata. Either part is null when the response
 * leaves it out.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.List;

/**
 * The rotating forum headlines and the member entrance image.
 */
public class HeadlineMemberEntranceBean extends BaseBean {
    private HeaderLineVoBean headerLineVo;
    private EntranceVoBean entranceVo;

    public HeaderLineVoBean getHeaderLineVo() {
        return headerLineVo;
    }

    public EntranceVoBean getEntranceVo() {
        return entranceVo;
    }

    public static class HeaderLineVoBean {
        private String iconSrc;
        private List<HeaderLineBean> list;

        public String getIconSrc() {
            return iconSrc;
        }

        public List<HeaderLineBean> getList() {
            return list;
        }
    }

    /**
     * One headline: the text shown and the page opened for it.
     */
    public static class HeaderLineBean {
        private String title;
        private String contentUrl;

        public String getTitle() {
            return title;
        }

        public String getContentUrl() {
            return contentUrl;
        }
    }

    public static class EntranceVoBean {
        private String iconSrc;
        private String url;

        public String getIconSrc() {
            return iconSrc;
        }

        public String getUrl() {
            return url;
        }
    }
}
