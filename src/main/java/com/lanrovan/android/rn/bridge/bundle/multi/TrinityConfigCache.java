/*
 * save writes the raw config text and load parses it back into WaxBundle objects; both are
 * synchronized on the class, so within one process a load never runs during a save.
 */
package com.lanrovan.android.rn.bridge.bundle.multi;

import com.lanrovan.android.rn.bridge.util.FileUtils;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;

import java.io.File;
import java.util.List;

/**
 * The last bundle list received from the config center ("rnbundle"), kept in a file of the
 * multi-bundle directory.
 */
public class TrinityConfigCache {
    private static final String cacheFilePath = SplitBundlePath.multiBundleDir + File.separator + "trinity-config.info";

    public static synchronized void save(String content) {
        // getBytes encodes with the platform's default charset.
        FileUtils.writeBytesToFile(content.getBytes(), cacheFilePath);
    }

    /**
     * A new, modifiable list on each call; empty when nothing was saved.
     */
    public static synchronized List<WaxBundle> load() {
        return WaxBundle.forList(FileUtils.readTextFile(null, cacheFilePath));
    }
}
