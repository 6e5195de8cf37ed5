/*
 * Orders the crash-report files that ErrorReporter sends.
 */
package com.lanrovan.android.monitorsdk.crash.file;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first.
 */
public class LastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        long l = lhs.lastModified();
        long r = rhs.lastModified();
        // Equal times fall back to comparing names, so two distinct files never tie.
        return l < r ? -1 : (l == r ? lhs.getName().compareTo(rhs.getName()) : 1);
    }
}
