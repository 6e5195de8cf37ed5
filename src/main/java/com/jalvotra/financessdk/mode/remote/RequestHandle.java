/*
 * Opaque handle returned by RemoteClient calls; it exposes no operations.
 */
package com.jalvotra.financessdk.mode.remote;

public interface RequestHandle {
}
