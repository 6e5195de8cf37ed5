/*
 * Holds the tip total and the tippers' head image URLs behind getters. getData and getAwardList
 * return null when the reply omits them.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * Who tipped an answer or article (api2/award/list).
 */
public class BBSRewardList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Read as sent; it is not computed from awardList.
         */
        private int awards;
        private List<AwardListBean> awardList;

        public int getAwards() {
            return awards;
        }

        public List<AwardListBean> getAwardList() {
            return awardList;
        }

        public static class AwardListBean {
            private String headImgUrl;

            public String getHeadImgUrl() {
                return headImgUrl;
            }
        }
    }
}
