/*
 * Holds the id of the thread the new reply belongs to, from the top-level tid key.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The reply just posted (api2/reply/verified_new_insert_reply): its thread.
 */
public class BBSReplyThread {
    public long tid;
}
