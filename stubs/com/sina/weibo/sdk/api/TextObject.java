package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK, which no registry serves. */
public class TextObject {
    public String text;
}
