package com.jalvotra.caimibbssdk;

public final class BuildConfig {
}
