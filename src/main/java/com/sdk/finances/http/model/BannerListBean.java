/*
 * Wraps the banners array of a response. getBanners returns null when nothing filled the field.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;

public class BannerListBean extends BaseBean {
    private ArrayList<BannerBean> banners;

    public ArrayList<BannerBean> getBanners() {
        return banners;
    }
}
