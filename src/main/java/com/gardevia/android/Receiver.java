/*
 * Logs the action of each broadcast it receives, with the current network type, then asks Gardevia
 * to start its core service.
 */
package com.gardevia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
        Utils.log(intent.getAction()+" net:"+DeviceHelper.getNetworkType(context));
		Gardevia.startCoreService();
	}

}
