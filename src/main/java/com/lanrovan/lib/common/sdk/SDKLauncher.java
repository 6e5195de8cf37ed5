/*
 * Supplies the lifecycle callback through which the host drives an SDK.
 */
package com.lanrovan.lib.common.sdk;

/**
 * An SDK's entry point. SDKManager.startSdks creates each launcher through its no-arg constructor
 * and starts the callback it returns.
 */
public interface SDKLauncher {

    HostLifecycleCallback getHostLifecycleCallback();
}
