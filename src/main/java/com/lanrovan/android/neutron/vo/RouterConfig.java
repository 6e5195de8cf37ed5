/*
 * Two maps keyed by the same source: putTarget and putType fill them separately, so a source may
 * have a target but no type; repeated puts overwrite and unknown sources give null.
 */
package com.lanrovan.android.neutron.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * The route table: source (scheme://host/path) to target code and router type.
 */
public class RouterConfig {
    private final Map<String, String> targets = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    public void putTarget(String source, String target) {
        targets.put(source, target);
    }

    public void putType(String source, String type) {
        types.put(source, type);
    }

    public String getTargetCode(String source) {
        return targets.get(source);
    }

    public String getType(String source) {
        return types.get(source);
    }
}
