/*
 * Finance RPC client for the real-name account: bindUserAccount sends a UserAccountModel with the
 * DeviceInfo and delivers a Boolean, and queryUserAccount delivers a UserAccountModel.
 */
package com.lanrovan.finance.useraccount.client;

import com.lanrovan.finance.protocol.models.DeviceInfo;
import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

/**
 * The user's real-name account.
 */
@AppName("finance")
public interface UserAccountIService extends SClient {
    void bindUserAccount(UserAccountModel userAccount, DeviceInfo deviceInfo, Callback<Boolean> callback);
    void queryUserAccount(Callback<UserAccountModel> callback);
}
