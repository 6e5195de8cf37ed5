/*
 * Holds the tip reply's status code and, under data, the copper left after the tip.
 */
package com.lanrovan.android.bbs.nano.reward.model;

/**
 * The reply to a tip (api2/award/do_award): the balance left.
 */
public class RewardResultEntity {
    public int code;
    public Data data;

    public static class Data {
        public int myCopper;
    }
}
