/*
 * Plain constants with no fields, in the order APP_START, FOREGROUND, IMMEDIATELY.
 */
package com.lanrovan.android.rn.bridge;

/**
 * When an installed bundle update replaces the running one (see BundleReloadActionFactory).
 */
public enum BundleReloadPolicy {
    APP_START, FOREGROUND, IMMEDIATELY
}
