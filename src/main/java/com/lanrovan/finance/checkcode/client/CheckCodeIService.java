/*
 * Declares three asynchronous calls keyed by phone number: send a code, send a voice code, and
 * validate a code. Each reports a Boolean through its Callback instead of returning a value.
 */
package com.lanrovan.finance.checkcode.client;

import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

@AppName("finance")
public interface CheckCodeIService extends SClient {

    public void sendCheckCode(String phone, Callback<Boolean> callback);

    public void sendVoiceCheckCode(String phone, Callback<Boolean> callback);

    public void validateCheckCode(String phone, String checkCode, Callback<Boolean> callback);
}
