package com.jalvotra.financessdk.open;

/**
 * SDK需要宿主提供的：显示toast
 */
public interface UserToast {
    /**
     * @param text 显示的提示信息
     */
    void showToast(String text);
}
