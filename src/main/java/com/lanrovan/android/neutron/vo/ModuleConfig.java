/*
 * Collects the TargetInfo entries of every ModuleInfo added into one map keyed by code, so
 * getTargetInfo can resolve a code to its target after modules are registered.
 */
package com.lanrovan.android.neutron.vo;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfig {

    private final Map<String, TargetInfo> targetMap;

    public ModuleConfig() {

        targetMap = new HashMap<>();
    }

    public void addModuleInfo(ModuleInfo moduleInfo) {
        if (moduleInfo == null || moduleInfo.getTargetInfoList() == null || moduleInfo.getTargetInfoList().isEmpty()) {
            return;
        }

        for (TargetInfo targetInfo: moduleInfo.getTargetInfoList()) {
            // A code that appears again overwrites the earlier entry, so the module added last
            // wins.
            targetMap.put(targetInfo.getCode(), targetInfo);
        }
    }

    public TargetInfo getTargetInfo(String code) {
        return targetMap.get(code);
    }

}
