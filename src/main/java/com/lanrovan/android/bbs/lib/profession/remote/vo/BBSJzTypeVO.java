/*
 * Holds the id and name of each bookkeeping home tab tag. isEmpty treats a null reply, a null list
 * and an empty list alike as nothing to show.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * The tags of the bookkeeping home tab (api2/tag/jz_rec_tag_list).
 */
public class BBSJzTypeVO {
    public List<DataBean> data;

    public static boolean isEmpty(BBSJzTypeVO types) {
        return types == null || types.data == null || types.data.isEmpty();
    }

    public static class DataBean {
        public int id;
        public String name;

        public DataBean() {
        }
    }
}
