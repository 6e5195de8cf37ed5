/*
 * Finance RPC client that sends a phone number with its check code and a contractToken, and
 * delivers a Boolean result to the callback.
 */
package com.lanrovan.finance.user.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

/**
 * Binds a phone number to the user.
 */
@AppName("finance")
public interface UserIService extends SClient {
    void wacAccountBindMobile(String mobile, String checkCode, String contractToken, Callback<Boolean> callback);
}
