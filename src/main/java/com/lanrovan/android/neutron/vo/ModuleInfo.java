/*
 * Holds a module's TargetInfo list; it has no initializer or setter, so it starts null.
 */
package com.lanrovan.android.neutron.vo;

import java.util.List;

/**
 * A module's route targets.
 */
public class ModuleInfo {
    private List<TargetInfo> targetInfoList;

    public List<TargetInfo> getTargetInfoList() {
        return targetInfoList;
    }
}
