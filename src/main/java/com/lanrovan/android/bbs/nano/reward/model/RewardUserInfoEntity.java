/*
 * Read-only holder of the balance reply. It has getters and no setters, so nothing in the shown
 * code writes its fields, and the balance data sits one level down, under getRewardInfo().
 */
package com.lanrovan.android.bbs.nano.reward.model;

/**
 * The tipper's copper balance and limits (api2/award/copper_info).
 */
public class RewardUserInfoEntity {
    private DataBean data;

    public DataBean getRewardInfo() {
        return data;
    }

    /**
     * Holds the current copper balance, the tipper's head image URL and three tip limits: per tip,
     * per day and in total.
     */
    public static class DataBean {
        private int myCopper;
        private String headImgUrl;
        private int oneTimeLimit;
        private int dayLimit;
        private int totalLimit;

        public int getMyCopper() {
            return myCopper;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public int getOneTimeLimit() {
            return oneTimeLimit;
        }

        public int getDayLimit() {
            return dayLimit;
        }

        public int getTotalLimit() {
            return totalLimit;
        }
    }
}
