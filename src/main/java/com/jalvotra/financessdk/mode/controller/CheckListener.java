/*
 * Callback told once a launch check's task chain has finished.
 */
package com.jalvotra.financessdk.mode.controller;

public interface CheckListener {
    public void onCheckFinished();
}
