package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the Xiaomi push SDK: the outcome of a command (0 is success) and its arguments.
 */
public class MiPushCommandResult implements Serializable {

    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public MiPushCommandResult(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
