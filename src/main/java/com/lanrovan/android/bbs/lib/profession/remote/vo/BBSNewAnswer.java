package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The answer just posted (api2/qa/verified_add_answer).
 */
public class BBSNewAnswer {
    public Data data;

    public static class Data {
        public long pid;
    }
}
