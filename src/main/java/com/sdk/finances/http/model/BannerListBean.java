package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.List;

public class BannerListBean extends BaseBean {
    private List<BannerBean> banners;

    public List<BannerBean> getBanners() {
        return banners;
    }
}
