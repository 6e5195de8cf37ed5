package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The question just asked (api2/qa/verified_add_question).
 */
public class BBSNewQuestion {
    public Data data;

    public static class Data {
        public int tid;
    }
}
