package com.lanrovan.android.kumquatpaysdk;

public final class BuildConfig {
}
