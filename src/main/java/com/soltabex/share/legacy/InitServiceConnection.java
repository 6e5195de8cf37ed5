/*
 * Service connection that, once bound, wraps the binder in an OAuthInit proxy and asks it for the
 * AuthData of the configured type. It then unbinds the connection stored in WeiboCenter.connection
 * and hands the data to the listener. Any exception thrown before finish is printed and swallowed,
 * so in that case the listener is never called.
 */
package com.soltabex.share.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.AuthData;
import unnamed.OAuthInit;
import unnamed.OAuthInitStub;

final class InitServiceConnection implements ServiceConnection {

	final Context context;
	final int type;
	final InitDataListener listener;
	InitServiceConnection(int type,Context context, InitDataListener listener){
		this.type = type;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		OAuthInit init = OAuthInitStub.asInterface(binder);
		AuthData data;
		try {
			data = init.init(type);
			context.unbindService(WeiboCenter.connection);
			listener.finish(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}

};
