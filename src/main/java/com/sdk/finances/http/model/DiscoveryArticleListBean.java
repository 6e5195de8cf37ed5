/*
 * Wraps one page of discovery articles together with its page size.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;

import unnamed.JsonKey;

/**
 * Discovery article List bean
 */
public class DiscoveryArticleListBean extends BaseBean {
    private int pageSize;
    /**
     * Tagged with the JsonKey list. getArticleList returns this list itself, so changes a caller
     * makes show up in the bean.
     */
    @JsonKey(value = "list")
    private ArrayList<DiscoveryArticleBean> articleList;

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<DiscoveryArticleBean> getArticleList() {
        return articleList;
    }
}
