package com.lanrovan.finance.reddot.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.service.SClient;

/**
 * A finance service the client holds a proxy of; no call is made through it.
 */
@AppName("finance")
public interface RedDotIService extends SClient {
}
