package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The types of question (api2/qa/question_types).
 */
public class BBSQuestionType {
    @SerializedName("data")
    public List<DataBean> types;

    public static boolean isEmpty(BBSQuestionType type) {
        return type == null || type.types == null || type.types.isEmpty();
    }

    public static class DataBean implements Serializable {
        public int id;
        public String name;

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
