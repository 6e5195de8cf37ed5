/*
 * getDelay is in seconds; retryOrThrow returns normally when another try may follow.
 */
package com.lanrovan.android.thunder.task;

/**
 * When and how often a failed download is tried again.
 */
public interface RetryPolicy {

    /** Seconds to wait before the next try. */
    long getDelay();

    int getRetryCount();

    /** Counts a failure; throws the error when no try is left. */
    void retryOrThrow(Throwable error) throws Throwable;
}
