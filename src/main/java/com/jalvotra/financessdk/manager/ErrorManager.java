/*
 * Normalizes HTTP errors before callers see them. Authentication failures log the user out, notify
 * the host app and become a re-login message. Errors whose message mentions a parse failure become
 * a generic busy message. A null error is returned unchanged.
 */
package com.jalvotra.financessdk.manager;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.jalvotra.financessdk.JalvotraFundEnv;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * http请求错误统一处理
 */
public final class ErrorManager {
    // http请求, 请求体错误信息统一处理
    public static WacError handleError(WacError error) {
        if (error != null) {
            // Codes 401, 403 and 5004 are all treated as an expired login.
            switch (error.getErrCode()) {
                case 401:
                case 403:
                case 5004:
                    JalvotraFundEnv.logout(JalvotraFundEnv.getAppContext());
                    JalvotraFundEnv.getFinanceCallbackWrap().onLoginInvalid(JalvotraFundEnv.getAppContext());
                    error = createError("登录已失效, 请重新登录");
                    break;
            }
            // Runs after the code check, so it inspects the replacement error when one was made.
            // For example, a message containing 解析错误 becomes 服务器忙, 请稍后重试.
            String msg = error.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains("解析错误")) {
                error = createError("服务器忙, 请稍后重试");
            }
        }
        return error;
    }

    /**
     * Wraps the message in a VolleyError, then in a WacError. If that construction throws, the
     * trace is printed and null is returned.
     */
    private static WacError createError(String msg) {
        VolleyError volleyError = new VolleyError(msg);
        WacError error = null;
        try {
            error = new WacError(volleyError);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }
}
