/*
 * Finance RPC client that sends a tab id and delivers that tab's products as a WcbTypeTab to the
 * callback.
 */
package com.lanrovan.finance.product.client;

import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.idl.AppName;
import com.lanrovan.idl.client.Callback;
import com.lanrovan.idl.service.SClient;

/**
 * Products of a product-list tab.
 */
@AppName("finance")
public interface ProductListIService extends SClient {
    void productByTab(Integer tabId, Callback<WcbTypeTab> callback);
}
