package com.lanrovan.payment.bank.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.service.SClient;

/**
 * A pay service the client holds a proxy of; no call is made through it.
 */
@AppName("pay")
public interface BindCardIService extends SClient {
}
