/*
 * getBundlePath returns a path string; checkBundle returns nothing to its caller.
 */
package com.lanrovan.android.rn.bridge.bundle;

/**
 * Where the base bundle lives, and the start-up check of the bundles installed by hot updates.
 */
public interface IBundleEntry {
    String getBundlePath();

    void checkBundle();
}
