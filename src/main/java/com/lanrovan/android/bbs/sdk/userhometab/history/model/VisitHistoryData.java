/*
 * Holds one page of the visit history as Gson fills it. The private fields have no setters, so
 * each entry keeps the values as parsed, and time stays the server's text with no date handling
 * here.
 */
package com.lanrovan.android.bbs.sdk.userhometab.history.model;

import java.util.List;

/**
 * One page of the visit history (timeline/my_view_record), parsed by Gson. type: 0 thread,
 * 1 question, 2 answer; for an answer, id is its question and pid the answer.
 */
public class VisitHistoryData {

    /**
     * Null when the response carries no data array, so callers check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String pid;
        private String title;
        private String time;
        private int type;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public int getType() {
            return type;
        }
    }
}
