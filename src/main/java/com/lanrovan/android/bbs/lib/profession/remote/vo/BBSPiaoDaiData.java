/*
 * Holds the id, image URL and link URL of the ribbon currently shown.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The active ribbon of the home tab (api2/piaodai/get_active).
 */
public class BBSPiaoDaiData {
    public DataBean data;

    /**
     * Only checks that data exists, so a ribbon whose image or link is null still counts as
     * non-empty.
     */
    public static boolean isEmpty(BBSPiaoDaiData piaoDai) {
        return piaoDai == null || piaoDai.data == null;
    }

    public static class DataBean {
        public String id;
        public String imageUrl;
        public String linkUrl;
    }
}
