/*
 * Holds the SDK-mode tab state behind getters: a badge count, whether tips or classes changed, a
 * tab index, header visibility and a tips count. Missing keys read as 0 or false.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * Badges of the tabs in SDK mode (api2/recommend/icon_status).
 */
public class BBSSDKModeHomeTabStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int badgeCount;
        private boolean tipsUpdated;
        private boolean classUpdated;
        private int tabIndex;
        private boolean headerVisible;
        private int tipsCount;

        public int getBadgeCount() {
            return badgeCount;
        }

        public boolean isTipsUpdated() {
            return tipsUpdated;
        }

        public boolean isClassUpdated() {
            return classUpdated;
        }

        /**
         * Passed through as sent; nothing here checks it against the number of tabs.
         */
        public int getTabIndex() {
            return tabIndex;
        }

        public boolean isHeaderVisible() {
            return headerVisible;
        }

        public int getTipsCount() {
            return tipsCount;
        }
    }
}
