/*
 * Centred progress dialog with an optional message. Outside touches never close it, and the back
 * key closes it only when cancelable is true.
 */
package com.lanrovan.android.loginregistersdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrovan.android.loginregistersdk.R;

public class LrLoadingDialog extends Dialog {
    private TextView loadingText;
    /**
     * Only gates the back key; Dialog's own setCancelable is left untouched.
     */
    private boolean cancelable = true;
    private String message;

    public LrLoadingDialog(Context ctx) {
        super(ctx, R.style.Lr_Dialog);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        onWindowAttributesChanged(lp);
    }

    public LrLoadingDialog(Context ctx, boolean cancelable) {
        super(ctx, R.style.Lr_Dialog);
        setCanceledOnTouchOutside(false);
        this.cancelable = cancelable;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        onWindowAttributesChanged(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_lay_dialog_loading);
        loadingText = (TextView) findViewById(R.id.tvLoadText);
        // A message set before the dialog was first shown is applied here, because the text view
        // exists only after setContentView.
        if (message != null) {
            loadingText.setText(message);
        }
    }

    /**
     * Works before or after onCreate: the text is stored and, if the view already exists, shown at
     * once. Returns this so calls can be chained.
     */
    public LrLoadingDialog setMessage(String msg) {
        message = msg;
        if (loadingText != null) {
            loadingText.setText(msg);
        }
        return LrLoadingDialog.this;
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
        }
    }
}
