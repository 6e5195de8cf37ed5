/*
 * Contract between the log pipeline and its storage: entries go in as batches, come out oldest
 * first, and can be removed in several ways.
 */
package com.lanrovan.android.logsdk.store;

import com.lanrovan.android.logsdk.model.MLog;

import java.util.List;

/**
 * Storage for logs; fetch reads at most limit entries, oldest first.
 */
public interface IMLogStore {
    void deleteBefore(String field, String boundary);

    int deleteLogs(List<MLog> logs);

    List<MLog> fetch(int limit);

    boolean insertLogs(List<MLog> logs);

    int count2();

    void trimOldest(int howMany);
}
