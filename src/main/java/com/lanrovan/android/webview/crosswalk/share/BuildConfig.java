package com.lanrovan.android.webview.crosswalk.share;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
