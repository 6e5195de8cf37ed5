/*
 * Holds the new thread's id under thread.tid. thread is null when the reply omits it.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * The thread just posted (api2/post/verified_add_new_post).
 */
public class BBSPostThread {
    public Thread thread;

    public static class Thread {
        public long tid;
    }
}
