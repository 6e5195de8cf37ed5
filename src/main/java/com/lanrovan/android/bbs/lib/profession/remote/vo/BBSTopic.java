/*
 * Holds the home tab's topic cards, each with a title, image, link and description. data is null
 * when the key is absent.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * The topics of the home tab (api2/topic/get_list).
 */
public class BBSTopic {
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public String imageUrl;
        public String url;
        public String desc;
    }
}
