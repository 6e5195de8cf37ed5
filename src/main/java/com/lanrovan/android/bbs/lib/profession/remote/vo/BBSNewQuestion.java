/*
 * Holds the reply to adding a question. The new id sits at data.tid, and data is null when the
 * reply omits the data object.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 添加问题
 */
public class BBSNewQuestion {
    @SerializedName("data")
    public Data data;

    /**
     * tid is a content id of the kind fetchQuestionDetail takes.
     */
    public static class Data {
        @SerializedName("tid")
        public int tid;
    }
}
