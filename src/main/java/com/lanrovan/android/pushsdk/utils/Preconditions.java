/*
 * Static argument check: it throws NullPointerException with the given message for a null
 * reference and otherwise returns the reference, so it can be used inline in an assignment.
 */
package com.lanrovan.android.pushsdk.utils;

/**
 * 只做简单的参数校验
 */
public class Preconditions {

    private Preconditions() {
        throw new AssertionError("No instances");
    }

    /**
     * 检查参数不能为空
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
