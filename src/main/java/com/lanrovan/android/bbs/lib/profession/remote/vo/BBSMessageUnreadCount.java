/*
 * Holds the total unread notification count from the data key, 0 when the key is absent.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * Unread notifications (api2/notify/get_all_notify_num).
 */
public class BBSMessageUnreadCount {
    public int data;
}
