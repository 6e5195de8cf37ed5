package com.lanrovan.android.webview.crosswalk;

public final class BuildConfig {
}
