package com.soltabex.share;

/**
 * Receives the outcome of one share or auth request.
 */
public interface ShareListener {
    /**
     * 分享成功
     */
    void onSuccess(AuthResult authResult);

    /**
     * 分享失败
     *
     * @param msg 错误描述
     */
    void onError(String msg);

    /**
     * 取消分享
     */
    void onCancel();
}
