package com.lanrovan.android.bbs.sdk.userhometab.history.model;

import java.util.List;

/**
 * A page of what the user read (api2/timeline/my_view_record), newest first; an item is a thread
 * (type 0), a question (1) or an answer (2).
 */
public class VisitHistoryData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private int type;
        private String title;
        private String time;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
