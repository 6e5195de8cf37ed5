/*
 * Holds the count the server sends under the count key, 0 when the key is absent.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * New training camps since the last visit (api2/traincamp/has_new_camp).
 */
public class BBSNewTrainCampStatus {
    public int count;
}
