package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK: where its log goes.
 */
public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);
}
