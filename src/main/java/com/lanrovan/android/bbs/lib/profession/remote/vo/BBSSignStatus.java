/*
 * Holds today's sign-in flag, false when the signed key is missing.
 */
package com.lanrovan.android.bbs.lib.profession.remote.vo;

/**
 * Whether the user has signed in today (api2/sign/is_sign).
 */
public class BBSSignStatus {
    public boolean signed;
}
