package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK: the result of a command (the app only logs it).
 */
public class GTCmdMessage {
}
