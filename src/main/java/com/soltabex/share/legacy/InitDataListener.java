/*
 * Callback that receives the AuthData produced by an authorization-data request.
 */
package com.soltabex.share.legacy;

import android.os.RemoteException;

import unnamed.AuthData;

public interface InitDataListener{
	void finish(AuthData data) throws RemoteException;
}
