/*
 * Finance RPC client for the recommend card's banners: wacbaoAdvertList sends a DeviceInfo and
 * delivers a List<WacbaoAdvert> to the callback, and @AppName("finance") selects the base url
 * through RpcAppLocation.
 */
package com.lanrovan.finance.advert.client;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.protocol.models.DeviceInfo;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;
import java.util.List;

/**
 * Marketing banners of the recommend card.
 */
@AppName("finance")
public interface WacbaoAdvertIService extends SClient {
    void wacbaoAdvertList(DeviceInfo deviceInfo, Callback<List<WacbaoAdvert>> callback);
}
