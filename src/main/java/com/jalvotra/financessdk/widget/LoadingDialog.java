package com.jalvotra.financessdk.widget;

import android.app.Dialog;

public class LoadingDialog extends Dialog {
    /**
     * 构造函数
     */
    protected LoadingDialog() {
        // The constructor is protected, so only subclasses can create instances.
        super(null);
    }

}
