/*
 * Finance RPC client that takes no argument besides the callback and delivers the recommend card's
 * top products as a List<WacbaoTopPro>.
 */
package com.lanrovan.finance.toprecomm.client;

import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;
import java.util.List;

/**
 * The top products of the recommend card.
 */
@AppName("finance")
public interface WacbaoTopProIService extends SClient {
    void wacbaoTopProList(Callback<List<WacbaoTopPro>> callback);
}
