package com.lanrovan.idl.service;

/**
 * Marks an interface as an RPC client: ServiceFactory.get makes its calls remote.
 */
public interface SClient {
}
