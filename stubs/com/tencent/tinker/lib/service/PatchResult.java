package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * Stand-in for Tinker's patch result (see TinkerInstaller).
 */
public class PatchResult implements Serializable {

    public boolean isSuccess;

    public String rawPatchFilePath;
}
