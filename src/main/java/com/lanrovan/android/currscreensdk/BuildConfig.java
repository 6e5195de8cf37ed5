package com.lanrovan.android.currscreensdk;

public final class BuildConfig {
}
