/*
 * Reports a failed account login to an optional router callback: the default LrDefErrorListener
 * handling runs first, then the error message is passed on wrapped in an Error.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

final class AccountLoginErrorListener extends LrDefErrorListener {
    INeutronCallBack callBack;

    @Override
    public void onErrorResponse(WacError error) {
        super.onErrorResponse(error);
        if (callBack != null) {
            callBack.onError(new Error(error.getErrMsg()));
        }
    }
}
