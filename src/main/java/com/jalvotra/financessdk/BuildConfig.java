package com.jalvotra.financessdk;

public final class BuildConfig {
}
