/*
 * Finance RPC client for the user's positions: both calls send the md5 of the list the client
 * already holds and deliver a UserPositions to the callback, with the same argument shape.
 */
package com.lanrovan.finance.position.client;

import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

/**
 * The user's positions; oldMd5 names the list the client holds.
 */
@AppName("finance")
public interface UserPositionIService extends SClient {
    void positionList(String oldMd5, Callback<UserPositions> callback);
    void positionSync(String oldMd5, Callback<UserPositions> callback);
}
