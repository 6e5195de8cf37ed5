/*
 * Holds the selectable question types. isEmpty treats a null reply, null list or empty list as
 * none.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The types of question (api2/qa/question_types).
 */
public class BBSQuestionType {
    public List<DataBean> data;

    public static boolean isEmpty(BBSQuestionType type) {
        return type == null || type.data == null || type.data.isEmpty();
    }

    /**
     * Implements Serializable, so a chosen type can be passed inside an Intent or Bundle as it is.
     */
    public static class DataBean implements Serializable {
        public int id;
        public String name;

        /**
         * Equality and hashCode use only id. Two types with the same id but different names
         * therefore match in sets, maps and list lookups.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof DataBean && ((DataBean) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
