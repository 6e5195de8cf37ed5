/*
 * Carries a server business failure code with its message and optional tips, and gives the
 * user-facing message, preferring the server's own text over a fixed text chosen by code.
 */
package com.lanrovan.android.loginregistersdk.network;

import android.text.TextUtils;

import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;

public class LrBusinessError extends JsonObjectRequestBuilder.BusinessError {
    private int businessCode;
    private String errorMsg;
    private String tips;

    /**
     * tips may be null: LrImagePostRequest passes null, while LrRequest passes the reply's "tips"
     * text.
     */
    public LrBusinessError(int businessCode,
                         String errorMsg, String tips) {
        super(businessCode, errorMsg);
        this.businessCode = businessCode;
        this.errorMsg = errorMsg;
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    @Override
    public String getMessage() {
        String message;
        // TextUtils.isEmpty is true for both null and "", so either one falls through to the code
        // table. Example: code 5004 with errorMsg "" gives the login-expired text, and code 3000
        // gives the default text.
        if (!TextUtils.isEmpty(errorMsg)) {
            message = errorMsg;
        } else {
            switch (businessCode) {
                case 1001:
                    message = "未知错误";
                    break;
                case 2009:
                    message = "验证码错误";
                    break;
                case 5004:
                    message = "登录已过期，请重新登录";
                    break;
                case 5005:
                    message = "登录已过期，请重新登录";
                    break;
                default:
                    message = "服务器忙，请稍后重试!";
                    break;
            }
        }
        return message;

    }
}
