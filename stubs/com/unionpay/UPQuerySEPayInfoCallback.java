package com.unionpay;

import android.os.Bundle;

/**
 * Stand-in for the UnionPay SDK's callback of the secure-element pay query, which no registry
 * serves.
 */
public interface UPQuerySEPayInfoCallback {

    void onResult(String seName, String seType, int seAppInfo, Bundle bundle);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
