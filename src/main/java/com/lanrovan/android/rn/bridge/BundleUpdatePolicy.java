/*
 * Two plain constants; ALL is the less restrictive of the two.
 */
package com.lanrovan.android.rn.bridge;

/**
 * When downloaded bundle updates may be fetched: on any network, or on Wi-Fi only.
 */
public enum BundleUpdatePolicy {
    ALL, WIFI
}
