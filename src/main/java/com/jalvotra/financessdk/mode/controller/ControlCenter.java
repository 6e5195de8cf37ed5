/*
 * Hub that creates one instance of each launch-check controller and hands out the SDK launch
 * controller.
 */
package com.jalvotra.financessdk.mode.controller;

/**
 * les controller 的集线器
 */
public class ControlCenter {
    private CheckLaunchController checkLaunchController = new CheckLaunchController();

    private CheckSDKLaunchController sdkLaunchController = new CheckSDKLaunchController();

    public ControlCenter(){}

    public CheckSDKLaunchController getSdkLaunchController() {
        return sdkLaunchController;
    }
}
