/*
 * Turns a successful account-login response into a router reply. The first returned account is
 * installed through LoginUIKitService.completeLogin, and the callback gets a success JSON that
 * lists that user. Otherwise it gets a data error. callBack and loginType must be set before the
 * listener is handed to a request.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import com.android.volley.Response;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountLoginListener implements Response.Listener<LrLoginResp> {
    INeutronCallBack callBack;
    LoginType loginType;

    public void handleResponse(LrLoginResp loginResp) {
        // getOrNull yields null for an empty account list; that case, like a completeLogin refusal
        // such as a user mismatch, ends in the data-error branch.
        LrAccountResp resp = LrStorageUtils.getOrNull(
                loginResp.accounts, 0);

        try {
            final JSONObject result = new JSONObject();
            if (resp != null && LoginUIKitService.completeLogin(resp.account, resp, loginType)) {
                result.put("status", "success");
                JSONArray array = new JSONArray();
                array.put(resp.userJson);
                result.put("users", array);
                if (callBack != null) {
                    callBack.onDone(result.toString());
                }
            } else if (callBack != null) {
                //数据错误
                callBack.onError(new Error("数据错误"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(LrLoginResp response) {
        handleResponse(response);
    }
}
