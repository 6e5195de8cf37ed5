package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Stand-in for the Sina Weibo SDK, which no registry serves. */
public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
