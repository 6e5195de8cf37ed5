/*
 * Client interface for the pay app: hasPwd sends a PasswordRequest and passes the IMobileResponse
 * reply to the callback.
 */
package com.lanrovan.payment.account.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;
import com.lanrovan.payment.account.models.PasswordRequest;
import com.lanrovan.payment.common.models.IMobileResponse;

/**
 * The user's pay account.
 */
@AppName("pay")
public interface AccountIService extends SClient {
    void hasPwd(PasswordRequest request, Callback<IMobileResponse> callback);
}
