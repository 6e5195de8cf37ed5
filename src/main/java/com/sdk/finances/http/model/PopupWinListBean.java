/*
 * Holds a public list of popup entries, each with an integer id, an image URL and a link URL.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


import java.util.ArrayList;

public class PopupWinListBean extends BaseBean {
    public ArrayList<PopupWinBean> list;

    public static class PopupWinBean extends BaseBean {
        public int id;
        public String imgUrl;
        public String linkUrl;
    }
}
