/*
 * Finance RPC client for a user's partner-system token: upUserSourceToken sends a
 * UserSourceTokenModel and delivers a Boolean, and queryUserSourceToken asks by source type and
 * delivers the model.
 */
package com.lanrovan.finance.usersourcesystem.client;

import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

/**
 * The user's tokens at partner systems.
 */
@AppName("finance")
public interface UserSourceTokenIService extends SClient {
    void upUserSourceToken(UserSourceTokenModel userSourceToken, Callback<Boolean> callback);
    void queryUserSourceToken(Integer sourceType, Callback<UserSourceTokenModel> callback);
}
