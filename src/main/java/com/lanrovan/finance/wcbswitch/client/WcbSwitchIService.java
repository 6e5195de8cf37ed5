/*
 * Declares a client interface, tagged with the app name finance, whose findSwitch takes a
 * DeviceInfo and delivers a WcbSwitchModel through a Callback instead of returning it.
 */
package com.lanrovan.finance.wcbswitch.client;

import com.lanrovan.finance.protocol.models.DeviceInfo;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

@AppName("finance")
public interface WcbSwitchIService extends SClient {

    void findSwitch(DeviceInfo deviceInfo, Callback<WcbSwitchModel> callback);

}
