/*
 * Small result holder with a code and a message. isSuccess stays true only while code is 0.
 */
package com.lanrovan.android.loginregistersdk.network;

/**
 * Unlike the response classes, a new result starts as success with code 0.
 */
public final class LrLoginResponse {
    // 0 表示成功, 其他为错误
    public int code = 0;
    public String message = "";

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        // The message is printed under the key msg.
        return "LrLoginResponse{" +
            "code=" + code +
            ", msg='" + message + '\'' +
            '}';
    }
}
