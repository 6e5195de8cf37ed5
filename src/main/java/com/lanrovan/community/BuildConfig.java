package com.lanrovan.community;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final Boolean DEBUG = Boolean.valueOf(false);
    public static final Boolean LOG_ENABLED = Boolean.valueOf(true);
    public static final Boolean MOCK_DATA = Boolean.valueOf(false);
    public static final Boolean CRASH_REPORT = Boolean.valueOf(false);
}
