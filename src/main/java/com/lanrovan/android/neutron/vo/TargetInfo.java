/*
 * Holds one code with no setter, so it starts null.
 */
package com.lanrovan.android.neutron.vo;

/**
 * A route target code.
 */
public class TargetInfo {
    private String code;

    public String getCode() {
        return code;
    }
}
