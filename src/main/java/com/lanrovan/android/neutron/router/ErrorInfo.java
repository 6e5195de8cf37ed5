/*
 * Fixed list of routing error codes and messages, which exceptions copy into NeutronError and
 * PointBuilder reports. Codes are not unique: both URL errors use 400.
 */
package com.lanrovan.android.neutron.router;

public enum ErrorInfo {
    UNKNOW_ERROR(1, "未知错误"),
    URL_ERROR(400, "传入非统跳URL"),
    URL_PARAMETER_ERROR(400, "调用URL参数错误"),
    CONFIG_NOT_CREATE(500, "统跳配置没有生成"),
    TARGET_NOT_IMPLEMENT(404, "未找到对应的target实现");

    private int code;
    private String message;

    ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[code=" + code + ", message="+ message+ "]";
    }
}
