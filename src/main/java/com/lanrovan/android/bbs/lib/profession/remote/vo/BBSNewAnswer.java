/*
 * Holds the reply to adding an answer. The new id sits at data.pid, read from the pid key inside
 * the data object, and data is null when the reply omits it.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 添加回答
 */
public class BBSNewAnswer {
    @SerializedName("data")
    public Data data;

    /**
     * pid is an answer id of the kind fetchAnswerDetail takes as pid.
     */
    public static class Data {
        @SerializedName("pid")
        public int pid;
    }
}
