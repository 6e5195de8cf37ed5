/*
 * A serializable record of crash state: a crash count, a crash time, whether guard mode should
 * start, and whether it has run before. Instances come only from create(), and each setter returns
 * this so calls can chain.
 */
package com.lanrovan.guarder.core;

import java.io.Serializable;

/**
 * 用于存放检测手机是否进入保护模式的数据
 */

public class CrashData implements Serializable {

    public int crashCount;      //记录每次启动发生崩溃的次数

    /**
     * There is no setter for this field, so it stays 0 unless it is assigned directly.
     */
    public long crashTime;      //记录当前发生崩溃的时间

    public boolean shouldGuard;     //是否应该开始保护模式

    public boolean hasGuarded;      //用户是否进入过保护模式

    private CrashData() {

    }

    public static CrashData create() {
        return new CrashData();
    }

    public CrashData setCrashCount(int crashCount) {
        this.crashCount = crashCount;
        return this;
    }

    public CrashData setShouldGuard(boolean shouldProtect) {
        this.shouldGuard = shouldProtect;
        return this;
    }

    public CrashData setHasGuarded(boolean hasProtected) {
        this.hasGuarded = hasProtected;
        return this;
    }

    @Override
    public String toString() {
        return "CrashData{" +
                "crashCount=" + crashCount +
                ", crashTime=" + crashTime +
                ", shouldGuard=" + shouldGuard +
                ", hasGuarded=" + hasGuarded +
                '}';
    }

}
