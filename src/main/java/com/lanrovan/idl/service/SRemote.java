package com.lanrovan.idl.service;

/**
 * Marks a service implementation on the serving side; its calls are named by ServiceKeyUtil.
 */
public interface SRemote {
}
