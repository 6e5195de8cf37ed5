/*
 * Pairs one WaxInfo with a set of class names; getWaxInfo answers for a class by exact name
 * membership.
 */
package com.lanrovan.android.configsdk.waxdim;

import com.lanrovan.android.configsdk.vo.WaxInfo;

/**
 * One wax and the classes it ships, as listed by the generated wax-dim table.
 */
public class WaxDim {
    private final WaxInfo waxInfo;
    private final java.util.Set<String> classNames;

    public WaxDim(WaxInfo waxInfo, java.util.Set<String> classNames) {
        this.waxInfo = waxInfo;
        this.classNames = classNames;
    }

    public WaxInfo getWaxInfo(String className) {
        // A class not in this wax gives null, so a caller can ask each WaxDim in turn until one
        // answers.
        return classNames.contains(className) ? waxInfo : null;
    }
}
