package com.tencent.tauth;

/** Stand-in for the Tencent open SDK's result listener (QQ sign-in and share), which no registry serves. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
