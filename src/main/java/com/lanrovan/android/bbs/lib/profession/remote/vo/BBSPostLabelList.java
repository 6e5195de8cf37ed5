/*
 * Holds the selectable labels, each an id and a name, behind read-only getters. The fields are
 * filled only by deserialisation.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.util.List;

/**
 * The labels a thread may carry (api2/label/choose_label).
 */
public class BBSPostLabelList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        // Null when the reply has no data key.
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
