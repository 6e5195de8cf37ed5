/*
 * Running flag and listener list, both reset by CheckLaunchFinishListener when a task chain ends.
 */
package com.jalvotra.financessdk.mode.controller;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckLaunchController {
    AtomicBoolean running = new AtomicBoolean(false);
    final ArrayList<CheckListener> listeners = new ArrayList<CheckListener>(2);

    private long lastCheckTime = 0L;

}
