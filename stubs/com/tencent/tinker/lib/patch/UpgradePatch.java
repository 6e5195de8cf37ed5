package com.tencent.tinker.lib.patch;

/**
 * Stand-in for Tinker's upgrade patch (see TinkerInstaller).
 */
public class UpgradePatch {
}
